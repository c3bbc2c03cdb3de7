/*
 * Repairs the Leaderboard class on the Parse backend through a chain of asynchronous queries
 * started by one button. Step 1 finds the highest numbered userID, step 2 numbers the rows that
 * have none and records their usernames, step 3 reads the 500 newest ParseUser usernames, and step
 * 4 lists the users whose name is absent from the step-2 usernames. Each step calls the next from
 * inside its query callback, so they run strictly in order. The counter max carries over from step
 * 2 into step 5, which inserts new rows for the names step 4 found.
 */
package com.tortetor.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.tortetor.jokes.R;
import com.tortetor.parse.DB_parse_developer_summary;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class Developer_rec extends Activity{
	Button btn_rec;ImageButton button_back;
	ParseUser currentUser;
	TextView textview_index, tv_message1;
	SharedPreferences settings;
	/**
	 * maxID keeps the highest userID string from step 1 and survives between button presses. Step
	 * 2 resets max from maxID, then steps 2 and 5 each add one per row they number.
	 */
	String maxID="";int max=0;
	/**
	 * Holds usernames of only the rows step 2 numbered, the ones that had no userID, not the whole
	 * leaderboard; step 4 compares against this list.
	 */
	ArrayList<String> dl_leaderboard_username;
	ArrayList<String> dl_parseuser_username;
	/**
	 * Filled by step 4 and null until step 4 first runs, so step 5 needs step 4 before it.
	 */
	ArrayList<String> missing_username;
	ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_developer_rec);
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);

		textview_index = (TextView)findViewById(R.id.textview_index);
		tv_message1 = (TextView)findViewById(R.id.tv_message1);btn_rec = (Button) findViewById(R.id.btn_rec);
		button_back = (ImageButton) findViewById(R.id.button_back);
		// The back button goes through onBackPressed, so both ways out lead to the same screen.
		button_back.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {onBackPressed();
		}});
		btn_rec.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each press reruns steps 1 to 4; steps 2 to 4 each allocate fresh lists, so
				// nothing piles up across presses.
				get_max_userID_in_leaderboard_1();
			}
		});
	}

	/******************************************************************************************
	 * Step 1: Look for the maximum ID in the LeaderBoard
	 */
	public void get_max_userID_in_leaderboard_1(){
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Leaderboard");
		// Only numbered rows: PostgreSQL sorts a missing userID first in descending order
		query.whereExists("userID");
		// userID is a string, so descending order is text order; the five-digit padding from
		// append0 keeps text order equal to numeric order up to 99999, making row 0 the highest
		// number.
		query.orderByDescending("userID");query.setLimit(500);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> resultList, ParseException e) {
				if (e == null) {
					// An empty result leaves maxID as it was: empty on the first press, or the
					// previous press's value.
					if(resultList.size() == 0){
						Utilities.custom_toast(Developer_rec.this, "Step 1 no error", "result list size = 0","short");
					}else{
						Utilities.custom_toast(Developer_rec.this, "Step 1 ok", "get max User ID","short");
						maxID = (String) resultList.get(0).get("userID");//find item with max ID
					}
				}else{
					Utilities.custom_toast(Developer_rec.this, "Step 1 error", "gone!","short");
				}
				// Runs on success and failure alike, so step 2 proceeds with whatever maxID holds.
				get_blank_user_list_in_leaderboard_2();//next
			}});
	}
	/******************************************************************************************
	 * Step 2 : Look for the blank user listing
	 */
	public void get_blank_user_list_in_leaderboard_2(){
		dl_leaderboard_username = new ArrayList<String>();dl_leaderboard_username.clear();
		// maxID holds a dash followed by digits once step 1 found a numbered row. Left empty, by no
		// such row or a failed query, the numbering starts from 0.
		max = maxID.length() == 0 ? 0 : Integer.parseInt(maxID.split("-")[1]);//"userID-0053" 0053 -> 53
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Leaderboard");
		query.orderByDescending("createdAt");
		// Newest first, at most 500 per press; rows numbered on this press have a userID
		// afterwards, so a larger backlog is worked off over several presses.
		query.whereDoesNotExist("userID");query.setLimit(500);
		query.findInBackground(new FindCallback<ParseObject>() {
		    public void done(List<ParseObject> resultList, ParseException e) {
		    	if (e == null) {
					if(resultList.size() == 0){
						Utilities.custom_toast(Developer_rec.this, "step2 no error", "just result list size = 0","short");
					}else{
						for(ParseObject nameObj : resultList){//using maxID from step 1
							// With max 53 and three blank rows, they get userID-00054,
							// userID-00055 and userID-00056 in createdAt-descending order, so
							// newer rows receive lower numbers.
							max++;//increase userID
							nameObj.put("userID", "userID-" + append0(max));
							// Saves run asynchronously and their outcome is not checked; the toast
							// below can show before they finish.
							nameObj.saveInBackground();
					    }
						for(int m=0 ; m<resultList.size(); m++){
							dl_leaderboard_username.add((String) resultList.get(m).get("username"));
						}
						Utilities.custom_toast(Developer_rec.this, "Step 2 ok", "gone!","short");
					}
				}else{Utilities.custom_toast(Developer_rec.this, "Step 2 error", "gone!","short");
				}
				// Step 3 starts once step 2 has answered, so step 4 compares against the full
				// step-2 list.
				get_500_recent_users_in_ParseUser_3();
		    }});
	}
	/******************************************************************************************
	 * Step 3 : Get 500 recent user names in ParseUser
	 */
	public void get_500_recent_users_in_ParseUser_3(){
		dl_parseuser_username = new ArrayList<String>();dl_parseuser_username.clear();
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		// Only the 500 newest accounts take part in the comparison.
		query.orderByDescending("createdAt");query.setLimit(500);
		query.findInBackground(new FindCallback<ParseUser>() {
		    public void done(List<ParseUser> resultList, ParseException e) {
		    	if (e == null) {
					if(resultList.size() == 0){
						Utilities.custom_toast(Developer_rec.this, "Step3 ok", "just DB has no people?!","short");
					}else{
						for(int m=0 ; m<resultList.size(); m++){
							dl_parseuser_username.add((String) resultList.get(m).get("username"));
						}
					}
					// On success this toast shows even after the empty-result toast above.
					Utilities.custom_toast(Developer_rec.this, "Step3 ok", "gone!","short");
				}else{Utilities.custom_toast(Developer_rec.this, "Step 3 error", "gone!","short");
				}
		    	// Also called after a failure, when the freshly allocated list is still empty,
		    	// which yields no missing names.
		    	compare_listing_and_get_missing_4();//next
		    }});
	}
	/******************************************************************************************
	 * Step 4: find missing
	 */
	public void compare_listing_and_get_missing_4(){
		//container for missing
		missing_username = new ArrayList<String>();missing_username.clear();
		for(int m = 0; m < dl_parseuser_username.size() ; m++){
			// ArrayList.contains scans linearly, so this is up to 500 × 500 string comparisons;
			// any ParseUser name outside the step-2 list is added, including names whose
			// leaderboard row already had a userID.
			if (dl_leaderboard_username.contains(dl_parseuser_username.get(m)) == false){//not in leaderboard listing
				missing_username.add(dl_parseuser_username.get(m));
			}
		}Utilities.custom_toast(this, "Step4 ok", "gone!","short");
		
		//display missing
		String missing_text = "";
		// One name per line; an empty list leaves the view blank.
		for(int m=0 ; m< missing_username.size() ; m++){ missing_text = missing_text + missing_username.get(m)+"\n"; }
		tv_message1.setText(missing_text + "");
	}
	/******************************************************************************************
	 * Step 5 : Upload missing
	 */
	public void upload_missing_5(){
		// Continues from max as step 2 left it: after 00054 to 00056 the first new row gets
		// userID-00057. New rows start with zero counters and score.
		for(int m = 0; m < missing_username.size() ; m++){
			max++;//increase user ID
			ParseObject database = new ParseObject("Leaderboard");
			database.put("username", missing_username.get(m));
			database.put("userID","userID-" + append0(max));
			database.put("q_rejected",0);
			database.put("q_accepted",0);
			database.put("score",0);
			database.saveInBackground();
		}Utilities.custom_toast(this, "Step5 ok", "uploading" + missing_username.size() + " records","short");
	}

	/**
	 * Pads to five digits. The checks run from the widest bound down, so the last match wins: 7
	 * gives "00007", 53 gives "00053", 1234 gives "01234". 10000 and above stay unpadded.
	 */
	public String append0(int input){//mainly for userID
		String padded = "" + input;
		if (input < 10000){	padded = "0" + input;   }
		if (input < 1000){	padded = "00" + input;  }
		if (input < 100){	padded = "000" + input; }
		if (input < 10){	padded = "0000" + input;}
		return padded;
	}

		/*************************************************************************
		 * Other methods
		 */
	protected void onResume() {
		super.onResume();
		Utilities.initParse(this);
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;

		// Sizes scale with screen width: at 1080 px the title is 72 px and the back button 108 px
		// square.
		int h1 = Constants.SCREEN_W / 15;textview_index.setTextSize(TypedValue.COMPLEX_UNIT_PX, h1);
		int w = Constants.SCREEN_W / 10;Utilities.setViewSize(this, R.id.button_back, w, w);
	}
	@Override
	public void onBackPressed() {
		// Opens the developer summary screen without animation and finishes this one, so it is not
		// kept on the back stack.
		Intent intent = new Intent(Developer_rec.this, DB_parse_developer_summary.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);//disable animation
		startActivityForResult(intent,0);
	    overridePendingTransition (0, 0);//disable animation
	    finish();
	}
}
