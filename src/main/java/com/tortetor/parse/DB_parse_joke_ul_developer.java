/*
 * Lets a developer edit one joke record in the Parse "jokes" class, settle its status and then
 * credit the named user in the "Leaderboard" class. onCreate reads the record's id and a text copy
 * of it from preferences, fills the form, and starts three background tasks in a chain; each reads
 * the current largest qref_canton, qref_chinese or qref_reject on the server and proposes the next
 * number, and only the last one enables upload. Submit opens a confirmation dialog built from the
 * counters that load_user_data fetched. Its OK runs upload_user_score, which first writes the
 * record through submission and then adds to the user's counters. Delete, a translate page,
 * punctuation and emoji insertion, copying between the two text boxes and a font size dialog are
 * side tools on the same form, and every exit opens DB_parse_joke_dl_developer and finishes this
 * activity.
 */
package com.tortetor.parse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.tortetor.jokes.R;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.io.IOException;
import java.net.URL;
import java.util.List;

public class DB_parse_joke_ul_developer extends Activity {

	/**
	 * The views are looked up once in onCreate. onResume, the dialogs and the callbacks use these
	 * fields, so they are valid only after setContentView and the lookups have run.
	 */
	Button button_submit,button_delete,btn_fontsize,btn_user_system,btn_check_user,button_comma,button_full,button_more,button_colon,button_exclam,button_close,button_open,button_copydown,button_copyup,btn_google_tran;
	Button btn_emoji01,btn_emoji02,btn_emoji03,btn_emoji04,btn_emoji05,btn_emoji06,btn_emoji07,btn_emoji08;
	Button btn_emoji09,btn_emoji10,btn_emoji11,btn_emoji12,btn_emoji13,btn_emoji14,btn_emoji15,btn_emoji16;
	Button btn_emoji17,btn_emoji18,btn_emoji19,btn_emoji20,btn_emoji21,btn_emoji22,btn_emoji23,btn_emoji24;
	Button btn_emoji25,btn_emoji26,btn_emoji27,btn_emoji28,btn_emoji29,btn_emoji30,btn_emoji31,btn_emoji32;
	Button button_question;
	/**
	 * SeekbarQTextView is set only while the font size dialog is built, and its seek bar listener
	 * updates it.
	 */
	TextView title,text_canton,text_chinese,text_reject,SeekbarQTextView;
	ProgressDialog mProgressDialog;
	/**
	 * joke_canton and joke_chinese are the two text bodies that punctuation and emoji go into.
	 * editfocus picks between them.
	 */
	EditText edittext_user,edittext_source,joke_title,joke_canton,joke_chinese,joke_reject;
	EditText qref_canton,qref_chinese,qref_reject;
	Spinner spinner_status,spinner_reject;
	/**
	 * These are snapshots of the form that submission takes just before it sends. The nested save
	 * callbacks read these fields, not the boxes.
	 */
	String Sedittext_user,Sedittext_source,Sjoke_title,Sjoke_canton,Sjoke_chinese;
	private ArrayAdapter<String> adapter,adapter_reject;
	SharedPreferences settings;
	/**
	 * temp_object_id is the object id of the "jokes" record being edited. temp_object_record is
	 * its text form, and temp holds that text split into parts.
	 */
	String temp_object_id,temp_object_record;
	String[] temp;
	public SharedPreferences fontsizeSP;
	Dialog dialog_confirm_upload,dialog_translate;

	/**
	 * Spinner entries for the status. The order matters because onCreate selects by index (0 to 3)
	 * and SpinnerSelectedListener_decision reads status_choices[position]. "RESERVED" is saved as status
	 * "pending" with reserve "Y".
	 */
	private static final String[] status_choices = { 
	      "pending", "accepted", "rejected", "removed", "RESERVED"
	};
	
	/**
	 * Entries for spinner_reject. The picked text goes into joke_reject and Sspinner_reject, and
	 * it is saved as Reject_reason unless submission replaces it for a status other than rejected
	 * or pending.
	 */
	private static final String[] reject_reason = { 
	      "笑話未夠好笑, 下次努力!", "這笑話已經有了!", "這笑話說是自己作但卻已經有了!", "這笑話帶有色情/不良/粗口", "這笑話並未完成!", "這笑話有歧視/人身攻擊成份", "不知這笑話在說什麼", "不知這笑話笑點在哪!" , "這類笑話太多, 個個差不多", "請將此報料到IQ題全集!", "這不是笑話!"
	};
	
	/**
	 * ob is shared by the three chain tasks. Each task's doInBackground overwrites it, and that
	 * task's onPostExecute reads it before it starts the next task, so only one task uses it at a
	 * time.
	 */
	List<ParseObject> ob;
	/**
	 * The largest values are read from the server. The q_ref_submit values are what submission
	 * sends, and some statuses force them to 1.
	 */
	int largest_qref_canton,largest_qref_chinese,largest_qref_reject;
	int q_ref_submit_canton,q_ref_submit_chinese,q_ref_submit_reject;
	/**
	 * Sspinner_status is set by SpinnerSelectedListener_decision, and submit compares it with each
	 * entry of status_choices.
	 */
	String Sspinner_status,Sspinner_reject;
	/**
	 * These counters are filled by load_user_data and are shown as the old values in the
	 * confirmation dialog. They stay 0 if the user lookup finds nothing.
	 */
	int user_score=0;
	int user_reject_q=0;
	int user_accept_q=0;
	/**
	 * 0 sends insertions to joke_canton and 1 sends them to joke_chinese. It starts at 0, so the
	 * canton box gets them until the chinese box first takes focus.
	 */
	int editfocus=0;
	 int SeekbarfontsizeI;
	 /**
	  * The font size of the two joke boxes. It ranges from 11 to 45 through the seek bar, and it
	  * starts at 25 each time the activity is created.
	  */
	 private int fontsize=25;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initParse runs before any ParseQuery is built in this class, including the chain started
		// below.
		Utilities.initParse(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.db_upload_page_developer);

