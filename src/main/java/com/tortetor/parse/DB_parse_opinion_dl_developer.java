/*
 * Lists Parse "Opinion_db" records for a developer, switching between a "pending" and a "replied"
 * status tab, and shows a dialog of records whose Remark is "followup", split by whether their
 * "done" field equals "done". dl_Parse_and_update_settings queries by the status held in
 * to_update. It packs each record into one "----"-joined string in arr_conso and hands that list
 * to ListViewAdapter, which splits each string back into fields to fill a row. Tapping a row's id
 * button stores that record in the "MyApp" preferences and opens DB_parse_opinion_ul_developer.
 * The back button opens DB_parse_developer_summary, and both paths finish this activity.
 */
package com.tortetor.parse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.tortetor.jokes.R;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class DB_parse_opinion_dl_developer extends Activity {

	/**
	 * Status value the main query matches; the tab buttons set it to "pending" or "replied" before
	 * reloading, and only these two values update the tab labels.
	 */
	String to_update = "pending";
	
	Button button_pending, button_replied;
	Button buttonBack, btn_wish; //btn_wish: wishes to do
	ListView listview;
	List<ParseObject> ob;
	ProgressDialog mProgressDialog;
	ListViewAdapter myadapter;
	String[] temp;

	SharedPreferences settings;

	/**
	 * Rows for the main list, each "id----username----question----reply----status"; the adapter is
	 * given this same list object, so refilling it changes what the adapter counts.
	 */
	ArrayList<String> arr_conso = new ArrayList<String>();
	/**
	 * Numbered lines for the follow-up dialog, one per record, rebuilt by each load_wish call.
	 */
	ArrayList<String> arr_remark = new ArrayList<String>();

	TextView user_title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Parse is set up here because the first query runs at the end of onCreate.
		Utilities.initParse(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.db_dl_page_developer_opinion);

		settings = getSharedPreferences("MyApp", MODE_PRIVATE);

		button_pending = (Button) findViewById(R.id.button_pending);
		button_replied = (Button) findViewById(R.id.button_replied);
		buttonBack = (Button) findViewById(R.id.buttonBack);
		btn_wish = (Button) findViewById(R.id.btn_wish);
		listview = (ListView) findViewById(R.id.listview);

		user_title = (TextView) findViewById(R.id.user_title);

		// The initial load uses the default "pending" tab.
		dl_Parse_and_update_settings();

		btn_wish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load_wish("to do");
			}
		});

		button_pending.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				to_update = "pending";
				dl_Parse_and_update_settings();
			}
		});

		button_replied.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				to_update = "replied";
				dl_Parse_and_update_settings();
			}
		});

		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Fetches records with Remark "followup", newest first; tab "done" keeps those whose "done"
	 * field equals "done", and any other tab value keeps the rest. The dialog opens only when the
	 * query returns at least one record; an empty result shows a toast instead, and a failed query
	 * shows nothing.
	 */
	public void load_wish(final String tab)
	{
		// Cleared up front so lines from the other tab never mix with this tab's lines.
		arr_remark.clear();
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Opinion_db");
		query.orderByDescending("createdAt");

		query.whereEqualTo("Remark", "followup");
		
		if(tab.equals("done"))
			query.whereEqualTo("done", "done");
		else
			query.whereNotEqualTo("done", "done");

		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> resultList, ParseException e) {
				if (e == null) {
					if (resultList.size() != 0) {
						for (int m = 0; m < resultList.size(); m++) {
							String question = (String) resultList.get(m).get("question");
							String reply = (String) resultList.get(m).get("reply");				
							// Numbering starts at 1, so the second record becomes "2.
							// question\n\nreply\n\n"; a missing question or reply appears as the
							// text "null".
							arr_remark.add((m + 1) + ". " + question + "\n\n" + reply + "\n\n");
						}
						show_wish_window(tab);
					}
					else
						Utilities.custom_toast(DB_parse_opinion_dl_developer.this, "nil", "gone!", "short");
				}
			}
		});
	}

	/**
	 * Builds a translucent, dimmed dialog listing arr_remark at 95% of the screen size, whose tab
	 * button switches between the follow-up list and the DONE list.
	 */
	public void show_wish_window(final String tab)
	{
		final Dialog dialog1 = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog1.getWindow().getAttributes().dimAmount = 0.5f;
		dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog1.getWindow().setGravity(Gravity.CENTER);
		dialog1.setContentView(R.layout.alert_dialog_listview);
		dialog1.setCancelable(true);

		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;

		// Multiplying before dividing keeps integer precision: on a 1080x1920 screen h =
		// 1920*95/100 = 1824, w = 1026, and the text size h2 = 1080/18 = 60 px.
		int h = (Constants.SCREEN_H*95/100);
		int h2 = Constants.SCREEN_W/18;

		int w = (Constants.SCREEN_W*95/100);

		dialog1.findViewById(R.id.frame).getLayoutParams().width = w;
		dialog1.findViewById(R.id.frame).getLayoutParams().height = h;

		Button header = (Button) dialog1.findViewById(R.id.header);
		ListView lv = (ListView) dialog1.findViewById(R.id.lv);		
		Button okButton = (Button) dialog1.findViewById(R.id.okButton);
		Button btn_tab = (Button) dialog1.findViewById(R.id.btn_tab);

		if(tab.equals("done"))
		{
			btn_tab.setText("See\nTo follow up");
			header.setText("DONE List");
		}
		else
		{
			btn_tab.setText("See\nDONE");
			header.setText("List to follow up");
		}

		header.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
		btn_tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arr_remark );
		lv.setAdapter(adapter);

		dialog1.show();

		btn_tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current dialog closes first, and load_wish opens a fresh one for the other
				// tab once its query returns, so the two lists never stack.
				dialog1.dismiss();	
				if(tab.equals("done"))
					load_wish("to do");
				else
					load_wish("done");
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();	
			}
		});
	}

	/*Parse data to listview*/
	public void dl_Parse_and_update_settings() {
		// The list is cleared only when the new rows arrive, so the list adapter, which shares it,
		// never changes unseen while the query runs, and a second load replaces the first one's
		// rows instead of adding to them.
		mProgressDialog = new ProgressDialog(DB_parse_opinion_dl_developer.this);
		mProgressDialog.setTitle("請等等");
		mProgressDialog.setMessage("加載中...");
		mProgressDialog.setIndeterminate(false);
		// Dismissed when the query returns; an error leaves the list as it was.
		mProgressDialog.show();

		// Oldest records first, filtered to the current tab's status.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Opinion_db");
		query.orderByAscending("createdAt");
		query.whereEqualTo("status", to_update);
		
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> resultList, ParseException e) {
				if (e == null) {
					arr_conso.clear();
					if (resultList.size() != 0) {
						for (int m = 0; m < resultList.size(); m++) {
							String t_objectID = resultList.get(m).getObjectId();
							String username = (String) resultList.get(m).get("username");
							String question = (String) resultList.get(m).get("question");
							String reply = (String) resultList.get(m).get("reply");
							String status = (String) resultList.get(m).get("status");
															
							arr_conso.add(t_objectID + "----" + username + "----" + question + "----" + reply + "----" + status);
						}
					} 
					// A fresh adapter is set even for zero results, so the list empties when the
					// new tab has no records.
					myadapter = new ListViewAdapter(DB_parse_opinion_dl_developer.this, arr_conso);
					listview.setAdapter(myadapter);

					mProgressDialog.dismiss();

					if(to_update.equals("pending"))
					{
						// The active tab's label carries the row count, e.g. "Pending x3" for
						// three records.
						button_pending.setText("Pending x"+ arr_conso.size());
						button_replied.setText("Replied");
					}

					if(to_update.equals("replied"))
					{
						button_pending.setText("Pending");
						button_replied.setText("Replied x"+ arr_conso.size());
					}
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							
						}

					});
				}
				else
				{
					mProgressDialog.dismiss();
					Utilities.custom_toast(DB_parse_opinion_dl_developer.this, "ERROR" + e, "gone!", "short");
				}
			}
		});
	}
	/**
	 * Sizes the title text and the back and wish buttons from the screen width on every resume; a
	 * 1080 px wide screen gives 60 px text and 135 px square buttons.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;

		int h2 = Constants.SCREEN_W/18;
		user_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);

		int w = Constants.SCREEN_W/8;
		Utilities.setViewSize(this, R.id.buttonBack, w, w);
		Utilities.setViewSize(this, R.id.btn_wish, w, w);

	}
	@Override
	public void onBackPressed() {
		// Back leads to DB_parse_developer_summary without animation, and finish() closes this
		// screen.
		Intent intent = new Intent(this, DB_parse_developer_summary.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);  
		overridePendingTransition(0,0);   
		finish();
	}



	/*Listview*/
	public class ListViewAdapter extends BaseAdapter {
		public String[] title;

		public String[] description;
		public Activity context;

		public LayoutInflater inflater;


		/**
		 * Replaced by the activity's arr_conso in the constructor, so getCount follows that list's
		 * current size.
		 */
		ArrayList<String> arr_opinion = new ArrayList<String>();

		public ListViewAdapter(Activity context, ArrayList<String> arr_opinion) {
			this.context = context;
			this.arr_opinion = arr_opinion;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return arr_opinion.size();
		}

		@Override
		public Object getItem(int position) {
			// getView reads arr_opinion by position directly, so no item or id is supplied here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public class ViewHolder {
			TextView t_question;
			TextView t_reply;
			TextView t_username;
			Button t_id;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Views are looked up once per inflated row and cached in its tag; a recycled row
			// reuses that holder.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.db_listview_item_opinion, null);
				holder.t_username = (TextView) convertView.findViewById(R.id.t_username);
				holder.t_question = (TextView) convertView.findViewById(R.id.t_status);
				holder.t_reply = (TextView) convertView.findViewById(R.id.t_canton);
				holder.t_id = (Button) convertView.findViewById(R.id.t_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final String conso_result = arr_opinion.get(position);

			/*Get string separated by ----*/
			temp = null;
			// Fields are positional: 0 id, 1 username, 2 question, 3 reply, with status at 4 not
			// shown. Because status matches the query filter it is not empty, so split keeps all
			// five parts even when the reply is an empty string. A field containing "----" would
			// shift the fields after it.
			temp = conso_result.split("----");

			holder.t_id.setText(temp[0]);
			holder.t_username.setText(temp[1]);
			holder.t_question.setText(temp[2]);
			holder.t_reply.setText(temp[3]);
			
			final ViewHolder holder1 = holder;

			holder.t_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id is read from the button's text and the record from the captured
					// conso_result rather than from temp, which each later getView call
					// overwrites.
					String opinion_id = holder1.t_id.getText().toString();
					SharedPreferences.Editor e = settings.edit();
					e.putString("temp_opinion_id", opinion_id);
					e.putString("temp_opinion_record", conso_result);
					// commit writes synchronously, so both values are stored before
					// DB_parse_opinion_ul_developer starts and this activity finishes.
					e.commit();
					
					Intent intent = new Intent(DB_parse_opinion_dl_developer.this, DB_parse_opinion_ul_developer.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(intent, 0);  
					overridePendingTransition(0,0);   
					finish();					
				}
			});

			return convertView;
		}
	}

}
