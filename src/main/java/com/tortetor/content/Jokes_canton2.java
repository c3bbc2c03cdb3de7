/*
 * Shows one joke at a time from the shared Constants.array_canton list. The list is copied into
 * current_joke_list, and each "%%%"-separated entry is split into an id, a number, an author, a
 * title, the body, a favorite flag and a source. Q_counter is the zero-based position that the
 * next, previous and seek-bar controls all move; it is restored from preferences at start, and on
 * leaving the current id is saved. Toggling a favorite writes the Records row, then UpdateData
 * rebuilds the listing in the background and re-copies the list. Brightness, font size, shuffle
 * mode and the resume position all live in the "MyApp" preferences.
 */
package com.tortetor.content;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.tortetor.index.Index_canton;
import com.tortetor.index.Index_canton_book;
import com.tortetor.jokes.R;
import com.tortetor.parse.DB_parse_joke_ul_user;
import com.tortetor.utilities.Advertise_New;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class Jokes_canton2 extends Activity{
	
	public static List<Records> db_record_listing;
	SharedPreferences settings;
	RelativeLayout row1,row2,row4;
	Dialog dialog_seekQ, dialog_fontsize;
	ScrollView ScrollView01;
	Button btn_q, btn_q2, btn_back,btn_share,btn_Qnum;
	Button btn_cust_fontsize,btn_brightness, btn_opinion;
	ImageButton btn_favorite, btn_next, btn_previous;
	TextView tv_author, tv_title, tv_source, tv_content;
	boolean userpaid_ad=false;
	String progress_dialog_msg="";
	/**
	 * Zero-based index into current_joke_list, shared by every navigation path; setJoke and
	 * shareIt read the entry at this index.
	 */
	int Q_counter=0;
	/**
	 * First and last book of the range passed to Index_canton.generate_listing when UpdateData
	 * rebuilds the list.
	 */
	int canton_book_pressed_start=1;
	int canton_book_pressed_end=1;
	int SeekbarQNumI,SeekbarQNumI_font;
	int canton_book_num_pressed=1;
	int saved_font_size;
	/**
	 * Copy of Constants.array_canton; each entry holds fields 0..6 separated by "%%%", and setJoke
	 * relies on all seven being present.
	 */
	ArrayList<String>current_joke_list;
	TextView SeekbarQTextView_font, SeekbarQTextView;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jokes);
		
		// Must be assigned before setBgd and refresh_list_and_set_joke, which both read
		// preferences.
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);
		row1=(RelativeLayout)findViewById(R.id.row1);
		row2=(RelativeLayout)findViewById(R.id.row2);
		row4=(RelativeLayout)findViewById(R.id.row4);
		
		btn_q=(Button)findViewById(R.id.btn_q);
		btn_q2=(Button)findViewById(R.id.btn_q2);
		btn_back=(Button)findViewById(R.id.btn_back);
		btn_opinion=(Button)findViewById(R.id.btn_opinion);
		btn_brightness=(Button)findViewById(R.id.btn_brightness);
		btn_favorite=(ImageButton)findViewById(R.id.btn_favorite);
		
		btn_share=(Button)findViewById(R.id.btn_share);
		btn_previous=(ImageButton)findViewById(R.id.btn_previous);
		btn_Qnum=(Button)findViewById(R.id.btn_Qnum);
		btn_cust_fontsize=(Button)findViewById(R.id.btn_cust_fontsize);
		btn_next=(ImageButton)findViewById(R.id.btn_next);
		tv_content=(TextView)findViewById(R.id.tv_content);
		tv_author=(TextView)findViewById(R.id.tv_author);
		tv_source=(TextView)findViewById(R.id.tv_source);
		tv_title=(TextView)findViewById(R.id.tv_title);
		ScrollView01=(ScrollView)findViewById(R.id.ScrollView01);
		
		// Needs the row and text views found above, since it colors them directly.
		setBgd();
		
	  	// btn_q is never shown; setJoke stores the current entry's field 0 in its text, which the
	  	// favorite and back handlers parse as an int.
	  	btn_q.setVisibility(View.INVISIBLE);
		btn_q2.setVisibility(View.INVISIBLE); 
		
		// Restored index; refresh_list_and_set_joke resets it to 0 only when it equals the list
		// size.
		Q_counter=settings.getInt("canton_q_selected", 0);	
		canton_book_pressed_start=settings.getInt("canton_book_pressed_start", 1);
		canton_book_pressed_end=settings.getInt("canton_book_pressed_end", 1);

		// Builds current_joke_list, which onResume and every handler dereference, so it has to run
		// before any of them.
		refresh_list_and_set_joke();
		
		
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btn_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareIt(Q_counter);
			}
		});

		btn_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				next_q();
			}
		});

		btn_previous.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				previous_q();
			}
		});
		
		btn_brightness.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips the stored flag (default true) and lets setBgd repaint from the new value.
				boolean isBright = settings.getBoolean("isBright", true);
				
				if(isBright){
					SharedPreferences.Editor ee = settings.edit();
					ee.putBoolean("isBright", false);
					ee.commit();
				}else{
					SharedPreferences.Editor ee = settings.edit();
					ee.putBoolean("isBright", true);
					ee.commit();
				}
				
				setBgd();
			}
		});
		
		btn_opinion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// In shuffle mode setJoke relabels this button "下一個!", so it shows the next joke.
				if(settings.getBoolean("ShowShuffle_canton", false)){
					next_q();
					return;
				}
				//*save the quit q number in preferences
				SharedPreferences.Editor ee = settings.edit();
				ee.putString("coming_source", "Jokes_canton");
				// Saves the joke number from field 1 as a zero-based index, e.g. an entry
				// "7%%%12%%%..." stores 11, before this activity finishes.
				ee.putInt("quit_q_canton", Integer.valueOf(current_joke_list.get(Q_counter).split("%%%")[1])-1);
				ee.commit();
				//*start the joke submission activity
				Intent intent = new Intent(Jokes_canton2.this, DB_parse_joke_ul_user.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, 0);
				overridePendingTransition(0, 0);
				finish();
			}
		});

		
		btn_Qnum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				dialog_seekQ = new Dialog(Jokes_canton2.this, android.R.style.Theme_Translucent_NoTitleBar);
			    dialog_seekQ.getWindow().getAttributes().dimAmount = 0.5f;
			    dialog_seekQ.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			    dialog_seekQ.getWindow().setGravity(Gravity.CENTER); 
			    dialog_seekQ.setContentView(R.layout.seekbar_page);
			    dialog_seekQ.setCancelable(true);
			    dialog_seekQ.show();
			    
				RelativeLayout frame = (RelativeLayout)dialog_seekQ.findViewById(R.id.frame);
				
				final TextView SeekbarQTextView = (TextView)dialog_seekQ.findViewById(R.id.SeekbarQTextView);
				
				final SeekBar customSeekBar = (SeekBar) dialog_seekQ.findViewById(R.id.customSeekBar);
				Button btn_ok = (Button)dialog_seekQ.findViewById(R.id.okButton); 
				
				//*very important!!! get screen size
				DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
				// Refreshed on every open because the dialog sizes below are percentages of the
				// current screen.
				Constants.SCREEN_W = localDisplayMetrics.widthPixels;
				Constants.SCREEN_H = localDisplayMetrics.heightPixels;
				//*set font size in the dialog. must do it before everything, so that sizes are set for the views
				int h20=Constants.SCREEN_W/20;
				Utilities.setFontSize(frame, h20);
				
				//*set dialog height and width
	    		int w = Constants.SCREEN_W*95/100;
				int h = Constants.SCREEN_H*30/100;
				dialog_seekQ.findViewById(R.id.frame).getLayoutParams().width = w;
				dialog_seekQ.findViewById(R.id.frame).getLayoutParams().height = h;
				dialog_seekQ.findViewById(R.id.okButton).getLayoutParams().width = w/3;
				
			    
				// The bar runs 0..size and treats progress as a one-based position, so the current
				// index is shown as Q_counter+1.
				customSeekBar.setMax(current_joke_list.size());
				
				// Set before the listener is attached, so opening the dialog does not reload the
				// joke.
				customSeekBar.setProgress(Q_counter+1);
				
				
				SeekbarQTextView.setText("Q"+(Q_counter+1)+" ");
				
				btn_Qnum.setText((Q_counter+1)+"/"+current_joke_list.size());
				
				customSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				
				    @Override
				    public void onProgressChanged(SeekBar customSeekBar, int progress, boolean fromUser) {
				    	SeekbarQNumI=customSeekBar.getProgress();
				    	// Progress 0 and 1 both map to index 0 and progress N maps to N-1; with 10
				    	// jokes, 10 gives index 9, so the index stays in range.
				    	if(SeekbarQNumI==0){
				    		Q_counter=SeekbarQNumI;
				    	}else{
				    		Q_counter=SeekbarQNumI-1;
				    	}	
				    	SeekbarQTextView.setText("Q"+(Q_counter+1)+" ");
				    	// Redraws while dragging; in non-shuffle mode setJoke also rewrites
				    	// btn_Qnum as "position/size".
				    	setJoke(Q_counter);
				    }
				
				    @Override
				    public void onStartTrackingTouch(SeekBar customSeekBar) {
				    	
				    }
				
				    @Override
				    public void onStopTrackingTouch(SeekBar customSeekBar) {
				    	
				    }

				});
				
				btn_ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog_seekQ.dismiss();
					}
				});

				
			}
		});
		
		btn_cust_fontsize.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				dialog_fontsize = new Dialog(Jokes_canton2.this, android.R.style.Theme_Translucent_NoTitleBar);
			    dialog_fontsize.getWindow().getAttributes().dimAmount = 0.5f;
			    dialog_fontsize.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			    dialog_fontsize.getWindow().setGravity(Gravity.CENTER); 
			    dialog_fontsize.setContentView(R.layout.fontsize_seekbar);
			    dialog_fontsize.setCancelable(true);
			    dialog_fontsize.show();
			    
				RelativeLayout frame = (RelativeLayout)dialog_fontsize.findViewById(R.id.frame);
				
				final TextView ed_fontsize = (TextView)dialog_fontsize.findViewById(R.id.ed_fontsize);
				TextView tv_fontsize_l = (TextView)dialog_fontsize.findViewById(R.id.tv_fontsize_l);
				TextView tv_fontsize_r = (TextView)dialog_fontsize.findViewById(R.id.tv_fontsize_r);

				final SeekBar seekbar_fontsize = (SeekBar) dialog_fontsize.findViewById(R.id.seekbar_fontsize);
				Button btn_ok = (Button)dialog_fontsize.findViewById(R.id.btn_ok);
				
				
				//*very important!!! get screen size
				DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
				Constants.SCREEN_W = localDisplayMetrics.widthPixels;
				Constants.SCREEN_H = localDisplayMetrics.heightPixels;
				
				//****set font size in the dialog. must do it before everything, so that sizes are set for the views
				int h20=Constants.SCREEN_W/20;
				int h25=Constants.SCREEN_W/25;
				Utilities.setFontSize(frame, h20);
				
				tv_fontsize_l.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
				tv_fontsize_r.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
				
				//*set dialog height and width
	    		int w = Constants.SCREEN_W*95/100;
				int h = Constants.SCREEN_H*30/100;
				dialog_fontsize.findViewById(R.id.frame).getLayoutParams().width = w;
				dialog_fontsize.findViewById(R.id.frame).getLayoutParams().height = h;
				dialog_fontsize.findViewById(R.id.btn_ok).getLayoutParams().width = w/3;
				

				//***get the saved font size, to put to the ed_fontsize and seek bar
				saved_font_size = settings.getInt("saved_font_size", h20);
				
				
			    seekbar_fontsize.setMax(50);
			    // Font sizes are kept as 50..100 px and the bar shows the offset from 50; with no
			    // size saved it opens at the width-based size that onResume shows.
			    seekbar_fontsize.setProgress(saved_font_size-50);
			    ed_fontsize.setText(""+(saved_font_size-50));
			    
				seekbar_fontsize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				
				    @Override
				    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				    	SeekbarQNumI_font=seekBar.getProgress();
				    	// Progress 0..50 becomes 50..100 px, e.g. progress 4 gives 54 px.
				    	saved_font_size=SeekbarQNumI_font+50;
				    	ed_fontsize.setText(""+(saved_font_size-50));
				    	// Applied to the title and body at once as a preview; it is only stored
				    	// when OK is pressed.
				    	tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, saved_font_size);
				    	tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, saved_font_size);
				    }
				
				    @Override
				    public void onStartTrackingTouch(SeekBar seekBar) {
				    }
				
				    @Override
				    public void onStopTrackingTouch(SeekBar seekBar) {  	
				    }
				});
				
				
				btn_ok.setOnClickListener(new View.OnClickListener() {				
					public void onClick(View v) {
						SharedPreferences.Editor e = settings.edit();
						// Persists the last previewed size so onResume applies it next time.
						e.putInt("saved_font_size", saved_font_size);
						e.commit();
						
						
						
						dialog_fontsize.dismiss();
					}
				});
				
				
			}
		});
		

		
		btn_favorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Id of the entry on screen, taken from field 0 via the hidden btn_q.
				int q=Integer.parseInt(btn_q.getText().toString());
				// First Records row whose qref_canton equals that id; the toggle below reads and
				// saves that row.
				Records r=Select.from(Records.class).where(Condition.prop("qref_canton").eq(q)).first();
				
				// The favorite flag is a string, so only the exact text "true" counts as set;
				// anything else is treated as not favorite and becomes "true".
				if(r.getfavorite().equals("true")){
					btn_favorite.setBackgroundResource(R.drawable.btn_favorite);
					r.setfavorite("false");
					r.save();
					progress_dialog_msg="已取消收藏";
					// Regenerates the listing, since favorite-only views may gain or lose this
					// entry, then refreshes the screen in onPostExecute.
					new UpdateData().execute();
				}else{
					btn_favorite.setBackgroundResource(R.drawable.btn_favorite_p);
					r.setfavorite("true");
					r.save();
					progress_dialog_msg="已收藏";
					new UpdateData().execute();
				}
			
			}
		});
		
		
	}//**end of oncreate**//
	

	public void next_q(){
		
		// Moving only happens with a network connection; otherwise a toast is shown and Q_counter
		// is unchanged.
		if(Utilities.isNetworkAvailable(this)){
			// Counts this step toward the interstitial interval before the joke changes.
			showInterAdRegularly();
			Q_counter++;
			// Wraps past the end, e.g. with 5 jokes index 4 becomes 5 and then 0.
			if (Q_counter==current_joke_list.size()){
				Q_counter=0;
			}
			setJoke(Q_counter);
		}else{
			Utilities.custom_toast(this, "沒有網絡連線!", "gone!", "short");
		}
	}

	public void previous_q(){

		if(Utilities.isNetworkAvailable(this)){
			showInterAdRegularly();
			Q_counter--;
			// Wraps before the start, e.g. with 5 jokes index 0 becomes -1 and then 4.
			if (Q_counter<0){
				Q_counter=current_joke_list.size()-1;
			}
			setJoke(Q_counter);
		}else{
			Utilities.custom_toast(this, "沒有網絡連線!", "gone!", "short");
		}
	}
	
	/**
	 * onPreExecute shows a progress dialog with progress_dialog_msg, doInBackground rebuilds the
	 * listing off the main thread, and onPostExecute closes the dialog and redraws on the main
	 * thread.
	 */
	public class UpdateData extends AsyncTask<Void, Void, Void>{
		protected void onPreExecute() {
	         super.onPreExecute();
	         Utilities.show_progress_dialog_no_content(Jokes_canton2.this, progress_dialog_msg+"");
	    }
		@Override
		protected Void doInBackground(Void... params) {
			
			// Both favorite filters are read fresh so the rebuilt listing follows the current view
			// mode.
			boolean ShowFavorite_by_book_canton = settings.getBoolean("ShowFavorite_by_book_canton", false);
			boolean ShowFavorite_all_canton = settings.getBoolean("ShowFavorite_all_canton", false);		
			//*create the listing arraylist arraylist. 
			Index_canton.generate_listing(canton_book_pressed_start, canton_book_pressed_end, ShowFavorite_by_book_canton, ShowFavorite_all_canton);

			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			Utilities.dismiss_progress_dialog1(Jokes_canton2.this);
			refresh_list_and_set_joke();
		}
	}

	/**
	 * Re-copies the shared list, marks the index as generated, fixes up Q_counter and shows the
	 * joke, or leaves the screen when nothing is left.
	 */
	public void refresh_list_and_set_joke(){
		
		//*refresh the joke list after each operation
		current_joke_list=new ArrayList<String>();
		for(int v=1;v<=Constants.array_canton.size();v++){
			current_joke_list.add(Constants.array_canton.get(v-1));
		}

		
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("canton_index_book_generated", true);
		ed.commit();
		
		// Only an index exactly equal to the size is reset, e.g. index 9 after the list shrinks
		// from 10 to 9 entries becomes 0.
		if(Q_counter==current_joke_list.size()){
			Q_counter=0;
		}

		// With an empty list there is nothing to show, so the screen is left through
		// onBackPressed.
		if(current_joke_list.size()==0){
			onBackPressed();
		}else{
			setJoke(Q_counter);
		}
	}

	/**
	 * Fields used: 0 id, 1 number, 2 author, 3 title, 4 body, 5 favorite flag, 6 source.
	 */
	public void setJoke(int Q){
		
		String[] temp=current_joke_list.get(Q).split("%%%");
		btn_q.setText(""+temp[0]);
		// Field 1 must be numeric or valueOf throws.
		int joke_number=Integer.valueOf(temp[1]);
		
		tv_title.setText("["+joke_number+"] "+temp[3]);

		tv_content.setText(""+temp[4]);
		// Scrolls to the top so each joke opens at its start.
		ScrollView01.scrollTo(0, 0);

		// An author containing either character is shown as the system label instead of its own
		// text.
		if(temp[2].contains("系") || temp[2].contains("統")){
			tv_author.setText("報料: 系統");
		}else{
			tv_author.setText("報料: "+temp[2]);
		}
		
		//**set source
		tv_source.setText("出處: "+temp[6]);
		// The source line takes space but is hidden unless the setting is exactly "yes".
		if (settings.getString("settings_source_is_turned_onS", "no").equals("yes")){
			tv_source.setVisibility(View.VISIBLE);
		}else{	
			tv_source.setVisibility(View.INVISIBLE);
		}
		if(temp[5].equals("true")){
			btn_favorite.setBackgroundResource(R.drawable.btn_favorite_p);
		}else{
			btn_favorite.setBackgroundResource(R.drawable.btn_favorite);
		}
		
		boolean ShowShuffle_canton=settings.getBoolean("ShowShuffle_canton", false);
		// In shuffle mode previous and next are hidden and the counter is disabled, leaving
		// btn_opinion as the only way forward.
		if(ShowShuffle_canton){
			btn_opinion.setText("下一個!");
			btn_Qnum.setText("隨機一笑");
			btn_Qnum.setEnabled(false);
			btn_previous.setVisibility(View.INVISIBLE);
			btn_next.setVisibility(View.INVISIBLE);
		}else{
			btn_opinion.setText("歡迎報料");
			btn_Qnum.setText((Q+1)+"/"+current_joke_list.size());
			btn_Qnum.setEnabled(true);
			btn_previous.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Repaints the rows, scroll area, counter and text colors from the isBright flag, defaulting
	 * to the bright scheme.
	 */
	public void setBgd(){
		
		boolean isBright = settings.getBoolean("isBright", true);
		
		if(isBright){
			row1.setBackgroundColor(getResources().getColor(R.color.green));
			
			ScrollView01.setBackgroundResource(R.drawable.white_btn);
			btn_Qnum.setBackgroundResource(R.drawable.start_btn);
			
			row2.setBackgroundResource(R.drawable.start_btn);
			tv_title.setTextColor(getResources().getColor(R.color.black));
			tv_author.setTextColor(getResources().getColor(R.color.black));
			tv_content.setTextColor(getResources().getColor(R.color.black));
			btn_Qnum.setTextColor(getResources().getColor(R.color.black));
			
			row4.setBackgroundColor(getResources().getColor(R.color.green));
			btn_brightness.setBackgroundResource(R.drawable.icon_brightness_high_white);
		}else{
			row1.setBackgroundColor(getResources().getColor(R.color.dark_green));

			ScrollView01.setBackgroundResource(R.drawable.black_btn);
			btn_Qnum.setBackgroundResource(R.drawable.black_btn);
			
			row2.setBackgroundResource(R.drawable.dark_green_btn);
			tv_title.setTextColor(getResources().getColor(R.color.white));
			tv_author.setTextColor(getResources().getColor(R.color.white));
			tv_content.setTextColor(getResources().getColor(R.color.white));
			btn_Qnum.setTextColor(getResources().getColor(R.color.white));
			
			row4.setBackgroundResource(R.drawable.dark_green_btn);
			btn_brightness.setBackgroundResource(R.drawable.icon_brightness_low_white);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		settings = getSharedPreferences("MyApp", 0);
		// The banner ad is loaded only when no ad purchase is recorded.
		userpaid_ad=settings.getBoolean("ad_purchased", false);
		if(userpaid_ad){
			
		}else{
			Advertise_New.loadBannerAd(this);
        }
		
		
	 	//*set the layout size of the buttons and frames and views
	  	//*very important!!! get screen size
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		//***font size settings
		int h20=Constants.SCREEN_W/20;
		// On a 1080 px wide screen h20 is 54 and h30 is 36.
		int h30=Constants.SCREEN_W/30;//small font size	
		// When no font size has been saved, the default is the width-based 54 on a 1080 px screen,
		// the same as the font dialog's.
		saved_font_size = settings.getInt("saved_font_size", h20);
		
		// Icon buttons are square at one eighth of the width, e.g. 135 px on a 1080 px screen.
		int w = Constants.SCREEN_W/8;
		
		Utilities.setViewSize(this, R.id.btn_back, w, w);
		Utilities.setViewSize(this, R.id.btn_brightness, w, w);
		Utilities.setViewSize(this, R.id.btn_cust_fontsize, w, w);
		Utilities.setViewSize(this, R.id.btn_share, w, w);
		Utilities.setViewSize(this, R.id.btn_previous, w, w);
		Utilities.setViewSize(this, R.id.btn_next, w, w);
		
		Utilities.setViewSize(this, R.id.tv_title, w, Constants.SCREEN_W);
		
		findViewById(R.id.tv_author).getLayoutParams().width = Constants.SCREEN_W;
		findViewById(R.id.tv_source).getLayoutParams().width = Constants.SCREEN_W;
		
		findViewById(R.id.btn_Qnum).getLayoutParams().height = w;
		findViewById(R.id.btn_opinion).getLayoutParams().height = w;
		
		// The favorite button is larger, at one sixth of the width, e.g. 180 px on a 1080 px
		// screen.
		w = Constants.SCREEN_W/6;
		Utilities.setViewSize(this, R.id.btn_favorite, w, w);
		
		//*set row heights
		int h2=Constants.SCREEN_W*25/100;
		w = Constants.SCREEN_W;
		Utilities.setViewSize(this, R.id.row2, h2, w);
		
		btn_Qnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, h20);
		tv_author.setTextSize(TypedValue.COMPLEX_UNIT_PX, h30);
		tv_source.setTextSize(TypedValue.COMPLEX_UNIT_PX, h30);
		btn_opinion.setTextSize(TypedValue.COMPLEX_UNIT_PX, h20);
		
		// The title and body use the stored size, while the other labels follow the screen width.
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, saved_font_size);
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, saved_font_size);
		
		canton_book_num_pressed = settings.getInt("canton_book_num_pressed", 1);
		
		// Leaves the screen if either the copied list or the shared list is empty.
		if(current_joke_list.size()==0){
			onBackPressed();
		}
		if(Constants.array_canton.size()==0){
			onBackPressed();
		}
		
	}
	
	public void shareIt(int Q){		
		// Reads the entry at Q_counter and shares its title and body.
		String[] temp=current_joke_list.get(Q_counter).split("%%%");
		String title=temp[3];
		String body=temp[4];

		Utilities.shareIt(this, title, body);
		
	}
	
    @Override
    public void onBackPressed() {  
		// Two exits: after a shuffle request it goes to the book index, otherwise it saves the
		// position and goes to the index activity.
		boolean needshuffle = settings.getBoolean("NeedShuffle_canton", false);
		canton_book_num_pressed = settings.getInt("canton_book_num_pressed", 1);
				
    	if(needshuffle){
			//** set preferences need shuffle to false, only shuffle when trigger it
			SharedPreferences.Editor ed = settings.edit();
			// Cleared here so the book index only shuffles when the flag is set again.
			ed.putBoolean("NeedShuffle_canton", false);
			ed.commit();

			Intent intent = new Intent(this, Index_canton_book.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 0);
			overridePendingTransition(0, 0);
	     	finish();
		}else{
			//*save the quit q number in preferences
			SharedPreferences.Editor ee = settings.edit();
			ee.putString("coming_source", "Jokes_canton");	
			
			boolean ShowFavorite_by_book_canton = settings.getBoolean("ShowFavorite_by_book_canton", false);
			if(ShowFavorite_by_book_canton){
				// The position is saved per book under separate favorite and normal keys, e.g.
				// book 3 in normal mode writes "quit_q_canton3"; the value is the id held in
				// btn_q.
				ee.putInt("quit_q_canton_fav"+canton_book_num_pressed, Integer.parseInt(btn_q.getText().toString()));
			}else{
				ee.putInt("quit_q_canton"+canton_book_num_pressed, Integer.parseInt(btn_q.getText().toString()));
			}
			
			ee.commit();		
			//*** When quit this page, to return to the index activity..
			Intent intent = new Intent(this, Index_canton.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 0);
			overridePendingTransition(0, 0);
	     	finish();
		}   	
    }
	
	public void showInterAdRegularly(){
		//*show interAd regularly.
		settings = getSharedPreferences("MyApp", 0);
		boolean ad_purchased = settings.getBoolean("ad_purchased", false);
		int freq = settings.getInt("AdfrequencyInt", 0);
		freq = freq+1;
	
		SharedPreferences.Editor ee = settings.edit();
		ee.putInt("AdfrequencyInt", freq);
		ee.commit();
		
		int interval = settings.getInt("ad_freq_content_jokeI", 0);
		boolean show_toast = settings.getBoolean("show_toast", false);
		Advertise_New.show_InterAd_regularly(this,ad_purchased, freq, interval, show_toast);
	}

}
