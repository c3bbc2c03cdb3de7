/*
 * Audits the Leaderboard class against ParseUser accounts on the Parse backend as soon as the
 * screen opens. onCreate starts a chain of paged queries: eight pages of up to 1000 Leaderboard
 * rows, noting usernames seen more than once, then eight pages of ParseUser accounts, noting those
 * with no leaderboard row. Each page's callback requests the next, with round 99 marking the end,
 * and only then does set_adapter fill three lists that color rows by these findings. Uploading
 * inserts blank leaderboard rows for the missing names and restarts the activity to rescan.
 */
package com.tortetor.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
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

public class Developer_rec2 extends Activity{
	ListView lv_user, lv_leader, lv_missing_user;
	TextView tv_user, tv_leader, textview_index;
	TextView tv_message1;
	ImageButton button_back;Button btn_upload;
	SharedPreferences settings;
	String maxID="";int max=0;
	ArrayList<String> dl_leaderboard_username;
	ArrayList<String> dl_parseuser_username;
	ArrayList<String> missing_username;
	/**
	 * A username is added here once for each extra leaderboard row carrying it, so a name on three
	 * rows is listed twice.
	 */
	ArrayList<String> repeat_leaderboard_username;
	Button btn_rec;
	ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_developer_rec2);
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);

		textview_index = (TextView)findViewById(R.id.textview_index);
		tv_message1 = (TextView)findViewById(R.id.tv_message1);
		tv_user = (TextView)findViewById(R.id.tv_user);
		tv_leader = (TextView)findViewById(R.id.tv_leader);
		btn_rec = (Button) findViewById(R.id.btn_rec);
		lv_user = (ListView) findViewById(R.id.lv_user);
		lv_leader = (ListView) findViewById(R.id.lv_leader);
		lv_missing_user = (ListView) findViewById(R.id.lv_missing_user);
		button_back = (ImageButton) findViewById(R.id.button_back);
		btn_upload = (Button) findViewById(R.id.btn_upload);
		
		// btn_rec is hidden; the scan starts by itself at the end of onCreate.
		btn_rec.setVisibility(View.GONE);
		button_back.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {onBackPressed();
		}});
		btn_upload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				upload_missing();			
			}
		});
		
		tv_message1.setText("Red = Missing\nBlue = Repeated");
		// All lists must exist before round 0, since the query callbacks append to them and the
		// adapters read them.
		dl_leaderboard_username = new ArrayList<String>();dl_leaderboard_username.clear();
		repeat_leaderboard_username = new ArrayList<String>();repeat_leaderboard_username.clear();
		dl_parseuser_username = new ArrayList<String>();
		missing_username = new ArrayList<String>();
		dl_parseuser_username.clear();missing_username.clear();
		
		get_user_from_leaderboard_1(0);//start by page 0 of leaderboard
	}
	/******************************************************************************************
	 * Step 1 : Get usernames in Leaderboard, 1000 per round, and note the repeated ones
	 */
	public void get_user_from_leaderboard_1(final int round){
		// Round 99 is the stop marker, reached after round 7, so at most 8000 rows are read (skips
		// 0 to 7000).
		if(round == 99){//all rounds done
			get_users_in_ParseUser_3(0);
			
		}else{
		textview_index.setText("Dev Rec - Leaderboard " + round);
		int skip = 1000*round;//1000 at a time, get 0-1000 then 1000-2000 then 2000-3000...
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Leaderboard");
		// Pages follow updatedAt order; round 3, for example, skips 3000 rows and reads rows 3001
		// to 4000.
		query.orderByDescending("updatedAt");
		query.setLimit(1000);
		query.setSkip(skip);
		query.findInBackground(new FindCallback<ParseObject>() {
		    public void done(List<ParseObject> resultList, ParseException e) {
		    	if (e == null) {
					if(resultList.size() == 0){
						Utilities.custom_toast(Developer_rec2.this, "Leaderboard", "No people","short");
					}else{
						for(int m=0 ; m<resultList.size(); m++){
							//to check for duplicates
							if(dl_leaderboard_username.contains(resultList.get(m).get("username")))//already exist before in list
								repeat_leaderboard_username.add((String) resultList.get(m).get("username"));
							
							dl_leaderboard_username.add((String) resultList.get(m).get("username"));
						}
					}
				}else{
					Utilities.custom_toast(Developer_rec2.this, "Leaderboard", "Error at Step1: " + e,"short");
				}
		    	// These calls sit outside the error check, so a failed or empty page still moves
		    	// on to the next round.
		    	if(round==0)get_user_from_leaderboard_1(1);//next
				if(round==1)get_user_from_leaderboard_1(2);//next
				if(round==2)get_user_from_leaderboard_1(3);//next
				if(round==3)get_user_from_leaderboard_1(4);//next
				if(round==4)get_user_from_leaderboard_1(5);//next
				if(round==5)get_user_from_leaderboard_1(6);//next
				if(round==6)get_user_from_leaderboard_1(7);//next
				if(round==7)get_user_from_leaderboard_1(99);//next
		    }});
		}
	}
	/******************************************************************************************
	 * Step 3 : Get recent user names in ParseUser, 1000 per round, and find the missing ones
	 */
	public void get_users_in_ParseUser_3(final int round){
		if(round==99){//all rounds done
			set_adapter();//next
		}else{
		textview_index.setText("Dev Rec - ParseUser " + round);
		int skip = 1000*round;//1000 at a time, get 0-1000 then 1000-2000 then 2000-3000...
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.orderByDescending("createdAt");
		query.setLimit(1000);
		query.setSkip(skip);
		query.findInBackground(new FindCallback<ParseUser>() {
		    public void done(List<ParseUser> resultList, ParseException e) {
		    	if (e == null) {
					if(resultList.size() == 0){
						Utilities.custom_toast(Developer_rec2.this, "ParseUser", "No people","short");
					}else{
						for(int m=0 ; m<resultList.size(); m++){
							String username = (String) resultList.get(m).get("username");
							dl_parseuser_username.add(username);//fill up an arraylist
							// The leaderboard list is complete here because ParseUser rounds start
							// only after leaderboard round 7.
							if(dl_leaderboard_username.contains(username) == false)//check if exist inside leader
								missing_username.add(username);//fill up an arraylist
						}
					}
			    	// Unlike step 1, the next round is requested only on success; a failed page
			    	// ends the chain, so set_adapter does not run and no lists are shown.
			    	if(round==0)get_users_in_ParseUser_3(1);//next
					if(round==1)get_users_in_ParseUser_3(2);//next
					if(round==2)get_users_in_ParseUser_3(3);//next
					if(round==3)get_users_in_ParseUser_3(4);//next
					if(round==4)get_users_in_ParseUser_3(5);//next
					if(round==5)get_users_in_ParseUser_3(6);//next
					if(round==6)get_users_in_ParseUser_3(7);//next
					if(round==7)get_users_in_ParseUser_3(99);//next
				}else{Utilities.custom_toast(Developer_rec2.this, "ParseUser", "Error at Step3: " + e,"short");
				}
		    }});
		}
	}
	
	public void set_adapter(){
		// The two custom adapters read the outer lists directly; missing names use a plain list
		// item.
		lv_leader.setAdapter(new Leaderboard_ArrayAdapter(this));//leaderboard
		lv_user.setAdapter(new ParseUser_ArrayAdapter(this));//parseUser
		
		lv_missing_user.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,missing_username));//missing user
		
		tv_user.setText("ParseUser = " + dl_parseuser_username.size());
		tv_leader.setText("Leaderboard = " + dl_leaderboard_username.size());
		// Upload is enabled only when at least one name is missing; the label shows the count,
		// e.g. Upload=3.
		if(missing_username.size() == 0){
			btn_upload.setEnabled(false);
		}else{
			btn_upload.setEnabled(true);
		}
		btn_upload.setText("Upload=" + missing_username.size());
	}
	
	
	/******************************************************************************************
	 * Upload missing
	 */
	public void upload_missing(){
		// Each missing name gets a new row with zero counters and score and no userID.
		for(int m = 0; m < missing_username.size() ; m++){
			max++;//increase user ID
			ParseObject database = new ParseObject("Leaderboard");
			database.put("username", missing_username.get(m));
			database.put("q_rejected",0);
			database.put("q_accepted",0);
			database.put("score",0);
			database.saveInBackground();
		}Utilities.custom_toast(this, "Uploading",  missing_username.size() + " records","short");
		// Restarting this activity reruns onCreate, which rebuilds every list and rescans both
		// classes.
		Intent intent = new Intent(Developer_rec2.this, Developer_rec2.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);//disable animation
		startActivityForResult(intent,0);overridePendingTransition (0, 0);finish();//disable animation
	}
	 
	/**
	 * Pads to five digits: 7 gives 00007, 1234 gives 01234, and 12345 stays 12345.
	 */
	public String append0(int input){//mainly for userID
		String padded = "" + input;
		if (input < 10000){	padded = "0" + input;   }
		if (input < 1000){	padded = "00" + input;  }
		if (input < 100){	padded = "000" + input; }
		if (input < 10){	padded = "0000" + input;}
		return padded;
	}
	protected void onResume() {
		super.onResume();
		Utilities.initParse(this);
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		// At a 1080 px width the title is 72 px, the counters 60 px and the back button 108 px
		// square.
		int h1 = Constants.SCREEN_W / 15,h2 = Constants.SCREEN_W / 18;
		textview_index.setTextSize(TypedValue.COMPLEX_UNIT_PX, h1);
		tv_user.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
		tv_leader.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
		int w = Constants.SCREEN_W / 10;Utilities.setViewSize(this, R.id.button_back, w, w);
	}
	@Override
	public void onBackPressed() {
		// Leaves for the developer summary screen without animation and finishes this one.
		Intent intent = new Intent(Developer_rec2.this, DB_parse_developer_summary.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);//disable animation
		startActivityForResult(intent,0);
	    overridePendingTransition (0, 0);//disable animation
	    finish();
	}

		/*************************************************************************
		 * 
		 * Class: adapter - Leaderboard usernames
		 */
		private class Leaderboard_ArrayAdapter extends BaseAdapter {
			private Context m1Context = null;
			private LayoutInflater mInflater;

			public Leaderboard_ArrayAdapter(Context context) {
				m1Context = context;
				mInflater = LayoutInflater.from(m1Context);
			}
			/**
			 * Reads the outer list at call time, so the count follows the list when the adapter is
			 * queried.
			 */
			public int getCount() {
				return dl_leaderboard_username.size();
			}
			public Object getItem(int position) {
				return dl_leaderboard_username.get(position);
			}
			public long getItemId(int position) {
				return position;
			}
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows keep their old background, so both branches below set it again on
				// every call.
				if (convertView == null) convertView = mInflater.inflate(R.layout.list_item, null);

				//red/white
				if(dl_parseuser_username.contains(dl_leaderboard_username.get(position)) == false)
					convertView.setBackgroundResource(R.drawable.red_btn_no_corner);
				else
					convertView.setBackgroundResource(R.drawable.white_btn_no_corner);
				
				//blue color for duplicates
				if(repeat_leaderboard_username.contains(dl_leaderboard_username.get(position))){
					// Applied after the red/white choice so it overrides it: every row whose name
					// repeats, its first copy included, turns blue.
					convertView.setBackgroundResource(R.drawable.blue_btn_no_corner);
				}
					
				TextView tv_list = (TextView) convertView.findViewById(R.id.tv_list);
				ImageButton btn_favorite = (ImageButton) convertView.findViewById(R.id.btn_favorite);
				btn_favorite.setVisibility(View.GONE);
				
				// Numbering is one-based: position 0 shows as 1.
				tv_list.setText((position+1)+ ". " + dl_leaderboard_username.get(position));

				DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
				Constants.SCREEN_W = localDisplayMetrics.widthPixels;
				Constants.SCREEN_H = localDisplayMetrics.heightPixels;
				// Text is one thirtieth of the screen width, 36 px at 1080 px.
				tv_list.setTextSize(TypedValue.COMPLEX_UNIT_PX,Constants.SCREEN_W /30);
				return convertView;
			}
		}
		
		
		/*************************************************************************
		 * 
		 * Class: adapter - ParseUser usernames
		 */
		private class ParseUser_ArrayAdapter extends BaseAdapter {
			private Context m1Context = null;
			private LayoutInflater mInflater;

			public ParseUser_ArrayAdapter(Context context) {
				m1Context = context;
				mInflater = LayoutInflater.from(m1Context);
			}
			public int getCount() {
				return dl_parseuser_username.size();
			}
			public Object getItem(int position) {
				return dl_parseuser_username.get(position);
			}
			public long getItemId(int position) {
				return position;
			}
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = mInflater.inflate(R.layout.list_item, null);
				
				
				// Red rows here are exactly the names in missing_username, since both test against
				// the same complete leaderboard list.
				if(dl_leaderboard_username.contains(dl_parseuser_username.get(position)) == false)
					convertView.setBackgroundResource(R.drawable.red_btn_no_corner);
				else
					convertView.setBackgroundResource(R.drawable.white_btn_no_corner);

				TextView tv_list = (TextView) convertView.findViewById(R.id.tv_list);
				ImageButton btn_favorite = (ImageButton) convertView.findViewById(R.id.btn_favorite);
				btn_favorite.setVisibility(View.GONE);
				
				tv_list.setText((position+1)+ ". " + dl_parseuser_username.get(position));

				DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
				Constants.SCREEN_W = localDisplayMetrics.widthPixels;
				Constants.SCREEN_H = localDisplayMetrics.heightPixels;
				tv_list.setTextSize(TypedValue.COMPLEX_UNIT_PX,Constants.SCREEN_W /30);
				return convertView;
			}
		}
}
