/*
 * Lets a developer answer one stored opinion. onCreate reads an object id and a "----"-joined
 * record from the "MyApp" preferences and fills the user, question and reply fields. A canned
 * reply can be picked from the spinner, or text can be typed with punctuation buttons; the buttons
 * insert into whichever of the two text fields last had focus. Submit asks for confirmation, then
 * submission() fetches that Opinion_db object, overwrites its fields with status "replied", saves
 * it and returns to the opinion list. Search stores the username in preferences and opens the joke
 * list screen instead.
 */
package com.tortetor.parse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.tortetor.jokes.R;
import com.tortetor.utilities.Utilities;

public class DB_parse_opinion_ul_developer extends Activity {

	/**
	 * Spinner entries, in spinner order; the selected position indexes this array directly and its
	 * text is copied into ed_reply.
	 */
	private static final String[] reply_reason = { "你的笑話已經審批了!",
			"多謝你的支持!", "多謝你的意見, 我們會好好考慮!", "不知道你在說什麼!", "每個人的笑點不同, 再好笑的笑話就靠你報料啦!",
			"我們很努力在審批了!", "你的笑話已經審批了!未夠好笑落選了,靖繼續努力!", "你的笑話已經審批了!恭喜你上榜了!" };

	TextView title;
	EditText ed_question, ed_reply, ed_user, ed_status;
	SharedPreferences settings;
	String Stext_ed_status, Sed_user, Sed_reply, Sed_question, Sspinner_reply;
	CheckBox checkBox1;
	Spinner spinner_reply;
	private ArrayAdapter<String> adapter_reply;
	/**
	 * Read once in onCreate; temp_object_id is the Parse object id that submission() fetches.
	 */
	String temp_object_id, temp_object_record;
	/**
	 * Split record kept as a field because btn_search reads temp[1] after onCreate has returned.
	 */
	String[] temp;

	Button button_submit, buttonBack, button_comma, button_full, button_colon,
			button_more, button_question, button_exclam, button_open,
			button_close, btn_search;
	// 0 = punctuation goes into ed_question, 1 = into ed_reply
	int editfocus = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Parse is set up here, before this screen issues any query.
		Utilities.initParse(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.db_upload_opinion_developer);

		settings = getSharedPreferences("MyApp", MODE_PRIVATE);

		title = (TextView) findViewById(R.id.title);

		button_submit = (Button) findViewById(R.id.button_submit);
		buttonBack = (Button) findViewById(R.id.buttonBack);

