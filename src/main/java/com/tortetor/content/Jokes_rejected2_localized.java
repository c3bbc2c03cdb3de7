/*
 * Shows one entry at a time from the shared list Constants.db_record_saved_listing, with wrapping
 * previous/next buttons, a seek-bar jump dialog, a font-size dialog, a bright/dark toggle,
 * sharing, and removal of the current entry. Q_counter is the only position state, and every path
 * that moves it then calls setJoke, which redraws the views from the list entry at that index. The
 * "MyApp" preferences hold the start index, brightness mode, font size and ad counters. Removal
 * deletes the database row whose qref_rejected is held in the hidden btn_q. UpdateData then
 * rebuilds the list in the background and either redraws or returns to Index_rejected_localized.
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
import android.view.View.OnClickListener;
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
import com.tortetor.database.Records_rejected_localized;
import com.tortetor.index.Index_rejected_localized;
import com.tortetor.jokes.R;
import com.tortetor.parse.DB_parse_joke_ul_user;
import com.tortetor.utilities.Advertise_New;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

public class Jokes_rejected2_localized extends Activity {

	/**
	 * Opened on the "MyApp" file in onCreate, and reopened on that same file in onResume and
	 * showInterAdRegularly.
	 */
	SharedPreferences settings;
	
	TextView tv_content,tv_title,tv_source,tv_author;
	Button btn_Qnum,btn_back,btn_q,btn_q2,btn_opinion,btn_brightness,btn_share,btn_cust_fontsize;
	ImageButton btn_saved,btn_previous,btn_next;
	/**
	 * Zero-based index into Constants.db_record_saved_listing; the screen shows it as Q_counter+1.
	 */
	int Q_counter = 0;
	ScrollView ScrollView01;
	RelativeLayout row1,row2,row4;
	/**
	 * Pixel size picked in the font dialog; it is written to preferences only when that dialog's
	 * OK is tapped.
	 */
	int saved_font_size;
	/**
	 * Raw progress of the jump bar, from 0 up to the list size.
	 */
	int SeekbarQNumI;
	int SeekbarQNumI_font;
	Dialog dialog_fontsize;
	Dialog dialog_seekQ;
	

	boolean userpaid_ad = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jokes);

		// Preferences must be open before setBgd, which reads "isBright" from them.
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);
		row1 = (RelativeLayout)findViewById(R.id.row1);
		row2 = (RelativeLayout)findViewById(R.id.row2);
		row4 = (RelativeLayout)findViewById(R.id.row4);
		btn_q = (Button)findViewById(R.id.btn_q);
		btn_q2 = (Button)findViewById(R.id.btn_q2);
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
		tv_author= (TextView)findViewById(R.id.tv_author);
		tv_source= (TextView)findViewById(R.id.tv_source);
		tv_title = (TextView)findViewById(R.id.tv_title);
		ScrollView01 = (ScrollView)findViewById(R.id.ScrollView01);

		// Runs after all findViewById calls because it recolors those views.
		setBgd();

		// btn_q is never shown; it only carries the current qref_rejected as text for the remove
		// button.
		btn_q.setVisibility(View.INVISIBLE);
		// Restores the last index, defaulting to 0 for the first entry.
		Q_counter = settings.getInt("quit_q_rejected_localized", 0);
				
		// Besides drawing the entry, this fills btn_q, which the remove button parses later.
		setJoke(Q_counter);
		
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		btn_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareIt(Q_counter);
			}
		});
		
		btn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				next_q();
			}
		});
	
		btn_previous.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				previous_q();
			}
		});
		
		btn_brightness.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the stored mode (missing means bright) and commits before setBgd, because
				// setBgd reads the value back from preferences.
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
		
	
		btn_opinion.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Hands the current entry's qref_rejected and a source tag to
				// DB_parse_joke_ul_user through preferences, then finishes this screen.
				SharedPreferences.Editor ee = settings.edit();
				ee.putString("coming_source", "Jokes_rejected");
				ee.putInt("quit_q_rejected", Constants.db_record_saved_listing.get(Q_counter).getqref_rejected());
				ee.commit();
				
				Intent intent = new Intent(Jokes_rejected2_localized.this, DB_parse_joke_ul_user.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, 0);
				overridePendingTransition(0, 0);
				finish();
			}

		});
			
		btn_Qnum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap, so the field always refers to the latest one.
				dialog_seekQ = new Dialog(Jokes_rejected2_localized.this,
						android.R.style.Theme_Translucent_NoTitleBar);
				dialog_seekQ.getWindow().getAttributes().dimAmount = 0.5f;
				dialog_seekQ.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dialog_seekQ.getWindow().setGravity(Gravity.CENTER);
				dialog_seekQ.setContentView(R.layout.seekbar_page);
				dialog_seekQ.setCancelable(true);
				dialog_seekQ.show();
				
				RelativeLayout frame = (RelativeLayout) dialog_seekQ.findViewById(R.id.frame);
				TextView SeekbarQTextView = (TextView) dialog_seekQ.findViewById(R.id.SeekbarQTextView);
				SeekBar customSeekBar = (SeekBar) dialog_seekQ.findViewById(R.id.customSeekBar);
				Button btn_ok = (Button) dialog_seekQ.findViewById(R.id.okButton);

				// Screen size is re-read into the shared constants; frame text is 1/20 of the
				// width, e.g. 1080 px gives 54.
				DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
				Constants.SCREEN_W = localDisplayMetrics.widthPixels;
				Constants.SCREEN_H = localDisplayMetrics.heightPixels;
				int h = Constants.SCREEN_W / 20;
				Utilities.setFontSize(frame, h);
				
				// The frame is 95% of the width and 30% of the height: 1080x1920 gives 1026x576,
				// with a 342 px OK button.
				int w = Constants.SCREEN_W * 95 / 100;
				int h1 = Constants.SCREEN_H * 30 / 100;
				dialog_seekQ.findViewById(R.id.frame).getLayoutParams().width = w;
				dialog_seekQ.findViewById(R.id.frame).getLayoutParams().height = h1;

				dialog_seekQ.findViewById(R.id.okButton).getLayoutParams().width = w/3;
				
				// Max equals the list size and progress is index+1, so bar positions 1..size match
				// entries 1..size; with 10 entries at index 3 the bar starts at 4.
				customSeekBar.setMax(Constants.db_record_saved_listing.size());
				customSeekBar.setProgress(Q_counter+1);
				
				SeekbarQTextView.setText("Q" + (Q_counter + 1) + " ");
				btn_Qnum.setText(""+(Q_counter+1)+"/"+Constants.db_record_saved_listing.size());
					
				customSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar customSeekBar) {}
					
					@Override
					public void onStartTrackingTouch(SeekBar customSeekBar) {}
					
					@Override
					public void onProgressChanged(SeekBar customSeekBar,
							int progress, boolean fromUser) {
						// Progress 5 gives index 4 and "Q5". Progress 0 is clamped to index 0, the
						// same as progress 1. Each change redraws at once, and unlike next_q this
						// path checks no network and counts no ad.
						SeekbarQNumI = customSeekBar.getProgress();
						if (SeekbarQNumI == 0) {
							Q_counter = SeekbarQNumI;
						} else {
							Q_counter = SeekbarQNumI-1;
						}
						
						SeekbarQTextView.setText("Q" + (Q_counter + 1) + " ");
						setJoke(Q_counter);

					}

				});
				
				btn_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// OK only closes the dialog; the chosen entry was already applied while
						// dragging.
						dialog_seekQ.dismiss();
					}
				});
			
			}
		});

		btn_cust_fontsize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_fontsize = new Dialog(Jokes_rejected2_localized.this,
						android.R.style.Theme_Translucent_NoTitleBar);
				dialog_fontsize.getWindow().getAttributes().dimAmount = 0.5f;
				dialog_fontsize.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dialog_fontsize.getWindow().setGravity(Gravity.CENTER);
				dialog_fontsize.setContentView(R.layout.fontsize_seekbar);
				dialog_fontsize.setCancelable(true);
				dialog_fontsize.show();
				
				RelativeLayout frame = (RelativeLayout) dialog_fontsize.findViewById(R.id.frame);
				TextView ed_fontsize = (TextView) dialog_fontsize.findViewById(R.id.ed_fontsize);
				TextView tv_fontsize_l = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_l);
				TextView tv_fontsize_r = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_r);
				SeekBar seekbar_fontsize = (SeekBar) dialog_fontsize.findViewById(R.id.seekbar_fontsize);
				Button btn_ok = (Button) dialog_fontsize.findViewById(R.id.btn_ok);

				DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
				Constants.SCREEN_W = localDisplayMetrics.widthPixels;
				Constants.SCREEN_H = localDisplayMetrics.heightPixels;
				// Dialog text is 1/20 of the width and the side labels 1/25, so 1080 px gives 54
				// and 43.
				int h = Constants.SCREEN_W / 20;
				int h3 = Constants.SCREEN_W / 25;
				Utilities.setFontSize(frame, h);
				tv_fontsize_l.setTextSize(TypedValue.COMPLEX_UNIT_PX,h3);
				tv_fontsize_r.setTextSize(TypedValue.COMPLEX_UNIT_PX,h3);
				
				int w = Constants.SCREEN_W * 95 / 100;
				int h1 = Constants.SCREEN_H * 30 / 100;
				dialog_fontsize.findViewById(R.id.frame).getLayoutParams().width = w;
				dialog_fontsize.findViewById(R.id.frame).getLayoutParams().height = h1;

				dialog_fontsize.findViewById(R.id.btn_ok).getLayoutParams().width = w/3;
				
				saved_font_size = settings.getInt("saved_font_size", h);
				// The bar covers offsets 0..50, so text sizes run from 50 to 100 px. With no size
				// saved it starts at the width-based size that onResume shows.
				seekbar_fontsize.setMax(50); 
				// seekbar progress is the font size offset from 50
				seekbar_fontsize.setProgress(saved_font_size-50); 
				// The label shows the offset, not the pixel size: a saved 54 shows as "4".
				ed_fontsize.setText(""+ (saved_font_size-50));

				seekbar_fontsize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {}
					
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Live preview: progress 20 sets 70 px on the title and content only;
						// author and source keep their size.
						SeekbarQNumI_font = seekBar.getProgress();
						saved_font_size = SeekbarQNumI_font+50;
						ed_fontsize.setText(""+ (saved_font_size-50));
						tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,saved_font_size);
						tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX,saved_font_size);
						
					}

				});
				
				btn_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only this commit stores the size. Closing the dialog another way leaves
						// the preview on screen, but the next onResume applies the stored value
						// again.
						SharedPreferences.Editor e = settings.edit();
						e.putInt("saved_font_size", saved_font_size);
						e.commit();
						dialog_fontsize.dismiss();
					}
				});

			}
		});

		btn_saved.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the qref_rejected that setJoke wrote into the hidden btn_q.
				int q =Integer.parseInt(btn_q.getText().toString());
				Records_rejected_localized r  = Select.from(Records_rejected_localized.class).where(Condition.prop("qref_rejected").eq(q)).first();
				// A second tap before the screen moves on finds the joke already removed.
				if (r == null) {
					return;
				}
				r.delete();		
				Utilities.custom_toast(Jokes_rejected2_localized.this, "\u5df2\u53d6\u6d88\u6536\u85cf", "gone", "short");
				// The icon is reset at once, before the background rebuild finishes.
				btn_saved.setBackgroundResource(R.drawable.btn_favorite);
			
				// The listing is rebuilt off the UI thread after the delete. If it comes back
				// empty, the activity leaves, because setJoke cannot index an empty list;
				// otherwise the joke now at this position is shown.
				new UpdateData().execute();
			}
		});

	}
	
	/**
	 * Q must be a valid index into the shared list, since every field is read with get(Q). The
	 * method redraws the title as "[qref] title", the body, author, source, saved icon and
	 * counter.
	 */
	public void setJoke(int Q) {
		
		btn_q.setText(""+ Constants.db_record_saved_listing.get(Q).getqref_rejected());
		btn_q.setVisibility(View.INVISIBLE);
		btn_q2.setVisibility(View.INVISIBLE);
		
		tv_title.setText("["+Constants.db_record_saved_listing.get(Q).getqref_rejected()+"] "+Constants.db_record_saved_listing.get(Q).gettitle());
		
		tv_content.setText(""+ Constants.db_record_saved_listing.get(Q).getrejected());
		// Scrolls back to the top so a long previous entry doesn't leave the new one half
		// scrolled.
		ScrollView01.scrollTo(0, 0);

		// A username equal to this fixed string is shown with a fixed label in its place; every
		// other name is shown as stored.
		if(Constants.db_record_saved_listing.get(Q).getusername().equals("\u7cfb\u7d7116")){
			tv_author.setText("\u5831\u6599: " + "\u7cfb\u7d71");
		}else{
			tv_author.setText("\u5831\u6599: " + Constants.db_record_saved_listing.get(Q).getusername());
		}
		tv_source.setText("\u51fa\u8655: " + Constants.db_record_saved_listing.get(Q).getsource());

		// The source line shows only when the setting equals "yes"; INVISIBLE still keeps its
		// space in the layout.
		if(settings.getString("settings_source_is_turned_onS", "no").equals("yes")){
			tv_source.setVisibility(View.VISIBLE);
		}else{
			tv_source.setVisibility(View.INVISIBLE);
		}

		// The saved icon depends on whether this entry's qref_rejected is in
		// Constants.array_qref_rejected_saved.
		if (Constants.array_qref_rejected_saved.contains(Constants.db_record_saved_listing.get(Q).getqref_rejected())) {
			btn_saved.setBackgroundResource(R.drawable.btn_saved_p);
		}else{
			btn_saved.setBackgroundResource(R.drawable.btn_saved);
		}
		
		// The counter is one-based, e.g. index 0 of 12 shows "1/12".
		btn_Qnum.setText((Q+1)+"/"+Constants.db_record_saved_listing.size());
	}
	
	/**
	 * Moves only when a network is available, and first counts one step toward the interstitial
	 * interval. With 5 entries, index 4 becomes 5 and wraps to 0.
	 */
	public void next_q() {
		if (Utilities.isNetworkAvailable(this)) {
			showInterAdRegularly();
			Q_counter++;
			if (Q_counter == Constants.db_record_saved_listing.size()) {
				Q_counter = 0;
			}
			setJoke(Q_counter);

		} else {
			Utilities.custom_toast(this, "\u6c92\u6709\u7db2\u7d61\u9023\u7dda!", "gone!", "short");
		}
	}

	/**
	 * Mirror of next_q: with 5 entries, index 0 becomes -1 and wraps to 4.
	 */
	public void previous_q() {
		if (Utilities.isNetworkAvailable(this)) {
			showInterAdRegularly();
			Q_counter--;
			if (Q_counter < 0) {
				Q_counter = Constants.db_record_saved_listing.size() - 1;
			}

			setJoke(Q_counter);

		} else {
			Utilities.custom_toast(this, "\u6c92\u6709\u7db2\u7d61\u9023\u7dda!", "gone!", "short");
		}
	}
	
	/**
	 * Picks one of two palettes from "isBright" for the bars, the scroll area, the counter button
	 * and the text colors, plus the matching brightness icon.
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

		// Preferences are reread here so a purchase made elsewhere takes effect on return.
		settings = getSharedPreferences("MyApp", 0);
		userpaid_ad = settings.getBoolean("ad_purchased", false);
		
		if (!userpaid_ad) {
			// The banner is loaded only while "ad_purchased" is false.
			Advertise_New.loadBannerAd(this);
		}

		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		// The counter and opinion text use 1/20 of the width and author/source 1/30; 1080 px gives
		// 54 and 36.
		int h3 = Constants.SCREEN_W / 20;
		int h4 = Constants.SCREEN_W /30;
		// When the user has never set a size, the default here scales with the width (1080 px wide
		// gives 54), as in the font dialog.
		int saved_font_size = settings.getInt("saved_font_size", h3);
		// Icon buttons use 1/8 of the width (135 at 1080 px), the favorite button 1/6 (180), and
		// row2 a quarter (270).
		int w = Constants.SCREEN_W / 8;
		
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
		
		int title_height = Constants.SCREEN_W * 25/100;
		Utilities.setViewSize(this, R.id.row2,title_height, Constants.SCREEN_W); 
		
		btn_Qnum.setTextSize(TypedValue.COMPLEX_UNIT_PX,h3);
		
		// Title and body use the user's saved size, so they stay in step with the font dialog's
		// preview.
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,saved_font_size);
		tv_author.setTextSize(TypedValue.COMPLEX_UNIT_PX,h4);
		tv_source.setTextSize(TypedValue.COMPLEX_UNIT_PX,h4);
		
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX,saved_font_size );
		btn_opinion.setTextSize(TypedValue.COMPLEX_UNIT_PX,h3);
	}

	/**
	 * Passes the entry's title and body to the shared share helper.
	 */
	public void shareIt(int Q) {
		Utilities.shareIt(this, Constants.db_record_saved_listing.get(Q).gettitle() , Constants.db_record_saved_listing.get(Q).getrejected());
	}

	@Override
	public void onBackPressed() {

		Intent intent = new Intent(Jokes_rejected2_localized.this, Index_rejected_localized.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);
		overridePendingTransition(0, 0);
		finish();
	}

	/**
	 * Rebuilds the shared listing after a delete. Only the size check and the redraw run on the UI
	 * thread.
	 */
	public class UpdateData extends AsyncTask<Void, Void, Void> {
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the worker thread; onPostExecute reads the list only after this returns.
			Index_rejected_localized.generate_listing();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(	Constants.db_record_saved_listing.size() == 0){
				onBackPressed();
			}else{
				// Removing the last joke wraps to the first, as next_q does.
				if (Q_counter == Constants.db_record_saved_listing.size()) {
					Q_counter = 0;
				}
				setJoke(Q_counter);
			}
		}
	}
		
	/**
	 * Raises the stored "AdfrequencyInt" by one on each call and commits it, so the count carries
	 * across sessions. It then passes the new count with the interval "ad_freq_content_jokeI" to
	 * Advertise_New, e.g. a stored 6 is passed as 7.
	 */
	public void showInterAdRegularly(){
		settings = getSharedPreferences("MyApp", 0);
		boolean ad_purchased = settings.getBoolean("ad_purchased", false);
		int freq = settings.getInt("AdfrequencyInt", 0);
		freq++;

		SharedPreferences.Editor ee = settings.edit();
		ee.putInt("AdfrequencyInt", freq);
		ee.commit();

		int interval = settings.getInt("ad_freq_content_jokeI", 0);
		boolean show_toast = settings.getBoolean("show_toast", false);

		Advertise_New.show_InterAd_regularly(this, ad_purchased, freq, interval, show_toast);
		
	}
}
