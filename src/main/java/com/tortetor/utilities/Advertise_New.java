/*
 * Shows ads through static state: a banner placed into an activity's layout, one shared
 * interstitial, and a dialog poster for a promoted app whose name, image and store target come
 * from the "MyApp" preferences. Callers create the interstitial with initiate_InterAd before the
 * show methods can use it. Its listener requests a new ad after each close, so the one instance is
 * reused. show_InterAd_regularly gates show_InterAd_immediately by a counter, and that method
 * shows the loaded interstitial or else requests a new one and opens the self poster. The
 * interstitial methods do nothing when ad_purchased is true.
 */
package com.tortetor.utilities;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.tortetor.jokes.R;
import com.squareup.picasso.Picasso;

public class Advertise_New extends Application{
	public static final String MY_PUBLISHER_ID_interAd    = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static final String MY_PUBLISHER_ID_banner     = "YOUR_BANNER_AD_UNIT_ID";
 
	/**
	 * Stays null until initiate_InterAd runs; show_InterAd_immediately relies on the catch block
	 * to handle that case.
	 */
	public static InterstitialAd mInterstitialAd; 
	static Typeface tf;

	private static SharedPreferences settings;

	/**
	 * Replaced by a new banner on each loadBannerAd call that finds a network.
	 */
	public static AdView adView;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Opens the same "MyApp" preferences file that show_self_ad reads, so both always see the
		// same stored ad poster values.
		settings = getSharedPreferences("MyApp", Context.MODE_PRIVATE);
	}

	 
	/**
	 * Acts only when a network is available. The activity's layout must contain a LinearLayout
	 * with id adView, which gets a new banner added on every call.
	 */
	public static void loadBannerAd(Activity act) {
		if(Utilities.isNetworkAvailable(act)){
			adView = new AdView(act);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(MY_PUBLISHER_ID_banner);
			LinearLayout layout = (LinearLayout)act.findViewById(R.id.adView);
			layout.addView(adView); 
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
	    }
	}
		 
	 
	/**
	 * Builds a translucent dialog dimmed at half strength, with a frame at 95% of screen width and
	 * title and button text at 1/18 of the width. For example, 1080 px gives a 1026 px frame and
	 * 60 px text. As a side effect it refreshes Constants.SCREEN_W and SCREEN_H.
	 */
	public static void show_self_ad(final Activity act){
		final Dialog dialog1 = new Dialog(act,android.R.style.Theme_Translucent_NoTitleBar);
		WindowManager.LayoutParams lp = dialog1.getWindow().getAttributes();
		lp.dimAmount = 0.5f;
		dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog1.getWindow().setGravity(Gravity.CENTER); 
		dialog1.setContentView(R.layout.alert_dialog_self_ad);
		dialog1.setCancelable(true);
		dialog1.show();
		 
		DisplayMetrics dm = act.getResources().getDisplayMetrics(); 
		Constants.SCREEN_W = dm.widthPixels;
		Constants.SCREEN_H = dm.heightPixels;
		int h2 = Constants.SCREEN_W / 18; 
		int w = Constants.SCREEN_W * 95 / 100; 
 		dialog1.findViewById(R.id.frame).getLayoutParams().width = w;
		TextView tv_title = (TextView) dialog1.findViewById(R.id.tv_title);  
		TextView title_V1 = (TextView) dialog1.findViewById(R.id.title_V1);
		ImageView img_myapp = (ImageView) dialog1.findViewById(R.id.img_myapp);
		
		Button alert_cancel = (Button) dialog1.findViewById(R.id.button_cancel);
		Button alert_quit   = (Button) dialog1.findViewById(R.id.button_ok);

		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
		alert_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
		alert_quit.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2); 
	 
		// Each of the three values falls back to a built-in default when its key has never been
		// stored.
		settings = act.getSharedPreferences("MyApp", Context.MODE_PRIVATE);
		final String ad_link = settings.getString("ad_poster_link", "http://files.parsetfss.com/a1983e6c-b623-4c83-9704-f40a88241b49/tfss-1c4970c6-ae98-4f34-b918-982791741a7c-first_banner.fw.png");
		final String ad_name = settings.getString("ad_poster_name", "ColorBall");
		final String ad_visit = settings.getString("ad_poster_visit", "https://play.google.com/store/apps/details?id=com.tortetor.colorball");
	  

		title_V1.setText(""+ad_name);		
		// Picasso loads the poster image asynchronously, so the dialog can appear before the image
		// does.
		Picasso.with(act).load(""+ad_link).into(img_myapp);    
		  
		alert_cancel.setOnClickListener(new OnClickListener(){ 
            public void onClick(View v) {  
            	dialog1.dismiss(); 
    		}
    	});				
		
		// Dismisses the dialog first, then opens the stored visit link with an ACTION_VIEW intent,
		// which the system routes to whatever app handles that URI.
		alert_quit.setOnClickListener(new OnClickListener(){
	         public void onClick(View v) {	
	        	 dialog1.dismiss();
	        	 String url = ad_visit+"";
	        	  Intent i = new Intent(Intent.ACTION_VIEW);
	        	  i.setData(Uri.parse(url));
	        	  act.startActivity(i);
	 		}
     			
	    });				
				
	}
	

	 
	/**
	 * Calls show_InterAd_immediately only when freq is a multiple of interval. For example,
	 * interval 5 shows on freq 0, 5 and 10. An interval of 0 throws ArithmeticException from the
	 * modulo.
	 */
	public static void show_InterAd_regularly(Activity act,boolean ad_purchased,int freq,int interval,boolean show_toast){
  		if (ad_purchased==false){
  			if((freq%interval)==0){ 
  				show_InterAd_immediately(act,ad_purchased,show_toast);		  
  			}	 
 		}
		 
	}

	/**
	 * Prefers a loaded interstitial. Otherwise it starts a new load and falls back to the self
	 * poster. Activities named com.tortetor.jokes.First4 never get either kind of ad. The toast
	 * codes 1, 2 and 3 tell the three paths apart.
	 */
	public static void show_InterAd_immediately(Activity act,boolean ad_purchased,boolean show_toast){
		if (ad_purchased==false){
 			try{
	  			if (mInterstitialAd.isLoaded()) {
	  				if(act.getClass().getName().equals("com.tortetor.jokes.First4")){
	  					if(show_toast){ Utilities.custom_toast(act, "first page not show ad","1", "short");}
	  					
	  				}else{	  					
	  					mInterstitialAd.show();
	  					if(show_toast){
	  						Utilities.custom_toast(act, "show ad", "gone", "short");
	  					}
	    		 	}
	  	        }else{ 
	  	        	// Starts the next load now so a later call may find it ready, and the self
	  	        	// poster fills this showing instead.
	  	        	requestNewInterstitial(act,ad_purchased,show_toast); 
	  	        	if(act.getClass().getName().equals("com.tortetor.jokes.First4")){
	  	        		if(show_toast){ Utilities.custom_toast(act, "first page not show ad","2", "short");}
	  					
	  				}else{
	  					show_self_ad(act);
	  				}
	  	        }
 			} catch (Exception e) {
 	        	// Reached when mInterstitialAd is null or the show fails. Creates a fresh
 	        	// interstitial so the next call can use it.
 	        	initiate_InterAd(act,ad_purchased,show_toast);
	        	if(act.getClass().getName().equals("com.tortetor.jokes.First4")){
  					if(show_toast){ Utilities.custom_toast(act, "first page not show ad","3", "short");}
  					
  				}else{
  					show_self_ad(act);
  				}
 			}   
  		} 
	}
	
	 
	//initiate interstitial_Ad and request new one
	public static void initiate_InterAd(final Activity act,final boolean ad_purchased,final boolean show_toast){  
		if (ad_purchased==false){ 
			// Replaces any earlier interstitial instance, so only listeners set on this new one
			// are active.
			mInterstitialAd = new InterstitialAd(act);
			mInterstitialAd.setAdUnitId(MY_PUBLISHER_ID_interAd);
			requestNewInterstitial(act,ad_purchased,show_toast);
			
			// onAdClosed requests the next ad, so the same instance is loaded again for the
			// following show. The toasts appear only when show_toast is true.
			mInterstitialAd.setAdListener(new AdListener() {
			    @Override
			    public void onAdLoaded() {
			    	if(show_toast){
			    		Utilities.custom_toast(act, "onAdLoaded", "gone", "short");
			    	}
			         
			    }
			    @Override
			    public void onAdClosed() { 
			    	if(show_toast){
			    		Utilities.custom_toast(act, "onAdClosed", "gone", "short");
			    	}
			    	requestNewInterstitial(act,ad_purchased,show_toast);
			         
			    }
			    

			});
		}
 		 	 
	} 
	
	/**
	 * Requires mInterstitialAd to be already created, otherwise loadAd throws.
	 */
	public static void requestNewInterstitial(Activity act,boolean ad_purchased,final boolean show_toast) {		
		if (ad_purchased==false){ 
			if(show_toast){
				Utilities.custom_toast(act, "request_new_interAd", "gone", "short");
			}
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);	
		}
 	}

	
	
}
