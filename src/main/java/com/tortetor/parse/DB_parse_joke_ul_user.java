/*
 * Provides a form where a logged-in Parse user writes a joke (title, content and source) and
 * uploads it as a pending "jokes" record. onCreate binds the views, sends the user to the login
 * screen when there is no current user, and wires the submit, back and record-list buttons.
 * onResume sizes text and views from the screen width and height and sets the emoji button labels.
 * The punctuation and emoji handlers all call insert_to_edittext, which edits only the content
 * field. Leaving goes through onBackPressed: the submitted flag, set only after a successful save,
 * decides between going straight to First4 and asking for confirmation in a dialog.
 */
package com.tortetor.parse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;
import com.tortetor.user.LoginActivity;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

/**
 * Activity for the upload form; its state lives in view fields bound in onCreate and a few plain
 * fields read by the save callback and onBackPressed.
 */
public class DB_parse_joke_ul_user extends Activity {
	Button upload_record, button_submit, buttonBack;
	Button button_comma, button_full, button_colon, button_more,
			button_question, button_exclam, button_open, button_close,
			button_copydown, button_copyup;
	Button btn_emoji01, btn_emoji02, btn_emoji03, btn_emoji04, btn_emoji05,
			btn_emoji06, btn_emoji07, btn_emoji08, btn_emoji09, btn_emoji10,
			btn_emoji11, btn_emoji12, btn_emoji13, btn_emoji14, btn_emoji15,
			btn_emoji16, btn_emoji17, btn_emoji18, btn_emoji19, btn_emoji20,
			btn_emoji21, btn_emoji22, btn_emoji23, btn_emoji24, btn_emoji25,
			btn_emoji26, btn_emoji27, btn_emoji28, btn_emoji29, btn_emoji30,
			btn_emoji31, btn_emoji32;
	EditText edittext_user, edittext_q, edittext_a, edittext_w;
	/**
	 * Filled from the fields only when submit is pressed, so the save callback later stores the
	 * user name as it was at click time.
	 */
	String Sedittext_user, Sedittext_q, Sedittext_a, Sedittext_w, Sedittext_q_num;
	TextView title;
	SharedPreferences settings;
	ScrollView ScrollView01;
	/**
	 * Becomes true only in a successful save callback; onBackPressed then skips the confirm
	 * dialog.
	 */
	boolean submitted = false;
	String coming_source;
	/**
	 * Replaced by a new Dialog on every dialog_confirm_quit() call; the dialog's button listeners
	 * read this field, so they act on the most recently built dialog.
	 */
	Dialog dialog_confirm_quit;
	/*
	 * for parse
	 */
	ParseUser currentUser;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Parse is set up before super.onCreate and before ParseUser.getCurrentUser() is called
		// further down.
		Utilities.initParse(DB_parse_joke_ul_user.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.db_upload_page_user);
		
