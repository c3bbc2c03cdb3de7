/*
 * Shows a vertical list of app introductions fetched from the Parse class "App_intro". onCreate
 * wires the back button and starts RemoteDataTask. The task's background step fills the applist
 * and ob fields with only rows whose publish is "yes", ordered by app_id. onPostExecute then reads
 * those fields on the UI thread, builds one row per entry through AppIntroListAdapter and appends
 * it to the lv_app LinearLayout. onResume scales the back button and title from the screen width,
 * and leaving always returns to First4 without animation.
 */
package com.tortetor.jokes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.tortetor.adapter.AppIntroListAdapter;
import com.tortetor.database.AppIntro;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class App_Intro extends Activity {

	LinearLayout listview;
	TextView tv_title;
	View view1;
	Button button_back;
	private List<AppIntro> applist = null;
	AppIntroListAdapter adapter;
	SharedPreferences settings;
	List<ParseObject> ob;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_introduce_scroll);
		// Parse must be initialised before RemoteDataTask is started at the end of onCreate, since
		// the task queries it.
		Utilities.initParse(this);  	// for Parse.com
		
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);
		listview = (LinearLayout) findViewById(R.id.lv_app);
		tv_title = (TextView) findViewById(R.id.tv_title);
		view1 = findViewById(R.id.view1);
		button_back = (Button) findViewById(R.id.button_back);
		
		button_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		new RemoteDataTask().execute();		
	}

	@Override
	public void onResume() {
		super.onResume();
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = displayMetrics.widthPixels;
		Constants.SCREEN_H = displayMetrics.heightPixels;
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);
	    
		// Sizes come from integer division of the screen width in pixels; on a 1080 px wide screen
		// the back button becomes 135 by 135 and the title text 72 px.
		int h3 = Constants.SCREEN_W / 8;
		Utilities.setViewSize(App_Intro.this, R.id.button_back, h3, h3);
		
		int h2 = Constants.SCREEN_W / 15;
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
		
	}  // onResume


	@Override
	public void onBackPressed()
	{	
		Intent intent = new Intent(App_Intro.this,First4.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Calling finish() right after starting First4 drops this screen from the back stack, so
		// back never returns here.
		startActivityForResult(intent,0);	
		overridePendingTransition(0, 0);
		finish();
	}
	
	
	// Download data from parse.com		
	private class RemoteDataTask extends AsyncTask<Void, Void, Void> {		
		@Override
		protected void onPreExecute() { 	
			super.onPreExecute();
			Utilities.show_progress_dialog_with_content(App_Intro.this,"好APP推介", "進入中");		
		}

		@Override
		protected Void doInBackground(Void... params) {	
		    // A fresh list is made on each run, so when the query throws it stays empty and
		    // onPostExecute adds no rows.
		    applist = new ArrayList<AppIntro>();		    
			try {
				ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("App_intro");
				query.orderByAscending("app_id");
				query.whereEqualTo("publish", "yes");
				ob = query.find();
				for (ParseObject row : ob) {
					AppIntro app = new AppIntro();
					app.setName((String) row.get("app_name"));
					app.setDescription((String) row.get("app_description"));
					app.setLink((String) row.get("app_link"));
					ParseFile image = (ParseFile) row.get("app_image");
					// Rows without an app_image get a null image URL rather than a call on a null
					// file.
					app.setImageUrl(image == null ? null : image.getUrl());
					applist.add(app);
				}	
			} catch (ParseException e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			adapter = new AppIntroListAdapter(App_Intro.this, applist);
			
			// Each row is built fresh with no recycled view and no parent, then appended to the
			// LinearLayout at full width and its own height.
			for (int i = 0; i < adapter.getCount(); i++) {
				View v = adapter.getView(i, null, null);
				listview.addView(v, new LinearLayout.LayoutParams(
		                   ViewGroup.LayoutParams.MATCH_PARENT,
		                   ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			Utilities.dismiss_progress_dialog2(App_Intro.this);
			// ob is assigned only when find() returns, so it is still null here when the query
			// threw; the progress dialog is dismissed first in both cases.
			if (ob == null) {		// the query failed
				Utilities.custom_toast(App_Intro.this, "請檢查網絡連線!", "gone!", "short");
			}
		}
	} // RemoteDataTask

}    // End - App_Intro