		button_comma = (Button) findViewById(R.id.button_comma);
		button_full = (Button) findViewById(R.id.button_full);
		button_colon = (Button) findViewById(R.id.button_colon);
		button_more = (Button) findViewById(R.id.button_more);
		button_question = (Button) findViewById(R.id.button_question);
		button_exclam = (Button) findViewById(R.id.button_exclam);
		button_open = (Button) findViewById(R.id.button_open);
		button_close = (Button) findViewById(R.id.button_close);
		btn_search = (Button) findViewById(R.id.btn_search);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);

		ed_user = (EditText) findViewById(R.id.ed_user);
		ed_status = (EditText) findViewById(R.id.ed_status);
		ed_question = (EditText) findViewById(R.id.ed_question);
		ed_reply = (EditText) findViewById(R.id.ed_reply);

		ed_question.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							editfocus = 0;
						}
					}
				});

		ed_reply.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							editfocus = 1;
						}
					}
				});

		// The record is read as at least four fields joined by "----": index 1 is the user, 2 the
		// question and 3 the reply, and index 0 is not shown. For example "x----amy----Q----A"
		// gives ed_user "amy".
		temp_object_id = settings.getString("temp_opinion_id", "");
		temp_object_record = settings.getString("temp_opinion_record", "");
		temp = null;

		temp = temp_object_record.split("----");

		title.setText("" + temp_object_id);
		ed_user.setText("" + temp[1]);
		ed_question.setText("" + temp[2]);
		ed_reply.setText("" + temp[3]);

		// Display only: submission() never reads ed_status and always writes "replied".
		ed_status.setText("pending");

		spinner_reply = (Spinner) findViewById(R.id.spinner_reply);
		adapter_reply = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, reply_reason);
		adapter_reply
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_reply.setAdapter(adapter_reply);
		// Android normally reports the spinner's initial selection after layout, which writes
		// reply_reason[0] over the reply loaded above.
		spinner_reply.setOnItemSelectedListener(new SpinnerSelectedListener_reply_reason());
		spinner_reply.setVisibility(View.VISIBLE);

		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		button_submit.setOnClickListener(new View.OnClickListener() { // upload
					@Override
					public void onClick(View v) {

						// Only the positive button reaches submission(); Cancel or tapping outside
						// the dialog leaves the record untouched.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								DB_parse_opinion_ul_developer.this);

						builder.setTitle("Confirm HANDLE THIS WAY???");
						builder.setMessage("CONFIRM?");

						builder.setPositiveButton("CORRECT, CONFIRMED\nPOST",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int button) {
										submission();
									}
								});

						builder.setCancelable(true);
						builder.setNegativeButton("Cancel", null);

						AlertDialog confirmDialog = builder.create();
						confirmDialog.show();

					}
				});

		btn_search.setOnClickListener(new View.OnClickListener() { // search
					@Override
					public void onClick(View v) {
						// commit() writes synchronously, so the key is stored before the next
						// screen starts and reads it.
						SharedPreferences.Editor ed = settings.edit();
						ed.putString("incoming_from_opinion_name_to_find",
								"" + temp[1]);
						ed.commit();

						Intent intent = new Intent(
								DB_parse_opinion_ul_developer.this,
								DB_parse_joke_dl_developer.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						// finish() removes this screen from the back stack, so no result ever
						// comes back here despite startActivityForResult.
						startActivityForResult(intent, 0);
						overridePendingTransition(0, 0);
						finish();
					}
				});

	}

	class SpinnerSelectedListener_reply_reason implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Sspinner_reply = reply_reason[position];
			ed_reply.setText("" + Sspinner_reply);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * These handlers take a View so they match the android:onClick signature; each passes one
	 * full-width mark to insert_to_edittext.
	 */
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
	 * Inserts into ed_question or ed_reply, chosen by editfocus. A selection start or end of -1
	 * (no cursor) is clamped to 0, and min/max order a backwards selection. For example, selection
	 * 5 to 2 replaces characters 2 to 5 with the mark, while a bare cursor at 3 (start = end = 3)
	 * inserts at 3.
	 */
	public void insert_to_edittext(String temp_string) {

		if (editfocus == 0) {

			int start = Math.max(ed_question.getSelectionStart(), 0);
			int end = Math.max(ed_question.getSelectionEnd(), 0);

			ed_question.getText().replace(Math.min(start, end),
					Math.max(start, end), temp_string, 0, temp_string.length());
		}

		else {

			int start = Math.max(ed_reply.getSelectionStart(), 0);
			int end = Math.max(ed_reply.getSelectionEnd(), 0);

			ed_reply.getText().replace(Math.min(start, end),
					Math.max(start, end), temp_string, 0, temp_string.length());

		}

	}

	/**
	 * The text is copied into fields before the query starts, so the async callbacks store what
	 * was on screen at submit time. All three fields must be non-empty, otherwise only a toast
	 * appears.
	 */
	public void submission() {

		Sed_user = ed_user.getText().toString();
		Sed_question = ed_question.getText().toString();
		Sed_reply = ed_reply.getText().toString();

		if (Sed_user.length() > 0 && Sed_reply.length() > 0
				&& Sed_question.length() > 0) {
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Opinion_db");
			// Retrieve the object by id
			query.getInBackground(temp_object_id,
					new GetCallback<ParseObject>() {
						public void done(final ParseObject object,
								ParseException e) {
							// On a failed fetch the error is shown and the screen stays open, so
							// the text remains available for another submit.
							if (e == null) {

								// The fields are put inside this save's callback, so a second save
								// is needed to store them; that second save's result decides
								// whether the screen closes.
								object.saveInBackground(new SaveCallback() {

									@Override
									public void done(ParseException e) {

										object.put("username", Sed_user);
										object.put("question", Sed_question);
										object.put("reply", Sed_reply);
										object.put("status", "replied");

										// The checkbox decides both Remark and done: "followup"
										// when checked, "-" otherwise.
										if (checkBox1.isChecked()) {
											object.put("Remark", "followup");
											object.put("done", "followup");
										}

										else {
											object.put("Remark", "-");
											object.put("done", "-");
										}

										object.saveInBackground(new SaveCallback() {

											@Override
											public void done(ParseException e) {
												// The screen leaves only once the reply is stored;
												// a failed save shows the error and keeps the text.
												if (e != null) {
													Utilities.custom_toast(
															DB_parse_opinion_ul_developer.this,
															"ERROR" + e, "gone!", "short");
													return;
												}
												onBackPressed();
												Utilities.custom_toast(
														DB_parse_opinion_ul_developer.this,
														"Posting", "gone!", "short");

												DB_parse_opinion_ul_developer.this.button_submit
														.setVisibility(View.INVISIBLE);
											}
										});

									}
								});
							} else {
								// Something is wrong
								e.printStackTrace();
								Utilities.custom_toast(
										DB_parse_opinion_ul_developer.this,
										"ERROR" + e, "gone!", "short");
							}
						}
					});

		}

		else {
			Utilities.custom_toast(this,
					"請把所有空格填上 /\nRejected cannot be posted!", "gone!",
					"short");
		}

	}

	/**
	 * Takes a View so it can serve as an android:onClick handler; it behaves exactly like the
	 * system back key.
	 */
	public void button_Back_click(View v) {
		onBackPressed();
	}

	/**
	 * Every exit path (the back button, the system back key and a successful save) goes through
	 * here, opening the developer opinion list and finishing this screen.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this,
				DB_parse_opinion_dl_developer.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);
		overridePendingTransition(0, 0);
		finish();
	}

}
