/*
 * Shows a developer screen that lists joke records from the Parse "jokes" class by review status
 * (pending, accepted, rejected, removed or reserve), optionally filtered to one username. On start
 * it first pages usernames out of the "Leaderboard" class, then runs RemoteDataTask, so each row
 * can say whether its author is on the leaderboard. RemoteDataTask packs each record into one
 * string joined by "----\n", and ListViewAdapter splits it back by field position, so the two must
 * keep the same field order. A separate search runs over the local Records table and pages through
 * matches in a dialog. Navigation to the opinion, editor and summary screens passes state through
 * SharedPreferences keys and finishes this activity.
 */
package com.tortetor.parse;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.tortetor.database.Records;
import com.tortetor.jokes.R;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DB_parse_joke_dl_developer extends Activity {
	/**
	 * Status shown in the list and used by every query, label and row rule below; it is also
	 * restored from "developer_to_update" in onCreate.
	 */
	String to_update = "pending";
	ProgressDialog mProgressDialog;
	ArrayList<String> array_joke;
	/**
	 * Packed rows for the current list; RemoteDataTask clears and refills this same object on
	 * every load, and the adapter holds it by reference.
	 */
	ArrayList<String> arr_conso = new ArrayList<String>();
	/**
	 * Result of the last Parse find, or null when that find threw, which onPostExecute uses to
	 * keep the old list.
	 */
	List<ParseObject> ob;
	ListViewAdapter myadapter;
	ListView listview;
	Button btn_opinion;
	Button button_pending, button_accepted, button_rejected, button_removed, button_reserve,
	button_search, button_ad_freq, button_show_counter, btn_people;
	/**
	 * Usernames gathered from the Leaderboard class, checked by each row in getView; it is
	 * recreated only when round 0 starts.
	 */
	ArrayList<String> dl_leaderboard_username;
	/**
	 * Field array of the row being bound in getView; reused across rows and overwritten on each
	 * call.
	 */
	String[] temp;
	SharedPreferences settings;
	/**
	 * Username filter for RemoteDataTask; the value "all" means no username condition is added.
	 */
	String people_to_list = "all";
	String saved_username;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Parse is set up before anything else because get_blank_user_list_in_leaderboard below
		// issues a Parse query straight away.
		Utilities.initParse(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.db_download_page_developer);
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);
		
		button_pending = (Button) findViewById(R.id.button_pending);
		button_accepted = (Button) findViewById(R.id.button_accepted);
		button_rejected = (Button) findViewById(R.id.button_rejected);
		button_removed = (Button) findViewById(R.id.button_removed);
		button_reserve = (Button) findViewById(R.id.button_reserve);
		button_search = (Button) findViewById(R.id.button_search);
		button_ad_freq = (Button) findViewById(R.id.button_ad_freq);
		button_show_counter = (Button) findViewById(R.id.button_show_counter);
		btn_people = (Button) findViewById(R.id.btn_people);
		btn_opinion = (Button) findViewById(R.id.btn_opinion);
		listview = (ListView) findViewById(R.id.listview);
		
		
		// Only the pending and reserve buttons write this key, so after a restart the screen
		// reopens on one of those two or the default "pending".
		to_update = settings.getString("developer_to_update", "pending");
		
		// Starts the load chain: leaderboard pages are fetched first and RemoteDataTask runs only
		// when that chain ends, so the first list already has the names to compare.
		get_blank_user_list_in_leaderboard(0);

		
		int ad_freq = settings.getInt("ad_freq_jokeI", 5);
		int ad_freq_content = settings.getInt("ad_freq_content_jokeI", 5);
		String passqq = settings.getString("pass", "CHANGE_ME");
		boolean show = settings.getBoolean("show_counter", false);
		
		button_ad_freq.setText("ad_freq="+ad_freq+","+ad_freq_content +"\npass="+passqq);
		button_show_counter.setText("Show Counter\n" + show);

			button_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					button_search_click();
				}
			});
			
			
			btn_opinion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing this key stops onResume from reopening the people filter when the
					// user comes back to this screen.
					SharedPreferences.Editor ed = settings.edit();
					ed.putString("incoming_from_opinion_name_to_find", "nil");
					ed.commit();
					Intent intent = new Intent(DB_parse_joke_dl_developer.this, DB_parse_opinion_dl_developer.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(intent, 0);
					overridePendingTransition(0, 0);
					finish();	
				}
			});
			
			btn_people.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					filter_people_dialog("nil");
				}
			});
			
		 	button_show_counter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ii starts at 0 and is not read from the stored flag, so the first press
					// makes it 1 (odd) and writes false, the second makes it 2 and writes true,
					// and so on alternately.
					ii++;

					if (ii % 2 == 0)
					{
						SharedPreferences.Editor e = settings.edit();
						e.putBoolean("show_counter", true);
						e.commit();
						
						button_show_counter.setText("Show Counter\ntrue");
					}
					else 
					{
						SharedPreferences.Editor e = settings.edit();
						e.putBoolean("show_counter", false);
						e.commit();
						
						button_show_counter.setText("Show Counter\nfalse");
					}
					
				}
			});
		 	
		 	button_pending.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Pending is the one status button that also drops the username filter and the
					// incoming opinion name before reloading, and it stores the status for the
					// next start.
					to_update = "pending";
					
					{
						SharedPreferences.Editor ed = settings.edit();
						ed.putString("incoming_from_opinion_name_to_find", "nil");
						ed.commit();
						
						people_to_list = "all";
						SharedPreferences.Editor e = settings.edit();
						e.putString("developer_to_update", to_update);
						e.commit();
						new RemoteDataTask().execute();
					}

				}
			});
		 	// Accepted, rejected and removed keep the current username filter and do not store the
		 	// status, so a restart comes back to the last stored one.
		 	button_accepted.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					to_update = "accepted";
					new RemoteDataTask().execute();

				}
			});
		 	button_rejected.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					to_update = "rejected";
					new RemoteDataTask().execute();

				}
			});
		 	button_removed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					to_update = "removed";
					new RemoteDataTask().execute();
				}
			});
		 	button_reserve.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reserve stores the status like pending but, unlike pending, keeps the
					// current username filter.
					to_update = "reserve";
					SharedPreferences.Editor e = settings.edit();
					e.putString("developer_to_update", to_update);
					e.commit();					
					new RemoteDataTask().execute();
				}
			});
		 	
		 			  
	}
	
	
	/**
	 * Posting to the list view defers the jump until after the new adapter is laid out; only the
	 * pending list is moved back to row 0.
	 */
	private void scrollMyListViewToTop() {
	    listview.post(new Runnable() {
	        @Override
	        public void run() {
	        	if (to_update.equals("pending"))
	        	listview.setSelection(0);
	        }
	    });
	}

	
	/**
	 * Press counter for the show-counter toggle; its parity decides the value written.
	 */
	int ii = 0;
	//Search and Sort
	
	public void button_search_click()
	{
		Dialog dialog1 = new Dialog(DB_parse_joke_dl_developer.this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog1.getWindow().getAttributes().dimAmount=0.7f;
		dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog1.getWindow().setGravity(Gravity.CENTER);
		dialog1.setContentView(R.layout.search_dialog_ask);
		dialog1.setCancelable(true);
		dialog1.show();
		
		
		final TextView search_text =  (TextView) dialog1.findViewById(R.id.search_text);
		final EditText ed_search =  (EditText) dialog1.findViewById(R.id.ed_search);
		ImageButton btn_ok = (ImageButton) dialog1.findViewById(R.id.btn_ok);
		ImageButton btn_close = (ImageButton) dialog1.findViewById(R.id.btn_close);
		
		//SCREEN DIMENSION
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;

		int h1 = Constants.SCREEN_W / 15;
		int h3 = Constants.SCREEN_W / 20;
		int w = Constants.SCREEN_W / 10;
		
		int dialog_width = Constants.SCREEN_W * 95 / 100;
		dialog1.findViewById(R.id.frame).getLayoutParams().width = dialog_width;
		dialog1.findViewById(R.id.btn_close).getLayoutParams().width = w;
		dialog1.findViewById(R.id.btn_close).getLayoutParams().height = w;
		dialog1.findViewById(R.id.btn_ok).getLayoutParams().width = w;
		dialog1.findViewById(R.id.btn_ok).getLayoutParams().height = w;
		
		search_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, h1);
		ed_search.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed and upper-cased with the English locale, and SearchData
				// upper-cases titles and content the same way, so the match ignores letter case;
				// e.g. " cat " becomes "CAT" and matches "Cat".
				user_want_search = ed_search.getText().toString().trim().toUpperCase(Locale.ENGLISH);
				if (user_want_search.equals(""))
				{
					Utilities.custom_toast(DB_parse_joke_dl_developer.this, "搜尋不可為空白!", "gone!", "short");
				}
				//IGNOR THAT ANY CONTENT INSIDE 小明
				else if (user_want_search.contains("小明"))
				{
					Utilities.custom_toast(DB_parse_joke_dl_developer.this, "搜尋不可有小明...太多小明了!", "gone!", "short");
				}else
				{
					new SearchData().execute();
					dialog1.dismiss();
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
	 * Upper-cased search text set by the dialog's OK button and read by SearchData on its
	 * background thread.
	 */
	String user_want_search;
	
	/**
	 * Searches the local Records table, not Parse, and opens the result dialog when done; it reads
	 * user_want_search, which must be set before execute.
	 */
	public class SearchData extends AsyncTask<Void, Void, Void> {
		@Override
	    protected void onPreExecute() {
			super.onPreExecute();
			Utilities.show_progress_dialog_with_content(DB_parse_joke_dl_developer.this, "搜尋", "拼命努力中");
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Every local record is loaded and filtered in memory, ordered by recordId so matches
			// appear in that order.
			db_record_listing = Records.findWithQuery(Records.class, "Select * FROM Records ORDER BY recordId ASC");

			// The three lists are filled together for each match, so index i in each refers to the
			// same record; the result dialog relies on that alignment.
			search_Title = new ArrayList<String>();
			search_Content = new ArrayList<String>();
			search_Location = new ArrayList<String>();
			for (int i = 0; i < db_record_listing.size(); i++)
			{
				// Case-insensitive match on title or content
				if (db_record_listing.get(i).gettitle().toUpperCase(Locale.ENGLISH).contains(user_want_search) || db_record_listing.get(i).getcanton().toUpperCase(Locale.ENGLISH).contains(user_want_search))
				{
					search_Title.add(db_record_listing.get(i).gettitle());
					search_Content.add(db_record_listing.get(i).getcanton());
					search_Location.add(String.valueOf(db_record_listing.get(i).getqref_canton()));
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Utilities.dismiss_progress_dialog2(DB_parse_joke_dl_developer.this);

			show_search_result_dialog();
		}
	}

	
	/**
	 * Index of the search result on screen; show_search_result_dialog sets it to 0 and the Next
	 * button advances it.
	 */
	int Next = 0;
	TextView search_text, search_buttonDown, tv_search1, tv_search2;
	Button search_button_quantity, search_button_location, search_buttonUp, search_NextButton, search_DialogCancelButton;

	
	ArrayList<String> search_Title;
	ArrayList<String> search_Content;
	ArrayList<String> search_Location;
	
	public void show_search_result_dialog()
	{
		Dialog dialog1 = new Dialog(DB_parse_joke_dl_developer.this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog1.getWindow().getAttributes().dimAmount=0.7f;
		dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog1.getWindow().setGravity(Gravity.CENTER);
		dialog1.setContentView(R.layout.search_dialog_result);
		dialog1.setCancelable(true);
		dialog1.show();
		
		search_text =  (TextView) dialog1.findViewById(R.id.search_text);
		search_button_quantity =  (Button) dialog1.findViewById(R.id.search_button_quantity);
		search_button_location =  (Button) dialog1.findViewById(R.id.search_button_location);
		search_buttonUp =  (Button) dialog1.findViewById(R.id.search_buttonUp);
		search_buttonDown =  (TextView) dialog1.findViewById(R.id.search_buttonDown);
		
		tv_search1 =  (TextView) dialog1.findViewById(R.id.tv_search1);
		tv_search2 =  (TextView) dialog1.findViewById(R.id.tv_search2);
		search_NextButton =  (Button) dialog1.findViewById(R.id.search_NextButton);
		search_DialogCancelButton =  (Button) dialog1.findViewById(R.id.search_DialogCancelButton);
		
		//SCREEN DIMENSION
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;

		int h1 = Constants.SCREEN_W / 15;
		int h3 = Constants.SCREEN_W / 20;
		
		search_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, h1);
		tv_search1.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		tv_search2.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		search_button_quantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		search_button_location.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		search_buttonUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		search_buttonDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		search_NextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		search_DialogCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		
		// These views are used only as labels, so they are disabled; only Next is turned back on,
		// and only when there is more than one match.
		search_button_quantity.setEnabled(false);
		search_button_location.setEnabled(false);
		search_buttonUp.setEnabled(false);
		search_NextButton.setEnabled(false);
		search_NextButton.setVisibility(View.INVISIBLE);

		tv_search1.setText("笑話位置");
		tv_search2.setText("");
		search_button_location.setText("");
		// Each new result dialog starts from the first match regardless of where the last one
		// stopped.
		Next = 0;
		search_NextButton.setEnabled(false);
		search_NextButton.setVisibility(View.INVISIBLE);
		search_NextButton.setVisibility(View.INVISIBLE);
		// One match shows it with Next hidden; two or more show the first with Next visible; zero
		// shows placeholder text and "N/A".
		if (search_Title.size() > 0)
		{
			search_NextButton.setVisibility(View.VISIBLE);
			if (search_Title.size() == 1)	//only one record, hide Next
			{
				search_buttonUp.setText(search_Title.get(0));
				search_buttonDown.setText(search_Content.get(0));
				search_button_quantity.setText("搜尋結果: "+search_Title.size() + " 之1");
				tv_search1.setText("第");
				tv_search2.setText("條");
				search_button_location.setText(""+search_Location.get(0));

				search_NextButton.setVisibility(View.INVISIBLE);
			}
			if (search_Title.size() > 1)
			{
				search_buttonUp.setText(search_Title.get(0));
				search_buttonDown.setText(search_Content.get(0));
				search_button_quantity.setText("搜尋結果: "+search_Title.size() + " 之1");
				tv_search1.setText("第");
				tv_search2.setText("條");
				search_button_location.setText(""+search_Location.get(0));
				
				search_NextButton.setEnabled(true);
				search_NextButton.setVisibility(View.VISIBLE);
			}

		}
		if (search_Title.size() == 0)
		{
			search_buttonUp.setText("沒有問題符合搜尋條件");
			search_buttonDown.setText("沒有答案符合搜尋條件");
			search_button_quantity.setText("搜尋結果: 0");
			search_button_location.setText("N/A");
			search_NextButton.setVisibility(View.INVISIBLE);
		}
		
		search_NextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v){
					
					// Next is at most size-1 here, and the wrap below sets it to -1 after the last
					// match, so the increment always lands on a valid index; e.g. with 3 matches
					// presses show 1, 2, then 0 again.
					if (Next < search_Title.size())
					{
						search_NextButton.setText("下一個");
						Next++;
						
						//Display
						search_buttonUp.setText(search_Title.get(Next));
						search_buttonDown.setText(search_Content.get(Next));
						search_button_quantity.setText("搜尋結果: "+search_Title.size() + " 之"+(Next+1));
						tv_search1.setText("第");
						tv_search2.setText("條");
						search_button_location.setText(""+search_Location.get(Next));
						
						// Last result reached: the next press starts again from the first
						if (Next + 1 == search_Title.size())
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
	
	

	//
	//-------------Sort Remote Data and update UI-------
	//
	List<Records> db_record_listing;
	
	/**
	 * Loads leaderboard usernames 1000 at a time, newest first: round 0 skips 0 rows and round 1
	 * skips 1000, so at most 2000 names are gathered before RemoteDataTask runs.
	 */
	public void get_blank_user_list_in_leaderboard(final int round)
	{
		// Only round 0 makes a new list; round 1 appends to the names from round 0.
		if (round == 0)
		{
			dl_leaderboard_username = new ArrayList<String>();
			dl_leaderboard_username.clear();
		}

		//Collects all users in the leaderboard
		
        final int skip = round*1000;	//round 0 = 0 skip
		
		// Skip is round*1000, so round 1 reads rows 1000 to 1999 in the same createdAt order.
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Leaderboard");
		query.orderByDescending("createdAt");
		query.setLimit(1000);
		query.setSkip(skip);

		//
		//1)Then get all user that already in Leaderboard
		//
		query.findInBackground(new FindCallback<ParseObject>() {
	
		@Override
		public void done(List<ParseObject> result, ParseException e)
		{
	        if (e == null) 
            {
	            	// A non-empty page from round 0 goes on to round 1; a non-empty page from
	            	// round 1 ends the chain by loading the jokes; an empty page in either round
	            	// also loads them.
	            	if(result.size()!=0) 
	            	{
	            		for(int m=0; m<result.size(); m++)
	            		{
	            			dl_leaderboard_username.add((String) result.get(m).get("username"));
	            		}
			 	          	 
			 	          //Recur the whole things
	            		if (round == 0)
	            			get_blank_user_list_in_leaderboard(1);
	            		else
	            			new RemoteDataTask().execute();
	            		
			 	        Utilities.custom_toast(DB_parse_joke_dl_developer.this, "User list obtained by Descending(createdAt" , ""+dl_leaderboard_username.size(), "short");
	            	}
	            else
	            {
	            	// No more names (round 1 after a leaderboard of 1000 or fewer): the list loads
	            	// with the names gathered so far.
	            	Utilities.custom_toast(DB_parse_joke_dl_developer.this, "step2 no error" , "just result list size = 0", "short");
	            	new RemoteDataTask().execute();
	            }
            }
            else
            {
          	  // A failed leaderboard query still loads the list, with whatever names were
          	  // gathered, so rows may show "NIL!" for authors who are on the leaderboard.
          	  Utilities.custom_toast(DB_parse_joke_dl_developer.this, "Step 2 error" , "gone!", "short");
          	  new RemoteDataTask().execute();
            }
          }
		});
	}
	    
	    
		/**
		 * Queries Parse for up to 300 jokes of the current status and username filter, then
		 * rebuilds the list, its adapter and the status button labels on the UI thread.
		 */
		private class RemoteDataTask extends AsyncTask<Void, Void, Void> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Create a progressdialog
				mProgressDialog = new ProgressDialog(DB_parse_joke_dl_developer.this);
				mProgressDialog.setTitle("請等等");
				mProgressDialog.setMessage("加載中...");
				mProgressDialog.setIndeterminate(false);
				mProgressDialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Locate the class table to query
				
				ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("jokes");

				// At most 300 records are fetched; the "x N" count on the status button is the
				// size of this page, not a total.
				query.setLimit(300);
				
				// Reserve rows are pending records that have a "reserve" field; every other status
				// keeps them out with whereDoesNotExist.
				if (to_update.equals("reserve"))
				{
					query.whereExists("reserve");
					query.whereEqualTo("status", "pending");
					if (!people_to_list.equals("all"))
						query.whereEqualTo("username", people_to_list);
					if (to_update.equals("pending"))
						query.orderByAscending("updatedAt");
				}
				else
				{
					// Non-reserve lists match status to to_update directly, so each button's value
					// must equal the stored status text.
					query.whereDoesNotExist("reserve");
					query.whereEqualTo("status", to_update);
					if (!people_to_list.equals("all"))
						query.whereEqualTo("username", people_to_list);
					
					// Pending order follows "developer_listing_direction": "NEW_FIRST", or no
					// value, sorts newest created first, anything else sorts oldest first.
					if (to_update.equals("pending"))
					{	//NEW FIRST OR OLD FIRST
						if (settings.getString("developer_listing_direction", "NEW_FIRST").equals("NEW_FIRST"))
							query.orderByDescending("createdAt");
						else
							query.orderByAscending("createdAt");
					}
					// Accepted sorts by qref_canton and rejected by qref_reject, highest first;
					// removed sorts by most recent update.
					if (to_update.equals("accepted"))
						query.orderByDescending("qref_canton");
					if (to_update.equals("rejected"))
						query.orderByDescending("qref_reject");
					if (to_update.equals("removed"))
						query.orderByDescending("updatedAt");
				}

				try 
				{
					// The blocking find is fine here because doInBackground runs off the UI
					// thread.
					ob = query.find();
				} catch (ParseException e) {
					Log.e("Error", e.getMessage());
					e.printStackTrace();
					// No result: onPostExecute keeps the list on screen as it was.
					ob = null;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// On a failed query the old adapter and labels stay as they were, and only the
				// progress dialog is closed.
				if (ob == null) {mProgressDialog.dismiss(); Utilities.custom_toast(DB_parse_joke_dl_developer.this, "error", "gone!", "short"); return;}
				// Clearing here also empties the list the old adapter holds, since the new adapter
				// is given the same object.
				arr_conso.clear();
				
				for (ParseObject parse_table : ob) 
				{
					String t_objectID, t_status, t_user, t_source, 
					t_title, t_canton, t_chinese, t_reject, t_time;
					int t_qref_canton, t_qref_chinese, t_qref_reject;

					t_objectID = parse_table.getObjectId();
					// Row dates use the last update time, formatted day/month/year, e.g.
					// 05/03/2021.
					SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
					t_time = formatter.format(parse_table.getUpdatedAt());
					t_status = (String) parse_table.get("status");
					t_user = (String)parse_table.get("username");
					t_source = (String)parse_table.get("source");
					t_title = (String)parse_table.get("title");
					t_qref_canton = (Integer)parse_table.get("qref_canton");
					t_canton = (String)parse_table.get("canton");
					t_qref_chinese = (Integer)parse_table.get("qref_chinese");
					t_chinese = (String)parse_table.get("chinese");
					// Non-rejected rows get a reject number of 1 and a placeholder reason so all
					// 12 fields are present; only the rejected list reads the real qref_reject and
					// Reject_reason.
					t_qref_reject = 1;
					t_reject = "reason pending";
					if (to_update.equals("rejected"))
					{
						t_qref_reject = (Integer)parse_table.get("qref_reject");
						t_reject = (String)parse_table.get("Reject_reason");
					}
					if (to_update.equals("accepted"))
						t_reject = "No reject reason";
					if (to_update.equals("removed"))
						t_reject = "removal reason";

					// Twelve fields, each followed by "----\n": objectId, status, user, source,
					// title, qref_canton, canton, qref_chinese, chinese, qref_reject, reason,
					// date; getView reads them back by these positions, and field text must not
					// contain the separator or later indexes shift.
					String conso = t_objectID + "----\n" +
								   t_status + "----\n" +
								   t_user + "----\n" + 
								   t_source + "----\n" + 
								   t_title + "----\n" + 
								   t_qref_canton + "----\n" +
								   t_canton + "----\n"+
								   t_qref_chinese + "----\n" + 
								   t_chinese + "----\n"+
								   t_qref_reject + "----\n"+
								   t_reject + "----\n"+
								   t_time + "----\n";

						arr_conso.add(conso);
				}
				
				// A new adapter is made for each load so the list view redraws with the new rows.
				myadapter = new ListViewAdapter(DB_parse_joke_dl_developer.this, arr_conso);
				listview.setAdapter(myadapter);
				
				// Both directions call the same scroll, and it only moves the pending list.
				String direction = settings.getString("developer_listing_direction", "NEW_FIRST");
				
				if (direction.equals("NEW_FIRST")) scrollMyListViewToTop();
				if (direction.equals("OLD_FIRST")) scrollMyListViewToTop();
				mProgressDialog.dismiss();
				
				// The active status button shows the page size, e.g. "Pending x42", and the other
				// four are reset to plain labels.
				if (to_update.equals("pending")) 
				{
					button_pending.setText("Pending x"+arr_conso.size());
					button_accepted.setText("Accepted");
					button_rejected.setText("Rejected");
					button_removed.setText("Removed");
					button_reserve.setText("Reserve");
				}
				if (to_update.equals("accepted"))
				{
					button_accepted.setText("Accepted x"+arr_conso.size());
					button_pending.setText("Pending");
					button_rejected.setText("Rejected");
					button_removed.setText("Removed");
					button_reserve.setText("Reserve");
				}
				if (to_update.equals("rejected")) 
				{
					button_rejected.setText("Rejected x"+arr_conso.size());
					button_pending.setText("Pending");
					button_accepted.setText("Accepted");
					button_removed.setText("Removed");
					button_reserve.setText("Reserve");
				}
				if (to_update.equals("removed")) 
				{
					button_removed.setText("Removed x"+arr_conso.size());
					button_rejected.setText("Rejected");
					button_pending.setText("Pending");
					button_accepted.setText("Accepted");
					button_reserve.setText("Reserve");
				}
				
				if (to_update.equals("reserve")) 
				{
					button_reserve.setText("Reserve x"+arr_conso.size());
					button_rejected.setText("Rejected");
					button_pending.setText("Pending");
					button_accepted.setText("Accepted");
					button_removed.setText("Removed");
				}
				
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						}
				});
			}
		
		}

		//
		//-------------listviewadapter--------------------------------------
		//
		public class ListViewAdapter extends BaseAdapter {
			
			public String[] description;
			public String[] title;
			ArrayList<String> arr_joke = new ArrayList<String>();
			public Activity context;
			public LayoutInflater inflater;

			public ListViewAdapter(Activity context, ArrayList<String> arr_joke) {
				super();
				this.context = context;
				// The adapter keeps the caller's list object itself, so later changes to arr_conso
				// show up in it.
				this.arr_joke = arr_joke;
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        }

			@Override
			public int getCount() {
				
				// Row count comes straight from the packed list, one row per fetched record.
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

			public class ViewHolder {

				TextView t_date, t_status, t_username, t_source, t_title, 
				t_canton, t_chinese, 
				qref_canton, qref_chinese;
				Button t_id;
			}

			public View getView(final int position, View convertView, ViewGroup parent) {
				final ViewHolder holder;
				// Row views are inflated once and their child views cached in a ViewHolder tag, so
				// recycled rows skip the findViewById calls.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(
							R.layout.db_listview_item, null);
					holder.t_date = (TextView) convertView.findViewById(R.id.t_date);
					holder.t_username = (TextView) convertView.findViewById(R.id.t_username);
					holder.t_status = (TextView) convertView.findViewById(R.id.t_status);
					
					
					holder.t_source = (TextView) convertView.findViewById(R.id.t_source);
					holder.t_title = (TextView) convertView.findViewById(R.id.t_title);
					
					
					holder.t_canton = (TextView) convertView.findViewById(R.id.t_canton);
					holder.t_chinese = (TextView) convertView.findViewById(R.id.t_chinese);
					holder.qref_canton = (TextView) convertView.findViewById(R.id.qref_canton);
					holder.qref_chinese = (TextView) convertView.findViewById(R.id.qref_chinese);
					holder.t_id = (Button) convertView.findViewById(R.id.t_id);
					
					convertView.setTag(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				final String conso_result = arr_joke.get(position);

				// Fields: objectId, status, user, source, title, qref_canton, canton,
				// qref_chinese, chinese, qref_reject, reject reason, time
				temp = null;
				// The trailing separator leaves no empty last piece, so a full record splits into
				// exactly 12 fields, indexes 0 to 11.
				temp = conso_result.split("----\n");

				// Set the results into TextViews
				if (temp[5].equals("1"))
					temp[5] = "NA";
				// A qref value of 1 is shown as "NA", for canton at index 5 and for chinese at
				// index 7.
				if (temp[7].equals("1"))
					temp[7] = "NA";
				// The author is matched against the names from get_blank_user_list_in_leaderboard;
				// if that load has not finished the list may be incomplete.
				if (dl_leaderboard_username.contains(temp[2]))

					holder.t_username.setText(temp[2]+" YES in leaderboard");
				else
					holder.t_username.setText(temp[2]+" NIL!");

				holder.t_id.setText(temp[0]);
				holder.t_status.setText(temp[1]+", "+temp[10]);
				holder.t_source.setText(temp[3]);
				holder.t_title.setText(temp[4]);
				holder.qref_canton.setText(temp[5]);
				holder.t_canton.setText(temp[6]);
				holder.qref_chinese.setText(temp[7]);
				holder.t_chinese.setText(temp[8]);
				// The pending list numbers rows from 1 in front of the source, e.g. position 0
				// shows "1  " then the source.
				if (to_update.equals("pending"))
					holder.t_source.setText(position+1+"  "+temp[3]);
				// Rejected rows show the reject number in both qref views in place of the canton
				// and chinese values.
				if (to_update.equals("rejected"))
				{
					holder.qref_canton.setText(temp[9]);
					holder.qref_chinese.setText(temp[9]);
				}
				holder.t_date.setText(temp[11]);

				holder.t_id.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					
						// The id is read from the button text, which holds temp[0], the objectId.
						String object_id = holder.t_id.getText().toString();
						
						SharedPreferences.Editor e = settings.edit();
						e.putString("temp_object_id", object_id);
						e.putString("temp_object_record", conso_result);
						e.commit();
						
						// The packed record and its id are committed before the editor screen
						// starts, so it can read them back from preferences; this screen finishes
						// and is not kept behind it.
						Intent intent = new Intent(DB_parse_joke_dl_developer.this, DB_parse_joke_ul_developer.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivityForResult(intent, 0);
						overridePendingTransition(0, 0);
						finish();
						
					}
				});	
				return convertView;
			}
		}

		/**
		 * Sends the back button through onBackPressed so the same preference reset and summary
		 * navigation happen.
		 */
		public void button_Back_click(View view)
		{
			onBackPressed();
		}

		@Override
		public void onResume ()
		{
			super.onResume();
			
			//SCREEN DIMENSION
			DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
			Constants.SCREEN_W = localDisplayMetrics.widthPixels;
			Constants.SCREEN_H = localDisplayMetrics.heightPixels;

			// Control text is sized from the screen width, e.g. 1080 px wide gives 24 px text and
			// a 108 px square back button.
			int h4 = Constants.SCREEN_W / 45;
			int w = Constants.SCREEN_W / 10;
			
			//Button
			Utilities.setViewSize(DB_parse_joke_dl_developer.this, R.id.buttonBack, w, w);
			
			button_pending.setTextSize(TypedValue.COMPLEX_UNIT_PX, h4);
			button_accepted.setTextSize(TypedValue.COMPLEX_UNIT_PX, h4);
			button_rejected.setTextSize(TypedValue.COMPLEX_UNIT_PX, h4);
			button_removed.setTextSize(TypedValue.COMPLEX_UNIT_PX, h4);
			button_reserve.setTextSize(TypedValue.COMPLEX_UNIT_PX, h4);
			button_search.setTextSize(TypedValue.COMPLEX_UNIT_PX, h4);
			button_ad_freq.setTextSize(TypedValue.COMPLEX_UNIT_PX, h4);
			button_show_counter.setTextSize(TypedValue.COMPLEX_UNIT_PX, h4);
			btn_people.setTextSize(TypedValue.COMPLEX_UNIT_PX, h4);
			btn_opinion.setTextSize(TypedValue.COMPLEX_UNIT_PX, h4);
			
			//CONTINUE ACTION WHEN DIRECTLY CLICK OPINION IN DEVELOPER PAGE
			String search_name = settings.getString("incoming_from_opinion_name_to_find", "nil");
			
			// A name left in this key by the opinion screen opens the people filter filled with
			// that name; the opinion, pending and back handlers reset it to "nil" so it fires
			// once.
			if (!search_name.equals("nil"))
			{
				filter_people_dialog("" + search_name);
			}
		}

		
		
		@Override
		public void onBackPressed() {
			// The incoming name is cleared before leaving so a later visit does not reopen the
			// people filter.
			SharedPreferences.Editor ed = settings.edit();
			ed.putString("incoming_from_opinion_name_to_find", "nil");
			ed.commit();

			Intent intent = new Intent(DB_parse_joke_dl_developer.this, DB_parse_developer_summary.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 0);
			overridePendingTransition(0, 0);
			finish();

		}

		/**
		 * Asks for a username to filter by; "nil" as input leaves the box empty, any other value
		 * is prefilled.
		 */
		public void filter_people_dialog(final String input)
		{
			Dialog dialog1 = new Dialog(DB_parse_joke_dl_developer.this, android.R.style.Theme_Translucent_NoTitleBar);
			dialog1.getWindow().getAttributes().dimAmount=0.7f;
			dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog1.getWindow().setGravity(Gravity.CENTER);
			dialog1.setContentView(R.layout.search_dialog_people);
			dialog1.setCancelable(true);
			dialog1.show();

			
			//SCREEN DIMENSION
			DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
			Constants.SCREEN_W = localDisplayMetrics.widthPixels;
			Constants.SCREEN_H = localDisplayMetrics.heightPixels;

			int h3 = Constants.SCREEN_W / 20;
			int w = Constants.SCREEN_W / 10;
			
			// The text box is 90% of the screen width and one tenth of it high, e.g. 972 by 108 px
			// on a 1080 px screen.
			dialog1.findViewById(R.id.search_editText).getLayoutParams().width = Constants.SCREEN_W * 9 /10;
			dialog1.findViewById(R.id.search_editText).getLayoutParams().height = w;
					
			final EditText search_editText =  (EditText) dialog1.findViewById(R.id.search_editText);
			Button btn_go = (Button) dialog1.findViewById(R.id.btn_go);
			Button btn_cancel = (Button) dialog1.findViewById(R.id.btn_cancel);
			search_editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
			if (!input.equals("nil"))
				search_editText.setText("" + input);
			
			btn_go.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The text is used as typed, without trimming, and matched exactly against the
					// Parse username field.
					people_to_list = search_editText.getText().toString();
					
					dialog1.dismiss();
					new RemoteDataTask().execute();
				}
			});
			
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel clears the filter back to "all" and reloads, so it also undoes a
					// filter set earlier.
					people_to_list = "all";
					new RemoteDataTask().execute();
					dialog1.dismiss();	
				}
			});
			dialog1.show();

		}
	

	
}
