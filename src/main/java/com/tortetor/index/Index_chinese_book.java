/*
 * Shows a contents screen for the Chinese joke collection: a fixed first row of three shortcut
 * tiles (report, favourites, random) and, below it, one tile per block of 500 jokes, laid out
 * three per row and sized from the highest qref_chinese in Records. Each tile passes its choice on
 * by writing keys into the "MyApp" SharedPreferences, then starts the next activity and finishes
 * this one, so the mode travels through preferences rather than the Intent. The search button
 * opens an input dialog that starts SearchData, which fills three parallel lists off the UI
 * thread. Its onPostExecute then opens a result dialog that steps through those lists using the
 * shared Next index. Screen width is written into Constants.SCREEN_W before each layout pass, and
 * every text and button size is a fraction of it.
 */
package com.tortetor.index;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orm.query.Select;
import com.tortetor.content.Jokes_shuffle;
import com.tortetor.database.Records;
import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;
import com.tortetor.parse.DB_parse_joke_ul_user;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Index_chinese_book extends Activity {
	
	TextView textview_index;
	LinearLayout ll_first_row,ll_frame;
	Button button_back;
	ImageButton button_search;
	SharedPreferences settings;
	/**
	 * Index into the search result lists of the entry now shown; reset to 0 for each result dialog
	 * and set to -1 after the last entry so the next click wraps to entry 0.
	 */
	int Next = 0;
	public List<Records> db_record_listing;
	/**
	 * Parallel lists built by SearchData: the same index in each refers to one matching record
	 * (its title, its Chinese text, and its qref_chinese as text).
	 */
	ArrayList<String> search_Title,search_Content,search_Location;
	/**
	 * Trimmed query from the ask dialog; it is set before SearchData runs and read by its
	 * background step.
	 */
	String user_want_search;
	Button search_NextButton,search_buttonUp,search_DialogCancelButton;
	TextView search_text,search_buttonDown,tv_search1,tv_search2;
	Button search_button_quantity,search_button_location;
	/**
	 * Start number of the book last opened, loaded from preferences; the tile whose range starts
	 * here gets the current-book background. It defaults to 1, so book 1 is marked before any book
	 * has been picked.
	 */
	int chinese_book_pressed_start = 1;
	/**
	 * Highest qref_chinese in Records, used as the total joke count; 0 when the table has no rows.
	 */
	int chinese_list_size = 0;
	int number_of_book = 0;
	int number_of_row = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_canton_list);
		// Every navigation choice made on this screen reaches the next screen through this
		// preferences file.
		this.settings = this.getSharedPreferences("MyApp", MODE_PRIVATE);
		button_back = (Button)findViewById(R.id.button_back);
		button_search = (ImageButton)findViewById(R.id.button_search);
		
		ll_frame = (LinearLayout)findViewById(R.id.ll_frame);
		ll_first_row = (LinearLayout)findViewById(R.id.ll_first_row);
		
		textview_index = (TextView)findViewById(R.id.textview_index);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		button_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				button_search_click();
			}
		});
		String SQL_order = "qref_chinese DESC";
		// Descending order plus first() picks the record with the largest qref_chinese; the result
		// is null only when Records is empty, which leaves the count at 0.
		Records last_record = Select.from(Records.class).orderBy(SQL_order).first();
		chinese_list_size  = last_record != null ? last_record.getqref_chinese() : 0;
		// 500 jokes per book, 3 books per row
		if(chinese_list_size % 500 == 0){
			number_of_book = (chinese_list_size / 500);
		}else{
			number_of_book = (chinese_list_size / 500)+1;
		}
		// Both blocks are ceiling divisions. With 1234 jokes, 1234/500 is 2 with a remainder,
		// giving 3 books that fill exactly 1 row; 1501 jokes give 4 books and 2 rows; 0 jokes give
		// 0 books and 0 rows, so only the shortcut row is built.
		if(number_of_book % 3 == 0){
			number_of_row = (number_of_book / 3);
		}else{
			number_of_row = (number_of_book / 3)+1;
		}
		// The tiles are built once here; onResume does not rebuild them or recount the jokes.
		generate_books();
	}

	public void generate_books(){
		// Both containers are cleared first, so a second call rebuilds the tiles instead of
		// appending another set.
		ll_frame.removeAllViews();
		ll_first_row.removeAllViews();
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		// Pixel font sizes: width/20 for tile labels and width/30 for the range line, so a
		// 1080-pixel-wide screen gives 54 and 36.
		int h2 = Constants.SCREEN_W / 20;
		int h3 = Constants.SCREEN_W / 30;
		// k numbers the book tiles across all rows. q runs one past the end of the current
		// 500-joke block and starts at 1, so the first block is 1~500.
		int k = 0;
		int q = 1;
		
		final View inflated_row = getLayoutInflater().inflate(R.layout.book_inflated_row,null,false);
		LinearLayout ll_row_content = (LinearLayout)inflated_row.findViewById(R.id.ll_row_content);
		
    	LinearLayout.LayoutParams	params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    	params.setMargins(1, 1, 1, 1);
    	
    	ll_first_row.addView(inflated_row, params);
    	// first row: report, favourites, random
    	for(int v = 1; v <= 3; v++){
	    	final View inflated_item = getLayoutInflater().inflate(R.layout.book_inflated_view,null,false);
	    	// Tile height is a third of the screen width, and weight 1 shares the row width evenly
	    	// among the three tiles, so tiles come out roughly square.
	    	params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,Constants.SCREEN_W/3, 1);
	    	params.setMargins(1, 1, 1, 1);
	    	
	    	Button btn_book = (Button)inflated_item.findViewById(R.id.btn_book);
	    	TextView tv_ref_start = (TextView)inflated_item.findViewById(R.id.tv_ref_start);
	    	TextView tv_ref_end = (TextView)inflated_item.findViewById(R.id.tv_ref_end);
	    	TextView tv_ref_book = (TextView)inflated_item.findViewById(R.id.tv_ref_book);
	    	
	    	TextView tv_book_num = (TextView)inflated_item.findViewById(R.id.tv_book_num);
	    	TextView tv_q_range = (TextView)inflated_item.findViewById(R.id.tv_q_range);
	    	
	    	btn_book.setTextSize(TypedValue.COMPLEX_UNIT_PX,h2);
	    	tv_q_range.setTextSize(TypedValue.COMPLEX_UNIT_PX,h3);
	    	tv_q_range.setText("");
	    	tv_q_range.setVisibility(View.GONE);
	    	// The tv_ref_* views hold data in transparent text. The shortcut tiles get fixed
	    	// markers 100, 200 and 300, which their own listeners do not read.
	    	tv_ref_start.setTextColor(Color.TRANSPARENT);
	    	tv_ref_end.setTextColor(Color.TRANSPARENT);
	    	tv_ref_book.setTextColor(Color.TRANSPARENT);
			if(v == 1){
		    	tv_book_num.setText("我要報料");
		    	
		    	tv_ref_start.setText("100");
		    	tv_ref_end.setText("100");
		    	
		    	tv_book_num.setTextSize(TypedValue.COMPLEX_UNIT_PX,h2);
				
				btn_book.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
				        // Both mode flags are written false, overwriting any mode stored by an
				        // earlier tile choice before the upload screen opens.
				        SharedPreferences.Editor ed = settings.edit();
				        		ed.putBoolean("ShowShuffle_chinese", false); 
				        		ed.putBoolean("ShowFavorite_all_chinese", false);
				        // commit() writes synchronously, so the values are saved before the new
				        // activity is launched.
				        ed.commit();
				        Intent intent = new Intent(Index_chinese_book.this, DB_parse_joke_ul_user.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivityForResult(intent, 0);
						Index_chinese_book.this.overridePendingTransition(0, 0);
						// finish() takes this screen off the back stack; coming back to it means
						// starting it again, which rebuilds the tiles.
						finish();
					}
				});
			}
			if(v == 2){
		    	tv_book_num.setText("我的最愛");
		    	
		    	tv_ref_start.setText("200");
		    	tv_ref_end.setText("200");
		    	
		    	tv_book_num.setTextSize(TypedValue.COMPLEX_UNIT_PX,h2);
				
				btn_book.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
				        SharedPreferences.Editor ed = settings.edit();
				        		ed.putBoolean("ShowShuffle_chinese", false); 
				        		// Index_chinese is opened with the favourites flag set and no new
				        		// book range written.
				        		ed.putBoolean("ShowFavorite_all_chinese", true);
				        ed.commit();
				        Intent intent = new Intent(Index_chinese_book.this, Index_chinese.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivityForResult(intent, 0);
						Index_chinese_book.this.overridePendingTransition(0, 0);
						finish();
					}
				});
			}
			if(v == 3){
		    	tv_book_num.setText("隨機一笑");
		    	
		    	tv_ref_start.setText("300");
		    	tv_ref_end.setText("300");
		    	
		    	tv_book_num.setTextSize(TypedValue.COMPLEX_UNIT_PX,h2);
				
				btn_book.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
				        SharedPreferences.Editor ed = settings.edit();
				        		ed.putBoolean("ShowShuffle_chinese", true); 
				        		ed.putBoolean("ShowFavorite_all_chinese", false);
				        		// Records which screen launched the shuffle view, stored alongside
				        		// the shuffle flag.
				        		ed.putString("incoming_to_shuffle", "index_chinese_book"); 
				        ed.commit();
				        Intent intent = new Intent(Index_chinese_book.this, Jokes_shuffle.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivityForResult(intent, 0);
						Index_chinese_book.this.overridePendingTransition(0, 0);
						finish();
					}
				});
			}
	    	ll_row_content.addView(inflated_item, params);
    	}
    	for(int u = 1; u <= number_of_row; u++){
    		// This value is written by a book tile's click handler just before it leaves this
    		// screen.
    		chinese_book_pressed_start = settings.getInt("chinese_book_pressed_start",1);
	    	final View inflated_row2 = getLayoutInflater().inflate(R.layout.book_inflated_row,null,false);
			LinearLayout ll_row_content2 = (LinearLayout)inflated_row2.findViewById(R.id.ll_row_content);
	    	
	    	params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	    	params.setMargins(1, 1, 1, 1);
	    			    	
	    	ll_frame.addView(inflated_row2, params);
	    	// once the last book is placed, remaining cells in the row are blank and disabled
			boolean last_book_placed = false;
	       	// last_book_placed is reset for each row, but only the final row can hold the last
	       	// book, so only there do trailing cells turn blank.
	       	for(int w = 1; w <= 3; w++){
		    	final View inflated_item = getLayoutInflater().inflate(R.layout.book_inflated_view,null,false);
		    	params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,Constants.SCREEN_W/3, 1);
		    	params.setMargins(1, 1, 1, 1);
		    	Button btn_book = (Button)inflated_item.findViewById(R.id.btn_book);
		    	TextView tv_ref_start = (TextView)inflated_item.findViewById(R.id.tv_ref_start);
		    	TextView tv_ref_end = (TextView)inflated_item.findViewById(R.id.tv_ref_end);
		    	TextView tv_ref_book = (TextView)inflated_item.findViewById(R.id.tv_ref_book);
		    	
		    	TextView tv_book_num = (TextView)inflated_item.findViewById(R.id.tv_book_num);
		    	TextView tv_q_range = (TextView)inflated_item.findViewById(R.id.tv_q_range);
		    	
		    	tv_book_num.setTextSize(TypedValue.COMPLEX_UNIT_PX,h2);
		    	tv_q_range.setTextSize(TypedValue.COMPLEX_UNIT_PX,h3);
		    	tv_ref_start.setTextColor(Color.TRANSPARENT);
		    	tv_ref_end.setTextColor(Color.TRANSPARENT);
		    	tv_ref_book.setTextColor(Color.TRANSPARENT);
		    	// Both counters advance before the tests, so afterwards q-500 is the first joke of
		    	// cell k's block and q-1 is its end when the block is full.
		    	k++;
		    	q = q+500;
		    	// Cells after the last book in the same row are emptied, disabled, and stripped of
		    	// their background, so they show as gaps.
		    	if(last_book_placed){
		    		tv_book_num.setText("");
			    	tv_q_range.setText("");
			    	
			    	tv_ref_start.setText("");
			    	tv_ref_end.setText("");
			    	tv_ref_book.setText("");
			    	
			    	btn_book.setEnabled(false);
				    btn_book.setBackgroundResource(0);
		    	}
				// When q passes the joke count, the block runs from q-500 to chinese_list_size.
				// With 1234 jokes the third cell has q = 1501 and shows 1001~1234; with 1000 jokes
				// the second cell has q = 1001 and shows 501~1000.
				if(q > chinese_list_size && last_book_placed == false){
					int range_start = q-500;
					int range_end = chinese_list_size;
					last_book_placed = true;
					
					tv_book_num.setText("第" + k + "本");
					
					tv_q_range.setText(""+ range_start + "~" + range_end + "條");
			    	tv_ref_start.setText(""+ range_start);
			    	tv_ref_end.setText("" + range_end);
			    	tv_ref_book.setText(""+ k);

			    	// last_book_placed stops the full-book branch below from running for this same cell.
			    	q = range_end;
			    	
			    	btn_book.setEnabled(true);
			    	
					// Marks the tile whose start matches the book last opened.
					if(chinese_book_pressed_start == range_start){
						btn_book.setBackgroundResource(R.drawable.btn_book_selector_current);
				    }
				}
		    	
				// Full block from q-500 to q-1: the first cell (q = 501) covers 1~500 and the
				// second (q = 1001) covers 501~1000. The last book always takes the branch above,
				// because its q is 1 + 500 × books, which is always greater than the count.
				if(q <= chinese_list_size && last_book_placed == false){
					tv_book_num.setText("第" + k + "本");
					
					tv_q_range.setText(""+ (q-500) + "~" + (q-1) + "條");
			    	tv_ref_start.setText(""+ (q-500));
			    	tv_ref_end.setText("" + (q-1));
			    	tv_ref_book.setText(""+ k);

			    	btn_book.setEnabled(true);
			    	
					if(chinese_book_pressed_start == (q-500)){
						btn_book.setBackgroundResource(R.drawable.btn_book_selector_current);
				    }
				}
		    	ll_row_content2.addView(inflated_item, params);
		    	// The listener reads its range back from this tile's hidden labels instead of
		    	// capturing k and q, which keep changing as the loop continues.
		    	btn_book.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						TextView clicked_ref_start = (TextView)inflated_item.findViewById(R.id.tv_ref_start);
				    	TextView clicked_ref_end = (TextView)inflated_item.findViewById(R.id.tv_ref_end);
				    	TextView clicked_ref_book = (TextView)inflated_item.findViewById(R.id.tv_ref_book);
				    	
				    	int range_start = Integer.parseInt(clicked_ref_start.getText().toString());
				    	int range_end = Integer.parseInt(clicked_ref_end.getText().toString());
				    	int book_num = Integer.parseInt(clicked_ref_book.getText().toString());
				    	
				        SharedPreferences.Editor ed = settings.edit();
				        	// Stores the chosen range and book number and clears both mode flags
				        	// before opening Index_chinese.
				        	ed.putInt("chinese_book_pressed_start", range_start);
				        	ed.putInt("chinese_book_pressed_end", range_end);
				    		ed.putInt("chinese_book_num_pressed",book_num);
				    		ed.putBoolean("ShowShuffle_chinese", false); 
				    		ed.putBoolean("ShowFavorite_all_chinese", false);
				    	
				        ed.commit();
				        Intent intent = new Intent(Index_chinese_book.this, Index_chinese.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivityForResult(intent, 0);
						Index_chinese_book.this.overridePendingTransition(0, 0);
						finish();
					}
				});
	    	}
    	} 
	}

	/**
	 * Opens a dimmed, centred input dialog sized from the screen width; only a non-empty query
	 * without the excluded word starts a search.
	 */
	public void button_search_click(){
        final Dialog dialog1 = new Dialog(Index_chinese_book.this, android.R.style.Theme_Translucent_NoTitleBar);
        	dialog1.getWindow().getAttributes().dimAmount = 0.7f;
        	dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        	dialog1.getWindow().setGravity(Gravity.CENTER);
        	dialog1.setContentView(R.layout.search_dialog_ask);
            dialog1.setCancelable(true);
      	  	dialog1.show();
      	    // This local search_text belongs to the ask dialog and hides the field of the same
      	    // name, which is set later for the result dialog.
      	    TextView search_text = (TextView)dialog1.findViewById(R.id.search_text);
      	    final EditText ed_search = (EditText)dialog1.findViewById(R.id.ed_search);
      	    ImageButton btn_ok = (ImageButton)dialog1.findViewById(R.id.btn_ok);
      	    ImageButton btn_close = (ImageButton)dialog1.findViewById(R.id.btn_close);
      	    DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
      		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
      		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
      		int h1 = Constants.SCREEN_W / 15;
      		int h3 = Constants.SCREEN_W / 20;
      		int w = Constants.SCREEN_W / 10;
      		// The dialog frame takes 95% of the width, and the OK and close buttons are squares a
      		// tenth of the width; at 1080 pixels that gives a 1026-pixel frame and 108-pixel
      		// buttons.
      		int dialog_width = Constants.SCREEN_W * 95 / 100;
      		dialog1.findViewById(R.id.frame).getLayoutParams().width = dialog_width;

      		dialog1.findViewById(R.id.btn_close).getLayoutParams().width = w;
      		dialog1.findViewById(R.id.btn_close).getLayoutParams().height = w;
      		
      		dialog1.findViewById(R.id.btn_ok).getLayoutParams().width = w;
      		dialog1.findViewById(R.id.btn_ok).getLayoutParams().height = w;
      		search_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,h1);
      		ed_search.setTextSize(TypedValue.COMPLEX_UNIT_PX,h3);
      		btn_ok.setOnClickListener(new View.OnClickListener() {
      			public void onClick(View v) {
      				// Stored in the field because SearchData reads it from its background thread.
      				user_want_search = ed_search.getText().toString().trim();
      				if (user_want_search.equals("")) {
      					Utilities.custom_toast(Index_chinese_book.this,
      							"搜尋不可為空白!","gone!" ,"short");
      				}else{
      					if (user_want_search.contains("小明")) {
      						Utilities.custom_toast(Index_chinese_book.this,
      								"搜尋不可有小明...太多小明了!","gone!" ,"short");
      					} else {
      						// The dialog closes only when a search starts; after a rejected query
      						// it stays open with the toast showing.
      						new SearchData().execute();
      	    				dialog1.dismiss();
      					}
      				}
      			}
      		});
		  	btn_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});
	}

	/**
	 * Runs the search off the UI thread, with a progress dialog shown from onPreExecute until
	 * onPostExecute.
	 */
	public class SearchData extends AsyncTask<Void, Void, Void> {
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utilities.show_progress_dialog_with_content(Index_chinese_book.this,"搜尋","拼命努力中");
        }

        @Override
        protected Void doInBackground(Void... params) {
    		// Loads every record ordered by recordId and filters in memory, so results appear in
    		// recordId order.
    		db_record_listing = Records.findWithQuery(Records.class, "Select * FROM Records ORDER BY " + "recordId" + " ASC");
			// Fresh lists for each search, so results from a previous search are dropped.
			search_Title = new ArrayList<String>();
			search_Content = new ArrayList<String>();
			search_Location = new ArrayList<String>();
			boolean text_matches = false;
			int qref_chinese = 0;
			// Both sides are upper-cased with a fixed English locale, so Latin letters match
			// regardless of case and of the device language; Chinese characters are unaffected.
			String search_upper = user_want_search.toUpperCase(Locale.ENGLISH);
			for (int i = 0; i < db_record_listing.size(); i++) {
				text_matches = (db_record_listing.get(i).gettitle().toUpperCase(Locale.ENGLISH).contains(search_upper) || db_record_listing.get(i).getchinese().toUpperCase(Locale.ENGLISH).contains(search_upper));
				qref_chinese = db_record_listing.get(i).getqref_chinese();
				// A matching record is kept unless its qref_chinese is 1 and its qref_canton is
				// not 1. For example, qref_chinese 1 with qref_canton 0 is dropped, while
				// qref_chinese 0 or 57 passes.
				if (text_matches && ((db_record_listing.get(i).getqref_canton() == 1) || qref_chinese != 1)) {
					search_Title.add(db_record_listing.get(i).gettitle());
					search_Content.add(db_record_listing.get(i).getchinese());
					search_Location.add(String.valueOf(db_record_listing.get(i).getqref_chinese()));
				}
			}
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
        	// onPostExecute runs on the UI thread after doInBackground has finished, so the three
        	// lists are complete when the result dialog reads them.
        	Utilities.dismiss_progress_dialog2(Index_chinese_book.this);
        	show_search_result_dialog();
        }
    }
	
	/**
	 * Builds the result dialog from the parallel lists; its views are kept in fields so the Next
	 * listener can update them later.
	 */
	public void show_search_result_dialog(){
        final Dialog dialog1 = new Dialog(Index_chinese_book.this, android.R.style.Theme_Translucent_NoTitleBar);
        	dialog1.getWindow().getAttributes().dimAmount = 0.7f;
        	dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        	dialog1.getWindow().setGravity(Gravity.CENTER);
        	dialog1.setContentView(R.layout.search_dialog_result);
            dialog1.setCancelable(true);
      	  	dialog1.show();
      	  	
      	  	search_text = (TextView) dialog1.findViewById(R.id.search_text);
      	  	search_button_quantity = (Button) dialog1.findViewById(R.id.search_button_quantity);
      	  	search_button_location = (Button) dialog1.findViewById(R.id.search_button_location);
        	search_buttonUp = (Button) dialog1.findViewById(R.id.search_buttonUp);
        	
        	search_buttonDown = (TextView) dialog1.findViewById(R.id.search_buttonDown);
        	
        	tv_search1 = (TextView) dialog1.findViewById(R.id.tv_search1);
        	tv_search2 = (TextView) dialog1.findViewById(R.id.tv_search2);

      	  	search_NextButton = (Button) dialog1.findViewById(R.id.search_NextButton);
      	  	search_DialogCancelButton = (Button)dialog1.findViewById(R.id.search_DialogCancelButton);
      	  	
      	  	DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
      		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
      		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
      		int h1 = Constants.SCREEN_W / 15;
      		int h3 = Constants.SCREEN_W / 20;
      		
      		search_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,h1);
      		
      		tv_search1.setTextSize(TypedValue.COMPLEX_UNIT_PX,h3);
      		tv_search2.setTextSize(TypedValue.COMPLEX_UNIT_PX,h3);
      		
      		search_button_quantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
      		search_button_location.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
			search_buttonUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
			search_buttonDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
			search_NextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
			search_DialogCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);

      		// The count, location and title buttons are display-only and are disabled so they
      		// ignore taps.
      		search_button_quantity.setEnabled(false);
      		search_button_location.setEnabled(false);
          	search_buttonUp.setEnabled(false);
          	search_NextButton.setEnabled(false);
          	search_NextButton.setVisibility(View.INVISIBLE);
          	
          	tv_search1.setText("笑話位置");
          	tv_search2.setText("");
				
			search_button_location.setText("");
			// Each dialog starts at the first result, whatever position an earlier dialog reached.
			Next = 0;
			search_NextButton.setEnabled(false);
			search_NextButton.setVisibility(View.INVISIBLE);
			search_NextButton.setVisibility(View.INVISIBLE);
			if (search_Title.size() > 0) {
				search_NextButton.setVisibility(View.VISIBLE);
				// Both the single and multiple result cases show entry 0 and label the count as 1
				// of N; the Next button stays hidden for one result and is enabled for more.
				if (search_Title.size() == 1) {
					search_buttonUp.setText(search_Title.get(0));
					search_buttonDown.setText(search_Content.get(0));
					search_button_quantity.setText("搜尋結果: " + search_Title.size()+ " 之" + (1));
					
					tv_search1.setText("第");
					tv_search2.setText("條");
					
					search_button_location.setText(""+ search_Location.get(0));
					search_NextButton.setVisibility(View.INVISIBLE);
				}
				if (search_Title.size() > 1) {
					search_buttonUp.setText(search_Title.get(0));
					search_buttonDown.setText(search_Content.get(0));
					search_button_quantity.setText("搜尋結果: " + search_Title.size()+ " 之" + (1));
					tv_search1.setText("第");
					tv_search2.setText("條");
					search_button_location.setText(""+ search_Location.get(0));
					search_NextButton.setEnabled(true);
					search_NextButton.setVisibility(View.VISIBLE);
				}
			}
			// With no matches, placeholder texts appear, N/A replaces the location, and Next stays
			// hidden.
			if (search_Title.size() == 0) {
				search_buttonUp.setText("沒有問題符合搜尋條件");
				search_buttonDown.setText("沒有答案符合搜尋條件");
				
				search_button_quantity.setText("搜尋結果: "+ "0");
				search_button_location.setText("N/A");
				search_NextButton.setVisibility(View.INVISIBLE);
			}
			search_NextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Between clicks Next stays between -1 and size-2, so this test always passes
					// and Next++ always lands on a valid index. With 3 results, clicks show
					// entries 1 and 2; Next then becomes -1 and the button shows the restart
					// label, so the third click shows entry 0 again.
					if (Next < search_Title.size()) {
						search_NextButton.setText("下一個");
						Next++;
						search_buttonUp.setText(search_Title.get(Next));
						search_buttonDown.setText(search_Content.get(Next));
						
						// The count shown to the user is one-based, hence Next + 1.
						search_button_quantity.setText("搜尋結果: "+ search_Title.size() + " 之" + (Next + 1));
						search_button_location.setText(""+ search_Location.get(Next));
						
						tv_search1.setText("第");
						tv_search2.setText("條");
						// after the last result, wrap around to the first on the next click
						if (((Next + 1) == search_Title.size()))
						{
							search_NextButton.setText("由頭顯示");
							Next = -1;
						}
					}
				}
			});
			search_DialogCancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});
	}

	/**
	 * Resizes the header controls from the current width each time the screen returns to the
	 * foreground: back and search buttons become squares an eighth of the width, and the title
	 * text is a fifteenth of it.
	 */
	@Override
	public void onResume(){
		super.onResume();
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		int h1 = Constants.SCREEN_W / 15;
		int w = Constants.SCREEN_W / 8;
		Utilities.setViewSize(Index_chinese_book.this, R.id.button_back, w, w);
		Utilities.setViewSize(Index_chinese_book.this, R.id.button_search, w, w);
		textview_index.setTextSize(TypedValue.COMPLEX_UNIT_PX, h1);
		textview_index.setText("中文目錄");
		// With no jokes counted there are no books to show, so the screen leaves for First4 at
		// once.
		if(chinese_list_size == 0){
			onBackPressed();
		}
	}
	
	/**
	 * Back always opens First4 and finishes this screen, instead of the default return to the
	 * previous activity.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(Index_chinese_book.this, First4.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);
		Index_chinese_book.this.overridePendingTransition(0, 0);
		finish();
	}
}
