/*
 * Shows one rejected joke at a time from the shared list Constants.db_record_listing, with its
 * title, text, submitter, source and rejection reason. The user can step through the list, jump
 * with a seek bar, resize the text, switch between a light and a dark palette, share, save and
 * leave. Q_counter is the list position that every handler reads and writes, and setJoke renders
 * that position after each change, starting from the position stored under rejected_q_selected.
 * Saving or unsaving writes the Records_rejected_localized table and then runs UpdateData, which
 * rebuilds the listing off the UI thread and re-renders the current position. Palette, font size,
 * ad counters and the return position all live in the MyApp SharedPreferences.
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
import android.widget.TextView;

import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.tortetor.database.Records_rejected;
import com.tortetor.database.Records_rejected_localized;
import com.tortetor.index.Index_rejected_temp;
import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;
import com.tortetor.parse.DB_parse_joke_ul_user;
import com.tortetor.utilities.Advertise_New;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

public class Jokes_rejected2_temp extends Activity {
	RelativeLayout row1,row2,row4;
	SharedPreferences settings;
	Button btn_back,btn_q,btn_opinion,btn_brightness,btn_cust_fontsize,btn_share,btn_Qnum;
	ImageButton btn_saved,btn_next,btn_previous;
	TextView tv_title,tv_author,tv_source,tv_content,tv_rejected_reason,SeekbarQTextView,SeekbarQTextView_font;
	Dialog dialog_seekQ,dialog_fontsize;
	ScrollView ScrollView01;
	/**
	 * Progress of the two seek bars, and the font size in pixels that the font dialog previews and
	 * stores when OK is pressed.
	 */
	int SeekbarQNumI,SeekbarQNumI_font,saved_font_size;
	/**
	 * Set in onResume from ad_purchased; while it is false, onResume loads a banner ad.
	 */
	boolean userpaid_ad = false;
	/**
	 * Position in Constants.db_record_listing, not the record's qref_rejected. next_q and
	 * previous_q keep it in 0..size-1 by wrapping.
	 */
	int Q_counter = 0;
	int dl_if_unlock_400 = 400;

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jokes_rejected_temp);

		settings = getSharedPreferences("MyApp", MODE_PRIVATE);
		row1 = (RelativeLayout)findViewById(R.id.row1);
		row2 = (RelativeLayout)findViewById(R.id.row2);
		row4 = (RelativeLayout)findViewById(R.id.row4);
		btn_q = (Button)findViewById(R.id.btn_q);
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_opinion = (Button)findViewById(R.id.btn_opinion);
		btn_brightness = (Button)findViewById(R.id.btn_brightness);
		btn_cust_fontsize = (Button)findViewById(R.id.btn_cust_fontsize); 
		btn_saved = (ImageButton)findViewById(R.id.btn_favorite);
		btn_share = (Button)findViewById(R.id.btn_share);
		btn_previous = (ImageButton)findViewById(R.id.btn_previous);
		btn_Qnum = (Button)findViewById(R.id.btn_Qnum); 
		btn_next = (ImageButton)findViewById(R.id.btn_next);
		tv_content = (TextView)findViewById(R.id.tv_content);
		tv_author = (TextView)findViewById(R.id.tv_author); 
		tv_source = (TextView)findViewById(R.id.tv_source);
		tv_rejected_reason = (TextView)findViewById(R.id.tv_rejected_reason);
		tv_title = (TextView)findViewById(R.id.tv_title); 
		ScrollView01 = (ScrollView)findViewById(R.id.ScrollView01);

		// setBgd paints the rows and views looked up above, so it must run after them.
		setBgd(); 

		// btn_q is never shown. setJoke writes the current record's qref_rejected into its text
		// and the save button parses it back, so it acts as the key of the joke on screen.
		btn_q.setVisibility(View.INVISIBLE);  
		
		// setJoke indexes the list with this value directly, so the stored position must lie in
		// 0..size-1.
		Q_counter = settings.getInt("rejected_q_selected", 0);
		setJoke(Q_counter);
		
		//////////////Handling Touch Events///////////////////////////////////
		btn_back.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { onBackPressed();  } });
		btn_share.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { shareIt(Q_counter); } });
		btn_next.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { next_q(); } });
		btn_previous.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { previous_q(); } });
		// Flips the stored isBright flag, which defaults to true, and repaints. The flag persists,
		// so a later onCreate starts in the same palette.
		btn_brightness.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { 
			boolean isBright = settings.getBoolean("isBright", true);
			SharedPreferences.Editor ee;
			if(isBright == true){ ee = settings.edit(); ee.putBoolean("isBright", false);  ee.commit();  }
			else				{ ee = settings.edit(); ee.putBoolean("isBright",  true);   ee.commit();  }
			setBgd();
		} });
		
		btn_opinion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor ee = settings.edit();
				ee.putString("coming_source", "Jokes_rejected");
				// Stores the current record's qref_rejected here, whereas onBackPressed stores the
				// list position Q_counter under the same key.
				ee.putInt("quit_q_rejected", Constants.db_record_listing.get(Q_counter).getqref_rejected());
				ee.commit();
				
				// The next screen opens with no transition and this one finishes, so it does not
				// stay underneath on the back stack.
				Intent intent = new Intent(Jokes_rejected2_temp.this, DB_parse_joke_ul_user.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, 0); 
				overridePendingTransition(0, 0);
				finish();
			}
		});
		
		// seekbar dialog
		btn_Qnum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog_seekQ = new Dialog(Jokes_rejected2_temp.this, android.R.style.Theme_Translucent_NoTitleBar);
				dialog_seekQ.getWindow().getAttributes().dimAmount = 0.5f;
		        dialog_seekQ.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		        dialog_seekQ.getWindow().setGravity(Gravity.CENTER);
				dialog_seekQ.setContentView(R.layout.seekbar_page);
				dialog_seekQ.setCancelable(true);
				dialog_seekQ.show();
				
				RelativeLayout frame = (RelativeLayout) dialog_seekQ.findViewById(R.id.frame);
				TextView SeekbarQTextView = (TextView)dialog_seekQ.findViewById(R.id.SeekbarQTextView);		
				SeekBar customSeekBar= (SeekBar) dialog_seekQ.findViewById(R.id.customSeekBar);
				Button btn_ok = (Button) dialog_seekQ.findViewById(R.id.okButton);
																														 
				// The screen size is re-read into the shared Constants fields each time the dialog
				// opens, so the sizes below follow the current orientation.
				DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
				Constants.SCREEN_W = localDisplayMetrics.widthPixels;
				Constants.SCREEN_H = localDisplayMetrics.heightPixels;
				int h20 = Constants.SCREEN_W/20;
				
				Utilities.setFontSize(frame, h20);
				// The frame is 95% of the screen width and 30% of its height. On a 1080 x 1920
				// screen that is 1026 x 576 px, and the OK button is 342 px wide.
				int w = Constants.SCREEN_W*95/100;
				int h = Constants.SCREEN_H*30/100;
				dialog_seekQ.findViewById(R.id.frame).getLayoutParams().width = w;
				dialog_seekQ.findViewById(R.id.frame).getLayoutParams().height = h;
				dialog_seekQ.findViewById(R.id.okButton).getLayoutParams().width = w/3;
				// The bar runs from 0 to size and shows position+1. With 10 jokes and the current
				// index at 9, the bar sits at 10.
				customSeekBar.setMax(Constants.db_record_listing.size());
				customSeekBar.setProgress(Q_counter + 1);
				SeekbarQTextView.setText("Q" + (Q_counter + 1) + " ");
				btn_Qnum.setText((Q_counter + 1) + "" + "/" +  Constants.db_record_listing.size());   	
				
				// The listener is attached after setProgress above, so opening the dialog does not
				// re-render the joke.
				customSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					 @Override
					 public void onStopTrackingTouch(SeekBar customSeekBar) { } 
					 @Override
					 public void onStartTrackingTouch(SeekBar customSeekBar) { }
					 @Override
					 public void onProgressChanged(SeekBar customSeekBar, int progress, boolean fromUser) {
						// Progress p maps to index p-1, and 0 also maps to index 0 because there
						// is no joke 0. With 10 jokes, progress 10 gives index 9, and progress 0
						// or 1 gives index 0. Each change renders at once, so dragging flips
						// through the jokes live.
						SeekbarQNumI = customSeekBar.getProgress();
						if(SeekbarQNumI == 0){  Q_counter = SeekbarQNumI; }
						else				{  Q_counter = SeekbarQNumI - 1; }
						SeekbarQTextView.setText("Q" + (Q_counter + 1) + " ");	
						setJoke(Q_counter);
					 }            		               
				});
							
				btn_ok.setOnClickListener(new View.OnClickListener() {
					// Only closes the dialog, because Q_counter was already updated while
					// dragging.
					public void onClick(View v) { dialog_seekQ.dismiss(); }
				});
			}
		});
		 
		btn_cust_fontsize.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog_fontsize = new Dialog(Jokes_rejected2_temp.this, android.R.style.Theme_Translucent_NoTitleBar);
				dialog_fontsize.getWindow().getAttributes().dimAmount = 0.5f;
				dialog_fontsize.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dialog_fontsize.getWindow().setGravity(Gravity.CENTER);
				dialog_fontsize.setContentView(R.layout.fontsize_seekbar);
				dialog_fontsize.setCancelable(true);
				dialog_fontsize.show();
				
				RelativeLayout frame = (RelativeLayout) dialog_fontsize.findViewById(R.id.frame);
				TextView ed_fontsize = (TextView)dialog_fontsize.findViewById(R.id.ed_fontsize);		
				TextView tv_fontsize_l = (TextView)dialog_fontsize.findViewById(R.id.tv_fontsize_l);		
				TextView tv_fontsize_r = (TextView)dialog_fontsize.findViewById(R.id.tv_fontsize_r);		
				SeekBar seekbar_fontsize= (SeekBar) dialog_fontsize.findViewById(R.id.seekbar_fontsize);
				Button btn_ok = (Button) dialog_fontsize.findViewById(R.id.btn_ok);
				
				DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
				Constants.SCREEN_W = localDisplayMetrics.widthPixels;
				Constants.SCREEN_H = localDisplayMetrics.heightPixels;
				int h20 = Constants.SCREEN_W/20;
				// h25 makes the two end labels smaller than the rest of the frame: 43 px against
				// 54 px on a 1080 px wide screen.
				int h25 = Constants.SCREEN_W/25;
						  
				Utilities.setFontSize(frame, h20);
				tv_fontsize_l.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
				tv_fontsize_r.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
				int w = Constants.SCREEN_W*95/100;
				int h = Constants.SCREEN_H*30/100;
				dialog_fontsize.findViewById(R.id.frame).getLayoutParams().width = w;
				dialog_fontsize.findViewById(R.id.frame).getLayoutParams().height = h;
				dialog_fontsize.findViewById(R.id.btn_ok).getLayoutParams().width = w/3;
																														 
				// The stored value is a pixel size offset by 50 so the bar starts at zero; the
				// bar's max of 50 caps the size at 100 px. With no size saved it starts from the
				// screen-width default that onResume shows.
				saved_font_size = settings.getInt("saved_font_size", h20);
				seekbar_fontsize.setMax(50); 
				// Any size below 50, such as that default on a screen under 1000 px wide, gives a
				// negative progress here, which the bar clamps to 0.
				seekbar_fontsize.setProgress(saved_font_size - 50);
				ed_fontsize.setText("" + (saved_font_size - 50));
				
				seekbar_fontsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					 @Override
					 public void onStopTrackingTouch(SeekBar seekBar) { } 
					 @Override
					 public void onStartTrackingTouch(SeekBar seekBar) { }
					 @Override
					 public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						SeekbarQNumI_font = seekBar.getProgress();
						// Adds the offset back, so progress 20 gives 70 px. The size applies at
						// once to the title and body only; the other texts keep their onResume
						// sizes.
						saved_font_size = SeekbarQNumI_font + 50;
						ed_fontsize.setText("" + (saved_font_size - 50));	
						tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, saved_font_size);
						tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, saved_font_size);
					 }            		               
				});
				
				btn_ok.setOnClickListener(new View.OnClickListener() { 
					public void onClick(View v) { 
						// Only OK stores the size. Closing the dialog another way leaves the
						// preview on screen but the stored size unchanged, and the next onResume
						// restores the stored size.
						SharedPreferences.Editor e = settings.edit();
						e.putInt("saved_font_size", saved_font_size );
						e.commit();
						dialog_fontsize.dismiss(); // cancel dialog
					}
				});
			}
		});		
		
		btn_saved.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// setJoke writes the current record's qref_rejected into btn_q, so this is the key
				// of the joke on screen.
				int q = Integer.parseInt(btn_q.getText().toString()); 
				// The saved table, not the saved list, tells whether the joke is saved: the list is
				// rebuilt only after the update that a tap starts, so a quick second tap reads it
				// stale.
				if(Select.from(Records_rejected_localized.class).where(Condition.prop("qref_rejected").eq(q)).count() > 0){
					// The same query runs twice, once to count and once to fetch, and only the
					// first matching saved row is deleted.
					Records_rejected_localized r = Select.from(Records_rejected_localized.class).where(Condition.prop("qref_rejected").eq(q)).first();
					r.delete();
					Utilities.custom_toast(Jokes_rejected2_temp.this, "已取消收藏", "gone", "short");
					// The icon changes at once. The UpdateData run that follows rebuilds the
					// listing in the background and then calls setJoke, which sets the icon again
					// from the rebuilt saved list.
					btn_saved.setBackgroundResource(R.drawable.btn_favorite);
					// regenerate data
					new UpdateData().execute();
					
				}else{
					// Copies every column of the rejected record into a new saved row keyed by the
					// same qref_rejected. That value is passed both as the first constructor
					// argument and as its own field.
					Records_rejected r = Select.from(Records_rejected.class).where(Condition.prop("qref_rejected").eq(q)).first();
					String username = r.getusername();
					String source = r.getsource();
					String status = r.getstatus();
					String title = r.gettitle();
					int qref_rejected = r.getqref_rejected();
					String rejected = r.getrejected();
					int qref_chinese = r.getqref_chinese();
					String chinese = r.getchinese();
					String rejected_reason = r.get_rejected_reason();
					
					Records_rejected_localized saved_joke = new Records_rejected_localized(qref_rejected, username, source, status, title, qref_rejected, rejected, qref_chinese, chinese, rejected_reason);
					SugarRecord.save(saved_joke);
					Utilities.custom_toast(Jokes_rejected2_temp.this, "已收藏", "gone", "short");
					btn_saved.setBackgroundResource(R.drawable.btn_favorite_p);
					// regenerate data
					new UpdateData().execute();
				}
			}
		});
	}
	
	/**
	 * Applies one of two palettes, chosen by isBright (default true, the light one), to the header
	 * row, text area, counter button, title row and footer. It only sets colours and backgrounds,
	 * so it can run again after each toggle.
	 */
	public void setBgd(){ 
		//////// Setting Background Image////////////////////////////////		
		boolean isBright = settings.getBoolean("isBright", true);
		if(isBright == true){  	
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
 
	/**
	 * Moving needs a network connection; without one a toast shows and the position stays. Each
	 * move counts toward the interstitial ad before stepping. Stepping past the last index wraps
	 * to 0, so with 10 jokes index 9 goes to 0.
	 */
	public void next_q() {
		if(Utilities.isNetworkAvailable(Jokes_rejected2_temp.this)){
			showInterAdRegularly();
			Q_counter = Q_counter + 1;
			if(Q_counter == Constants.db_record_listing.size()){ Q_counter = 0; }
			setJoke(Q_counter);
		}else{ Utilities.custom_toast(Jokes_rejected2_temp.this, "沒有網絡連線!", "gone!", "short"); }
	}
	
	/**
	 * Works like next_q, but stepping below 0 wraps to the last index, so with 10 jokes index 0
	 * goes to 9.
	 */
	public void previous_q() {
		if(Utilities.isNetworkAvailable(Jokes_rejected2_temp.this)){
			showInterAdRegularly();
			Q_counter = Q_counter - 1;
			if(Q_counter < 0){ Q_counter = Constants.db_record_listing.size() -1 ; }
			setJoke(Q_counter);
		}else{ Utilities.custom_toast(Jokes_rejected2_temp.this, "沒有網絡連線!", "gone!", "short"); }
	}
	
	/**
	 * Re-reads the preferences and sizes every view from the screen width each time the screen
	 * comes back. This also restores the stored font size after a font dialog preview that was
	 * never confirmed.
	 */
	public void onResume(){
		super.onResume();
		settings = getSharedPreferences("MyApp", 0);
		userpaid_ad = settings.getBoolean("ad_purchased", false);
		if(userpaid_ad == false){ Advertise_New.loadBannerAd(this); } 

		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		
		// On a 1080 px wide screen h3 is 54 px, used for the counter and opinion buttons, and h4
		// is 36 px, used for the author, source and reason lines.
		int h3 = Constants.SCREEN_W/20;
		int h4 = Constants.SCREEN_W/30;
		// The fallback here is a twentieth of the screen width, the same as the font dialog's.
		int saved_font_size = settings.getInt("saved_font_size", h3);
		
		// Toolbar buttons get an eighth of the width (135 px at 1080). Below, the favourite button
		// gets a sixth (180 px) and the title row 30% (324 px).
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
		
		w = Constants.SCREEN_W / 6;
		Utilities.setViewSize(this, R.id.btn_favorite, w, w); 
		int title_height = Constants.SCREEN_W * 30 / 100;
		Utilities.setViewSize(this, R.id.row2, title_height, Constants.SCREEN_W); 
		
		btn_Qnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);		
		tv_author.setTextSize(TypedValue.COMPLEX_UNIT_PX, h4);
		tv_source.setTextSize(TypedValue.COMPLEX_UNIT_PX, h4);
		tv_rejected_reason.setTextSize(TypedValue.COMPLEX_UNIT_PX, h4);
		btn_opinion.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, saved_font_size);
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, saved_font_size);
		
	}
	
	/**
	 * Renders list position Q into every view and the counter. It reads
	 * Constants.db_record_listing and the saved-id list array_qref_rejected_saved directly, so Q
	 * must be in range and the saved icon shows whatever that list held when this runs.
	 */
	public void setJoke(int Q){
		btn_q.setText("" + Constants.db_record_listing.get(Q).getqref_rejected());	
		btn_q.setVisibility(View.INVISIBLE);
		
		tv_title.setText("[" + Constants.db_record_listing.get(Q).getqref_rejected() + "] " + Constants.db_record_listing.get(Q).gettitle());		
		tv_content.setText("" + Constants.db_record_listing.get(Q).getrejected());	
		
		// Resets the scroll so each joke starts at its top.
		ScrollView01.scrollTo(0, 0); 
		// One reserved username is shown under a fixed label instead of its own text.
		if(Constants.db_record_listing.get(Q).getusername().equals("系統16")){ tv_author.setText("報料: 系統");  }
		else{  tv_author.setText("報料: " + Constants.db_record_listing.get(Q).getusername()); }
		// The source setting is read on every render, so a change to it shows on the next joke.
		// INVISIBLE rather than GONE keeps the line's space, so the layout does not shift.
		tv_source.setText("出處: " + Constants.db_record_listing.get(Q).getsource()); 
		//////// Setting Content///////////////// 
		if(settings.getString("settings_source_is_turned_onS", "no").equals("yes")){  tv_source.setVisibility(View.VISIBLE); }
		else				{ tv_source.setVisibility(View.INVISIBLE); }
		tv_rejected_reason.setText("落選原因: " + Constants.db_record_listing.get(Q).get_rejected_reason()); 	
		
		//////// Setting Saved Button ///////////////// 
		if(Constants.array_qref_rejected_saved.contains(Constants.db_record_listing.get(Q).getqref_rejected())){  btn_saved.setBackgroundResource(R.drawable.btn_saved_p);   
		}else{ btn_saved.setBackgroundResource(R.drawable.btn_saved); } 
		
		// The counter is 1-based: index 2 of 10 reads 3/10.
		btn_Qnum.setText((Q+1) + "" + "/" +  (Constants.db_record_listing.size()));
	}
	
	/**
	 * Shares the title and the joke text of list position Q.
	 */
	public void shareIt(int Q) {
		Utilities.shareIt(this, Constants.db_record_listing.get(Q).gettitle(), Constants.db_record_listing.get(Q).getrejected());	
	}
	
	/**
	 * When a shuffle is pending, the flag is cleared and no position is stored for this exit.
	 * Otherwise the current list position is saved under quit_q_rejected.
	 */
	@Override public void onBackPressed() {

		boolean needshuffle = settings.getBoolean("NeedShuffle_rejected", false);
		if(needshuffle == true){  
			SharedPreferences.Editor ed = settings.edit(); 	
			ed.putBoolean("NeedShuffle_rejected", false);  
			ed.commit(); 
		}else{
			SharedPreferences.Editor ee = settings.edit(); 	
			ee.putString("coming_source", "Jokes_rejected"); 
			ee.putInt("quit_q_rejected", Q_counter);
			ee.commit();
		}
		
		// The default value Index_rejected returns to the list screen, and First goes to First4.
		// Any other stored value matches neither branch, so nothing opens and this screen stays.
		String incoming_source = settings.getString("incoming_to_rejected", "Index_rejected");
		if(incoming_source.equals("Index_rejected")){
			Intent intent = new Intent(this, Index_rejected_temp.class); 
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 0); 
			overridePendingTransition(0, 0);
			finish();
		}
		if(incoming_source.equals("First")){
			Intent intent = new Intent(this, First4.class); 
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 0);
			overridePendingTransition(0, 0);
			finish();
		}
	}//end onback

	/**
	 * Increments and stores AdfrequencyInt on every call. It then passes the new count, the
	 * interval stored under ad_freq_content_jokeI, the purchase flag and the toast flag to
	 * Advertise_New.show_InterAd_regularly.
	 */
	public void showInterAdRegularly() { 
		///////////////Update ad shown frequency////////////////////////////    
		settings = getSharedPreferences("MyApp", 0);
		boolean ad_purchased = settings.getBoolean("ad_purchased", false);
		int freq = settings.getInt("AdfrequencyInt", 0);
		freq = freq + 1;
		SharedPreferences.Editor ee = settings.edit();
		ee.putInt("AdfrequencyInt", freq);
		ee.commit();
		int interval = settings.getInt("ad_freq_content_jokeI", 0);
		boolean show_toast = settings.getBoolean("show_toast", false);
		Advertise_New.show_InterAd_regularly(Jokes_rejected2_temp.this, ad_purchased, freq, interval, show_toast);
	}
	
	 /**
	  * doInBackground rebuilds the listing off the UI thread with the unlocked_400 flag.
	  * onPostExecute runs on the UI thread, where setJoke may touch views. Q_counter is read only
	  * when the task finishes, so any move made in the meantime is what gets redrawn.
	  */
	 public class UpdateData extends AsyncTask<Void,Void,Void>{  	
			@Override   
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override   
			protected Void doInBackground(Void... params) {
				boolean unlocked_400 = settings.getBoolean("unlocked_400", false);
				Index_rejected_temp.generate_listing(unlocked_400);
				return null;  
			}
			@Override   
			protected void onPostExecute(Void result) { 
				setJoke(Q_counter);
			}	
		}
}
