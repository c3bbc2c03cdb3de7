/*
 * Lists the newest downloaded rejected jokes. onResume sizes the controls and starts FetchAllData,
 * whose background step loads the latest 100 Records_rejected rows (400 once "unlocked_400" is
 * set) plus all saved Records_rejected_localized rows into shared Constants lists. Its final step
 * binds an adapter that reads those lists, shows a saved marker on rows whose reference is among
 * the saved ones and tints the newest rejected_dl rows. Tapping a row stores its position and
 * opens Jokes_rejected2_temp; the saved tab switches to Index_rejected_localized and back goes to
 * First4, each time finishing this activity.
 */
package com.tortetor.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orm.query.Select;
import com.tortetor.content.Jokes_rejected2_temp;
import com.tortetor.database.Records_rejected;
import com.tortetor.database.Records_rejected_localized;
import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.Collections;

public class Index_rejected_temp extends Activity{
	/**
	 * Row limit used once "unlocked_400" is true; otherwise the query is capped at 100.
	 */
	static int dl_if_unlock_400 = 400;
	
	ListView rejected_listview;
	ProgressBar progressBar1;
	/**
	 * Number of newest rows treated as freshly downloaded, read once in onCreate from
	 * "rejected_dl"; it drives the yellow-green tint and the jump button.
	 */
	int rejected_dl = 0;

	TextView tv_no_content, textview_index_rejected;
	
    SharedPreferences settings;
	ImageButton btn_listing, btn_saved, button_current_new;
	