		ScrollView01 = (ScrollView) findViewById(R.id.ScrollView01);	
		upload_record = (Button) findViewById(R.id.upload_record);
		button_submit = (Button) findViewById(R.id.button_submit);
		edittext_user = (EditText) findViewById(R.id.edittext_user);
		edittext_q = (EditText) findViewById(R.id.edittext_title);
		edittext_a = (EditText) findViewById(R.id.edittext_content);
		edittext_w = (EditText) findViewById(R.id.edittext_w);
		buttonBack = (Button) findViewById(R.id.buttonBack);
		button_comma = (Button) findViewById(R.id.button_comma);
		button_full = (Button) findViewById(R.id.button_full);
		button_colon = (Button) findViewById(R.id.button_colon);
		button_more = (Button) findViewById(R.id.button_more);
		button_question = (Button) findViewById(R.id.button_question);
		button_exclam = (Button) findViewById(R.id.button_exclam);
		button_open = (Button) findViewById(R.id.button_open);
		button_close = (Button) findViewById(R.id.button_close);
		button_copydown = (Button) findViewById(R.id.button_copydown);
		button_copyup = (Button) findViewById(R.id.button_copyup);
		title = (TextView) findViewById(R.id.title);
		btn_emoji01 = (Button) findViewById(R.id.btn_emoji01);
		btn_emoji02 = (Button) findViewById(R.id.btn_emoji02);
		btn_emoji03 = (Button) findViewById(R.id.btn_emoji03);
		btn_emoji04 = (Button) findViewById(R.id.btn_emoji04);
		btn_emoji05 = (Button) findViewById(R.id.btn_emoji05);
		btn_emoji06 = (Button) findViewById(R.id.btn_emoji06);
		btn_emoji07 = (Button) findViewById(R.id.btn_emoji07);
		btn_emoji08 = (Button) findViewById(R.id.btn_emoji08);
		btn_emoji09 = (Button) findViewById(R.id.btn_emoji09);
		btn_emoji10 = (Button) findViewById(R.id.btn_emoji10);
		btn_emoji11 = (Button) findViewById(R.id.btn_emoji11);
		btn_emoji12 = (Button) findViewById(R.id.btn_emoji12);
		btn_emoji13 = (Button) findViewById(R.id.btn_emoji13);
		btn_emoji14 = (Button) findViewById(R.id.btn_emoji14);
		btn_emoji15 = (Button) findViewById(R.id.btn_emoji15);
		btn_emoji16 = (Button) findViewById(R.id.btn_emoji16);
		btn_emoji17 = (Button) findViewById(R.id.btn_emoji17);
		btn_emoji18 = (Button) findViewById(R.id.btn_emoji18);
		btn_emoji19 = (Button) findViewById(R.id.btn_emoji19);
		btn_emoji20 = (Button) findViewById(R.id.btn_emoji20);
		btn_emoji21 = (Button) findViewById(R.id.btn_emoji21);
		btn_emoji22 = (Button) findViewById(R.id.btn_emoji22);
		btn_emoji23 = (Button) findViewById(R.id.btn_emoji23);
		btn_emoji24 = (Button) findViewById(R.id.btn_emoji24);
		btn_emoji25 = (Button) findViewById(R.id.btn_emoji25);
		btn_emoji26 = (Button) findViewById(R.id.btn_emoji26);
		btn_emoji27 = (Button) findViewById(R.id.btn_emoji27);
		btn_emoji28 = (Button) findViewById(R.id.btn_emoji28);
		btn_emoji29 = (Button) findViewById(R.id.btn_emoji29);
		btn_emoji30 = (Button) findViewById(R.id.btn_emoji30);
		btn_emoji31 = (Button) findViewById(R.id.btn_emoji31);
		btn_emoji32 = (Button) findViewById(R.id.btn_emoji32);
		/* using share-preferrence to save the input user-name  */
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);    
		
		 currentUser = ParseUser.getCurrentUser();		 
		// no logged-in user ==> go to the login page
		if (currentUser == null)
		{
			// finish() only schedules the close, so the rest of onCreate still runs and the
			// listeners below are still attached; submit is disabled so nothing can be sent
			// meanwhile.
			button_submit.setEnabled(false);
			Utilities.custom_toast(DB_parse_joke_ul_user.this, "請先登入!","現轉到登入頁","short");
			Intent gotoNext = new Intent(DB_parse_joke_ul_user.this, LoginActivity.class);
			gotoNext.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(gotoNext, 0);
			overridePendingTransition(0, 0);
			finish();
		     
		}else{
			// String concatenation turns a null username into the text "null" instead of throwing.
			edittext_user.setText(""+currentUser.getUsername());
			button_submit.setEnabled(true);
		}

		// The name field is read-only, so the submitted name comes from the Parse account, or
		// stays empty when nobody is logged in.
		edittext_user.setEnabled(false);//setting username
				
		edittext_w.setFocusable(true);
		ScrollView01.scrollTo(0, 0);
		

		
		// Opens DB_parse_joke_dl_user and finishes this page directly, bypassing onBackPressed, so
		// no confirm dialog appears and any typed text is dropped.
		upload_record.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View arg0) {				                     
					Intent gotoNext = new Intent(DB_parse_joke_ul_user.this, DB_parse_joke_dl_user.class);
					gotoNext.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(gotoNext, 0);
					overridePendingTransition(0, 0);
					finish();
			}});	

		button_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Sedittext_user = edittext_user.getText().toString();
				Sedittext_q = edittext_q.getText().toString();
				Sedittext_a = edittext_a.getText().toString();	
				Sedittext_w = edittext_w.getText().toString();
		// All four fields must be non-empty; whitespace counts as content, so a title of a single
		// space passes.
		if(Sedittext_user.length()>0 &&
				Sedittext_q.length()>0 && Sedittext_a.length()>0 && Sedittext_w .length()>0)
		{		
			
			// The record gets fixed values for the qref fields, status "pending" and Reject_reason
			// "NA"; the one content text goes into both the canton and chinese columns.
			ParseObject joke = new ParseObject("jokes");
			joke.put("qref_canton",1);
			joke.put("qref_chinese", 1);
			joke.put("username",Sedittext_user);
			joke.put("status","pending");
			joke.put("Reject_reason", "NA");
			joke.put("qref_reject", 1);
			joke.put("source", Sedittext_w);
			joke.put("title", Sedittext_q);
			joke.put("canton", Sedittext_a);
			joke.put("chinese", Sedittext_a);
			// The thank-you toast and leaving the page wait for the save. A failed save shows the
			// error and keeps the page and its text, with submit enabled again.
			button_submit.setEnabled(false);
			joke.saveInBackground(new SaveCallback() {
			public void done(ParseException ex) {
			if (ex != null) {
				Utilities.custom_toast(DB_parse_joke_ul_user.this, "請檢查網絡連線!","gone!","short" ) ;
				button_submit.setEnabled(true);
				return;
			}
			
			  // The user name is stored in preferences only after the server confirms the save;
			  // commit() writes synchronously.
			  SharedPreferences.Editor e = settings.edit();
			  e.putString("saved_username", Sedittext_user);
			  e.commit();
			  
			  Utilities.custom_toast(DB_parse_joke_ul_user.this, "多謝你的報料!","gone!","short" ) ; 
			// Must be set before onBackPressed, otherwise the user would be asked to confirm
			// losing a joke that was already sent.
			submitted = true;			
			/*
			 * after submit, go back to first4 page
			 */			
			onBackPressed();
			}
			});
			
			}
		 else		 
			 Utilities.custom_toast(DB_parse_joke_ul_user.this, "請把所有資料填上!","gone!","short" ) ;
			}
		
	
		});
		

		
		
		 // The on-screen back button takes the same path as the system back key, including the
		 // confirm dialog.
		 buttonBack.setOnClickListener(new View.OnClickListener()
        {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
        });
		
		
		
	}

	
	
	
	/**
	 * Each handler takes a View so it fits the click-handler signature, and inserts its fixed
	 * character into the content field whichever field has focus.
	 */
	public void insert_edittext_comma(View view)
	{
		insert_to_edittext("，");}
	public void insert_edittext_full(View view)
	{insert_to_edittext("。");}
	public void insert_edittext_exclam(View view)
	{insert_to_edittext("！");}
	public void insert_edittext_question(View view)
	{insert_to_edittext("？");}
	public void insert_edittext_open(View view)
	{insert_to_edittext("「");}
	public void insert_edittext_close(View view)
	{insert_to_edittext("」");}
	public void insert_edittext_more(View view)
	{insert_to_edittext("、");}
	public void insert_edittext_colon(View view)
	{insert_to_edittext("：");}

	/**
	 * Each emoji handler passes the same escaped string that onResume sets as the label of the
	 * button with the matching number.
	 */
	public void insert_edittext_emoji01(View view)
	{insert_to_edittext("\ud83d\ude01");}
	public void insert_edittext_emoji02(View view)
	{insert_to_edittext("\ud83d\ude02");}
	public void insert_edittext_emoji03(View view)
	{insert_to_edittext("\ud83d\ude03");}
	public void insert_edittext_emoji04(View view)
	{insert_to_edittext("\ud83d\ude04");}
	public void insert_edittext_emoji05(View view)
	{insert_to_edittext("\ud83d\ude05");}
	public void insert_edittext_emoji06(View view)
	{insert_to_edittext("\ud83d\ude06");}
	public void insert_edittext_emoji07(View view)
	{insert_to_edittext("\ud83d\ude07");}
	public void insert_edittext_emoji08(View view)
	{insert_to_edittext("\ud83d\ude08");}
	public void insert_edittext_emoji09(View view)
	{insert_to_edittext("\ud83d\ude09");}
	public void insert_edittext_emoji10(View view)
	{insert_to_edittext("\ud83d\ude10");}
	public void insert_edittext_emoji11(View view)
	{insert_to_edittext("\ud83d\ude11");}
	public void insert_edittext_emoji12(View view)
	{insert_to_edittext("\ud83d\ude12");}
	public void insert_edittext_emoji13(View view)
	{insert_to_edittext("\ud83d\ude13");}
	public void insert_edittext_emoji14(View view)
	{insert_to_edittext("\ud83d\ude14");}
	public void insert_edittext_emoji15(View view)
	{insert_to_edittext("\ud83d\ude15");}
	public void insert_edittext_emoji16(View view)
	{insert_to_edittext("\ud83d\ude16");}
	public void insert_edittext_emoji17(View view)
	{insert_to_edittext("\ud83d\ude17");}
	public void insert_edittext_emoji18(View view)
	{insert_to_edittext("\ud83d\ude18");}
	public void insert_edittext_emoji19(View view)
	{insert_to_edittext("\ud83d\ude19");}
	public void insert_edittext_emoji20(View view)
	{insert_to_edittext("\ud83d\ude20");}
	public void insert_edittext_emoji21(View view)
	{insert_to_edittext("\ud83d\ude21");}
	public void insert_edittext_emoji22(View view)
	{insert_to_edittext("\ud83d\ude22");}
	public void insert_edittext_emoji23(View view)
	{insert_to_edittext("\ud83d\ude23");}
	public void insert_edittext_emoji24(View view)
	{insert_to_edittext("\ud83d\ude24");}
	public void insert_edittext_emoji25(View view)
	{insert_to_edittext("\ud83d\ude25");}
	public void insert_edittext_emoji26(View view)
	{insert_to_edittext("\ud83d\ude26");}
	public void insert_edittext_emoji27(View view)
	{insert_to_edittext("\ud83d\ude27");}
	public void insert_edittext_emoji28(View view)
	{insert_to_edittext("\ud83d\ude28");}
	public void insert_edittext_emoji29(View view)
	{insert_to_edittext("\ud83d\ude29");}
	public void insert_edittext_emoji30(View view)
	{insert_to_edittext("\ud83d\ude30");}
	public void insert_edittext_emoji31(View view)
	{insert_to_edittext("\ud83d\ude31");}
	public void insert_edittext_emoji32(View view)
	{insert_to_edittext("\ud83d\ude32");}
		
	
	// replaces the current selection (or inserts at the cursor) in the content field
	public void insert_to_edittext(String insert_word)
	{		
		// getSelectionStart/End return -1 when the field has no cursor; clamping to 0 then puts
		// the text at the start instead of passing a negative index.
		int start = Math.max(edittext_a.getSelectionStart(), 0);
        int end = Math.max(edittext_a.getSelectionEnd(), 0);
        // min/max put the range in order because a selection dragged right to left has start
        // greater than end; for example start 7 and end 3 becomes replace(3, 7), which swaps those
        // four characters for the inserted text.
        edittext_a.getText().replace(Math.min(start, end), Math.max(start, end),
        		insert_word, 0,
        		insert_word.length());	
	}

	/**
	 * Runs on every resume, so sizes follow the current screen metrics; it also writes the shared
	 * Constants.SCREEN_W and SCREEN_H values.
	 */
	@Override
