/*
 * Shows one randomly picked joke record at a time, in its Cantonese or its Chinese text as chosen
 * by the "ShowShuffle_canton" preference. The user can load another joke, favorite or share it,
 * switch between a light and a dark theme, and pick a font size. onCreate finds the views, wires
 * the listeners and starts the first UpdateData task. Each task fetches a record on a worker
 * thread into Loaded_n, then copies it to Current_n on the UI thread and calls setJoke to fill the
 * screen. The "MyApp" preferences carry the shared state: theme, font size, language flag, ad
 * counters and the screen to return to.
 */
package com.tortetor.content;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.orm.query.Condition;
import com.orm.query.Select;
import com.tortetor.database.Records;
import com.tortetor.index.Index_canton_book;
import com.tortetor.index.Index_chinese_book;
import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;
import com.tortetor.utilities.Advertise_New;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.Random;

public class Jokes_shuffle extends Activity {
	
	Button btn_q,btn_q2,btn_back,btn_next_q,btn_brightness,btn_share,btn_Qnum,btn_cust_fontsize;
	ImageButton btn_favorite,btn_next,btn_previous;
    TextView tv_content, tv_author, tv_source, tv_title;
	SharedPreferences settings;
	ScrollView ScrollView01;
	RelativeLayout row1, row2, row4;
	Dialog dialog_fontsize;
	/**
	 * Current_n is the record on screen and the one the favorite and share buttons act on;
	 * Loaded_n only carries the background result until onPostExecute copies it over.
	 */
	Records Current_n, Loaded_n;
	TextView SeekbarQTextView_font;
	/**
	 * saved_font_size is the pixel size chosen in the font dialog; it is written to preferences
	 * only when OK is pressed. SeekbarQNumI_font keeps the last raw seekbar progress.
	 */
	int SeekbarQNumI_font, saved_font_size;
	boolean userpaid_ad=false;
	/**
	 * Set by the favorite button to a confirmation text; the shown code does not read it.
	 */
	String progress_dialog_msg="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jokes);
		
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);
		
		row1= (RelativeLayout) findViewById(R.id.row1);
		row2= (RelativeLayout) findViewById(R.id.row2);
		row4= (RelativeLayout) findViewById(R.id.row4);
		btn_q= (Button) findViewById(R.id.btn_q);
		btn_q2= (Button) findViewById(R.id.btn_q2);
		btn_back= (Button) findViewById(R.id.btn_back);
		btn_next_q= (Button) findViewById(R.id.btn_opinion);
		btn_brightness = (Button) findViewById(R.id.btn_brightness);
		btn_favorite = (ImageButton) findViewById(R.id.btn_favorite);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_Qnum = (Button) findViewById(R.id.btn_Qnum);
		btn_cust_fontsize = (Button) findViewById(R.id.btn_cust_fontsize);
		btn_next = (ImageButton) findViewById(R.id.btn_next);
        btn_previous = (ImageButton) findViewById(R.id.btn_previous);
		tv_content= (TextView) findViewById(R.id.tv_content);
		tv_author= (TextView) findViewById(R.id.tv_author);
		tv_source= (TextView) findViewById(R.id.tv_source);
		tv_title= (TextView) findViewById(R.id.tv_title);
		ScrollView01 = (ScrollView) findViewById(R.id.ScrollView01);
		
		// setBgd touches row1, row2, row4 and several text views, so it must run after all the
		// findViewById calls above.
		setBgd();
		// btn_q stays hidden, but setJoke still writes the reference number into it.
		btn_q.setVisibility(View.INVISIBLE);
		
		// Text sizes are not set here; onResume runs after onCreate and applies the widths and the
		// saved font size.
		new UpdateData().execute();

		btn_back.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btn_share.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				shareIt();
			}
		});

		btn_next_q.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Counts this tap toward the interstitial ad schedule before a new random joke is
				// fetched.
				showInterAdRegularly();
				new UpdateData().execute();
			}
		});

		btn_brightness.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// An unset flag reads as bright. commit writes synchronously, so setBgd below
				// reads the new value.
				boolean isBright = settings.getBoolean("isBright", true);
                if (isBright) {
					Editor ee = settings.edit();
					ee.putBoolean("isBright", false);
					ee.commit();
				} else {
					Editor ee = settings.edit();
					ee.putBoolean("isBright", true);
					ee.commit();
				}
				
				setBgd();
			}
		});

		btn_cust_fontsize.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// A fresh dialog is built on every tap, with the screen behind it dimmed to half.
				dialog_fontsize = new Dialog(Jokes_shuffle.this, android.R.style.Theme_Translucent_NoTitleBar);
				dialog_fontsize.getWindow().getAttributes().dimAmount = 0.5f;
			    dialog_fontsize.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			    dialog_fontsize.getWindow().setGravity(Gravity.CENTER);
			    
				dialog_fontsize.setContentView(R.layout.fontsize_seekbar);
				dialog_fontsize.setCancelable(true);
				dialog_fontsize.show();
				
				RelativeLayout frame = (RelativeLayout) dialog_fontsize.findViewById(R.id.frame);
				final TextView ed_fontsize = (TextView) dialog_fontsize.findViewById(R.id.ed_fontsize);
				TextView tv_fontsize_l = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_l);
				TextView tv_fontsize_r = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_r);
				SeekBar seekbar_fontsize = (SeekBar) dialog_fontsize.findViewById(R.id.seekbar_fontsize);
				Button btn_ok = (Button) dialog_fontsize.findViewById(R.id.btn_ok);
				
				DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
				// Refreshes the shared screen size, since the dialog is sized from it below.
				Constants.SCREEN_W = localDisplayMetrics.widthPixels;
				Constants.SCREEN_H = localDisplayMetrics.heightPixels;

				// On a 1080 px wide screen, h20 is 54 and h25 is 43 (1080/25 = 43.2, truncated).
				int h20 = Constants.SCREEN_W / 20 ;
				int h25 = Constants.SCREEN_W / 25 ;
				Utilities.setFontSize(frame , h20);
				tv_fontsize_l.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
				tv_fontsize_r.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
				
				// On a 1080 x 1920 screen the frame is 1026 x 576 px and the OK button 342 px
				// wide.
				int w = Constants.SCREEN_W * 95/100 ;
				int h = Constants.SCREEN_H * 30/100 ;
				dialog_fontsize.findViewById(R.id.frame).getLayoutParams().width  = w ;
				dialog_fontsize.findViewById(R.id.frame).getLayoutParams().height  = h ;
				dialog_fontsize.findViewById(R.id.btn_ok).getLayoutParams().width  = w / 3 ;

				saved_font_size = settings.getInt("saved_font_size",h20);
				
				// The seekbar runs 0..50 and maps to font sizes 50..100 px. With no size saved
				// the thumb starts at the width-based size that onResume shows.
				seekbar_fontsize.setMax(50);
				// Worked example: a saved size of 70 px puts the thumb at 20, and the label shows
				// 20, not 70.
				seekbar_fontsize.setProgress(saved_font_size-50);
				ed_fontsize.setText(""+(saved_font_size-50));
				
				seekbar_fontsize.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Each move previews the new size on the live title and content at once.
						// With progress 30, for example, both are set to 80 px.
						SeekbarQNumI_font = seekBar.getProgress();				
		        		saved_font_size = SeekbarQNumI_font + 50;	        		

		        		ed_fontsize.setText(""+(saved_font_size-50));
		        		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, saved_font_size);
		        		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, saved_font_size);
					}	
					public void onStartTrackingTouch(SeekBar seekBar) {}	
					public void onStopTrackingTouch(SeekBar seekBar) {}	
				});
				
				btn_ok.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						// Only this button persists the size; onResume reads it back on later
						// visits.
						Editor e = settings.edit();
        		 		e.putInt("saved_font_size", saved_font_size);
        		 		e.commit();
        		 		
        		 		dialog_fontsize.dismiss();
					}
				});
			}
		});

		btn_favorite.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Favorite is stored as the string "true" or "false", not as a boolean. The change
				// is saved to the database at once, and the icon is swapped to match. Before the
				// first joke is shown there is nothing to change.
				if (Current_n == null) return;
				if (Current_n.getfavorite().equals("true")){
					btn_favorite.setBackgroundResource(R.drawable.btn_favorite) ;
					Current_n.setfavorite("false");
					Current_n.save();
					progress_dialog_msg="已取消收藏";
				}else{
					btn_favorite.setBackgroundResource(R.drawable.btn_favorite_p) ;
					Current_n.setfavorite("true");
					Current_n.save();
					progress_dialog_msg="已收藏";
				}
			}
		});
	}
	
	/**
	 * Each tap creates and executes a new task, because an AsyncTask instance can run only once.
	 */
	public class UpdateData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs the database queries off the UI thread.
			load_random_record();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, so the views can be updated here.
			Current_n = Loaded_n;
			setJoke();
		}
	}
	
	/**
	 * Reads the row with the largest recordId and takes its reference number for the chosen
	 * language as the list size. It then draws a in [2, size - 499] and loads the first record
	 * whose reference equals a. For example, a size of 3000 gives nextInt(2500) in 0..2499, so a
	 * falls in 2..2501. If no record has that reference, Loaded_n is null.
	 */
	public void load_random_record() {
		boolean canton = settings.getBoolean("ShowShuffle_canton", false);
		if (canton == true) {	
			int canton_list_size = Select.from(Records.class).orderBy("recordId DESC").first().getqref_canton();
			int a;
		    Random r = new Random();
		    a = r.nextInt(canton_list_size-500) + 2;
			// This runs on the AsyncTask worker thread, so the record waits in Loaded_n and
			// becomes Current_n in onPostExecute, when it is shown; until the first load finishes
			// Current_n is null.
			Loaded_n = Select.from(Records.class).where(Condition.prop("qref_canton").eq(Integer.valueOf(a))).first();
		}else{
			// Same draw as above, but on the Chinese reference numbers.
			int chinese_list_size = Select.from(Records.class).orderBy("recordId DESC").first().getqref_chinese();
			int a;
		    Random r = new Random();
		    a = r.nextInt(chinese_list_size-500) + 2;
			Loaded_n = Select.from(Records.class).where(Condition.prop("qref_chinese").eq(Integer.valueOf(a))).first();
		}
	}
	
	/**
	 * Fills the screen from Current_n. It rereads the language flag so the shown text matches the
	 * column used for the draw. It must run on the UI thread after Current_n has been set.
	 */
	public void setJoke() {
		boolean canton = settings.getBoolean("ShowShuffle_canton", false);
		if (canton == true) {
			btn_q.setText(""+Current_n.getqref_canton());
			tv_title.setText("["+Current_n.getqref_canton()+"] "+Current_n.gettitle());
			tv_content.setText(""+Current_n.getcanton());
		}else{
			btn_q.setText(""+Current_n.getqref_chinese());
			tv_title.setText("["+Current_n.getqref_chinese()+"] "+Current_n.gettitle());
			tv_content.setText(""+Current_n.getchinese());
		}
		
		// Scrolls back to the top so each new joke starts at its first line.
		ScrollView01.scrollTo(0, 0);
		// A username containing either of these characters is shown as the fixed system label
		// instead of the name.
		if (Current_n.getusername().contains("系") || Current_n.getusername().contains("統")) {
			tv_author.setText("報料: " + "系統");			
		}else{
			tv_author.setText("報料: "+Current_n.getusername());
		}
		tv_source.setText("出處: "+Current_n.getsource());
		
		// The source line shows only when the preference string is "yes". INVISIBLE hides it but
		// keeps its space in the layout.
		if (settings.getString("settings_source_is_turned_onS", "no").equals("yes")) {
			tv_source.setVisibility(View.VISIBLE);
		}else{
			tv_source.setVisibility(View.INVISIBLE);
		}
		
		// Matches the icon to the stored string flag each time a joke is shown.
		if (Current_n.getfavorite().equals("true")) btn_favorite.setBackgroundResource(R.drawable.btn_favorite_p) ;
		else btn_favorite.setBackgroundResource(R.drawable.btn_favorite) ;
		
		// Sets the fixed bottom labels and disables the counter button. The previous and next
		// arrows are hidden, so only the btn_next_q button moves to another joke here.
		btn_next_q.setText("下一個");
		btn_Qnum.setText("隨機一笑") ;
		btn_Qnum.setEnabled(false);
		btn_previous.setVisibility(View.INVISIBLE);
		btn_next.setVisibility(View.INVISIBLE);
	}

	/**
	 * Applies the light or dark colors from the isBright flag, which reads as true when unset.
	 * btn_q2 is hidden either way.
	 */
	public void setBgd() {
		boolean isBright = settings.getBoolean("isBright", true);
        btn_q2.setVisibility(View.INVISIBLE);

		if (isBright) {
        	row1.setBackgroundColor(getResources().getColor(R.color.green)) ;
			ScrollView01.setBackgroundResource(R.drawable.white_btn);
			btn_Qnum.setBackgroundResource(R.drawable.start_btn);
        	row2.setBackgroundResource(R.drawable.start_btn) ;
        	tv_title.setTextColor(getResources().getColor(R.color.black) );
			tv_author.setTextColor(getResources().getColor(R.color.black) );
			tv_content.setTextColor(getResources().getColor(R.color.black) );
			btn_Qnum.setTextColor(getResources().getColor(R.color.black) );
			row4.setBackgroundColor(getResources().getColor(R.color.green)) ;
			btn_brightness.setBackgroundResource(R.drawable.icon_brightness_high_white);
		}
		else {
			row1.setBackgroundColor(getResources().getColor(R.color.dark_green)) ;
			ScrollView01.setBackgroundResource(R.drawable.black_btn);
			btn_Qnum.setBackgroundResource(R.drawable.black_btn);
			row2.setBackgroundResource(R.drawable.dark_green_btn) ;
			tv_title.setTextColor(getResources().getColor(R.color.white) );
			tv_author.setTextColor(getResources().getColor(R.color.white) );
			tv_content.setTextColor(getResources().getColor(R.color.white) );
			btn_Qnum.setTextColor(getResources().getColor(R.color.white) );
			row4.setBackgroundResource(R.drawable.dark_green_btn) ;
			btn_brightness.setBackgroundResource(R.drawable.icon_brightness_low_white);
		}
	}
	
	/**
	 * Recomputes every size from the current screen width each time the activity comes to the
	 * front, and reloads the ad-purchase flag.
	 */
	public void onResume(){
		super.onResume();
		settings = getSharedPreferences("MyApp", 0);
		userpaid_ad = settings.getBoolean("ad_purchased", false);
		
		// The banner loads only when the ad-free purchase flag is false.
		if (userpaid_ad==false) {			
			Advertise_New.loadBannerAd(this);	
		}
		
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;

		int h2 = Constants.SCREEN_W / 20 ;
		int h3 = Constants.SCREEN_W / 30 ;
		// With no saved size, this falls back to a twentieth of the screen width, for example 54
		// px on a 1080 px screen, as the font dialog does.
		int saved_font_size = settings.getInt("saved_font_size",h2);
		
		// On a 1080 px wide screen: icon buttons 135 px, favorite 180 px, row2 270 px, h2 54 px
		// and h3 36 px.
		int w = Constants.SCREEN_W / 8 ;
		Utilities.setViewSize(Jokes_shuffle.this, R.id.btn_back , w , w );
		Utilities.setViewSize(Jokes_shuffle.this, R.id.btn_brightness , w , w );
		Utilities.setViewSize(Jokes_shuffle.this, R.id.btn_cust_fontsize , w , w );
		Utilities.setViewSize(Jokes_shuffle.this, R.id.btn_share , w , w );
		Utilities.setViewSize(Jokes_shuffle.this, R.id.btn_previous , w , w );
		Utilities.setViewSize(Jokes_shuffle.this, R.id.btn_next , w , w );
		Utilities.setViewSize(Jokes_shuffle.this, R.id.tv_title , w , Constants.SCREEN_W );
		Jokes_shuffle.this.findViewById(R.id.tv_author).getLayoutParams().width  = Constants.SCREEN_W ;
		Jokes_shuffle.this.findViewById(R.id.tv_source).getLayoutParams().width  = Constants.SCREEN_W ;
		Jokes_shuffle.this.findViewById(R.id.btn_Qnum).getLayoutParams().height  = w ;
		Jokes_shuffle.this.findViewById(R.id.btn_opinion).getLayoutParams().height  = w ;
		
		w = Constants.SCREEN_W / 6 ;
		Utilities.setViewSize(Jokes_shuffle.this, R.id.btn_favorite , w , w );	
		
		int title_height = Constants.SCREEN_W * 25/100 ;
		Utilities.setViewSize(Jokes_shuffle.this, R.id.row2 , title_height , Constants.SCREEN_W);
		
		btn_Qnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
		tv_author.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		tv_source.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		btn_next_q.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
		
		// Reapplies the stored size, so a size saved in the dialog stays in effect on later
		// visits.
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, saved_font_size);
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, saved_font_size);
	}
	
	/**
	 * Shares the title with the body text of the language currently shown. It does nothing before
	 * the first joke has loaded.
	 */
	public void shareIt() {
		if (Current_n == null) return;
		boolean canton = settings.getBoolean("ShowShuffle_canton", false);
		if (canton == true) {
			String title = Current_n.gettitle();
			String body = Current_n.getcanton();
			Utilities.shareIt(this, title, body);
		}else{
			String title = Current_n.gettitle();
			String body = Current_n.getchinese();
			Utilities.shareIt(this, title, body);
		}
	}

	/**
	 * Clears both shuffle flags and then opens the screen named by "incoming_to_shuffle", falling
	 * back to First4 for any other value. Each branch starts the target without animation and
	 * finishes this activity.
	 */
	public void onBackPressed() {
		Editor ed = settings.edit();
		ed.putBoolean("ShowShuffle_canton", false) ;
		ed.putBoolean("ShowShuffle_chinese", false) ;	
		ed.commit();
		
		String incoming_to_shuffle = settings.getString("incoming_to_shuffle","First");
		
		if (incoming_to_shuffle.equals("index_canton_book")) {
			Intent intent = new Intent(this, Index_canton_book.class) ;
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 0);
			overridePendingTransition(0, 0);
			finish();	
		}else{
			if (incoming_to_shuffle.equals("index_chinese_book")) {
				Intent intent = new Intent(this, Index_chinese_book.class) ;
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, 0);
				overridePendingTransition(0, 0);
				finish();	
			}else{
				Intent intent = new Intent(this, First4.class) ;	
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, 0);
				overridePendingTransition(0, 0);
				finish();
			}
		}
	}
	
	/**
	 * Adds one to a persistent tap counter on every call. It passes that count, the stored
	 * interval (0 when unset), the purchase flag and the toast flag to Advertise_New, which
	 * decides whether to show an interstitial.
	 */
	public void showInterAdRegularly() {
		settings = getSharedPreferences("MyApp", 0);
		boolean ad_purchased = settings.getBoolean("ad_purchased", false);
		int freq = settings.getInt("AdfrequencyInt", 0) + 1;
		Editor ee = settings.edit();
		ee.putInt("AdfrequencyInt", freq);
		ee.commit();
		int interval = settings.getInt("ad_freq_content_jokeI", 0);  
		boolean show_toast = settings.getBoolean("show_toast", false);
		
		Advertise_New.show_InterAd_regularly(Jokes_shuffle.this, ad_purchased, freq, interval, show_toast);
	}
}
