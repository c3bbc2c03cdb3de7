/*
 * Account screen for Parse users that shows one of two layouts. onCreate reads the cached current
 * user: with none it shows the sign-in form, and with one it shows a read-only profile plus a
 * logout button, while load_user_data fetches and stores whether the email is verified. signIn,
 * showRegistration and onBackPressed each start another activity without animation and finish this
 * one. onResume writes the screen width into Constants.SCREEN_W and sizes text from it, and
 * dialog_forget_pw reads that same value when it builds the password-reset dialog.
 */
package com.tortetor.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class LoginActivity extends Activity {

	private EditText ed_username;
	private EditText ed_password;
	private EditText ed_email;
	private TextView mErrorField;
	private Button btn_email;
	private Button btn_forget_pw;
	private TextView textview_index;
	private TextView tv_username;
	private TextView tv_password;
	private TextView tv_email;
	private ImageButton button_back;
	private Button registerButton;
	private Button sign_in;
	private Button logout;
	
	/**
	 * Set once in onCreate and never refreshed, so the logout handler can still read the name of
	 * the account it has just signed out.
	 */
	ParseUser currentUser;
	/**
	 * Private "MyApp" preferences, shared with the registration flow; they hold the per-user
	 * emailVerified flag and the daily registration count keyed by date.
	 */
	SharedPreferences settings;
	/**
	 * Rebuilt on every open; the reset callbacks dismiss through this field, so they close the
	 * most recently created dialog.
	 */
	Dialog dialog_forget_pw;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		settings = getSharedPreferences("MyApp", Context.MODE_PRIVATE);

		ed_username = (EditText) findViewById(R.id.ed_username);
		ed_password = (EditText) findViewById(R.id.ed_password);
		ed_email = (EditText) findViewById(R.id.ed_email);
		mErrorField = (TextView) findViewById(R.id.error_messages);
		btn_email = (Button) findViewById(R.id.btn_email);
		btn_forget_pw = (Button) findViewById(R.id.btn_forget_pw);
		textview_index = (TextView) findViewById(R.id.textview_index);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_password = (TextView) findViewById(R.id.tv_password);
		tv_email = (TextView) findViewById(R.id.tv_email);
		button_back = (ImageButton)findViewById(R.id.button_back);
		registerButton = (Button)findViewById(R.id.registerButton);
		sign_in = (Button)findViewById(R.id.sign_in);
		logout = (Button)findViewById(R.id.logout);
		
		button_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		//sign_in/logout/register/features default settings
		sign_in.setVisibility(Button.VISIBLE);
		// Baseline states; each branch below overrides most of them, so these only matter for
		// views a branch leaves untouched.
		logout.setVisibility(Button.VISIBLE);
		registerButton.setVisibility(Button.VISIBLE);
		tv_password.setVisibility(EditText.INVISIBLE);
		ed_password.setVisibility(EditText.INVISIBLE);
		btn_forget_pw.setVisibility(Button.INVISIBLE);
		ed_username.setEnabled(Boolean.FALSE);
		ed_username.setTextColor(Color.BLACK);
		mErrorField.setVisibility(TextView.INVISIBLE);
		currentUser = ParseUser.getCurrentUser();//檢查用戶是否曾經登入
		
		// Signed-out layout: editable, empty fields plus password entry, sign-in, register and
		// forgot-password, with the email row hidden.
		if (currentUser == null) {
			//sign in/register button
			sign_in.setVisibility(Button.VISIBLE);
			registerButton.setVisibility(Button.VISIBLE);
			logout.setVisibility(Button.GONE);
			btn_email.setVisibility(Button.GONE);
			tv_password.setVisibility(EditText.VISIBLE);
			ed_password.setVisibility(EditText.VISIBLE);
			btn_forget_pw.setVisibility(Button.VISIBLE);
			tv_email.setVisibility(TextView.GONE);
			ed_email.setVisibility(EditText.GONE);
			ed_email.setEnabled(Boolean.TRUE);
			ed_username.setEnabled(Boolean.TRUE);
			ed_username.setText("");
			ed_password.setText("");
			ed_email.setText("");
		} else {

			//logged-in user
			sign_in.setVisibility(Button.GONE);
			registerButton.setVisibility(Button.GONE);
			logout.setVisibility(Button.VISIBLE);
			ed_username.setEnabled(Boolean.FALSE);
			ed_email.setEnabled(Boolean.FALSE);
			btn_email.setVisibility(Button.VISIBLE);
			tv_email.setVisibility(TextView.VISIBLE);
			ed_email.setVisibility(EditText.VISIBLE);
			tv_password.setVisibility(TextView.GONE);
			ed_password.setVisibility(EditText.GONE);
			btn_forget_pw.setVisibility(Button.GONE);
			ed_username.setText(""+currentUser.getUsername());
			ed_email.setText(""+currentUser.getEmail());
			// The dialog is closed by the load_user_data callback on both success and error.
			Utilities.show_progress_dialog_with_content(this, "爆趣一份子", "整理中");	
			// Called only in this branch, so currentUser is non-null inside load_user_data.
			load_user_data();
		}
		
		logout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Resets the form to the same visible set as the signed-out branch of onCreate.
				ParseUser.logOut();
				// sign in/register button
				sign_in.setVisibility(Button.VISIBLE);
				registerButton.setVisibility(Button.VISIBLE);

				tv_password.setVisibility(EditText.VISIBLE);
				ed_password.setVisibility(EditText.VISIBLE);
				btn_forget_pw.setVisibility(Button.VISIBLE);
				tv_email.setVisibility(TextView.GONE);
				ed_email.setVisibility(EditText.GONE);
				btn_email.setVisibility(Button.GONE);
				ed_username.setEnabled(Boolean.TRUE);
				ed_email.setEnabled(Boolean.TRUE);
				ed_username.setText("");
				ed_email.setText("");
				
				logout.setVisibility(Button.GONE);
				
				// currentUser still holds the object read in onCreate, so the toast names the
				// account that was just logged out.
				Utilities.custom_toast(LoginActivity.this,"已登出\n"+currentUser.getUsername(), "gone!", "long");

			}

		});
		
		btn_forget_pw.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				
				dialog_forget_pw();
			}

		});
		
	}
	
	public void load_user_data(){
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		// Looks up the user row by the cached username and asks for at most one match.
		query.whereEqualTo("username", currentUser.getUsername());
		query.setLimit(1);
		query.findInBackground(new FindCallback<ParseUser>() {
		  @Override
		  public void done(List<ParseUser> objects, ParseException e) {
			  Utilities.dismiss_progress_dialog2(LoginActivity.this);
			  	 if(e==null){
			  		 // An empty result changes nothing, so btn_email keeps whatever text the
			  		 // layout gave it.
			  		 if(objects.size()!=0){
			  			boolean IsEmailVerified = (Boolean)objects.get(0).get("emailVerified"); 
			  			SharedPreferences.Editor editor = settings.edit();
						// The key joins the literal and the username; for user "amy" it becomes
						// "emailVerifiedamy", so each account on the device keeps its own flag.
						String preferenceKey = "emailVerified"+currentUser.getUsername();
						editor.putBoolean(preferenceKey, IsEmailVerified);
						// commit writes synchronously, so the flag is stored before the button
						// text changes.
						editor.commit();
			  			if(!IsEmailVerified){
							  btn_email.setText("電郵\n未確認");
						  }else{
							  btn_email.setText("電郵\n已確認");
						  }			  			
			  		 }
			  	 }else{
			  		 // Any query error is reported as a missing user, whatever the actual cause.
			  		 Utilities.custom_toast(LoginActivity.this, "找不到用戶, 請重新註冊!", "gone!", "short");
			  	 }
		    }
		});
	}

	public void signIn(View v) {

		// Blocks repeat taps while the request runs; the button is re-enabled only on failure,
		// because success finishes the activity.
		v.setEnabled(Boolean.FALSE);
		// Call the Parse signin method
		ParseUser.logInInBackground(ed_username.getText().toString().trim(),
				ed_password.getText().toString().trim(), new LogInCallback() {

					@Override
					public void done(ParseUser user, ParseException e) {

						if (user != null) {// Login successful
							Utilities.custom_toast(LoginActivity.this,"成功登入\n"+ed_username.getText().toString().trim(), "gone!","short");
							// start new activity
							Intent intent = new Intent(LoginActivity.this, First4.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivityForResult(intent, 0);
							overridePendingTransition(0, 0);
							finish();
						} else {// Login Failed
							
							mErrorField.setVisibility(TextView.VISIBLE);

							// Known Parse codes get fixed messages; any other code falls back to
							// the exception's localized text.
							switch (e.getCode()) {

							case ParseException.USERNAME_TAKEN:
								mErrorField.setText("對不起, 此用戶名稱已被使用!");
								break;
							case ParseException.USERNAME_MISSING:
								mErrorField.setText("請提供用戶名稱!");
								break;
							case ParseException.PASSWORD_MISSING:
								mErrorField.setText("請提供適當密碼!");
								break;
							case ParseException.OBJECT_NOT_FOUND:
								mErrorField.setText("用戶名稱或密碼不正確!");
								break;
							default:
								mErrorField.setText(e.getLocalizedMessage());
								break;
							}
							v.setEnabled(Boolean.TRUE);
						}

					}
				});

	}
	
	public void dialog_forget_pw() {
		// A translucent, untitled theme whose window is dimmed to 60% behind the dialog.
		dialog_forget_pw = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		dialog_forget_pw.getWindow().getAttributes().dimAmount = 0.6f;
		dialog_forget_pw.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog_forget_pw.setContentView(R.layout.dialog_confirm_reset_pw);
		dialog_forget_pw.setCancelable(Boolean.TRUE);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int screenW = metrics.widthPixels;
		// Text sizes come from Constants.SCREEN_W as set in onResume, while the width uses live
		// metrics. For a 1080 px screen: title 72 px, content 60 px, dialog width 1026 px.
		int tv_title_size = Constants.SCREEN_W/15;
		int tv_content_size = Constants.SCREEN_W/18;		
		int dialog_w = screenW*95/100;
		
		dialog_forget_pw.findViewById(R.id.frame).getLayoutParams().width= dialog_w;
		TextView tv_title = (TextView)dialog_forget_pw.findViewById(R.id.tv_title);
		TextView tv_content = (TextView)dialog_forget_pw.findViewById(R.id.tv_content);
		// A local view that shadows the activity field; it is final so the reset callback can read
		// it again.
		final EditText ed_email = (EditText)dialog_forget_pw.findViewById(R.id.ed_email);
        Button btn_email = (Button)dialog_forget_pw.findViewById(R.id.btn_email);
		Button btn_cancel = (Button)dialog_forget_pw.findViewById(R.id.btn_cancel);
		
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_title_size);
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_content_size);
		btn_email.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_content_size);
		btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_content_size);
		ed_email.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_content_size);
		
		btn_email.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				String email = ed_email.getText().toString().trim();

				// An input that is empty after trimming is rejected locally, with no network
				// request.
				if(email.length()==0){
					Utilities.custom_toast(LoginActivity.this, "請提供電郵!","gone!", "long");
				}else{
					ParseUser.requestPasswordResetInBackground(email,
							new RequestPasswordResetCallback() {
								
								public void done(ParseException e) {
									if (e == null) {										
										dialog_forget_pw.dismiss();
										// The address is read again from the field and shown
										// untrimmed.
										Utilities.custom_toast(LoginActivity.this, "重設電郵已發送至"+ed_email.getText().toString(), "gone!", "long");
									} else {
										// Something went wrong. Look at the ParseException to see what's up.
										switch (e.getCode()) {
										// Each known code gets its own toast; anything else shows
										// the exception message, prefixed with "" so it is never
										// passed as null.
										case ParseException.EMAIL_MISSING:
											Utilities.custom_toast(LoginActivity.this, "請提供電郵!","gone!", "long");
										break;
										case ParseException.INVALID_EMAIL_ADDRESS:
											Utilities.custom_toast(LoginActivity.this, "請提供適當電郵!","gone!", "long");
										break;
										case ParseException.EMAIL_NOT_FOUND:
											Utilities.custom_toast(LoginActivity.this, "並未找到有關電郵記錄","gone!", "long");
										break;
										default:
											Utilities.custom_toast(LoginActivity.this, ""+e.getLocalizedMessage(),"gone!", "long");
										}
									}
								}
							});
				}
				
			}
		});

		// Cancel only dismisses the dialog; any reset request already sent is not affected.
		btn_cancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {				

				dialog_forget_pw.dismiss();
			}

		});
		dialog_forget_pw.show();		
	}
	
	/**
	 * Allows opening the registration screen only while the count stored in preferences under the
	 * key built below, today's date, is under 2. RegisterActivity counts each sign-up under the
	 * same key. A missing key counts as 0.
	 */
	public void showRegistration(View v) {
		// limit user to register 2 times only a day
		DateFormat df = new SimpleDateFormat("dd MM yyyy");
		String current_date = df.format(Calendar.getInstance().getTime());
		// Uses the date string as the key, e.g. "05 03 2024"; two counted sign-ups on that day
		// block the third.
		if (settings.getInt(current_date, 0) >= 2) { // reach 2 times
			Utilities.custom_toast(this, "一天只能註冊兩次!", "gone!","short!");
		} else {// hasn't reached 2 times
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// Like sign-in, this leaves the login screen finished behind the registration screen.
			startActivityForResult(intent, 0);
			overridePendingTransition(0, 0);
			finish();
		}
	}
	
	protected void onResume()
	{
		super.onResume();
		// Parse is initialised again on every resume, before any other Parse call made by this
		// screen.
		Utilities.initParse(this);
		
		//取得螢幕尺寸
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		// A global write; dialog_forget_pw and any other reader of Constants.SCREEN_W see the
		// width from the most recent resume.
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		// Sizes are fractions of the width in pixels. For 1080 px: index 72, labels 60, fields and
		// buttons 54, small buttons 36.
		int textview_index_size = Constants.SCREEN_W/15;
		int tv_content_size = Constants.SCREEN_W/18;
		int button_text_size = Constants.SCREEN_W/20;
		int tv_bottom_size = Constants.SCREEN_W/30;		
		
		//TextView
		textview_index.setTextSize(TypedValue.COMPLEX_UNIT_PX, textview_index_size);
		tv_username.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_content_size);
		tv_password.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_content_size);
		tv_email.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_content_size);
		mErrorField.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_content_size);
		//ED
		ed_username.setTextSize(TypedValue.COMPLEX_UNIT_PX, button_text_size);
		ed_password.setTextSize(TypedValue.COMPLEX_UNIT_PX, button_text_size);
		ed_email.setTextSize(TypedValue.COMPLEX_UNIT_PX, button_text_size);
		//button's
		registerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, button_text_size);
		sign_in.setTextSize(TypedValue.COMPLEX_UNIT_PX, button_text_size);
		logout.setTextSize(TypedValue.COMPLEX_UNIT_PX, button_text_size);
		btn_email.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_bottom_size);
		btn_forget_pw.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_bottom_size);
		//Image button
		int image_button_size = Constants.SCREEN_W/8;
		Utilities.setViewSize(this, R.id.button_back, image_button_size, image_button_size);
		
	}
	
	@Override
    public void onBackPressed() {
		// Back starts First4 instead of popping the stack, and button_back routes here too, so
		// both paths behave the same way.
		Intent intent = new Intent(this, First4.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);
		overridePendingTransition(0, 0);
		finish();
    }
}
