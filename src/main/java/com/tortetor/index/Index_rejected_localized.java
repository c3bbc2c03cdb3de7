/*
 * Shows the saved rejected jokes as a list. onResume sizes the controls from the screen width and
 * starts FetchAllData. Its background step (generate_listing) loads every
 * Records_rejected_localized row into the shared Constants lists, and its final step
 * (populate_listview) binds an adapter that reads those lists. Tapping a row stores its position
 * in the "MyApp" preferences and opens Jokes_rejected2_localized. The listing tab switches to
 * Index_rejected_temp and back goes to First4, each time finishing this activity, while
 * "quit_q_rejected_localized" carries the last-opened row between runs for scrolling and
 * highlighting.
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
import com.tortetor.content.Jokes_rejected2_localized;
import com.tortetor.database.Records_rejected_localized;
import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.Collections;

public class Index_rejected_localized extends Activity{
	
	ListView rejected_listview;
	ProgressBar progressBar1;
	int rejected_dl = 0;

	TextView tv_no_content, textview_index_rejected;
	
    SharedPreferences settings;
	ImageButton btn_listing, btn_saved, button_current_new;

	Button button_back;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rejected_list_temp);

		// Both list screens read the same "MyApp" preferences file, which holds the last-opened
		// positions and the download count.
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);
		
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		tv_no_content = (TextView)findViewById(R.id.tv_no_content);
		
		textview_index_rejected = (TextView)findViewById(R.id.textview_index);
		
		rejected_listview = (ListView)findViewById(R.id.lv);
		
		btn_listing = (ImageButton) findViewById(R.id.btn_listing);
		btn_saved = (ImageButton) findViewById(R.id.btn_saved);
		button_current_new = (ImageButton) findViewById(R.id.button_current_new);
		
		button_back = (Button) findViewById(R.id.button_back);
		
		rejected_dl = settings.getInt("rejected_dl", 0); //最新redownload資料庫

		
		button_back.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Hands the listing tab to Index_rejected_temp: the button states are set, then this
		// activity finishes, so the two tabs replace each other instead of stacking.
		btn_listing.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				button_current_new.setVisibility(View.VISIBLE);
				
				btn_listing.setBackgroundResource(R.drawable.btn_choice_listing_p);
				btn_saved.setBackgroundResource(R.drawable.btn_choice_favorite);
								
				Intent myIntent = new Intent(Index_rejected_localized.this, Index_rejected_temp.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				
				startActivityForResult(myIntent, 0);
				
				overridePendingTransition(0, 0);
				Index_rejected_localized.this.finish();
			}
		});			
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Example: a 1080 px wide screen gives 72 px label text, 60 px small text and 108 px tab
		// buttons; the back button is then resized to 135 px, so the second setViewSize for it
		// wins.
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;	
		
		//字體
		int text_size_label = Constants.SCREEN_W/15;
		int text_size_small = Constants.SCREEN_W/18;
		
		//按鈕
		int btn_size = Constants.SCREEN_W/10;
		Utilities.setViewSize(Index_rejected_localized.this, R.id.button_back, btn_size, btn_size);
		Utilities.setViewSize(Index_rejected_localized.this, R.id.btn_listing, btn_size, btn_size);
		Utilities.setViewSize(Index_rejected_localized.this, R.id.btn_saved, btn_size, btn_size);
		Utilities.setViewSize(Index_rejected_localized.this, R.id.button_current_new, btn_size, btn_size);
		
		//上方部分
		btn_size = Constants.SCREEN_W/8;
		Utilities.setViewSize(Index_rejected_localized.this, R.id.button_back, btn_size, btn_size);
		
		textview_index_rejected.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_label);
		
		tv_no_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_small); 

		
		// A new load runs on every resume, so returning to this screen re-reads the database and
		// rebuilds the adapter.
		new FetchAllData().execute();  
		
	}
	
	/**
	 * Loads the saved list off the UI thread; onPreExecute and onPostExecute run on the UI thread
	 * and put the screen into, then out of, its loading state.
	 */
	public class FetchAllData extends AsyncTask<Void, Void , Void>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			tv_no_content.setVisibility(View.VISIBLE);
			progressBar1.setVisibility(View.VISIBLE);
			
			// Marks the saved tab as current and hides the jump-to-new button; the listing tab
			// stays disabled until onPostExecute, so it can't be tapped mid-load.
			button_current_new.setVisibility(View.INVISIBLE);
			
			btn_listing.setBackgroundResource(R.drawable.btn_choice_listing);
			btn_saved.setBackgroundResource(R.drawable.btn_choice_favorite_p);
			
			btn_listing.setEnabled(false);
			
		}

		@Override
		protected Void doInBackground(Void... params) {

			generate_listing(); 
			
			return null;
		}
		
		
		@Override
		protected void onPostExecute(Void result) {
			btn_listing.setEnabled(true);
			
			populate_listview();
			
		}
		
	}
	
	/**
	 * Fills Constants.db_record_saved_listing with every saved record, ascending by recordId
	 * (queried descending, then reversed), and Constants.array_qref_rejected_saved with each
	 * record's reference in the same order. clear() needs the shared list to exist already, and
	 * this class never creates it. Being static, it touches only Constants state.
	 */
	public static void generate_listing() {

		Constants.array_qref_rejected_saved.clear();
		
		String sort_by = "recordId DESC";
		Constants.db_record_saved_listing = Select.from(Records_rejected_localized.class).orderBy(sort_by).list();
		
		
		Collections.reverse(Constants.db_record_saved_listing); //從小排到大
		
		for (int i = 0; i<Constants.db_record_saved_listing.size(); i++){
			Constants.array_qref_rejected_saved.add(Integer.valueOf(Constants.db_record_saved_listing.get(i).getqref_rejected()));
		}
		
	}

	/**
	 * Runs on the UI thread after the load. On an empty list the message is set and tv_no_content
	 * stays visible from onPreExecute; otherwise it is removed from the layout, and the spinner is
	 * hidden either way.
	 */
	public void populate_listview(){	
		
		if (Constants.db_record_saved_listing.size() == 0){ //沒內容
        	tv_no_content.setText("你還沒有儲存\n落選的笑話~");
        	progressBar1.setVisibility(View.INVISIBLE);
		} else {
        	tv_no_content.setVisibility(View.GONE);
        	progressBar1.setVisibility(View.INVISIBLE);
		}
		
		int quit_q_rejected = settings.getInt("quit_q_rejected_localized", 0);
		
		// Scrolls so the last-opened row sits about five rows below the top, e.g. a stored 12
		// selects row 7.
		rejected_listview.setAdapter(new My_LV_rejected_listing_ArrayAdapter(this));
		rejected_listview.setSelection(quit_q_rejected-5);
		rejected_listview.invalidateViews();
		
		// The tapped position is saved with commit(), which writes synchronously, so the values
		// are stored before Jokes_rejected2_localized starts; "incoming_to_rejected" records which
		// screen opened it. Without a network connection only a toast is shown and the screen
		// stays.
		rejected_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {   
	            
	            if (Utilities.isNetworkAvailable(Index_rejected_localized.this)) {
					
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("quit_q_rejected_localized", position);
					editor.putString("incoming_to_rejected", "Index_rejected_localized");
					editor.commit();

					Intent myIntent = new Intent(Index_rejected_localized.this, Jokes_rejected2_localized.class);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					
					startActivityForResult(myIntent, 0);
					
					overridePendingTransition(0, 0);
					Index_rejected_localized.this.finish();
					
				} else {
					Utilities.custom_toast(Index_rejected_localized.this, "沒有網絡連線!", "gone!", "short");
				}
				
	            
	        }  
		});
	}	
	
	
	/**
	 * Binds rows straight to Constants.db_record_saved_listing, so the count and the rows follow
	 * whatever generate_listing last stored there.
	 */
	private class My_LV_rejected_listing_ArrayAdapter extends BaseAdapter 	{		
		private LayoutInflater mInflater;
		private Context m1Context = null;

		public My_LV_rejected_listing_ArrayAdapter(Context context) {
			m1Context = context;
			mInflater = LayoutInflater.from(m1Context);
		}

	    public int getCount()  {  
	        return Constants.db_record_saved_listing.size();
	    }  
	    
	    public Object getItem(int position) {  
	        return Constants.db_record_saved_listing.get(position);					
	    }  
	    
	    public long getItemId(int position) {  
	        return position;  
	    }  
	    
	    /**
	     * Rows are recycled, so the background is reset to white on every call before the
	     * last-opened row (matching "quit_q_rejected_localized") is turned green; without the
	     * reset a recycled row could keep a stale green.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {  
	        if (convertView == null) {			    	
	        	convertView = mInflater.inflate(R.layout.rejected_item, null);
	        }
	        
	        int quit_q_rejected = settings.getInt("quit_q_rejected_localized", 0);
	        
	        
        	convertView.setBackgroundResource(R.drawable.white_btn_no_corner); //color
        	if (position == quit_q_rejected){ //上次閱讀的位置
        		convertView.setBackgroundResource(R.drawable.green_btn_no_corner); //color
		    }
        	
        	
        	// btn_size uses SCREEN_W as it stood before the refresh below, e.g. 1080 px gives 72
        	// px.
        	int btn_size = Constants.SCREEN_W/15;
        	

        	TextView tv_list = (TextView) convertView.findViewById(R.id.tv_list);
        	ImageButton btn_saved = (ImageButton)convertView.findViewById(R.id.btn_saved);
		    	
	    	// Every row here is a saved record, so the saved marker is always shown. Numbering
	    	// starts at 0, e.g. the first row reads "0. [ref] title".
	    	btn_saved.setVisibility(View.VISIBLE);
	    	tv_list.setText(position + ". [" + Constants.db_record_saved_listing.get(position).getqref_rejected() + "] " +
	        				 Constants.db_record_saved_listing.get(position).gettitle());
        
	    	
			// Refreshes the shared screen size on every row, so the text size follows the current
			// width, e.g. 1080 px wide gives 54 px text.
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
	 * Back leaves for First4 and finishes this activity rather than returning to the screen that
	 * opened it; the back button routes here too.
	 */
	@Override
	public void onBackPressed() {
		Intent myIntent = new Intent(Index_rejected_localized.this, First4.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		
		startActivityForResult(myIntent, 0);
		
		overridePendingTransition(0, 0);
		Index_rejected_localized.this.finish();
		
    }


}
