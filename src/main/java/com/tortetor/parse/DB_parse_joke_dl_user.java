/*
 * Lists the signed-in user's own entries from the Parse "jokes" class, filtered by one status
 * chosen with four buttons. The field to_update holds that status. Each button sets it and calls
 * dl_Parse_and_update_settings, which queries in the background. The results are flattened into
 * "----"-joined strings in arr_conso, a new adapter is set, and the chosen button is highlighted
 * with a count. The inner ListViewAdapter splits those strings back apart and reads to_update
 * again to build the status text, so both sides depend on the same field order and status values.
 * Back opens DB_parse_joke_ul_user.
 */
package com.tortetor.parse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.tortetor.jokes.R;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class DB_parse_joke_dl_user extends Activity {

	ParseUser currentUser;
	Button button_pending, button_accepted, button_rejected, button_removed, buttonBack;
	TextView user_title, tv_lv;
	ListView listview;
	List<ParseObject> ob;
	ListViewAdapter myadapter;
	/**
	 * Status used both as the query filter and by the adapter. It starts as "pending", so the
	 * first load shows pending entries.
	 */
	String to_update="pending";
	SharedPreferences settings;
	/**
	 * Fields of the row most recently bound in getView; it is overwritten for every row.
	 */
	String[] temp;
	/**
	 * One string per result: objectId, username, title, canton, status and Reject_reason joined by
	 * "----". The adapter is handed this same list object.
	 */
	ArrayList<String> arr_conso = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before the first query, which is issued later in onCreate.
		Utilities.initParse(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.db_dl_page_user_joke);
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);
		button_pending = (Button)findViewById(R.id.button_pending);
		button_accepted = (Button)findViewById(R.id.button_accepted);
		button_rejected = (Button)findViewById(R.id.button_rejected);
		button_removed = (Button)findViewById(R.id.button_removed);
		buttonBack = (Button)findViewById(R.id.buttonBack);
		user_title = (TextView)findViewById(R.id.user_title);
        tv_lv = (TextView)findViewById(R.id.tv_lv);
        listview = (ListView)findViewById(R.id.listview);

        // The first load uses the default status before any button is pressed.
        dl_Parse_and_update_settings();


		button_pending.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				to_update="pending";
				dl_Parse_and_update_settings();
			}
		});
		button_accepted.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				to_update="accepted";
				dl_Parse_and_update_settings();
			}
		});
		button_rejected.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				to_update="rejected";
				dl_Parse_and_update_settings();
			}
		});
		button_removed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				to_update="removed";
				dl_Parse_and_update_settings();
			}
		});
		
		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		
		
		
	}// end of onCreate  
	
	public void onResume() {
		super.onResume();
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		
		// Sizes are fractions of the screen width. For example, a width of 1080 px gives 72, 54
		// and 36 px text and a 135 px back button.
		int text_size_big = Constants.SCREEN_W/15;
		int text_size_medium_big = Constants.SCREEN_W/20;
		int text_size_medium = Constants.SCREEN_W/30;
	
		// COMPLEX_UNIT_PX means these are raw pixels, not scaled by density or the user's font
		// setting.
		user_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_big);
		tv_lv.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_medium_big);


		button_pending.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_medium);
		button_accepted.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_medium);
		button_rejected.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_medium);
		button_removed.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_medium);
		
		int w_buttonBack = Constants.SCREEN_W/8;
		Utilities.setViewSize(DB_parse_joke_dl_user.this, R.id.buttonBack, w_buttonBack, w_buttonBack);

	}


	public void dl_Parse_and_update_settings(){
		// The signed-in user's name is used both for the title and as the query filter, so only
		// that user's entries are fetched.
		currentUser = ParseUser.getCurrentUser();
		String username = currentUser.getUsername();
		user_title.setText(username+"的報料記錄");
		// The shared list is cleared only when the new rows arrive, so the list on screen keeps
		// its rows until the adapter is rebuilt.
		tv_lv.setVisibility(View.INVISIBLE); 
		// The dialog opened here is dismissed in both the success branch and the error branch of
		// the callback.
		Utilities.show_progress_dialog_with_content(DB_parse_joke_dl_user.this, "請等等!", "讀取中");
		ParseQuery<ParseObject> query = ParseQuery.getQuery("jokes");
	    query.whereEqualTo("status", to_update);
	    query.whereEqualTo("username", username);
	    // Accepted entries are sorted by qref_canton, highest first; every other status is listed
	    // oldest first by createdAt.
	    if (to_update.equals("accepted")) {
		    query.orderByDescending("qref_canton");
	    }
	    else {
	    	query.orderByAscending("createdAt");
	    }
	    // At most 300 rows come back, so the count shown on a button never goes above 300.
	    query.setLimit(300);
	    // The query runs asynchronously; everything that depends on its results happens inside
	    // done().
	    query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> resultList, ParseException e) {
			// On a query error the list and the labels are left as they were; the progress dialog
			// closes and the error is shown.
			if (e == null) {
				arr_conso.clear();
				// An empty result still goes on to the adapter step below, so the list is emptied
				// and the message matching to_update is shown.
				if (resultList.size() == 0) {
					tv_lv.setVisibility(View.VISIBLE); 
					if (to_update.equals("pending")) tv_lv.setText("並沒有此用戶名稱\n報料中的記錄");   
					if (to_update.equals("accepted")) tv_lv.setText("並沒有此用戶名稱\n已接納的報料記錄");
					if (to_update.equals("rejected")) tv_lv.setText("並沒有此用戶名稱\n已否決的報料記錄");
					if (to_update.equals("removed")) tv_lv.setText("並沒有此用戶名稱\n已刪除的報料記錄");
				}
				else {
					tv_lv.setVisibility(View.INVISIBLE); //INVISIBLE
					for (int m=0; m < resultList.size(); m++){
						
						String t_objectID = resultList.get(m).getObjectId();
						String username = (String) resultList.get(m).get("username");
						String title = (String) resultList.get(m).get("title");
						String canton = (String) resultList.get(m).get("canton");
						String status = (String) resultList.get(m).get("status");
						String reject_reason = (String) resultList.get(m).get("Reject_reason");
 
						// Concatenation turns a missing field into the text "null". For example, a
						// pending entry with no reject reason ends in "----pending----null".
						arr_conso.add(t_objectID + "----" + username + "----" + title + "----" + canton + "----" + status + "----" + reject_reason);							
					}
				
				}
				// A new adapter is built on every load and replaces the old one on the list view.
				myadapter = new ListViewAdapter(DB_parse_joke_dl_user.this, arr_conso);
				listview.setAdapter(myadapter);
				Utilities.dismiss_progress_dialog2(DB_parse_joke_dl_user.this);
				// Exactly one block matches to_update. It turns the chosen button orange and
				// appends the count, for example " x3" for three rows, while the other three
				// buttons get plain labels and white backgrounds.
				if (to_update.equals("pending")) {
					button_pending.setText("等侯中 x" + arr_conso.size());
					button_accepted.setText("已接納");
					button_rejected.setText("已否決");
					button_removed.setText("已刪除 ");
					button_pending.setBackgroundResource(R.drawable.orange_btn);
					button_accepted.setBackgroundResource(R.drawable.white_btn);
					button_rejected.setBackgroundResource(R.drawable.white_btn);
					button_removed.setBackgroundResource(R.drawable.white_btn);
				}
				if (to_update.equals("accepted")) {
					button_pending.setText("等侯中");
					button_accepted.setText("已接納 x" + arr_conso.size());
					button_rejected.setText("已否決");
					button_removed.setText("已刪除 ");
					button_pending.setBackgroundResource(R.drawable.white_btn);
					button_accepted.setBackgroundResource(R.drawable.orange_btn);
					button_rejected.setBackgroundResource(R.drawable.white_btn);
					button_removed.setBackgroundResource(R.drawable.white_btn);
				}
				if (to_update.equals("rejected")) {
					button_pending.setText("等侯中");
					button_accepted.setText("已接納");
					button_rejected.setText("已否決 x" + arr_conso.size());
					button_removed.setText("已刪除 ");
					button_pending.setBackgroundResource(R.drawable.white_btn);
					button_accepted.setBackgroundResource(R.drawable.white_btn);
					button_rejected.setBackgroundResource(R.drawable.orange_btn);
					button_removed.setBackgroundResource(R.drawable.white_btn);
				}
				if (to_update.equals("removed")) {
					button_pending.setText("等侯中");
					button_accepted.setText("已接納");
					button_rejected.setText("已否決");
					button_removed.setText("已刪除 x"+arr_conso.size());
					button_pending.setBackgroundResource(R.drawable.white_btn);
					button_accepted.setBackgroundResource(R.drawable.white_btn);
					button_rejected.setBackgroundResource(R.drawable.white_btn);
					button_removed.setBackgroundResource(R.drawable.orange_btn);
				}

					
			
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View v, int position, long l) {

				}
			});
			}
			else {
				// On failure the dialog is closed and a network message is shown as a toast.
				Utilities.dismiss_progress_dialog2(DB_parse_joke_dl_user.this);
				Utilities.custom_toast(DB_parse_joke_dl_user.this, "請檢查網絡連線!", "gone!", "short");
			}
			}
			
		});

		
	}
	
	
	
	/**
	 * Binds the flattened strings to row views. Only getCount and getView use the list; getItem
	 * and getItemId return fixed values.
	 */
	public class ListViewAdapter   extends BaseAdapter  {

        public Activity context;
        public LayoutInflater inflater;
        public String[] description;
        public String[] title;
        ArrayList<String> arr_joke = new ArrayList<String>();

        public ListViewAdapter(Activity context, ArrayList<String> arr) {
            super();
            this.context = context;
            // Keeps a reference to the caller's list, not a copy, so the row count follows that
            // list.
            this.arr_joke = arr;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        

        
        @Override
        public int getCount() {
            return arr_joke.size();
            
        }
        
        @Override
        public Object getItem(int position) {

            return null;
        }
        


		@Override
        public long getItemId(int position) {

            return 0;
        }
        
        
         
    	/**
    	 * Caches a row's child views so a recycled row does not need findViewById again.
    	 */
    	public class ViewHolder {

            TextView t_username;
            TextView t_status;
            TextView t_title;
            Button   t_id;
            TextView t_content;
            
            TextView textView_username;
            TextView textView_status;
            TextView textView_title;
            TextView textView_content;
        }
         
        
        
        @Override
        public View getView(final int position, View convertView,ViewGroup parent) {
            final ViewHolder holder;
            // A new row view is inflated and its holder attached as the tag; a recycled view gets
            // its holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.db_listview_item_joke, null);
                holder.t_username = (TextView) convertView.findViewById(R.id.t_username);
                holder.t_status = (TextView) convertView.findViewById(R.id.t_status);
                holder.t_title = (TextView) convertView.findViewById(R.id.t_title);
                holder.t_id    = (Button  ) convertView.findViewById(R.id.t_id);
                holder.t_content    = (TextView  ) convertView.findViewById(R.id.t_content);
              
                holder.textView_username = (TextView) convertView.findViewById(R.id.textView_username);
                holder.textView_status   = (TextView) convertView.findViewById(R.id.textView_status);
                holder.textView_title    = (TextView) convertView.findViewById(R.id.textView_title);
                holder.textView_content  = (TextView) convertView.findViewById(R.id.textView_content);
                
                
   
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            String conso_result;
            
    		conso_result = arr_joke.get(position);
    		temp = null;
    		// Indices after the split: 0 objectId, 1 username, 2 title, 3 canton, 4 status, 5
    		// reject reason. The content field shows the canton.
    		temp = conso_result.split("----");
    		
    		// The id button is hidden on every row.
    		holder.t_id.setVisibility(View.GONE);
    		holder.t_username.setText(temp[1]);
    		holder.t_title.setText(temp[2]);
    		holder.t_content.setText(temp[3]);
    		
    		
    		// Rejected rows add the stored reason and accepted and pending rows add a fixed
    		// suffix; for "removed" the status text is not set here.
    		if (to_update.equals("rejected")) holder.t_status.setText(temp[4] + ", " + temp[5]);
    		if (to_update.equals("accepted")) holder.t_status.setText(temp[4] + ", " + "已加到笑話集");
    		if (to_update.equals("pending"))  holder.t_status.setText(temp[4] + ", " + "等候審批中");
    		
    		// The width is read again for every row, and rows use the same width/20 size that
    		// onResume gives tv_lv.
    		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
    		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
    		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
    		int text_size_medium_big = Constants.SCREEN_W/20;

    		holder.t_username.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_medium_big);
    		holder.t_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_medium_big);
    		holder.t_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_medium_big);
    		holder.t_status.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_medium_big);
    		
    		holder.textView_username.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_medium_big);
    		holder.textView_status.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_medium_big);
    		holder.textView_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_medium_big);
    		holder.textView_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_medium_big);
        
        holder.t_id.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {

        		
        	}

        });	

        	return convertView;
        }
	}


	@Override
    public void onBackPressed() {
        // Back starts DB_parse_joke_ul_user and closes this screen, instead of returning to the
        // previous activity.
        Intent intent = new Intent(DB_parse_joke_dl_user.this, DB_parse_joke_ul_user.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 0);
        overridePendingTransition(0, 0);
        finish();
	}

}//end-of all
