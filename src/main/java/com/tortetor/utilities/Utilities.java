/*
 * Collects static UI and platform helpers: Parse setup, custom toasts, recursive font and size
 * setters for view trees, a connectivity check, text sharing, and three kinds of modal loading
 * dialog. Each dialog kind is kept in its own static field so a later dismiss or update call can
 * reach it. The show method for a kind must run before its dismiss or update, and showing again
 * replaces the stored reference. Sizes come from the current screen width and height in pixels,
 * which the toast and dialog helpers also copy into Constants.
 */
package com.tortetor.utilities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.Parse;
import com.parse.ParseUser;
import com.tortetor.jokes.R;

public class Utilities extends Application{
	
	public static int SCREEN_W, SCREEN_H; 

	public static Dialog mLoadingDialog , dialog1 , mLoadingDialog2 , mLoadingDialog3;  
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) 
	@Override
	public void onCreate() { 
	}

	
	static String Parse_AppID = "YOUR_PARSE_APPLICATION_ID";
	static String Parse_ClientKey = "YOUR_PARSE_CLIENT_KEY";
	
	/**
	 * Initializes the Parse client with the app id and client key. The server URL can be
	 * overridden through the parse.server system property, and otherwise a default hosted endpoint
	 * is used. Any exception is printed and swallowed, so callers get no signal when setup fails.
	 */
	public static void initParse(Activity act){
		try {
			Parse.initialize(new Parse.Configuration.Builder(act)
					.applicationId(Parse_AppID)
					.clientKey(Parse_ClientKey)
					.server(System.getProperty("parse.server", "https://parseapi.back4app.com"))
					.build()
            );
			ParseUser.enableRevocableSessionInBackground();
 		} catch (Exception e) {
			e.printStackTrace();
		}
   	}
 
	
	/**
	 * Inflates the custom_toast layout with title and text sized to 1/18 of screen width, for
	 * example 40 px on a 720 px screen. Any texting that contains "gone", including "gone!", hides
	 * the second line instead of showing it. A length of "long" in any letter case gives
	 * LENGTH_LONG, and every other value gives LENGTH_SHORT.
	 */
	public static void custom_toast(Activity act,String titling,String texting,String length){
	 	DisplayMetrics dm = act.getResources().getDisplayMetrics(); 
		Constants.SCREEN_W = dm.widthPixels;
		Constants.SCREEN_H = dm.heightPixels;
	  	int h2 = Constants.SCREEN_W / 18; 
		 
		LayoutInflater inflater = act.getLayoutInflater();  
		View view = inflater.inflate(R.layout.custom_toast, (ViewGroup)act.findViewById(R.id.llToast));
		TextView title = (TextView) view.findViewById(R.id.tvTitleToast); 
		title.setText(""+titling); 
		
	 
		TextView text = (TextView) view.findViewById(R.id.tvTextToast);
 		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2); 
		if(texting.contains("gone")){
			text.setVisibility(View.GONE); 
		}else{
			text.setText(""+texting);
		}
		
		Toast toast = new Toast(act);
		if(length.equalsIgnoreCase("Long")){
			toast.setDuration(Toast.LENGTH_LONG);
 		}else{
 			toast.setDuration(Toast.LENGTH_SHORT);			
		}
		toast.setView(view);
		 
		toast.show();
 	}
	
	
	public static void normal_toast(Activity act,String titling){
		Toast.makeText(act, ""+titling, Toast.LENGTH_SHORT).show();
 	}
	 
	 
	
	/**
	 * Walks the view tree depth-first and gives every TextView descendant the font. EditText and
	 * Button are TextView subclasses, so the first test amounts to instanceof TextView. Nested
	 * groups are recursed into, and other views are left alone.
	 */
	public static void setFont(ViewGroup group, Typeface font) {
		 int count = group.getChildCount();
		 View v;
	     for(int i = 0; i < count; i++) {
	         v = group.getChildAt(i);
	         if(v instanceof TextView || v instanceof EditText || v instanceof Button) {
	             ((TextView)v).setTypeface(font); 
	         }else if(v instanceof ViewGroup) {
	        	 setFont((ViewGroup)v, font);
	         } 
	     }
	}
	 
	
	/**
	 * Uses the same walk as setFont but sets the size in raw pixels rather than scaled sp.
	 */
	public static void setFontSize(ViewGroup group, int size) {
		 int count = group.getChildCount();
		 View v;
	     for(int i = 0; i < count; i++) {
	         v = group.getChildAt(i);
	         if(v instanceof TextView || v instanceof EditText || v instanceof Button) {
	             ((TextView)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,size); 
	         }else if(v instanceof ViewGroup) {
	        	 setFontSize((ViewGroup)v, size);
	         } 
	     }
	}
	
	 
	 
	/**
	 * Looks rid up in the activity twice and overwrites height and width in pixels. Nothing here
	 * requests a layout pass.
	 */
	public static void setViewSize(Activity act, int rid, int h, int w){		 
		act.findViewById(rid).getLayoutParams().height = h;
		act.findViewById(rid).getLayoutParams().width  = w;
	} 
	
 	  
	/**
	 * Returns false when there is no active network, and true only when the active one reports
	 * connected.
	 */
	public static boolean isNetworkAvailable(Activity act) {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	 
	 	
	/**
	 * Builds the share body from a fixed heading, the title, the text and a fixed closing line. It
	 * copies the body to the clipboard, then offers it as ACTION_SEND plain text through a system
	 * chooser. The clipboard copy lets the user paste the text into a target that ignores
	 * EXTRA_TEXT.
	 */
	public static void shareIt(Activity act, String sharing_title,String sharing_text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
            String shareBody = "爆趣笑話!\n\n"+sharing_title+"\n"+sharing_text+"\n\n\n想看笑話?? 想報料? 快下載最強,笑話最多之爆趣笑話全集啦!\n\nhttps://play.google.com/store/apps/details?id=com.tortetor.jokes";
            clipboard.setText(shareBody); 
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
 		  
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody); 
            act.startActivity(Intent.createChooser(sharingIntent, "分享至..."));
           
            custom_toast(act, "已複製至剪貼簿, \n若想分享至FB請選擇FB之後貼上", "gone!", "long");
   
        } catch (Exception e) {
        	 // On any failure, the exception details go to standard output and a failure toast is
        	 // shown in place of the chooser.
        	 System.out.println("filIn: " + e.fillInStackTrace()); 
        	 System.out.println("cause: " + e.getCause());
        	 System.out.println("local: " +e.getLocalizedMessage());
        	 System.out.println("messa: " +e.getMessage());
        	 System.out.println("trace: " +e.getStackTrace());
        	 System.out.println();
        	 System.out.print("trace: ");e.printStackTrace();
        	 System.out.println();
        	 System.out.print("string: ");e.toString();
        	 System.out.println();
        	 System.out.println();
        	 System.out.println("Oops, your Android version is too low! Unable to share!");
        	 
 			custom_toast(act, "分享失敗 @.@", "gone!", "long");
 
       } 
    } 
	
 	
	/**
	 * Shows a non-cancelable, title-only dialog dimmed at 0.2, framed at 60% of screen width with
	 * all text at 1/20 of the width. For example, 1080 px gives a 648 px frame and 54 px text. It
	 * stays until dismiss_progress_dialog1 runs.
	 */
	public static void show_progress_dialog_no_content(Activity act,String title){
		mLoadingDialog = new Dialog(act,android.R.style.Theme_Translucent_NoTitleBar);
		mLoadingDialog.getWindow().getAttributes().dimAmount = 0.2f;
		mLoadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mLoadingDialog.getWindow().setGravity(Gravity.CENTER); 

		DisplayMetrics dm = act.getResources().getDisplayMetrics(); 
		Constants.SCREEN_W = dm.widthPixels;
		Constants.SCREEN_H = dm.heightPixels;
		int h2 = Constants.SCREEN_W / 20; 
		int w = Constants.SCREEN_W * 60 / 100;

		mLoadingDialog.setContentView(R.layout.custom_progress_dialog_no_content);
		mLoadingDialog.findViewById(R.id.frame).getLayoutParams().width = w;
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.show();
		
		TextView tv_title = (TextView) mLoadingDialog.findViewById(R.id.tv_title);
		tv_title.setText(""+title);	 
  		LinearLayout frame = (LinearLayout) mLoadingDialog.findViewById(R.id.frame);
 		Utilities.setFontSize(frame, h2);
 	}

	/**
	 * Works like the title-only dialog but is dimmed at 0.8 and adds a content line. The frame
	 * takes 95% of the width and 50% of the height, so a 1080x1920 screen gives 1026x960, with 54
	 * px text and a 72 px title.
	 */
	public static void show_progress_dialog_with_content(Activity act,String title,String content){
		mLoadingDialog2 = new Dialog(act,android.R.style.Theme_Translucent_NoTitleBar);
		mLoadingDialog2.getWindow().getAttributes().dimAmount = 0.8f;
		mLoadingDialog2.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mLoadingDialog2.getWindow().setGravity(Gravity.CENTER); 
		
		DisplayMetrics dm = act.getResources().getDisplayMetrics(); 
		Constants.SCREEN_W = dm.widthPixels;
		Constants.SCREEN_H = dm.heightPixels;
		int h15 = Constants.SCREEN_W / 15; 
		int h20 = Constants.SCREEN_W / 20;
		
		mLoadingDialog2.setContentView(R.layout.custom_progress_dialog_with_content);
		mLoadingDialog2.setCancelable(false);
		mLoadingDialog2.show();
 		
		int w = Constants.SCREEN_W * 95 / 100;   
		int h = Constants.SCREEN_H * 50 / 100;   

		mLoadingDialog2.findViewById(R.id.frame).getLayoutParams().height = h;
		mLoadingDialog2.findViewById(R.id.frame).getLayoutParams().width = w;

		TextView tv_title = (TextView) mLoadingDialog2.findViewById(R.id.tv_title);  
		TextView title_V1 = (TextView) mLoadingDialog2.findViewById(R.id.title_V1);  		  
		tv_title.setText(""+title);		  
		title_V1.setText(""+content);		  

		LinearLayout frame = (LinearLayout) mLoadingDialog2.findViewById(R.id.frame);
		Utilities.setFontSize(frame, h20);
	 	// Must follow setFontSize, which would otherwise reset the title to the smaller size.
	 	tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, h15); 
	 		
	}
 	
	
	public static void dismiss_custom_dialog1(Activity act){ 
 			dialog1.dismiss();
	}
	
 
 	
	/**
	 * Requires show_progress_dialog_no_content to have run first. The act argument is not used.
	 */
	public static void dismiss_progress_dialog1(Activity act){
		mLoadingDialog.dismiss();
	}


	/**
	 * Requires show_progress_dialog_with_content to have run first.
	 */
	public static void dismiss_progress_dialog2(Activity act){
		mLoadingDialog2.dismiss();
	}


	/**
	 * Requires show_progress_dialog_with_content_pbar to have run first.
	 */
	public static void dismiss_progress_dialog3(Activity act){
		mLoadingDialog3.dismiss();
 	}

	

	/**
	 * Shows a progress dialog whose bar has max p_total and position p, so p 3 of p_total 12 fills
	 * a quarter. The bar is 70% of the frame width and 8 px tall; a 1080 px screen gives a 1026 px
	 * frame and a 718 px bar. progress_bar2 is fixed at 50 by 50 px. Change the dialog through
	 * update_progress_dialog3, because showing again replaces the stored dialog.
	 */
	public static void show_progress_dialog_with_content_pbar(Activity act,String title,String content,int p,int p_total,String percent){
		mLoadingDialog3 = new Dialog(act,android.R.style.Theme_Translucent_NoTitleBar);
		mLoadingDialog3.getWindow().getAttributes().dimAmount = 0.8f;
		mLoadingDialog3.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mLoadingDialog3.getWindow().setGravity(Gravity.CENTER); 

		DisplayMetrics dm = act.getResources().getDisplayMetrics(); 
		Constants.SCREEN_W = dm.widthPixels;
		Constants.SCREEN_H = dm.heightPixels;
		int h20 = Constants.SCREEN_W / 20; 
		int h35 = Constants.SCREEN_W / 35; 

		mLoadingDialog3.setContentView(R.layout.custom_progress_dialog_with_content_pbar);
		mLoadingDialog3.setCancelable(false);
		mLoadingDialog3.show();
 		int w = Constants.SCREEN_W * 95 / 100;   
		int h = Constants.SCREEN_H * 50 / 100;   
		mLoadingDialog3.findViewById(R.id.frame).getLayoutParams().width = w;
		mLoadingDialog3.findViewById(R.id.progressBar1).getLayoutParams().width = w * 7/ 10;
		mLoadingDialog3.findViewById(R.id.progressBar1).getLayoutParams().height = 8;

		mLoadingDialog3.findViewById(R.id.progress_bar2).getLayoutParams().width = 50;
		mLoadingDialog3.findViewById(R.id.progress_bar2).getLayoutParams().height = 50;
		 
 		TextView tv_title = (TextView) mLoadingDialog3.findViewById(R.id.tv_title);  
		TextView tv_title2 = (TextView) mLoadingDialog3.findViewById(R.id.tv_title2); 
		TextView tv_content = (TextView) mLoadingDialog3.findViewById(R.id.tv_content);  		  
		TextView tv_remark = (TextView) mLoadingDialog3.findViewById(R.id.tv_remark);  		  
		ProgressBar progressBar1 = (ProgressBar) mLoadingDialog3.findViewById(R.id.progressBar1);
		
		tv_title.setText(""+title);		  
		tv_title2.setVisibility(View.INVISIBLE);		  
		tv_content.setText(""+content);		  
		tv_remark.setText(""+percent);		  
		progressBar1.setMax(p_total);
		progressBar1.setProgress(p); 
		
		LinearLayout frame = (LinearLayout) mLoadingDialog3.findViewById(R.id.frame);
		Utilities.setFontSize(frame, h20); 
	 	// Set after setFontSize so that tv_title2 keeps its fixed 35 px size.
	 	tv_title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35); 
	 		
	}

	/**
	 * Rewrites the texts and bar of the dialog built by show_progress_dialog_with_content_pbar in
	 * place. A local_max of 2 reveals tv_title2 at 35 px, and any other value hides it. Nothing
	 * here sets tv_title2's text.
	 */
	public static void update_progress_dialog3(Activity act,String title,int local_max,String content,int p,int p_total, String percent){
 		TextView tv_title = (TextView) mLoadingDialog3.findViewById(R.id.tv_title);  
		TextView tv_title2 = (TextView) mLoadingDialog3.findViewById(R.id.tv_title2);  
		TextView tv_content = (TextView) mLoadingDialog3.findViewById(R.id.tv_content);  		  
		TextView tv_remark = (TextView) mLoadingDialog3.findViewById(R.id.tv_remark);  		  
		ProgressBar progressBar1 = (ProgressBar) mLoadingDialog3.findViewById(R.id.progressBar1);
		
		if(local_max==2){
			tv_title2.setVisibility(View.VISIBLE);		  
			tv_title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35);
		}else{
			tv_title2.setVisibility(View.INVISIBLE);
		}
		
		tv_title.setText(""+title); 
		tv_content.setText(""+content);		  
		tv_remark.setText(""+percent);		  
		progressBar1.setMax(p_total);
		progressBar1.setProgress(p); 
 		  
	}
}