		title = (TextView) findViewById(R.id.title);
		text_canton = (TextView) findViewById(R.id.text_canton);
		text_chinese = (TextView) findViewById(R.id.text_chinese);
		text_reject=(TextView) findViewById(R.id.text_reject);

		button_submit=(Button) findViewById(R.id.button_submit);
		button_delete=(Button) findViewById(R.id.button_delete);
		btn_fontsize=(Button) findViewById(R.id.btn_fontsize);
		
		button_comma=(Button) findViewById(R.id.button_comma);
		button_full=(Button) findViewById(R.id.button_full);
		button_colon=(Button) findViewById(R.id.button_colon);
		button_more=(Button) findViewById(R.id.button_more);
		button_question=(Button) findViewById(R.id.button_question);
		button_exclam=(Button) findViewById(R.id.button_exclam);
		button_open=(Button) findViewById(R.id.button_open);
		button_close=(Button) findViewById(R.id.button_close);
		btn_user_system=(Button) findViewById(R.id.btn_user_system);
		btn_check_user=(Button) findViewById(R.id.btn_check_user);
		button_copydown=(Button) findViewById(R.id.button_copydown);
		button_copyup=(Button) findViewById(R.id.button_copyup);
		btn_google_tran=(Button) findViewById(R.id.btn_google_tran);
		
		qref_canton=(EditText) findViewById(R.id.qref_canton);
		qref_chinese=(EditText) findViewById(R.id.qref_chinese);
		qref_reject=(EditText) findViewById(R.id.qref_reject);
		edittext_user=(EditText) findViewById(R.id.edittext_user);
		edittext_source=(EditText) findViewById(R.id.edittext_source);
		joke_title=(EditText) findViewById(R.id.joke_title);
		joke_canton=(EditText) findViewById(R.id.joke_canton);
		joke_chinese=(EditText) findViewById(R.id.joke_chinese);
		joke_reject=(EditText) findViewById(R.id.joke_reject);

		btn_emoji01=(Button) findViewById(R.id.btn_emoji01);
		btn_emoji02=(Button) findViewById(R.id.btn_emoji02);
		btn_emoji03=(Button) findViewById(R.id.btn_emoji03);
		btn_emoji04=(Button) findViewById(R.id.btn_emoji04);
		btn_emoji05=(Button) findViewById(R.id.btn_emoji05);
		btn_emoji06=(Button) findViewById(R.id.btn_emoji06);
		btn_emoji07=(Button) findViewById(R.id.btn_emoji07);
		btn_emoji08=(Button) findViewById(R.id.btn_emoji08);
		btn_emoji09=(Button) findViewById(R.id.btn_emoji09);
		btn_emoji10=(Button) findViewById(R.id.btn_emoji10);
		btn_emoji11=(Button) findViewById(R.id.btn_emoji11);
		btn_emoji12=(Button) findViewById(R.id.btn_emoji12);
		btn_emoji13=(Button) findViewById(R.id.btn_emoji13);
		btn_emoji14=(Button) findViewById(R.id.btn_emoji14);
		btn_emoji15=(Button) findViewById(R.id.btn_emoji15);
		btn_emoji16=(Button) findViewById(R.id.btn_emoji16);
		btn_emoji17=(Button) findViewById(R.id.btn_emoji17);
		btn_emoji18=(Button) findViewById(R.id.btn_emoji18);
		btn_emoji19=(Button) findViewById(R.id.btn_emoji19);
		btn_emoji20=(Button) findViewById(R.id.btn_emoji20);
		btn_emoji21=(Button) findViewById(R.id.btn_emoji21);
		btn_emoji22=(Button) findViewById(R.id.btn_emoji22);
		btn_emoji23=(Button) findViewById(R.id.btn_emoji23);
		btn_emoji24=(Button) findViewById(R.id.btn_emoji24);
		btn_emoji25=(Button) findViewById(R.id.btn_emoji25);
		btn_emoji26=(Button) findViewById(R.id.btn_emoji26);
		btn_emoji27=(Button) findViewById(R.id.btn_emoji27);
		btn_emoji28=(Button) findViewById(R.id.btn_emoji28);
		btn_emoji29=(Button) findViewById(R.id.btn_emoji29);
		btn_emoji30=(Button) findViewById(R.id.btn_emoji30);
		btn_emoji31=(Button) findViewById(R.id.btn_emoji31);
		btn_emoji32=(Button) findViewById(R.id.btn_emoji32);
		
		// Upload stays disabled until Get_largest_qref_reject has finished, so submit never runs
		// before the three qref proposals are in the boxes.
		button_submit.setEnabled(false);
		button_submit.setText("NOT YET OK FOR UPLOAD");
		
