/*
 * Lets a signed-in Parse user send an opinion. Without a current user, onCreate sends the user to
 * LoginActivity and finishes. Submit creates a new Opinion_db object with the question, a default
 * reply and status "pending", starts a background save without waiting for it, and returns to
 * First4. The punctuation buttons insert into the question field. onResume scales text and the
 * back button to the screen width, and upload_record opens the user's opinion list.
 */
package com.tortetor.parse;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;
import com.tortetor.user.LoginActivity;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

public class DB_parse_opinion_ul_user extends Activity {

	Button buttonBack, button_comma, button_full, button_colon, button_more,
			button_question, button_exclam, button_open, button_close,
			button_submit, upload_record;
	TextView title;

	EditText edittext_q, edittext_user;
	String Sedittext_q;
	ParseUser currentUser;
	SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.db_upload_opinion_user);

		settings = getSharedPreferences("MyApp", MODE_PRIVATE);

		button_comma = (Button) findViewById(R.id.button_comma);
		button_full = (Button) findViewById(R.id.button_full);
		button_colon = (Button) findViewById(R.id.button_colon);
		button_more = (Button) findViewById(R.id.button_more);
		button_question = (Button) findViewById(R.id.button_question);
		button_exclam = (Button) findViewById(R.id.button_exclam);

		button_open = (Button) findViewById(R.id.button_open);
		button_close = (Button) findViewById(R.id.button_close);
		button_submit = (Button) findViewById(R.id.button_submit);
		upload_record = (Button) findViewById(R.id.upload_record);
		buttonBack = (Button) findViewById(R.id.buttonBack);
		upload_record = (Button) findViewById(R.id.upload_record);

		edittext_user = (EditText) findViewById(R.id.edittext_user);
		edittext_q = (EditText) findViewById(R.id.edittext_q);
		title = (TextView) findViewById(R.id.title);

		currentUser = ParseUser.getCurrentUser();

		// The layout is already set, so the screen is built even when redirecting; the submit
		// button is disabled either way until a user exists.
		if (currentUser == null) {
			// Logged not in, disable input
			button_submit.setEnabled(false);
			Utilities.custom_toast(this, "請先登入!", "現轉到登入頁", "short");
			// Loggged not in, send to LoginActivity
			Intent intent = new Intent(this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 0);
			overridePendingTransition(0, 0);
			finish();
		} else {
			// Logged in, enable input
			edittext_user.setText("" + currentUser.getUsername());
			button_submit.setEnabled(true);
		}

		// default setting
		edittext_user.setEnabled(false);
		edittext_q.setFocusable(true);

		upload_record.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						Intent intent = new Intent(
								DB_parse_opinion_ul_user.this,
								DB_parse_opinion_dl_user.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivityForResult(intent, 0);
						overridePendingTransition(0, 0);
						finish();
					}
				}); // upload_record end

		button_submit.setOnClickListener(new View.OnClickListener() { // upload

					public void onClick(View view) {

						Sedittext_q = edittext_q.getText().toString();

						// An empty question only shows a toast and creates nothing.
						if (Sedittext_q.length() > 0) {

							ParseObject opinion = new ParseObject("Opinion_db");
							opinion.put("username", currentUser.getUsername());
							opinion.put("question", Sedittext_q);
							// A new opinion starts with this default reply and status "pending";
							// the developer screen later overwrites both.
							opinion.put("reply", "已收到, 將會盡快跟進");
							opinion.put("status", "pending");

							// No callback is passed, so the toast and navigation below happen at
							// once, whether or not the save later succeeds.
							opinion.saveInBackground();

							Utilities.custom_toast(
									DB_parse_opinion_ul_user.this, "多謝你的意見!",
									"gone!", "short");

							onBackPressed();
						} else {
							Utilities.custom_toast(
									DB_parse_opinion_ul_user.this, "請把所有資料填上!",
									"gone!", "short");
						}
					}
				}); // button_submit end

		buttonBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

	}

	public void insert_edittext_comma(View v) {
		insert_to_edittext("，");
	}

	public void insert_edittext_full(View v) {
		insert_to_edittext("。");
	}

	public void insert_edittext_exclam(View v) {
		insert_to_edittext("！");
	}

	public void insert_edittext_question(View v) {
		insert_to_edittext("？");
	}

	public void insert_edittext_open(View v) {
		insert_to_edittext("「");
	}

	public void insert_edittext_close(View v) {
		insert_to_edittext("」");
	}

	public void insert_edittext_more(View v) {
		insert_to_edittext("、");
	}

	public void insert_edittext_colon(View v) {
		insert_to_edittext("：");
	}

	/**
	 * Same insertion rule as the developer screen, but always into edittext_q: a -1 selection is
	 * clamped to 0 and a reversed selection is reordered before the replace.
	 */
	public void insert_to_edittext(String temp_string) {

		int start = Math.max(edittext_q.getSelectionStart(), 0);
		int end = Math.max(edittext_q.getSelectionEnd(), 0);

		edittext_q
				.getText()
				.replace(Math.min(start, end), Math.max(start, end), temp_string, 0, temp_string.length());

	}

	/**
	 * Sizes are recomputed on each resume from the current width, and the width is stored in the
	 * static fields of Constants. For example, a width of 1080 px gives 72 px title text, 54 px
	 * content text and a 135×135 px back button.
	 */
	@Override
	public void onResume() {
		super.onResume();

		final DisplayMetrics display_metrics = getResources()
				.getDisplayMetrics();
		Constants.SCREEN_W = display_metrics.widthPixels;
		Constants.SCREEN_H = display_metrics.heightPixels;

		int temp_value_int_title = Constants.SCREEN_W / 15;
		int temp_value_int_content = Constants.SCREEN_W / 20;

		button_comma.setTextSize(TypedValue.COMPLEX_UNIT_PX, temp_value_int_content);
		button_full.setTextSize(TypedValue.COMPLEX_UNIT_PX, temp_value_int_content);
		button_colon.setTextSize(TypedValue.COMPLEX_UNIT_PX, temp_value_int_content);
		button_more.setTextSize(TypedValue.COMPLEX_UNIT_PX, temp_value_int_content);
		button_question.setTextSize(TypedValue.COMPLEX_UNIT_PX, temp_value_int_content);
		button_exclam.setTextSize(TypedValue.COMPLEX_UNIT_PX, temp_value_int_content);
		button_open.setTextSize(TypedValue.COMPLEX_UNIT_PX, temp_value_int_content);
		button_close.setTextSize(TypedValue.COMPLEX_UNIT_PX, temp_value_int_content);
		button_submit.setTextSize(TypedValue.COMPLEX_UNIT_PX, temp_value_int_content);
		upload_record.setTextSize(TypedValue.COMPLEX_UNIT_PX, temp_value_int_content);
		edittext_user.setTextSize(TypedValue.COMPLEX_UNIT_PX, temp_value_int_content);
		edittext_q.setTextSize(TypedValue.COMPLEX_UNIT_PX, temp_value_int_content);

		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, temp_value_int_title);

		int temp_value_button_size = Constants.SCREEN_W / 8;

		Utilities.setViewSize(DB_parse_opinion_ul_user.this, R.id.buttonBack,
				temp_value_button_size, temp_value_button_size);

	}

	/**
	 * Always goes to First4 and finishes; submit also leaves through here.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, First4.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);
		overridePendingTransition(0, 0);
		finish();
	}
}
