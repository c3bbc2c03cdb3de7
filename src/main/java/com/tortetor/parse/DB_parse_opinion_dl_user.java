/*
 * Shows the logged-in Parse user's own "Opinion_db" records, switching between a "pending" and a
 * "replied" tab. dl_Parse_and_update_settings filters by both the status in to_update and the
 * user's name. It packs each record into a "----"-joined string in arr_conso and gives that list
 * to ListViewAdapter, which splits it back into row fields. When a tab has no records, tv_lv shows
 * a message for that tab instead, and Back opens DB_parse_opinion_ul_user and finishes this
 * activity.
 */
package com.tortetor.parse;

import android.annotation.SuppressLint;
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

public class DB_parse_opinion_dl_user extends Activity {

	/**
	 * Status matched by the query; the tab buttons set it to "pending" or "replied", which also
	 * decides which tab is highlighted and counted.
	 */
	String to_update = "pending";

	Button button_pending, button_replied;
	Button buttonBack;
	ListView listview;
	List<ParseObject> ob;
	ListViewAdapter myadapter;
	String[] temp;

	SharedPreferences settings;
	/**
	 * Given to the adapter as the same list object; each entry is
	 * "id----username----question----reply----status".
	 */
	ArrayList<String> arr_conso = new ArrayList<String>();

	ParseUser currentUser;
	TextView user_title, tv_lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utilities.initParse(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.db_dl_page_user_opinion);

		settings = getSharedPreferences("MyApp", MODE_PRIVATE);
		button_pending = (Button) findViewById(R.id.button_pending);
		button_replied = (Button) findViewById(R.id.button_replied);
		buttonBack = (Button) findViewById(R.id.buttonBack);

		user_title = (TextView) findViewById(R.id.user_title);

		listview = (ListView) findViewById(R.id.listview);
		tv_lv = (TextView) findViewById(R.id.tv_lv);

		// The first load shows the "pending" tab.
		dl_Parse_and_update_settings();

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
	 * Text and button sizes follow the screen width: at 1080 px, h = 72 px for the title and tabs,
	 * h2 = 54 px for the empty-list message, and the back button is 108 px square.
	 */
	@Override
	public void onResume() {
		super.onResume();

		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;

		int h = Constants.SCREEN_W/15;
		int h2 = Constants.SCREEN_W/20;
		tv_lv.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
		user_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, h);
		button_pending.setTextSize(TypedValue.COMPLEX_UNIT_PX, h);
		button_replied.setTextSize(TypedValue.COMPLEX_UNIT_PX, h);