		// These two focus listeners record which body box was focused last. Losing focus does not
		// reset editfocus, so insertion keeps going to the last focused box.
		joke_canton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View v, boolean hasFocus) {
	            if(hasFocus){
	              editfocus=0;
	            }
	        }
	    });
		
		joke_chinese.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View v, boolean hasFocus) {
	            if(hasFocus){
	              editfocus=1;
	            }
	        }
	    });
		
		// Both spinners are filled from the static arrays, so a spinner position is also an index
		// into its array.
		spinner_status=(Spinner) findViewById(R.id.spinner_status);
		adapter = new ArrayAdapter<String>(DB_parse_joke_ul_developer.this, android.R.layout.simple_spinner_item, status_choices);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_status.setAdapter(adapter);
		spinner_status.setOnItemSelectedListener(new SpinnerSelectedListener_decision());
		spinner_status.setVisibility(View.VISIBLE);
		
		spinner_reject=(Spinner) findViewById(R.id.spinner_reject);
		adapter_reject = new ArrayAdapter<String>(DB_parse_joke_ul_developer.this, android.R.layout.simple_spinner_item, reject_reason);
		adapter_reject.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_reject.setAdapter(adapter_reject);
		spinner_reject.setOnItemSelectedListener(new SpinnerSelectedListener_reject_reason());
		spinner_reject.setVisibility(View.VISIBLE);
		
		
		// Looks up the typed name in Leaderboard. If no row exists, it creates one with
		// q_rejected, q_accepted and score all at 0. An existing name is left as it is, so
		// pressing again never makes a duplicate.
		btn_check_user.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final String required_username=edittext_user.getText().toString();
				ParseQuery<ParseObject> query = ParseQuery.getQuery("Leaderboard");
				query.whereEqualTo("username",""+required_username);
				query.findInBackground(new FindCallback<ParseObject>() {
					public void done(List<ParseObject> scoreList, ParseException e) {
						if (e == null) {
							if (scoreList.size() == 0) {
								ParseObject database = new ParseObject("Leaderboard");
								database.put("username", required_username);
								database.put("q_rejected", 0);
								database.put("q_accepted", 0);
								database.put("score", 0);
								// The toast waits for the save and tells whether it worked.
								database.saveInBackground(new SaveCallback() {
									public void done(ParseException e) {
										if (e != null) {Utilities.custom_toast(DB_parse_joke_ul_developer.this,"error", "gone!", "short"); return;}
										Utilities.custom_toast(DB_parse_joke_ul_developer.this,"user CREATED!", "gone!", "short");
									}
								});
							}else{
								Utilities.custom_toast(DB_parse_joke_ul_developer.this,"user exists!", "not created anymore", "short");
							}

						} else {
							Log.d("score", "Error: " + e.getMessage());
							Utilities.custom_toast(DB_parse_joke_ul_developer.this,"error", "gone!", "short");
						}
					}
				});


			}});
		
		
		// Starts the chain canton, then chinese, then reject. Each task's onPostExecute starts the
		// next one. The first task creates and shows mProgressDialog synchronously here, before
		// load_user_data runs below. That callback dismisses the dialog, so this call must stay
		// ahead of it.
		new Get_largest_qref_canton().execute();
		 // The id and the record text come from the "MyApp" preferences. Each one falls back to an
		 // empty string when absent.
		 settings = getSharedPreferences("MyApp", MODE_PRIVATE);
		temp_object_id = settings.getString("temp_object_id", "");
		temp_object_record = settings.getString("temp_object_record", "");
		temp = null;
		// The separator is taken as a regular expression, and split drops trailing empty parts.
		// The record must yield at least nine parts, or the index reads below throw; an empty last
		// field such as chinese therefore also throws.
		temp = temp_object_record.split("----\n");
		//temp[0]=joke_ID
		//temp[1]=decision
		//temp[2]=username
		//temp[3]=source
		//temp[4]=title
		//temp[5]=q_ref_canton
		//temp[6]=canton
		//temp[7]=q_ref_chinese
		//temp[8]=chinese


		title.setText(""+temp_object_id);
		
		// Indexes match the order of status_choices. A decision that matches none of these keeps the
		// spinner's default entry at index 0, "pending".
		if (temp[1].equals("pending")) spinner_status.setSelection(0);
		if (temp[1].equals("accepted")) spinner_status.setSelection(1);
		if (temp[1].equals("rejected")) spinner_status.setSelection(2);
		if (temp[1].equals("removed")) spinner_status.setSelection(3);

		// Filling edittext_user here also decides which user load_user_data looks up at the end of
		// onCreate.
		edittext_user.setText(""+temp[2]);
		edittext_source.setText(""+temp[3]);
		joke_title.setText(""+temp[4]);
		qref_canton.setText(""+temp[5]);
		joke_canton.setText(""+temp[6]);
		qref_chinese.setText(""+temp[7]);
		joke_chinese.setText(""+temp[8]);
		// This is a placeholder that Get_largest_qref_reject replaces with the largest qref_reject
		// plus one when its query returns a row.
		qref_reject.setText("10000");
		
		//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>DELETE single record
		button_delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Fetches the record by temp_object_id and deletes it. A failed fetch or a failed
				// delete only shows an error and keeps the screen open.
				ParseQuery<ParseObject> query = ParseQuery.getQuery("jokes");
				// Here you can get the Object by id
				query.getInBackground(temp_object_id, new GetCallback<ParseObject>() {
					public void done(ParseObject object, com.parse.ParseException e) {
						if (e == null) {
							// The screen closes once the delete has worked.
							object.deleteInBackground(new DeleteCallback() {
								public void done(ParseException e) {
									if (e != null) {Utilities.custom_toast(DB_parse_joke_ul_developer.this,"error", "gone!", "short"); return;}
									onBackPressed();//close this
									Utilities.custom_toast(DB_parse_joke_ul_developer.this,"record deleted!", "gone!", "short");
								}
							});
						} else {
							e.printStackTrace();
							Utilities.custom_toast(DB_parse_joke_ul_developer.this,"error", "gone!", "short");
						}
					}
				});
			}});

		// Opens the translate page on the current canton text. Any exception from
		// translate_dialog, such as a URL that cannot be built, becomes a toast here.
		btn_google_tran.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String canton_text=joke_canton.getText().toString();
				try {
					translate_dialog("zh-CN", "zh-TW",canton_text);
				} catch (Exception e) {
					Utilities.custom_toast(DB_parse_joke_ul_developer.this,"Translate error", "gone!", "short");
				}
			}});
		
		
		
		//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> USER SCORE
		button_submit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only accepted adds to the counters: q_accepted goes up by 1 and score by 5.
				// Rejected adds 1 to q_rejected. Pending, removed and RESERVED add nothing, so the
				// confirmation shows, for example, Score:20+0 -> 20.
				int add_reject=0,add_accept=0,add_score=0;
				if (Sspinner_status.equals("accepted")) {add_reject=0; add_accept=1; add_score=5*1;}
				if (Sspinner_status.equals("rejected")) {add_reject=1; add_accept=0; add_score=0;}
				if (Sspinner_status.equals("pending")) {add_reject=0; add_accept=0; add_score=0;}
				if (Sspinner_status.equals("removed")) {add_reject=0; add_accept=0; add_score=0;}
				if (Sspinner_status.equals("RESERVED")) {add_reject=0; add_accept=0; add_score=0;}
				//update "rejected" or "accepted" of user
				//update "score" of user
				if(Utilities.isNetworkAvailable(DB_parse_joke_ul_developer.this)){
					// The old values come from load_user_data. If the user was not found or the
					// load has not finished, they are still 0.
					dialog_confirm_upload(  edittext_user.getText().toString(), user_reject_q, user_accept_q, user_score, add_reject, add_accept, add_score);
				}else{Utilities.custom_toast(DB_parse_joke_ul_developer.this,"Network problem", "try later", "short");}
			}});
		
		// The copy buttons act only when the source box is non-empty, so an empty box never clears
		// the other one.
		button_copydown.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//copy canton to chinese
				int joke_canton_length=joke_canton.getText().toString().length();
				if (joke_canton_length>0) joke_chinese.setText(""+joke_canton.getText().toString());
			}});
		
		button_copyup.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//copy chinese to canton
				int joke_chinese_length=joke_chinese.getText().toString().length();
				if (joke_chinese_length>0) joke_canton.setText(""+joke_chinese.getText().toString());
			}});
		
		 // Puts a fixed name into the user box. The later user lookup and score update then use
		 // that name.
		 btn_user_system.setOnClickListener(new OnClickListener() {
			 @Override
			public void onClick(View v) {
				 edittext_user.setText("系統");
			}});
		
		// Runs last, after edittext_user has been filled from the record, so the lookup uses the
		// record's username.
		load_user_data();
	}

	

	/**
	 * Shows a dimmed, cancelable dialog whose WebView loads the translate page with the source
	 * code, target code and text joined into the URL fragment. The text goes in without encoding,
	 * and new URL can throw MalformedURLException, an IOException, which the caller catches. The
	 * overlay text stays visible until onPageFinished hides it. Cancel only dismisses the dialog.
	 */
	public void translate_dialog(String sl, String tl, String text) throws IOException{

		dialog_translate = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		dialog_translate.getWindow().getAttributes().dimAmount=0.8f;
		dialog_translate.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog_translate.getWindow().setGravity(Gravity.CENTER);
		dialog_translate.setContentView(R.layout.dialog2_picture_previewer);
		dialog_translate.setCancelable(true);
		dialog_translate.show();

		final ImageButton button_cancel = (ImageButton)dialog_translate.findViewById(R.id.button_cancel);
		final TextView tv_bgd =(TextView)dialog_translate.findViewById(R.id.tv_bgd);
		final WebView my_webview =(WebView)dialog_translate.findViewById(R.id.my_webview);
		tv_bgd.setVisibility(View.VISIBLE);
		tv_bgd.setText("Loading\nGoogle translate...");

		URL url = new URL("https://translate.google.com/#"+sl+"/"+tl+"/"+text); 

		my_webview.loadUrl(""+url.toString()); 
		WebSettings webSettings = my_webview.getSettings();
		// JavaScript is switched on for the loaded page. The WebViewClient makes the view handle
		// the load itself and lets the overlay hide when a page finishes.
		webSettings.setJavaScriptEnabled(true); 
		my_webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url){
				tv_bgd.setVisibility(View.INVISIBLE);
			}
		});


		button_cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog_translate.dismiss();
			}
		});


	}

	/**
	 * Builds the confirmation dialog, sized from the current screen. The old counts come from
	 * load_user_data and the added counts from the submit handler. Cancel discards the dialog
	 * without sending anything. OK dismisses it and passes the same seven values on to
	 * upload_user_score.
	 */
	public void dialog_confirm_upload(String username,int old_reject,int old_accept,int old_score, int add_reject, int add_accept, int add_score){
		dialog_confirm_upload = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		dialog_confirm_upload.getWindow().getAttributes().dimAmount=0.5f;
		dialog_confirm_upload.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog_confirm_upload.getWindow().setGravity(Gravity.CENTER);
		dialog_confirm_upload.setContentView(R.layout.alert_dialog);
		dialog_confirm_upload.setCancelable(true);
		dialog_confirm_upload.show();
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();

		// This writes the shared Constants screen size, as onResume does. On a 1080x1920 screen,
		// h2 is 60 px, h3 is 54 px, and the frame is 1026 by 960 px.
		Constants.SCREEN_W=localDisplayMetrics.widthPixels;
		Constants.SCREEN_H=localDisplayMetrics.heightPixels;
		int h2=Constants.SCREEN_W/18;
		int h3=Constants.SCREEN_W/20;

		int w = Constants.SCREEN_W*95/100;
		int h = Constants.SCREEN_H*50/100;

		dialog_confirm_upload.findViewById(R.id.frame).getLayoutParams().width = w;
		dialog_confirm_upload.findViewById(R.id.frame).getLayoutParams().height = h;

		TextView tv_title=(TextView)dialog_confirm_upload.findViewById(R.id.tv_title);
		TextView tv_content=(TextView)dialog_confirm_upload.findViewById(R.id.tv_content);
		Button button_cancel=(Button)dialog_confirm_upload.findViewById(R.id.button_cancel);
		Button button_ok=(Button)dialog_confirm_upload.findViewById(R.id.button_ok);

		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		button_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		button_ok.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);

		tv_title.setText("確定?");
		// Shows each counter as old+added -> sum. For example, with 3 accepted and an accept
		// decision it shows Accepted:3+1 -> 4. The server row is not read again here.
		tv_content.setText("用戶名稱:"+username+"\nRejected:"+old_reject+"+"+add_reject+" -> "+(old_reject+add_reject)+"\nAccepted:"+old_accept+"+"+add_accept+" -> "+(old_accept+add_accept)+"\nScore:"+old_score+"+"+add_score+" -> "+(old_score+add_score)+"\n");
		button_cancel.setText("取消");
		button_ok.setText("OK");


		button_cancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				dialog_confirm_upload.dismiss();
			}});

		button_ok.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				dialog_confirm_upload.dismiss();
				upload_user_score(username, old_reject, old_accept, old_score, add_reject, add_accept, add_score);
			}});
	}
	
	/**
	 * Each method takes a View so it can act as an onClick handler, and each inserts one fixed
	 * string through insert_to_edittext. Emoji method NN inserts the same string that onResume
	 * puts on btn_emojiNN.
	 */
	public void insert_edittext_comma(View v){insert_to_edittext("，");}
	public void insert_edittext_full(View v){insert_to_edittext("。");}
	public void insert_edittext_exclam(View v){insert_to_edittext("！");}
	public void insert_edittext_question(View v){insert_to_edittext("？");}
	public void insert_edittext_open(View v){insert_to_edittext("「");}
	public void insert_edittext_close(View v){insert_to_edittext("」");}
	public void insert_edittext_more(View v){insert_to_edittext("、");}
	public void insert_edittext_colon(View v){insert_to_edittext("：");}
	public void insert_edittext_emoji01(View v){insert_to_edittext("\uD83D\uDE01");}
	public void insert_edittext_emoji02(View v){insert_to_edittext("\uD83D\uDE02");}
	public void insert_edittext_emoji03(View v){insert_to_edittext("\uD83D\uDE03");}
	public void insert_edittext_emoji04(View v){insert_to_edittext("\uD83D\uDE04");}
	public void insert_edittext_emoji05(View v){insert_to_edittext("\uD83D\uDE05");}
	public void insert_edittext_emoji06(View v){insert_to_edittext("\uD83D\uDE06");}
	public void insert_edittext_emoji07(View v){insert_to_edittext("\uD83D\uDE07");}
	public void insert_edittext_emoji08(View v){insert_to_edittext("\uD83D\uDE08");}
	public void insert_edittext_emoji09(View v){insert_to_edittext("\uD83D\uDE09");}
	public void insert_edittext_emoji10(View v){insert_to_edittext("\uD83D\uDE10");}
	public void insert_edittext_emoji11(View v){insert_to_edittext("\uD83D\uDE11");}
	public void insert_edittext_emoji12(View v){insert_to_edittext("\uD83D\uDE12");}
	public void insert_edittext_emoji13(View v){insert_to_edittext("\uD83D\uDE13");}
	public void insert_edittext_emoji14(View v){insert_to_edittext("\uD83D\uDE14");}
	public void insert_edittext_emoji15(View v){insert_to_edittext("\uD83D\uDE15");}
	public void insert_edittext_emoji16(View v){insert_to_edittext("\uD83D\uDE16");}
	public void insert_edittext_emoji17(View v){insert_to_edittext("\uD83D\uDE17");}
	public void insert_edittext_emoji18(View v){insert_to_edittext("\uD83D\uDE18");}
	public void insert_edittext_emoji19(View v){insert_to_edittext("\uD83D\uDE19");}
	public void insert_edittext_emoji20(View v){insert_to_edittext("\uD83D\uDE20");}
	public void insert_edittext_emoji21(View v){insert_to_edittext("\uD83D\uDE21");}
	public void insert_edittext_emoji22(View v){insert_to_edittext("\uD83D\uDE22");}
	public void insert_edittext_emoji23(View v){insert_to_edittext("\uD83D\uDE23");}
	public void insert_edittext_emoji24(View v){insert_to_edittext("\uD83D\uDE24");}
	public void insert_edittext_emoji25(View v){insert_to_edittext("\uD83D\uDE25");}
	public void insert_edittext_emoji26(View v){insert_to_edittext("\uD83D\uDE26");}
	public void insert_edittext_emoji27(View v){insert_to_edittext("\uD83D\uDE27");}
	public void insert_edittext_emoji28(View v){insert_to_edittext("\uD83D\uDE28");}
	public void insert_edittext_emoji29(View v){insert_to_edittext("\uD83D\uDE29");}
	public void insert_edittext_emoji30(View v){insert_to_edittext("\uD83D\uDE30");}
	public void insert_edittext_emoji31(View v){insert_to_edittext("\uD83D\uDE31");}
	public void insert_edittext_emoji32(View v){insert_to_edittext("\uD83D\uDE32");}

	/**
	 * Replaces the current selection, or inserts at the cursor, in the box chosen by editfocus.
	 * getSelectionStart and getSelectionEnd give -1 when the box has no selection, so Math.max
	 * clamps that to 0 and the text goes at the start. min and max reorder a backward selection; a
	 * selection from 5 back to 2 replaces characters 2 to 5.
	 */
	public void insert_to_edittext(String textToInsert)
	{
		if (editfocus==0){
		// Get the edittext and the position of the cursor
		int start = Math.max(joke_canton.getSelectionStart(), 0);
		int end = Math.max(joke_canton.getSelectionEnd(), 0);
		joke_canton.getText().replace(Math.min(start, end), Math.max(start, end), textToInsert, 0, textToInsert.length());
		}
		
		if (editfocus==1){
		int start = Math.max(joke_chinese.getSelectionStart(), 0);
		int end = Math.max(joke_chinese.getSelectionEnd(), 0);
		joke_chinese.getText().replace(Math.min(start, end), Math.max(start, end), textToInsert, 0, textToInsert.length());
		}
	}
	
	
	/**
	 * Fetches the first Leaderboard row for the username in the box and copies its three counters
	 * into the user_ fields. The three fields must hold integers, because the casts expect
	 * Integer. A missing user leaves the fields at 0 and shows a toast.
	 */
	public void load_user_data(){
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Leaderboard");
		query.whereEqualTo("username", edittext_user.getText().toString());

		query.setLimit(1);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> objects, ParseException e) {
				// The dialog is dismissed on every outcome, found, not found or error, even while
				// the qref chain may still be running.
				mProgressDialog.dismiss();
				if (e == null) {
					if (objects.size()==0){ Utilities.custom_toast(DB_parse_joke_ul_developer.this,"找不到用戶!", "gone!", "short");
					}else{
						user_score=(Integer)objects.get(0).get("score");
						user_reject_q=(Integer)objects.get(0).get("q_rejected");
						user_accept_q=(Integer)objects.get(0).get("q_accepted");
					}
				} else {
					Utilities.custom_toast(DB_parse_joke_ul_developer.this,"有問題\n", ""+e, "short");
				}
			}
		});
	}
	
	/**
	 * The added values go onto the named user's own counters as the server holds them. For
	 * example, 3 accepted plus 1 gives 4, and a score of 20 plus 5 gives 25. They are sent only
	 * when submission() sends the joke's record; a refused submit leaves the user as it was.
	 */
	public void upload_user_score(String username,int q_reject,int q_accept,int orig_score, int add_reject, int add_accept, int add_score){
		// submission runs its checks and starts the record save first. The user row is looked up
		// only when it returns true. A true result means the fetch was started, not that the save
		// finished.
		if (!submission()) return;
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Leaderboard");
		query.whereEqualTo("username", username);
		query.setLimit(1);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(final List<ParseObject> user_rows, ParseException e) {
				if (e == null) {
					if (user_rows.size()==0){ Utilities.custom_toast(DB_parse_joke_ul_developer.this,"找不到用戶!", "gone!", "long");
					}else{
						// The increments are put only after this first save returns, and then a
						// second save sends them; the server adds them to its current counts.
						user_rows.get(0).saveInBackground(new SaveCallback() {
							public void done(ParseException e) {
								// The increments use the added values only. The old values passed
								// in are for display and are not written.
								user_rows.get(0).increment("q_rejected", add_reject);
								user_rows.get(0).increment("q_accepted", add_accept);
								user_rows.get(0).increment("score", add_score);
								user_rows.get(0).saveInBackground();
								Utilities.custom_toast(DB_parse_joke_ul_developer.this,"Posting new score to user"+user_rows.get(0)+"\nRejected:+"+add_reject+">"+user_rows.get(0).get("q_rejected")+"\nAccepted:+"+add_accept+">"+user_rows.get(0).get("q_accepted")+"\nScore:+"+add_score+">"+user_rows.get(0).get("score")+"\n", "gone!", "long");

							}
						});

					}
				} else {
					Utilities.custom_toast(DB_parse_joke_ul_developer.this,"PROBLEM\n", ""+e, "long");
				}
			}
		});//====== finish posting scores to user
	}
	
	
	/**
	 * Writes the edited fields and decision back to the "jokes" record temp_object_id. The three
	 * qref boxes must hold integers, or Integer.parseInt throws. All five text fields must be
	 * non-empty, or nothing is sent. Returns whether the record is sent.
	 */
	public boolean submission(){
		Sedittext_user=edittext_user.getText().toString();
		Sedittext_source=edittext_source.getText().toString();
		Sjoke_title=joke_title.getText().toString();
		Sjoke_canton=joke_canton.getText().toString();
		Sjoke_chinese=joke_chinese.getText().toString();
		q_ref_submit_canton=Integer.parseInt(qref_canton.getText().toString());
		q_ref_submit_chinese=Integer.parseInt(qref_chinese.getText().toString());
		q_ref_submit_reject=Integer.parseInt(qref_reject.getText().toString());
		
		if ( (Sedittext_user.length() > 0) && (Sedittext_source.length() > 0) && (Sjoke_title.length() > 0) && (Sjoke_canton.length() > 0) && (Sjoke_chinese.length() > 0)){
			// Accepted forces qref_reject to 1 and sets a fixed reason text. Rejected forces both
			// joke qrefs to 1 and keeps the proposed qref_reject. Removed and RESERVED force all
			// three to 1 and store the status name as the reason.
			if (Sspinner_status.equals("accepted")){//ACCEPTED
				q_ref_submit_reject=1;
				Sspinner_reject="已加到笑話集!";
			};
			
			if (Sspinner_status.equals("rejected")){//REJECTED
				q_ref_submit_canton=1;
				q_ref_submit_chinese=1;
				};
			
			if (Sspinner_status.equals("removed")){//REMOVED
				q_ref_submit_canton=1;
				q_ref_submit_chinese=1;
				q_ref_submit_reject=1;
				Sspinner_reject="Removed";
				};
			
			if (Sspinner_status.equals("RESERVED")){//RESERVED
				q_ref_submit_canton=1;
				q_ref_submit_chinese=1;
				q_ref_submit_reject=1;
				Sspinner_reject="RESERVED";
				};
			
			ParseQuery<ParseObject> query = ParseQuery.getQuery("jokes");

			// Here you can get the Object by id
			query.getInBackground(temp_object_id, new GetCallback<ParseObject>() {
				public void done(final ParseObject object, ParseException e) {
					if (e == null) {
						// The fields are put only after this first save returns, and then a second
						// save sends them; the screen closes once that save has worked.
						object.saveInBackground(new SaveCallback() {
							public void done(ParseException e) {
								object.put("username", Sedittext_user);
								if (Sspinner_status.equals("RESERVED")){
									object.put("status","pending");
									object.put("reserve","Y");
								}else{
									// For every status except RESERVED, the reserve field gets the
									// status text itself. For example, accepted is saved with
									// status "accepted" and reserve "accepted".
									object.put("status", Sspinner_status);
									object.put("reserve", Sspinner_status);
								}
								object.put("source", Sedittext_source);
								object.put("title", Sjoke_title);
								object.put("canton", Sjoke_canton);
								object.put("chinese", Sjoke_chinese);
								object.put("qref_canton", q_ref_submit_canton);
								object.put("qref_chinese", q_ref_submit_chinese);
								object.put("qref_reject", q_ref_submit_reject);
								object.put("Reject_reason", Sspinner_reject);
								
								object.saveInBackground(new SaveCallback() {
									public void done(ParseException e) {
										if (e != null) {Utilities.custom_toast(DB_parse_joke_ul_developer.this,"error", "gone!", "short"); return;}
										Utilities.custom_toast(DB_parse_joke_ul_developer.this,"Posting", "gone!", "short");	

										// The buttons are hidden before the screen closes, so a
										// second tap cannot send the record again.
										button_submit.setVisibility(View.INVISIBLE);
										button_delete.setVisibility(View.INVISIBLE);
										onBackPressed();//close this
									}
								});
							}
						});
					} else {
						e.printStackTrace();
						Utilities.custom_toast(DB_parse_joke_ul_developer.this,"error", "gone!", "short");
					}
				}
			});



		}else{
			Utilities.custom_toast(DB_parse_joke_ul_developer.this,"請把所有空格填上 /\nRejected cannot be posted!", "gone!", "short");
			return false;
		}//all fields must be filled
		return true;
	}
	
	public void button_Back_click(View v){onBackPressed();}//back button
	
	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, DB_parse_joke_dl_developer.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(i, 0);
		overridePendingTransition(0, 0);
		finish();
	}
	
	@Override
	public void onResume() {
		// Sizes are taken from the screen width each time the activity resumes. On a 1080 px wide
		// screen, h2 is 60 px, h4 is 36 px and w is 108 px.
		super.onResume();
		
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W=localDisplayMetrics.widthPixels;
		Constants.SCREEN_H=localDisplayMetrics.heightPixels;

		int h2=Constants.SCREEN_W/18;
		int h4=Constants.SCREEN_W/30;
		int w=Constants.SCREEN_W/10;

		edittext_source.setTextSize(TypedValue.COMPLEX_UNIT_PX, h4);
		// This sets the joke boxes in pixels, which replaces any size chosen in the font dialog
		// each time the activity resumes.
		joke_canton.setTextSize(TypedValue.COMPLEX_UNIT_PX, h4);
		joke_chinese.setTextSize(TypedValue.COMPLEX_UNIT_PX, h4);
		joke_reject.setTextSize(TypedValue.COMPLEX_UNIT_PX, h4);
		edittext_user.setTextSize(TypedValue.COMPLEX_UNIT_PX, h4);
		joke_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, h4);
		
		
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
		button_delete.setTextSize(TypedValue.COMPLEX_UNIT_PX, h4);
		btn_fontsize.setTextSize(TypedValue.COMPLEX_UNIT_PX, h4);

		
		Utilities.setViewSize(DB_parse_joke_ul_developer.this,R.id.buttonBack,w,w);
		// The back button gets w for both values. The delete, font size and system-user buttons
		// get w and twice w.
		Utilities.setViewSize(DB_parse_joke_ul_developer.this,R.id.button_delete,w,w*2);
		Utilities.setViewSize(DB_parse_joke_ul_developer.this,R.id.btn_fontsize,w,w*2);
		Utilities.setViewSize(DB_parse_joke_ul_developer.this,R.id.btn_user_system,w,w*2);

		
		(DB_parse_joke_ul_developer.this).findViewById(R.id.edittext_user).getLayoutParams().height = w;
		(DB_parse_joke_ul_developer.this).findViewById(R.id.button_copydown).getLayoutParams().width = w;
		(DB_parse_joke_ul_developer.this).findViewById(R.id.button_copyup).getLayoutParams().width = w;

		// Each emoji button's label is the same string that its matching insert method adds.
		btn_emoji01.setText("\uD83D\uDE01");btn_emoji02.setText("\uD83D\uDE02");btn_emoji03.setText("\uD83D\uDE03");btn_emoji04.setText("\uD83D\uDE04");
		btn_emoji05.setText("\uD83D\uDE05");btn_emoji06.setText("\uD83D\uDE06");btn_emoji07.setText("\uD83D\uDE07");btn_emoji08.setText("\uD83D\uDE08");
		btn_emoji09.setText("\uD83D\uDE09");btn_emoji10.setText("\uD83D\uDE10");btn_emoji11.setText("\uD83D\uDE11");btn_emoji12.setText("\uD83D\uDE12");
		btn_emoji13.setText("\uD83D\uDE13");btn_emoji14.setText("\uD83D\uDE14");btn_emoji15.setText("\uD83D\uDE15");btn_emoji16.setText("\uD83D\uDE16");
		btn_emoji17.setText("\uD83D\uDE17");btn_emoji18.setText("\uD83D\uDE18");btn_emoji19.setText("\uD83D\uDE19");btn_emoji20.setText("\uD83D\uDE20");
		btn_emoji21.setText("\uD83D\uDE21");btn_emoji22.setText("\uD83D\uDE22");btn_emoji23.setText("\uD83D\uDE23");btn_emoji24.setText("\uD83D\uDE24");
		btn_emoji25.setText("\uD83D\uDE25");btn_emoji26.setText("\uD83D\uDE26");btn_emoji27.setText("\uD83D\uDE27");btn_emoji28.setText("\uD83D\uDE28");
		btn_emoji29.setText("\uD83D\uDE29");btn_emoji30.setText("\uD83D\uDE30");btn_emoji31.setText("\uD83D\uDE31");btn_emoji32.setText("\uD83D\uDE32");
	
		
	}

	/**
	 * Opens a font size dialog that cannot be cancelled with back. Its seek bar runs from 0 to 34
	 * and maps to sizes 11 to 45, so the default of 25 starts the bar at 14. Moving the bar
	 * resizes both joke boxes at once, and OK saves the size under "fontsizeKey" in preferences of
	 * the same name.
	 */
	public void button_fontsize_click(View v)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(DB_parse_joke_ul_developer.this);
		View promptsView1 = getLayoutInflater().inflate(R.layout.fontsize_seekbar, null);
		builder.setView(promptsView1);
		builder.create();
		final AlertDialog dialog_fontsize = builder.create();
		dialog_fontsize.setCancelable(false);

		SeekBar customSeekBar = (SeekBar) promptsView1.findViewById(R.id.customSeekBar);
		SeekbarQTextView = (TextView)promptsView1.findViewById(R.id.SeekbarQTextView);

		
		customSeekBar.setMax(34);
		customSeekBar.setProgress(fontsize-11);//11-45
		SeekbarQTextView.setText("字大小: "+fontsize);

		customSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar customSeekBar, int progress, boolean fromUser) {
				SeekbarfontsizeI = customSeekBar.getProgress();//0~34
				fontsize=SeekbarfontsizeI+11;
				
				SeekbarQTextView.setText("字大小: "+fontsize);
				// The single-argument setTextSize uses scaled pixels (sp), unlike the pixel sizes
				// set in onResume. For example, progress 14 gives 25 sp.
				joke_canton.setTextSize(fontsize);
				joke_chinese.setTextSize(fontsize);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		dialog_fontsize.show();		

		Button alert_close = (Button)promptsView1.findViewById(R.id.okButton);
		alert_close.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				fontsizeSP  = getSharedPreferences("fontsizeKey", MODE_PRIVATE);
				SharedPreferences.Editor e=fontsizeSP.edit();
				e.putInt("fontsizeKey",fontsize);
				// commit writes the preference synchronously before the dialog closes.
				e.commit();

				dialog_fontsize.dismiss();
			}
		});

	}

	
		/**
		 * First task of the qref chain. It alone creates and shows mProgressDialog; the next two
		 * tasks only change its title and message, so they depend on this one having run first.
		 */
		private class Get_largest_qref_canton extends AsyncTask<Void, Void, Void> {
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				mProgressDialog = new ProgressDialog(DB_parse_joke_ul_developer.this);
				mProgressDialog.setTitle("請等等");
				mProgressDialog.setMessage("讀取joke DB\n最大Qref_canton值...");
				mProgressDialog.setIndeterminate(false);
				mProgressDialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) 
			{
				// Sorting by qref_canton in descending order with a limit of one returns the
				// single row with the largest value. query.find blocks, which is acceptable here
				// because doInBackground runs on a worker thread.
				ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("jokes"); //DB name
				query.orderByDescending("qref_canton");
				query.setLimit(1);
				try {
					ob = query.find();
				} catch (ParseException e) {
					Log.e("Error", e.getMessage());
					e.printStackTrace();
					ob = null;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) 
			{
				// An empty result leaves the box unchanged. The chain still continues; a failed
				// query stops it here, so upload stays disabled.
				if (ob == null) {mProgressDialog.dismiss(); Utilities.custom_toast(DB_parse_joke_ul_developer.this,"error", "gone!", "short"); return;}
				// With the limit of one, this loop runs at most once. For example, if the top
				// qref_canton is 120, the label shows 120 and the box proposes 121.
				for (ParseObject parse_table : ob) {
					largest_qref_canton=(Integer)parse_table.get("qref_canton");
					text_canton.setText("text_canton DB="+largest_qref_canton);
					qref_canton.setText(""+(largest_qref_canton+1));
				}
				// The next task starts only after this one has used ob, so the two never share it
				// at the same time.
				new Get_largest_qref_chinese().execute();
			}
		}

		/**
		 * Second task of the chain. It proposes the next qref_chinese in the same way as the
		 * canton step.
		 */
		private class Get_largest_qref_chinese extends AsyncTask<Void, Void, Void> {
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				mProgressDialog.setTitle("請等等");
				mProgressDialog.setMessage("讀取joke DB\n最大Qref_chinese值...");
				mProgressDialog.setIndeterminate(false);
			}

			@Override
			protected Void doInBackground(Void... params) 
			{
				ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("jokes"); //DB name
				query.orderByDescending("qref_chinese");
				query.setLimit(1);
				try {
					ob = query.find();
				} catch (ParseException e) {
					Log.e("Error", e.getMessage());
					e.printStackTrace();
					ob = null;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) 
			{
				if (ob == null) {mProgressDialog.dismiss(); Utilities.custom_toast(DB_parse_joke_ul_developer.this,"error", "gone!", "short"); return;}
				for (ParseObject parse_table : ob) {
					// The top row's qref_chinese must be an integer for the cast and unboxing to
					// work.
					largest_qref_chinese=(Integer)parse_table.get("qref_chinese");
					text_chinese.setText("text_chinese DB="+largest_qref_chinese);
					qref_chinese.setText(""+(largest_qref_chinese+1));
				}
				new Get_largest_qref_reject().execute();
			}
		}

		/**
		 * Last step of the chain. It is the only place that enables upload; the progress dialog
		 * closes here, or at the step whose query fails.
		 */
		private class Get_largest_qref_reject extends AsyncTask<Void, Void, Void> {
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				mProgressDialog.setTitle("請等等");
				mProgressDialog.setMessage("讀取joke DB\n最大Qref_reject值...");
				mProgressDialog.setIndeterminate(false);
			}

			@Override
			protected Void doInBackground(Void... params) 
			{
				// Reads the row with the largest qref_reject, as the other two steps do for their
				// fields.
				ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("jokes"); //DB name
				query.orderByDescending("qref_reject");
				query.setLimit(1);
				try {
					ob = query.find();
				} catch (ParseException e) {
					Log.e("Error", e.getMessage());
					e.printStackTrace();
					ob = null;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) 
			{
				if (ob == null) {mProgressDialog.dismiss(); Utilities.custom_toast(DB_parse_joke_ul_developer.this,"error", "gone!", "short"); return;}
				for (ParseObject parse_table : ob) {
					largest_qref_reject=(Integer)parse_table.get("qref_reject");
					text_reject.setText("reject DB="+largest_qref_reject);
					// Replaces the 10000 placeholder that onCreate set. With no rows, the
					// placeholder stays in the box.
					qref_reject.setText(""+(largest_qref_reject+1));
				}
				mProgressDialog.dismiss();
				button_submit.setEnabled(true);
				button_submit.setText("UPLOAD READY!");
			}
		}
		
		/**
		 * Keeps Sspinner_status in step with the status spinner. Android calls onItemSelected for
		 * the initial selection and again for each setSelection made in onCreate.
		 */
		class SpinnerSelectedListener_decision  implements OnItemSelectedListener{

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// position indexes status_choices because the adapter was built from that array.
				Sspinner_status = status_choices[position];
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}	}
		
		
		/**
		 * Keeps the reason text and the joke_reject box in step with the reason spinner. A later
		 * edit of joke_reject by hand is not read back, because submission sends Sspinner_reject.
		 */
		class SpinnerSelectedListener_reject_reason  implements OnItemSelectedListener{

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Sspinner_reject = reject_reason[position];
				joke_reject.setText(""+Sspinner_reject);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}	}
		
}
