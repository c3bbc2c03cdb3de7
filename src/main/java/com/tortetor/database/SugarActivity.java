/*
 * Acts as the start-up screen. It lays out a title, a message and a retry button, starts Parse and
 * the MiStat statistics client, and then either forwards straight to First4 or fetches remote
 * settings. The fetch is a chain of asynchronous calls shown under a progress dialog: startup,
 * dl_Parse_and_update_config, dl_version_description and then go_first_page. The chain stores the
 * settings in the "MyApp" preferences and caches About_db rows as VersionKey records before
 * leaving. The first_run_startupV12 flag in those preferences picks the path, and it is cleared
 * only when the config fetch succeeds.
 */
package com.tortetor.database;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.orm.SugarRecord;
import com.parse.ConfigCallback;
import com.parse.FindCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.List;

public class SugarActivity extends Activity {
	/**
	 * Filled from the installed package's versionName in onCreate and shown in the title.
	 */
	String	versionname;

	SharedPreferences settings;
	TextView tv_title,tv_content,tv_message;
	ImageButton btn_logo;
	Button btn_restart;
	
	// settings data
	String settings_pass="SETTINGS_PASS_PLACEHOLDER";
	int settings_ad_freq=5;
	int settings_ad_freq_content=10;
	String settings_update_message;
	List<SettingKey> setting_key;
	/**
	 * These are start values for the remote settings. A successful config fetch overwrites each
	 * config_ field and copies it to preferences.
	 */
	int 	config_ad_poster_freq=10;
	int 		config_ad_poster_freq_first_page=3;
	String	config_ad_poster_link="R.drawable.image_not_shown";
	String	config_ad_poster_name="ColorBall";
	String	config_ad_poster_visit="https://play.google.com/store/apps/details?id=com.tortetor.colorball";
	