		int w = Constants.SCREEN_W/10;
		Utilities.setViewSize(this, R.id.buttonBack, w, w);

	}
	/*Parse data to listview*/
	public void dl_Parse_and_update_settings() {
		// The empty-list message stays hidden until a query returns with no records.
		tv_lv.setVisibility(View.INVISIBLE);

		/*Get current username*/
		currentUser = ParseUser.getCurrentUser(); 
		String username = currentUser.getUsername();
		user_title.setText(username+"的意見記錄");

		// The progress dialog is closed by dismiss_progress_dialog2 on both the success path and
		// the error path below.
		Utilities.show_progress_dialog_with_content(this, "請等等!", "讀取中");

		ParseQuery<ParseObject> query = ParseQuery.getQuery("Opinion_db");
		query.orderByAscending("createdAt");
		query.whereEqualTo("status", to_update);
		query.whereEqualTo("username", username);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> resultList, ParseException e) {
				if (e == null) {
					// Cleared only now, so the list on screen keeps its rows until the adapter is
					// rebuilt.
					arr_conso.clear();
					if (resultList.size() != 0) {
						
						tv_lv.setVisibility(View.INVISIBLE);
						
						for (int m = 0; m < resultList.size(); m++) {
							String t_objectID = resultList.get(m).getObjectId();
							String username = (String) resultList.get(m).get("username");
							String question = (String) resultList.get(m).get("question");
							String reply = (String) resultList.get(m).get("reply");
							String status = (String) resultList.get(m).get("status");
									
							arr_conso.add(t_objectID + "----" + username + "----" + question + "----" + reply + "----" + status);
						}
					} 
					else
					{
						// With zero records the message shows in place of the empty list, worded
						// for the current tab.
						tv_lv.setVisibility(View.VISIBLE);
						if (to_update.equals("pending"))
							tv_lv.setText("並沒有此用戶名稱\n跟進中的意見記錄");

						if (to_update.equals("replied")) 
							tv_lv.setText("並沒有此用戶名稱\n已回覆的意見記錄");
					}

					// Rebuilt even when empty, so the previous tab's rows disappear.
					myadapter = new ListViewAdapter(DB_parse_opinion_dl_user.this, arr_conso);
					listview.setAdapter(myadapter);

					Utilities.dismiss_progress_dialog2(DB_parse_opinion_dl_user.this);

					// The active tab gets the orange background and the count, e.g. " x2" after
					// its label for two records, while the other tab is reset to white without a
					// count.
					if(to_update.equals("pending"))
					{
						button_pending.setText("跟進中 x"+ arr_conso.size());
						button_replied.setText("已回覆");
						button_pending.setBackgroundResource(R.drawable.orange_btn);
						button_replied.setBackgroundResource(R.drawable.white_btn);
					}

					if(to_update.equals("replied"))
					{
						button_pending.setText("跟進中");
						button_replied.setText("已回覆 x"+ arr_conso.size());
						button_pending.setBackgroundResource(R.drawable.white_btn);
						button_replied.setBackgroundResource(R.drawable.orange_btn);
					}
	
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							
						}

					});
				}
				else
				{
					Utilities.dismiss_progress_dialog2(DB_parse_opinion_dl_user.this);
					// Any query error gets the same fixed message, without the exception's text.
					Utilities.custom_toast(DB_parse_opinion_dl_user.this, "請檢查網絡連線!", "gone!", "short");
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Back leads to DB_parse_opinion_ul_user without animation, and finish() closes this
		// screen.
		Intent intent = new Intent(this, DB_parse_opinion_ul_user.class);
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


		ArrayList<String> arr_opinion = new ArrayList<String>();

		public ListViewAdapter(Activity context, ArrayList<String> arr_opinion) {
			this.context = context;
			// Keeps the passed list itself, so getCount tracks arr_conso.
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
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Holds the three label views as well as the value views so that all of them can be sized
		 * together on each bind.
		 */
		public class ViewHolder {
			TextView t_question;
			TextView t_reply;
			TextView t_username;
			TextView textView_username;
			TextView textView_opinion;
			TextView textView_canton;
			Button t_id;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Lookups happen once per inflated row; recycled rows take the cached holder from the
			// tag.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.db_listview_item_opinion, null);
				holder.t_username = (TextView) convertView.findViewById(R.id.t_username);
				holder.t_question = (TextView) convertView.findViewById(R.id.t_status);
				holder.t_reply = (TextView) convertView.findViewById(R.id.t_canton);
				holder.t_id = (Button) convertView.findViewById(R.id.t_id);
				holder.textView_username = (TextView) convertView.findViewById(R.id.textView_username);
				holder.textView_opinion = (TextView) convertView.findViewById(R.id.textView_opinion);
				holder.textView_canton = (TextView) convertView.findViewById(R.id.textView_canton);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final String conso_result = arr_opinion.get(position);

			/*Get string separated by ----*/
			temp = null;
			// Positions are 0 id, 1 username, 2 question, 3 reply, 4 status. The non-empty status
			// keeps the array at five entries even when the reply is empty, and no field may
			// contain "----" or the later positions shift.
			temp = conso_result.split("----");

			// The id button is hidden and its listener is empty, so rows here open nothing.
			holder.t_id.setVisibility(View.GONE);
			holder.t_username.setText(temp[1]);
			holder.t_question.setText(temp[2]);
			holder.t_reply.setText(temp[3]);
			
			// Sizes are recomputed on every bind from the current width, e.g. 1080/20 = 54 px for
			// values and labels alike.
			DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
			Constants.SCREEN_W = localDisplayMetrics.widthPixels;
			Constants.SCREEN_H = localDisplayMetrics.heightPixels;
			int h2 = Constants.SCREEN_W/20;
			holder.t_username.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
			holder.t_question.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
			holder.t_reply.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
			holder.t_question.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
			holder.textView_username.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
			holder.textView_opinion.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
			holder.textView_canton.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
			
			holder.t_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
				
				}
			});

			return convertView;
		}
	}

}
