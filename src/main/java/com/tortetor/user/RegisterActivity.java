/*
 * Sign-up screen that checks a username, password and email form, creates a Parse user after a
 * confirmation dialog, and then shows an email notice. The sign_up button opens
 * show_confirm_signup_dialog, whose confirm button calls register. register checks the fields
 * locally and then calls signUpInBackground. On success it adds one to a per-day count in
 * SharedPreferences, opens the email dialog and saves a matching Leaderboard row. onResume stores
 * the screen size in Constants.SCREEN_W and SCREEN_H, which both dialogs read to size their text,
 * so they rely on onResume having run first.
 */
package com.tortetor.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SignUpCallback;
import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RegisterActivity extends Activity {

	private ImageButton 	button_back;
	
	private TextView		textview_index, tv_error;
	private TextView		tv_username, tv_password, tv_password2, tv_email;
	private EditText 		ed_username, ed_password, ed_password2, ed_email;
	private Button			go_login, sign_up;
	/**
	 * Each dialog is rebuilt on every call that shows it, so these fields hold only the most
	 * recent one; the button listeners dismiss it through these fields.
	 */
	private Dialog 			dialog_close, dialog_confirm_signup;

	/**
	 * Opened once in onCreate under the private "MyApp" file, and read again in the sign-up
	 * callback to keep the per-day count.
	 */
	SharedPreferences settings;
	/**
	 * Set only in onCreate, so a sign-up made after midnight on a screen opened the day before
	 * counts toward the earlier day's key.
	 */
	String			current_date;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_register);
	    
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);
		
	    ed_username			= (EditText) findViewById(R.id.ed_username);
	    ed_password 		= (EditText) findViewById(R.id.ed_password);	
	    tv_error 			= (TextView) findViewById(R.id.error_messages);
	    textview_index		= (TextView) findViewById(R.id.textview_index);
	    tv_username 		= (TextView) findViewById(R.id.tv_username);
	    tv_password 		= (TextView) findViewById(R.id.tv_password);
	    tv_password2 		= (TextView) findViewById(R.id.tv_password2);
	    tv_email 			= (TextView) findViewById(R.id.tv_email);
	    ed_password2 		= (EditText) findViewById(R.id.ed_password2);
	    ed_email 			= (EditText) findViewById(R.id.ed_email);
	    
	    button_back			= (ImageButton) findViewById(R.id.button_back);		

	    go_login	 		= (Button) findViewById(R.id.go_login);
	    sign_up				= (Button) findViewById(R.id.sign_up);		
	    
	    // The same key as LoginActivity.showRegistration, so the day's sign-ups count there
	    DateFormat df 	= new SimpleDateFormat("dd MM yyyy");
	    // The pattern gives day, month and four-digit year separated by spaces, so each calendar
	    // day gets its own key.
	    current_date 	= df.format(Calendar.getInstance().getTime());
	    
	    button_back.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {
				// Sends the on-screen back arrow through the same path as the hardware Back key,
				// which opens First4 instead of returning to the previous screen.
				onBackPressed();
			}
        });	    
	    
	    sign_up.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {
				show_confirm_signup_dialog();
			}
        });	    
	}
	
	/**
	 * Checks run in a fixed order and only the first failure is shown. The checks are empty
	 * fields, then length, then the reserved name, then offensive words, then matching passwords.
	 * Only username, password and email are tested for emptiness; an empty second password fails
	 * only the equality check.
	 */
	public void register(){
		if (ed_username.getText().length()!=0 && ed_password.getText().length()!=0 && ed_email.getText().length()!=0){
				// Counts characters before trimming, so "abc " with a trailing space counts as 4
				// even though "abc" is what gets saved.
				if (ed_username.getText().length()>8){
		    		tv_error.setText("用戶名稱最多8字元!");
		    		ed_username.setTextColor(Color.RED);
		    	}else if (ed_username.getText().toString().toUpperCase(Locale.ENGLISH).contains("系")&&ed_username.getText().toString().toUpperCase(Locale.ENGLISH).contains("統")){
			    	tv_error.setText("對不起, 此用戶大名已被使用!");
			    	ed_username.setTextColor(Color.RED);
			    }else if (ed_username.getText().toString().toUpperCase(Locale.ENGLISH).contains("PK") ||
			    		ed_username.getText().toString().toUpperCase(Locale.ENGLISH).contains("DIU") ||
			    		ed_username.getText().toString().toUpperCase(Locale.ENGLISH).contains("屌") ||
			    		ed_username.getText().toString().toUpperCase(Locale.ENGLISH).contains("系統") ||
			    		ed_username.getText().toString().toUpperCase(Locale.ENGLISH).contains("SHIT") || 
			    		(ed_username.getText().toString().toUpperCase(Locale.ENGLISH).contains("F") &&
			    		ed_username.getText().toString().toUpperCase(Locale.ENGLISH).contains("U") &&
			    		ed_username.getText().toString().toUpperCase(Locale.ENGLISH).contains("C") &&
			    		ed_username.getText().toString().toUpperCase(Locale.ENGLISH).contains("K"))){
			    	tv_error.setText("用戶名稱含有不雅用語!");
			    	ed_username.setTextColor(Color.RED);
			    }else if (ed_password.getText().toString().equals(ed_password2.getText().toString())){
			    	// Disabled before the request so that a second tap cannot send a duplicate
			    	// sign-up. It is turned back on only in the failure branch; after success the
			    	// button stays disabled.
			    	sign_up.setEnabled(false);
			    	ParseUser user = new ParseUser();
			    	// Trimmed as LoginActivity.signIn sends them, so the account can sign in
			    	user.setUsername(ed_username.getText().toString().trim());
			    	user.setPassword(ed_password.getText().toString().trim());
			    	user.setEmail(ed_email.getText().toString());
			    	// Starts the new account's counters at zero, the same fields and values that
			    	// add_user_to_leaderboard writes to the Leaderboard row.
			    	user.put("q_accepted", 0);
			    	user.put("q_rejected", 0);
			    	user.put("score", 0);
			    	// Clears any earlier error so that only the result of this attempt is shown.
			    	tv_error.setText("");
			    	user.signUpInBackground(new SignUpCallback() {
			    	  public void done(ParseException e) {
			    	    if (e == null) {
			    	        int freq = settings.getInt(current_date, 0);
							Editor e1 = settings.edit();
							e1.putInt(current_date, freq+1);
							// commit writes synchronously, so the new count is on disk before any
							// screen that reads this key is opened.
							e1.commit();
			    	    	// Back may have finished the screen while the sign-up was pending
			    	    	if (!isFinishing()) {
			    	    		dialog_back_first_bring_to_email(ed_email.getText().toString());
			    	    	}
			    	    	// Reads the username field again at callback time instead of using the
			    	    	// value that was signed up, and is called whether or not the dialog
			    	    	// was shown.
			    	    	add_user_to_leaderboard(ed_username.getText().toString().trim());
			    	    } else {
			    	      // Known Parse error codes map to fixed messages; any other code falls
			    	      // through to the exception's own localized text.
			    	      switch (e.getCode()) {
			    	      case ParseException.EMAIL_TAKEN:
			    	        	tv_error.setText("此電郵已登記!");
			    	            break;
			    	      case ParseException.USERNAME_TAKEN:
			    	        	tv_error.setText("對不起, 此用戶大名已被使用!");
			    	            break;	
			    	      case ParseException.USERNAME_MISSING:
			    	        	tv_error.setText("請提供報料大名!");
			    	            break;	
			    	      case ParseException.PASSWORD_MISSING:
			    	        	tv_error.setText("請輸入密碼!");
			    	            break;
			    	      case ParseException.INVALID_EMAIL_ADDRESS:
			    	        	tv_error.setText("電郵地址不正確!");
			    	            break;
			    	      default:
			    	    	  	tv_error.setText(e.getLocalizedMessage());
			    	      }
			    	      sign_up.setEnabled(true);
			    	    }
			    	  }
			    	});

			    }else{
			    	Utilities.custom_toast(RegisterActivity.this, "輸入的密碼並不一樣!", "gone!", "short");
			    }
		}else{
			tv_error.setText("請填上所有資料!");
		}
	}
	
	/**
	 * Creates a separate Leaderboard object keyed only by username. saveInBackground is given no
	 * callback, so a failed save is not reported to the user.
	 */
	public void add_user_to_leaderboard(String username){
		ParseObject database = new ParseObject("Leaderboard");
		database.put("username", username);
		database.put("q_rejected", 0);
		database.put("q_accepted", 0);
		database.put("score", 0);
		database.saveInBackground();
	}	
	
	public void dialog_back_first_bring_to_email(String email){		
		// Cancelable, so Back only closes the dialog. Only btn_cancel moves on to First4.
		dialog_close = new Dialog(RegisterActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog_close.getWindow().getAttributes().dimAmount=0.6f;
		dialog_close.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog_close.setContentView(R.layout.dialog_confirm_email);
		dialog_close.setCancelable(true);
    
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		final int screen_width = displaymetrics.widthPixels;
		final int screen_height = displaymetrics.heightPixels;
	    
	    // Text sizes are pixels derived from the width that onResume stored. On a 1080-pixel-wide
	    // screen, h1 is 1080/15 = 72 px and h2 is 1080/18 = 60 px.
	    final int h1 = Constants.SCREEN_W/15;
	    final int h2 = Constants.SCREEN_W/18;
	    final int h3 = Constants.SCREEN_W/20;
	    final int h4 = Constants.SCREEN_W/50;
	  
	    // The frame takes 95% of the width and 65% of the height; on a 1080x1920 screen that is
	    // 1026x1248 px, using integer division.
	    final int w = (screen_width*95/100);
	    final int h = (screen_height*65/100);

	    dialog_close.findViewById(R.id.frame).getLayoutParams().width 	= w;
	    dialog_close.findViewById(R.id.frame).getLayoutParams().height 	= h;

	    final TextView tv_title 	= (TextView) dialog_close.findViewById(R.id.tv_title);
	    final TextView tv_content 	= (TextView) dialog_close.findViewById(R.id.tv_content);
	    final Button btn_cancel 	= (Button) dialog_close.findViewById(R.id.btn_cancel);
	    
	    tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, h1);
	    tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
	    btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
	  
	    tv_content.setText("剛剛發了一封電郵到你提供的電郵地址: "+email+", 請按電郵內的連結完成註冊 =)\n你的電郵只作日後忘記密碼時使用");
	    
	    // Dismisses the dialog before finishing so it is not left attached to a finished activity,
	    // then opens First4 in place of this screen.
	    btn_cancel.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v) {
	    		dialog_close.dismiss();
	    		Intent intent = new Intent(RegisterActivity.this, First4.class);
	    		startActivity(intent);
	    		RegisterActivity.this.finish();
	    	}
	    });
    	dialog_close.show();
    	
	}	
	
	/**
	 * Builds the confirmation dialog the same way as the email dialog, with the same 95% by 65%
	 * frame and width-based text sizes. register runs only from btn_sign.
	 */
	public void show_confirm_signup_dialog(){		
		dialog_confirm_signup = new Dialog(RegisterActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		WindowManager.LayoutParams lp = dialog_confirm_signup.getWindow().getAttributes();
		lp.dimAmount=0.6f;
		dialog_confirm_signup.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog_confirm_signup.setContentView(R.layout.dialog_confirm_signup);
		dialog_confirm_signup.setCancelable(true);
		
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		final int screen_width = displaymetrics.widthPixels;
		final int screen_height = displaymetrics.heightPixels;
		
		final int h1 = Constants.SCREEN_W/15;
		final int h2 = Constants.SCREEN_W/18;
		final int h3 = Constants.SCREEN_W/20;
		final int h4 = Constants.SCREEN_W/50;
	  
		final int w = (screen_width*95/100);
		final int h = (screen_height*65/100);

		dialog_confirm_signup.findViewById(R.id.frame).getLayoutParams().width = w;
		dialog_confirm_signup.findViewById(R.id.frame).getLayoutParams().height = h;

		final TextView tv_title 	= (TextView) dialog_confirm_signup.findViewById(R.id.tv_title);
		final TextView tv_content 	= (TextView) dialog_confirm_signup.findViewById(R.id.tv_content);	
		final Button btn_sign 		= (Button) dialog_confirm_signup.findViewById(R.id.btn_sign);
		final Button btn_cancel 	= (Button) dialog_confirm_signup.findViewById(R.id.btn_cancel);
	    
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, h1);
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
		btn_sign.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
		btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
	  
	    btn_sign.setOnClickListener(new OnClickListener(){
	    	@Override
	    	public void onClick(View v) {
	    		// Dismissed before register so that the form, and any error text register writes,
	    		// is visible again.
	    		dialog_confirm_signup.dismiss();
	    		register();
	    	}
	    });
	    btn_cancel.setOnClickListener(new OnClickListener(){
	    	@Override
	    	public void onClick(View v) {
	    		dialog_confirm_signup.dismiss();
	    	}
	    });
		dialog_confirm_signup.show();
    	
	}	
	

	/**
	 * Takes a View so that it matches the signature required by a layout onClick attribute. It
	 * opens LoginActivity with animation turned off in both the intent flag and
	 * overridePendingTransition, then finishes this screen.
	 */
	public void showLogin(View view) {	  
		Intent intent = new Intent(this, LoginActivity.class);  
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);
		overridePendingTransition(0, 0);  
		finish();
	}	
	
	@Override
	  protected void onResume() {
		super.onResume();
		
		// Parse is set up again on every resume, before any sign-up request can be sent from this
		// screen.
		Utilities.initParse(this);	  
		
	    DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
	    // Stores the current screen size in shared static fields. The dialogs later divide
	    // SCREEN_W by fixed amounts, so this must run before either dialog is shown.
	    Constants.SCREEN_W = localDisplayMetrics.widthPixels;
	    Constants.SCREEN_H = localDisplayMetrics.heightPixels;
	    
	    // On a 1080-pixel-wide screen these come to 72, 60 and 54 px for titles, labels and inputs
	    // respectively.
	    final int h1 = Constants.SCREEN_W/15;
	    final int h2 = Constants.SCREEN_W/18;
	    final int h3 = Constants.SCREEN_W/20;   
	    
	    textview_index.setTextSize(TypedValue.COMPLEX_UNIT_PX, h1);
	    
	    tv_username.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
	    tv_password.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
	    tv_password2.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
	    tv_email.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
	    tv_error.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
	    
	    ed_username.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
	    ed_password.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
	    ed_password2.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
	    ed_email.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
	    
	    go_login.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
	    sign_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
	    
	    // The back button becomes a square one eighth of the screen width, for example 135x135 px
	    // on a 1080-pixel-wide screen.
	    int w = Constants.SCREEN_W/8;

	    Utilities.setViewSize(RegisterActivity.this, R.id.button_back, w, w);	    
	}	
	
	@Override
	public void onBackPressed() {  
		Intent intent = new Intent(this, First4.class);  
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);
		overridePendingTransition(0, 0);
		finish();
	}	
	
	
}