public void onResume() {
super.onResume();
DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
Constants.SCREEN_W = localDisplayMetrics.widthPixels;
Constants.SCREEN_H = localDisplayMetrics.heightPixels;
// Text sizes are in pixels and scale with width; on a 1080-pixel-wide screen the title is 72px and
// the other text 54px.
int text_title_put = Constants.SCREEN_W/15;
int text_put = Constants.SCREEN_W/20;
button_comma.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_put);
button_full.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_put);
button_colon.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_put);
button_more.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_put);
button_question.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_put);
button_exclam.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_put);
button_open.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_put);
button_close.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_put);
button_submit.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_put);
upload_record.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_put);
edittext_user.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_put);
edittext_w.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_put);
edittext_q.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_put);
edittext_a.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_put);
title.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_title_put);

/*
 * size cuz the screen difference of phone
 */
int rl_size_w4 = Constants.SCREEN_W/8;
int rl_size_w1 = Constants.SCREEN_W;
int rl_size_h2 = Constants.SCREEN_H/2;

	// The back button becomes a square of one eighth of the screen width, for example 135x135 on a
	// 1080-pixel-wide screen.
	Utilities.setViewSize(this, R.id.buttonBack, rl_size_w4, rl_size_w4);
	// The content field is passed half the screen height and the full screen width.
	Utilities.setViewSize(this, R.id.edittext_content, rl_size_h2, rl_size_w1);
	
	// Emoji labels are set in code on each resume, with the same strings the matching insert
	// handlers use.
	btn_emoji01.setText("\ud83d\ude01");
	btn_emoji02.setText("\ud83d\ude02");
	btn_emoji03.setText("\ud83d\ude03");
	btn_emoji04.setText("\ud83d\ude04");
	btn_emoji05.setText("\ud83d\ude05");
	btn_emoji06.setText("\ud83d\ude06");
	btn_emoji07.setText("\ud83d\ude07");
	btn_emoji08.setText("\ud83d\ude08");
	btn_emoji09.setText("\ud83d\ude09");
	btn_emoji10.setText("\ud83d\ude10");
	btn_emoji11.setText("\ud83d\ude11");
	btn_emoji12.setText("\ud83d\ude12");
	btn_emoji13.setText("\ud83d\ude13");
	btn_emoji14.setText("\ud83d\ude14");
	btn_emoji15.setText("\ud83d\ude15");
	btn_emoji16.setText("\ud83d\ude16");
	btn_emoji17.setText("\ud83d\ude17");
	btn_emoji18.setText("\ud83d\ude18");
	btn_emoji19.setText("\ud83d\ude19");
	btn_emoji20.setText("\ud83d\ude20");
	btn_emoji21.setText("\ud83d\ude21");
	btn_emoji22.setText("\ud83d\ude22");
	btn_emoji23.setText("\ud83d\ude23");
	btn_emoji24.setText("\ud83d\ude24");
	btn_emoji25.setText("\ud83d\ude25");
	btn_emoji26.setText("\ud83d\ude26");
	btn_emoji27.setText("\ud83d\ude27");
	btn_emoji28.setText("\ud83d\ude28");
	btn_emoji29.setText("\ud83d\ude29");
	btn_emoji30.setText("\ud83d\ude30");
	btn_emoji31.setText("\ud83d\ude31");
	btn_emoji32.setText("\ud83d\ude32");		

	
	}
	
	/**
	 * Public handler taking a View; it leads to the same confirm-or-quit logic as buttonBack.
	 */
	public void button_Back_click(View view)
	{
		 onBackPressed();
	}
	 /**
	  * super.onBackPressed() is never called, so back never simply closes the page; it leaves only
	  * through quit(), either at once after a successful save or after the user confirms in the
	  * dialog.
	  */
	 @Override
	    public void onBackPressed()
	    {		 
		  if(submitted) 
		  {	quit();
		  }
		  else
			dialog_confirm_quit();
	    }
	 
	 /**
	  * Starts First4 with no transition animation and finishes this page; both the post-save path
	  * and the dialog's OK button end here.
	  */
	 public void quit() 
	 {
		 Intent gotoNext = new Intent(DB_parse_joke_ul_user.this, First4.class);
			gotoNext.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(gotoNext, 0);
			overridePendingTransition(0, 0);
			finish();
	 }
	 
	 /**
	  * Builds a new translucent, centred dialog on each call, dimming the page behind it by half.
	  */
	 public void dialog_confirm_quit()
	 {
		 dialog_confirm_quit = new Dialog(DB_parse_joke_ul_user.this,
					android.R.style.Theme_Translucent_NoTitleBar);

			dialog_confirm_quit.getWindow().getAttributes().dimAmount = 0.50f;
			dialog_confirm_quit.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog_confirm_quit.getWindow().setGravity(Gravity.CENTER);
			dialog_confirm_quit.setContentView(R.layout.alert_dialog);
			// Cancelable, so the back key dismisses the dialog and leaves the form and its text as
			// they were.
			dialog_confirm_quit.setCancelable(true);
			dialog_confirm_quit.show();	
			
			// Sizes are set after show() from fresh screen metrics; on a 1080x1920 screen the
			// frame is 1026x576, the title text 60px and the other text 54px.
			DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
			Constants.SCREEN_W = localDisplayMetrics.widthPixels;
			Constants.SCREEN_H = localDisplayMetrics.heightPixels;
			int text_title_put = Constants.SCREEN_W / 18;
			int text_put = Constants.SCREEN_W / 20;
			int frame_w = Constants.SCREEN_W * 95/100;
			int frame_h = Constants.SCREEN_H * 30/100;

			dialog_confirm_quit.findViewById(R.id.frame)
					.getLayoutParams().width = frame_w;
			dialog_confirm_quit.findViewById(R.id.frame)
					.getLayoutParams().height = frame_h;


			TextView tv_title = (TextView) dialog_confirm_quit
					.findViewById(R.id.tv_title);
			TextView tv_content = (TextView) dialog_confirm_quit.findViewById(R.id.tv_content);
			Button button_cancel = (Button) dialog_confirm_quit.findViewById(R.id.button_cancel);
			Button button_ok = (Button) dialog_confirm_quit.findViewById(R.id.button_ok);
			
			
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_title_put);
            tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_put);
            button_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_put);
			button_ok.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_put);
			
			tv_title.setText("確定退出?");	
			tv_content.setText("尚未完成之報料將會失去!");
			button_cancel.setText("取消");
			button_ok.setText("退出");	
			
			button_cancel.setOnClickListener(new View.OnClickListener()
	    	{
				@Override
				public void onClick(View v) {
					 // Cancel only closes the dialog; the form keeps its text.
					 dialog_confirm_quit.dismiss();
				}
	    	});
			
			button_ok.setOnClickListener(new View.OnClickListener()
	    	{
				@Override
				public void onClick(View v) {
					 // The dialog is dismissed before quit() finishes the activity, so it is not
					 // left showing over a finished page.
					 dialog_confirm_quit.dismiss();
					 quit();
				}
	    	});
	 
			
	 }
	 
	 
}