	Button button_back;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rejected_list_temp);
		
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);
		rejected_dl = settings.getInt("rejected_dl", 0); //最新redownload資料庫
		
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		tv_no_content = (TextView)findViewById(R.id.tv_no_content);
		
		textview_index_rejected = (TextView)findViewById(R.id.textview_index);
		
		rejected_listview = (ListView)findViewById(R.id.lv);
		
		btn_listing = (ImageButton) findViewById(R.id.btn_listing);
		btn_saved = (ImageButton) findViewById(R.id.btn_saved);
		button_current_new = (ImageButton) findViewById(R.id.button_current_new);
		
		button_back = (Button) findViewById(R.id.button_back);
		
		button_back.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Reselecting the listing tab clears "Showsaved_rejected" and reloads; commit() writes
		// synchronously, before the new load starts.
		btn_listing.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				
				SharedPreferences.Editor editor = settings.edit();
    			editor.putBoolean("Showsaved_rejected", false);
    			editor.commit();
    			
				btn_listing.setBackgroundResource(R.drawable.btn_choice_listing_p);
				btn_saved.setBackgroundResource(R.drawable.btn_choice_favorite);
				
				new FetchAllData().execute();  
				
			}
		});
		
		// The saved tab swaps this screen for Index_rejected_localized and finishes this one, so
		// the two tabs replace each other instead of stacking.
		btn_saved.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				btn_listing.setBackgroundResource(R.drawable.btn_choice_listing);
				btn_saved.setBackgroundResource(R.drawable.btn_choice_favorite_p);

				Intent myIntent = new Intent(Index_rejected_temp.this, Index_rejected_localized.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				
				startActivityForResult(myIntent, 0);
				
				overridePendingTransition(0, 0);
				Index_rejected_temp.this.finish();
			}
		});					
		
		button_current_new.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				// jump to just above the newly downloaded entries
				int jump_position = Constants.db_record_listing.size()-rejected_dl-5;
				// Example: 100 rows with rejected_dl 20 give 75, placing the first new row (80)
				// five rows below the top. With 100 rows and 98 new the value goes negative, and
				// the top is selected instead.
				if(jump_position>=0) {
					rejected_listview.setSelection(Constants.db_record_listing.size()-rejected_dl-5);
				}else {
					rejected_listview.setSelection(0);
				}	
			}
		});		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Example at 1080 px: label 72 px, small 60 px, tab buttons 108 px, back button 135 px.
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;	
		
		//字體
		int text_size_label = Constants.SCREEN_W/15;
		int text_size_small = Constants.SCREEN_W/18;
		
		//按鈕
		int btn_size = Constants.SCREEN_W/10;

		Utilities.setViewSize(Index_rejected_temp.this, R.id.btn_listing, btn_size, btn_size);
		Utilities.setViewSize(Index_rejected_temp.this, R.id.btn_saved, btn_size, btn_size);
		Utilities.setViewSize(Index_rejected_temp.this, R.id.button_current_new, btn_size, btn_size);
		
		//上方部分
		btn_size = Constants.SCREEN_W/8;
		Utilities.setViewSize(Index_rejected_temp.this, R.id.button_back, btn_size, btn_size);

		textview_index_rejected.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_label);
		
		tv_no_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_small); 

		// Every resume reloads from the database, so the list and the saved markers reflect
		// changes made on the other screens.
		new FetchAllData().execute();  
				
	}
	
	/**
	 * Loads both tables off the UI thread; the unlock flag is read inside doInBackground, so each
	 * load uses its current value.
	 */
	public class FetchAllData extends AsyncTask<Void, Void , Void>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			tv_no_content.setVisibility(View.VISIBLE);
			progressBar1.setVisibility(View.VISIBLE);
			
			// The jump button stays disabled until onPostExecute, so its position math only runs
			// against the rebuilt list.
			button_current_new.setEnabled(false);
			
			btn_listing.setBackgroundResource(R.drawable.btn_choice_listing_p);
			btn_saved.setBackgroundResource(R.drawable.btn_choice_favorite);
			
		}

		@Override
		protected Void doInBackground(Void... params) {

			boolean unlocked_400 = settings.getBoolean("unlocked_400", false);
			
			generate_listing(unlocked_400);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {

			button_current_new.setEnabled(true);
			
			populate_listview();
			
		}
		
	}
	
	/**
	 * Replaces Constants.array_qref_rejected_saved with a new list and fills it with the reference
	 * of every saved record. Constants.db_record_listing gets the newest 100 or 400 rejected
	 * records, ascending by recordId after the reverse, so the newest sit at the end. Example:
	 * with 250 stored records and no unlock, the 100 highest recordIds are kept, the lowest of
	 * those first.
	 */
	public static void generate_listing(boolean unlocked_400) {

		Constants.array_qref_rejected_saved = new ArrayList<Integer>(); 
		Constants.array_qref_rejected_saved.clear();
		
		String sort_by = "recordId DESC";
		
		if(unlocked_400) {
			Constants.db_record_listing = Select.from(Records_rejected.class).orderBy(sort_by).limit(String.valueOf(dl_if_unlock_400)).list();
		}else {
			Constants.db_record_listing = Select.from(Records_rejected.class).orderBy(sort_by).limit("100").list();
		}
		
		Collections.reverse(Constants.db_record_listing); //從小排到大
		
		// Saved records are not reversed here; only their references are used, for the contains()
		// check in getView.
		Constants.db_record_saved_listing = Select.from(Records_rejected_localized.class).orderBy(sort_by).list();
		for (int i = 0; i<Constants.db_record_saved_listing.size(); i++){
			Constants.array_qref_rejected_saved.add(Integer.valueOf(Constants.db_record_saved_listing.get(i).getqref_rejected()));
		}
		
	}

	/**
	 * Runs on the UI thread after the load. With no rows the message is set and tv_no_content
	 * stays visible from onPreExecute; otherwise it is removed, and the spinner is hidden either
	 * way.
	 */
	public void populate_listview(){	
		
		if (Constants.db_record_listing.size() == 0){ //沒內容
        	tv_no_content.setText("你還沒有更新笑話資料庫!");
        	progressBar1.setVisibility(View.INVISIBLE);
		} else {
        	tv_no_content.setVisibility(View.GONE);
        	progressBar1.setVisibility(View.INVISIBLE);
		}
		
		int quit_q_rejected = settings.getInt("quit_q_rejected", 0);
		
		rejected_listview.setAdapter(new My_LV_rejected_listing_ArrayAdapter(this));
		// Scrolls so the row stored under "quit_q_rejected" sits about five rows below the top,
		// e.g. a stored 40 selects row 35.
		rejected_listview.setSelection(quit_q_rejected-5);
		rejected_listview.invalidateViews();
		
		// Stores the tapped position under "rejected_q_selected" and the source tag with commit(),
		// so the values are written before Jokes_rejected2_temp starts; with no network only a
		// toast appears.
		rejected_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {   
	            
	            if (Utilities.isNetworkAvailable(Index_rejected_temp.this)) {
					
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("rejected_q_selected", position);
					editor.putString("incoming_to_rejected", "Index_rejected");
					editor.commit();
					
					Intent myIntent = new Intent(Index_rejected_temp.this, Jokes_rejected2_temp.class);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					
					startActivityForResult(myIntent, 0);
					
					overridePendingTransition(0, 0);
					Index_rejected_temp.this.finish();
					
				} else {
					Utilities.custom_toast(Index_rejected_temp.this, "沒有網絡連線!", "gone!", "short");
				}
	            
	        }  
		});
			}	
	
	
	/**
	 * Reads Constants.db_record_listing on each call, so it shows whatever the last
	 * generate_listing stored.
	 */
	private class My_LV_rejected_listing_ArrayAdapter extends BaseAdapter 	{		
		private LayoutInflater mInflater;
		private Context m1Context = null;
		
		
		public My_LV_rejected_listing_ArrayAdapter(Context context) {
			m1Context = context;
			mInflater = LayoutInflater.from(m1Context);
		}

	    public int getCount()  {  
	        return Constants.db_record_listing.size();
	    }  
	    
	    public Object getItem(int position) {  
	        return Constants.db_record_listing.get(position);					
	    }  
	    
	    public long getItemId(int position) {  
	        return position;  
	    }  
	    
	    public View getView(int position, View convertView, ViewGroup parent) {  
	        if (convertView == null) {			    	
	        	convertView = mInflater.inflate(R.layout.rejected_item, null);
	        }
	        
	        int quit_q_rejected = settings.getInt("quit_q_rejected", 0);
	        	        
	        	// Rows are recycled, so each call resets the background to white, then applies the
	        	// new-row tint, then the last-opened green; the later call wins, so a last-opened
	        	// new row is green.
	        	convertView.setBackgroundResource(R.drawable.white_btn_no_corner); //color
	        	
	        	// Example: 100 rows and rejected_dl 20 tint positions 80 to 99; with rejected_dl 0
	        	// the test becomes position >= size, and no row matches.
	        	if (position>=Constants.db_record_listing.size() - rejected_dl) { //更新資料
	        		convertView.setBackgroundResource(R.drawable.yellow_green_btn_no_corner); //color	        		
		    	}	        	
	        	if (position == quit_q_rejected){ //上次閱讀的位置
	        		convertView.setBackgroundResource(R.drawable.green_btn_no_corner); //color
			    }
	        	
	        	// Uses SCREEN_W from before the refresh below; 1080 px gives 72 px.
	        	int btn_size = Constants.SCREEN_W/15;
	        	

	        	TextView tv_list = (TextView) convertView.findViewById(R.id.tv_list);
	        	ImageButton btn_saved = (ImageButton)convertView.findViewById(R.id.btn_saved);
		    	
	        	// Numbering starts at 1, e.g. position 0 reads "1. [ref] title".
	        	tv_list.setText(position+1 + ". [" + Constants.db_record_listing.get(position).getqref_rejected() + "] " +
		    				    Constants.db_record_listing.get(position).gettitle());
	        	
	        	// Visibility is set in both branches, so a recycled row never keeps another row's
	        	// marker.
	        	if (Constants.array_qref_rejected_saved.contains(Constants.db_record_listing.get(position).getqref_rejected())){
	        		btn_saved.setVisibility(View.VISIBLE);
	        	} else btn_saved.setVisibility(View.GONE);
		        
		    	
				DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
				Constants.SCREEN_W = localDisplayMetrics.widthPixels;
				Constants.SCREEN_H = localDisplayMetrics.heightPixels;	
				
				tv_list.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.SCREEN_W/20);
				convertView.findViewById(R.id.btn_saved).getLayoutParams().height = btn_size;
				convertView.findViewById(R.id.btn_saved).getLayoutParams().width = btn_size;
	        
	        return convertView;  
	    }  
	}
		
	/**
	 * Back leaves for First4 and finishes this screen; the back button calls this too.
	 */
	@Override
	public void onBackPressed() {
		Intent myIntent = new Intent(Index_rejected_temp.this, First4.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		
		startActivityForResult(myIntent, 0);
		
		overridePendingTransition(0, 0);
		Index_rejected_temp.this.finish();
		
    }

}