	int 	config_ad_freq=5;
	int 	config_ad_freq_content=10;
	int 	config_google_play_publish_version=47;
	String 	config_pass="CONFIG_PASS_PLACEHOLDER";
	String 	config_update_message="To update";
	String   config_source_is_turned_on="no";
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) @Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.sugar_activity);
	
	// startup reads the first-run flag from this private preference file, and the config callback
	// writes to it.
	settings = getSharedPreferences("MyApp", MODE_PRIVATE);
	// Views are looked up before startup runs, because startup writes to tv_message and
	// btn_restart.
	btn_restart=(Button)findViewById(R.id.btn_restart);
	btn_logo=(ImageButton)findViewById(R.id.btn_logo);
	tv_title =(TextView)findViewById(R.id.tv_title);
	tv_content=(TextView)findViewById(R.id.tv_content);
	tv_message =(TextView)findViewById(R.id.tv_message);

	
	PackageInfo pInfo = null;
	try {
		pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	} catch (PackageManager.NameNotFoundException e1) {
		e1.printStackTrace();
	}
	versionname = pInfo.versionName;

	tv_title.setText("爆趣笑話集 (第"+versionname+"版)");

    Utilities.initParse(this);
    
     MiStatInterface.initialize(this, "MI_STAT_APP_ID", "MI_STAT_APP_KEY", "xiaomi channel");
     MiStatInterface.setUploadPolicy(4,
                                      60 * 1000);
     
     MiStatInterface.enableLog(); 

    // Called after Utilities.initParse, so any Parse requests made on the first-run path come
    // after that setup.
    startup();
    
	// The retry button reruns the same check, so a user who had no network can try again once
	// connected.
	btn_restart.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startup();
		}
	});
	}

	
	// ******************************************************************************
	public void startup(){
		// The flag defaults to true. A fresh install, or one whose config fetch never succeeded,
		// therefore takes the fetch path.
		boolean first_run_startupV12=settings.getBoolean("first_run_startupV12", true );
		if(first_run_startupV12){
			if(Utilities.isNetworkAvailable(SugarActivity.this)){
				tv_message.setText("準備設定中...");
				tv_message.setTextColor(Color.BLACK);
				dl_Parse_and_update_config();
				// The button is hidden while the fetch runs, so it cannot be pressed to start a
				// second chain.
				btn_restart.setVisibility(View.INVISIBLE);
			}else{
				tv_message.setText("請檢查網絡連線!");
				tv_message.setTextColor(Color.RED);
				btn_restart.setVisibility(View.VISIBLE);
			}
		}else{
	        // Later launches skip all network work and go straight to the next screen.
	        go_first_page();
		}
	}

	// *************************************************************************************
    public void dl_Parse_and_update_config(){
    	// The dialog stays up across both requests and is dismissed only at the end of
    	// dl_version_description.
    	Utilities.show_progress_dialog_with_content(SugarActivity.this, "更新中", "檢查及更新資源\n請稍候");
    	ParseConfig.getInBackground(new ConfigCallback() {
    		  public void done(ParseConfig config, ParseException e) {
    		    // On success, each value is read with a fallback for keys missing from the remote
    		    // config. It is kept in its field and then copied to preferences.
    		    if (e == null) {
    				config_ad_poster_link=config.getString("ad_poster_link", "http://files.parsetfss.com/a1983e6c-b623-4c83-9704-f40a88241b49/tfss-1c4970c6-ae98-4f34-b918-982791741a7c-first_banner.fw.png");
    				config_ad_poster_name=config.getString("ad_poster_name", "ColorBall");
    				config_ad_poster_visit=config.getString("ad_poster_visit", "https://play.google.com/store/apps/details?id=com.tortetor.colorball");
    				config_ad_poster_freq=config.getInt("ad_poster_freq", 10);
    				config_ad_poster_freq_first_page=config.getInt("ad_poster_freq_first_page", 3);
    				// This fallback is 8 while the field starts at 5, so a fetched config that
    				// lacks this key changes the value to 8.
    				config_ad_freq=config.getInt("config_ad_freq", 8);
    				config_ad_freq_content=config.getInt("config_ad_freq_content", 10);
    				config_google_play_publish_version=config.getInt("config_google_play_publish_version", 47);
    				config_pass=config.getString("config_pass", "CONFIG_PASS_PLACEHOLDER");
    				config_update_message=config.getString("config_update_message", "To update");
    				config_source_is_turned_on=config.getString("config_source_is_turned_on", "no");

      	    		// Preference keys differ from the config keys: config_ad_freq is stored as
      	    		// ad_freq_jokeI and config_pass as pass. Code that reads these values must use
      	    		// the stored names.
      	    		SharedPreferences.Editor editor = settings.edit();
        	    	editor.putString("ad_poster_link", config_ad_poster_link);
        	    	editor.putString("ad_poster_name", config_ad_poster_name);
        	    	editor.putString("ad_poster_visit", config_ad_poster_visit);
        	    	editor.putInt("ad_poster_freq", config_ad_poster_freq);
        	    	editor.putInt("ad_poster_freq_first_page", config_ad_poster_freq_first_page);
        	    	editor.putInt("ad_freq_jokeI", config_ad_freq);
        	    	editor.putInt("ad_freq_content_jokeI", config_ad_freq_content);
        	    	editor.putInt("google_play_publish_versionI", config_google_play_publish_version);
        	    	editor.putString("pass", config_pass);
        	    	editor.putString("settings_update_messageS", config_update_message);
        	    	editor.putString("settings_source_is_turned_onS", config_source_is_turned_on);
	       	  		// The flag is cleared in the same commit as the settings, so a later startup
	       	  		// skips the fetch only when the settings were saved too.
	       	  		editor.putBoolean("first_run_startupV12", false);// first time, won't run.
	       	  		editor.commit();
    		    } else {
    		      // On failure nothing is stored and the flag stays true, so the next startup
    		      // fetches again.
    		      Log.e("TAG", "Failed to fetch. Using Cached Config.");
    		      ParseConfig.getCurrentConfig();
    		    }
    			// Reached on both branches, so the flow moves on to the version query whether or
    			// not the config fetch succeeded.
    			dl_version_description();
    		  }
    		});
    	
    }    

    // *************************************************************************************
    public void dl_version_description(){
     	ParseQuery<ParseObject> query= ParseQuery.getQuery("About_db");
        query.orderByAscending("setting_key");
    	// Only rows with setting_key above 200 are fetched, in ascending order. For keys 150, 201
    	// and 305, the cache gets 201 and then 305.
    	query.whereGreaterThan("setting_key", 200);
     	query.findInBackground(new FindCallback<ParseObject>() {
     	    public void done(List<ParseObject> resultList, ParseException e) {
     	        if(e==null){	
     	        	// An empty list or a failed query saves nothing. The dialog is still dismissed
     	        	// and the next screen is still opened.
     	        	if(resultList.size()!=0){
     	        		for (int i = 0; i < resultList.size(); i++) {
		     	        		// Each column is cast directly, so setting_key must arrive as an
		     	        		// Integer and the value columns as strings or null.
		     	        		int setting_key= (Integer) resultList.get(i).get("setting_key");
		   	            		String key_name = (String) resultList.get(i).get("key_name");
		   	            		String value1= (String) resultList.get(i).get("value1");
		   	            		String value2= (String) resultList.get(i).get("value2");
		   	            		String value3= (String) resultList.get(i).get("value3");
		   	            		// cache the data in the table VersionKey
		   	        			VersionKey versionKey=new VersionKey(setting_key,key_name,value1,value2,value3);
		   	    	             // Each About_db row becomes one VersionKey, with setting_key as
		   	    	             // its keyId, and is saved as soon as it is read.
		   	    	             SugarRecord.save(versionKey);
		   	            }
     	        	 }
     	        }
     	        Utilities.dismiss_progress_dialog2(SugarActivity.this);
     	        go_first_page();
     	    }
     	});     	
    }

    // *************************************************************************************
    public void go_first_page(){
        Intent intent = new Intent(this, First4.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);    		
        startActivityForResult(intent, 0); 
        overridePendingTransition(0, 0);	
        // finish() closes this screen right after First4 starts, so going back from there does not
        // return here. The flag and the zero transition switch screens without animation.
        finish();
    }
 
    // *************************************************************************************
 
    @Override
    protected void onResume() {
       super.onResume(); // Always call the superclass method first
       // Get the screen size
       DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
       
       // The screen size is written to static fields in Constants each time this screen resumes.
       Constants.SCREEN_W =displayMetrics.widthPixels;
   	   Constants.SCREEN_H =displayMetrics.heightPixels; 
 
   	   // Text sizes are in pixels and scale with width. At 1080 pixels wide the title is 72 and
   	   // the other text is 54.
   	   int title_size=Constants.SCREEN_W /15;
   	   int button_size=Constants.SCREEN_W /20;
   	   tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,title_size);
  	   tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX,button_size);
 	   tv_message.setTextSize(TypedValue.COMPLEX_UNIT_PX,button_size);
 	   btn_restart.setTextSize(TypedValue.COMPLEX_UNIT_PX,button_size);
 	   
 	   
 	     
	   // set image button size
	   int button_w=Constants.SCREEN_W /2;
	   // At 1080 pixels wide, the logo gets 540 by 540. The restart button gets 135 and 540, in
	   // the order that Utilities.setViewSize takes them.
	   Utilities.setViewSize(SugarActivity.this,R.id.btn_logo, button_w, button_w);
	   Utilities.setViewSize(SugarActivity.this,R.id.btn_restart, button_w/4, button_w);

    }
    

}
