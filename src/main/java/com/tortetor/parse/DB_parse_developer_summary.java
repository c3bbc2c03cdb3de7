/*
 * Shows a menu of four buttons, each opening another screen and closing this one. The two joke
 * buttons first store a listing direction of "OLD_FIRST" or "NEW_FIRST" under
 * "developer_listing_direction" in the "MyApp" preferences, then open the same
 * DB_parse_joke_dl_developer screen. On each resume the screen size is stored in Constants and the
 * back button is sized from it. Back opens First4.
 */
package com.tortetor.parse;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;
import com.tortetor.user.Developer_rec2;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

public class DB_parse_developer_summary extends Activity {
	
	Button button_joke_old_first, button_opinion, button_joke_new_first, btn_rec;
	SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.db_dl_developer_summary);
		// Private preferences file named "MyApp"; only the two joke buttons write to it here.
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);
		button_joke_old_first = (Button)findViewById(R.id.button_joke_old_first);
		button_joke_new_first = (Button)findViewById(R.id.button_joke_new_first);
		button_opinion = (Button)findViewById(R.id.button_opinion);
		btn_rec = (Button)findViewById(R.id.btn_rec);
		
		//button_opinion
		button_opinion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // Each button follows the same pattern: start the next screen with animation
                // turned off, suppress the transition with overridePendingTransition(0, 0), then
                // finish() so this screen is not left underneath.
                Intent intent = new Intent(DB_parse_developer_summary.this, DB_parse_opinion_dl_developer.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(intent, 0);
                overridePendingTransition(0, 0);
                finish();
			}
		});
		
		button_joke_old_first.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor editor = settings.edit();
		        editor.putString("developer_listing_direction", "OLD_FIRST");
		        // commit() writes synchronously, so the direction is saved before the next screen
		        // starts.
		        editor.commit();
				Intent intent = new Intent(DB_parse_developer_summary.this, DB_parse_joke_dl_developer.class);
	            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	            startActivityForResult(intent, 0);
	            overridePendingTransition(0, 0);
	            finish();
			}
		});
			button_joke_new_first.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SharedPreferences.Editor editor = settings.edit();
			        editor.putString("developer_listing_direction", "NEW_FIRST");
			        editor.commit();
					Intent intent = new Intent(DB_parse_developer_summary.this, DB_parse_joke_dl_developer.class);
		            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		            startActivityForResult(intent, 0);
		            overridePendingTransition(0, 0);
		            finish();
				}
			});
		
			btn_rec.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
	                Intent intent = new Intent(DB_parse_developer_summary.this, Developer_rec2.class);
	                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	                startActivityForResult(intent, 0);
	                overridePendingTransition(0, 0);
	                finish();
				}
			});
	}
	
	public void onResume() {
		super.onResume();
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		// The screen size goes into shared static fields and is refreshed on every resume. For
		// example, a width of 1080 px gives a 108 x 108 px back button.
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;		
		int w_buttonBack = Constants.SCREEN_W/10;
		Utilities.setViewSize(DB_parse_developer_summary.this, R.id.buttonBack, w_buttonBack, w_buttonBack);
	}
	
	/**
	 * Public with a single View parameter, the signature a layout click handler needs; it routes
	 * to onBackPressed.
	 */
	public void button_Back_click(View view) {
		this.onBackPressed();
	}
	
	
	@Override
    public void onBackPressed() {
		// Back always starts First4 as a new screen and closes this one, instead of returning to
		// the previous activity.
		Intent intent = new Intent(DB_parse_developer_summary.this, First4.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 0);
        overridePendingTransition(0, 0);
        finish();
	}
}
