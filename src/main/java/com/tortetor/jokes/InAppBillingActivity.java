/*
 * Runs a small in-app shop for three products, ITEM_SKU10, ITEM_SKU15 and ITEM_SKU20, each
 * consumed after purchase. onCreate sets up IabHelper and, once setup succeeds, queries the
 * inventory so a leftover purchase gets consumed. The buy buttons start the purchase flow, whose
 * result returns through onActivityResult into the helper and then to mPurchaseFinishedListener. A
 * successful consume calls countQ, which stores per-product counters and unlock flags in the
 * "MyApp" preferences; check_menu then hides product panels from those counters. onDestroy nulls
 * the shared mHelper so late callbacks return early, and repeated taps on a developer button open
 * a password dialog.
 */
package com.tortetor.jokes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortetor.inappbilling.util.IabHelper;
import com.tortetor.inappbilling.util.IabResult;
import com.tortetor.inappbilling.util.Inventory;
import com.tortetor.inappbilling.util.Purchase;
import com.tortetor.parse.DB_parse_developer_summary;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

public class InAppBillingActivity extends Activity {

	// The helper object
	IabHelper mHelper;
	static final String ITEM_SKU10 = "com.tortetor.buy10";
    static final String ITEM_SKU15 = "com.tortetor.buy15";
    static final String ITEM_SKU20 = "com.tortetor.buy20";
    /**
     * Cached copies of the counters stored under count10int, count15int and count20int; countQ and
     * check_menu reload them from preferences before each use, so the preferences hold the real
     * values.
     */
    int count10, count15, count20;
    
    Button buy10Button, buy15Button, buy20Button, buttonBack, developer_button;
    TextView textViewTitle, tv_shop_title, textView2, textView3, count_10, count_15, count_20, tv_menu, tv_remark;
    TextView TextView01_title, TextView02_title, TextView03_title;
    TextView TextView01_price, TextView02_price, TextView03_price;
    TextView TextView01_des, TextView02_des, TextView03_des;
    SharedPreferences settings;
    RelativeLayout menu1, menu2, menu3;
    Dialog dialog1;

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;
    
    private static final String TAG = "com.tortetor.inappbilling";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iab_main);
        settings = getSharedPreferences("MyApp", MODE_PRIVATE);
        
        menu1 = (RelativeLayout) findViewById(R.id.menu1);
        menu2 = (RelativeLayout) findViewById(R.id.menu2);
        menu3 = (RelativeLayout) findViewById(R.id.menu3);
        
        buy10Button = (Button) findViewById(R.id.buy10Button);
        buy15Button = (Button) findViewById(R.id.buy15Button);
        buy20Button = (Button) findViewById(R.id.buy20Button);
        count_10 = (TextView) findViewById(R.id.count_10);
        count_15 = (TextView) findViewById(R.id.count_15);
        count_20 = (TextView) findViewById(R.id.count_20);   	 // coffee cup
       
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        tv_menu = (TextView) findViewById(R.id.tv_menu);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_shop_title = (TextView) findViewById(R.id.tv_shop_title);
        
        TextView01_title = (TextView) findViewById(R.id.TextView01_title);
        TextView02_title = (TextView) findViewById(R.id.TextView02_title);
        TextView03_title = (TextView) findViewById(R.id.TextView03_title);
        
        TextView01_price = (TextView) findViewById(R.id.TextView01_price);
        TextView02_price = (TextView) findViewById(R.id.TextView02_price);
        TextView03_price = (TextView) findViewById(R.id.TextView03_price);
        
        TextView01_des = (TextView) findViewById(R.id.tv_01_des);
        TextView02_des = (TextView) findViewById(R.id.tv_02_des);
        TextView03_des = (TextView) findViewById(R.id.tv_03_des);
        
        developer_button = (Button) findViewById(R.id.developer_button);
        developer_button.setOnClickListener(new View.OnClickListener() {
   		    public void onClick(View arg0) {
   		    // start counting for developer button click
   		    	developer_count++;
   		    	// Each tap shows the running tap count on the button itself.
   		    	developer_button.setText(""+developer_count);
   		    	// The dialog opens on the 11th tap and on every tap after it, each time building a
   		    	// new dialog that replaces dialog1.
   		    	if (developer_count >10){
   		    		custom_dialog();
   		    	}	
   		    }
        });
        
		buy10Button.setEnabled(true);
		buy15Button.setEnabled(true);
		buy20Button.setEnabled(true);
		
		textViewTitle.setText("多謝你下載" + getResources().getString(R.string.app_name) + "!!"); 
		// Labels show the stored counters, or 0 when a key has never been written.
		count_10.setText("你已購買"+settings.getInt("count10int", 0)+"件");
        count_15.setText("你已購買"+settings.getInt("count15int", 0)+"件");
        count_20.setText("你已購買"+settings.getInt("count20int", 0)+"杯");  	// coffee cup
       
        
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
      
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        
        // Setup finishes asynchronously; the inventory query starts only if setup succeeded and
        // onDestroy has not nulled the helper meanwhile.
        mHelper.startSetup(new
            	IabHelper.OnIabSetupFinishedListener() {
               public void
                   onIabSetupFinished(IabResult result)
               {
                  if (!result.isSuccess()) {
                     Log.d(TAG,
                             "In-app Billing setup failed: " +
                             result);
                  }
                  else if (mHelper != null)
                  {
                     Log.d(TAG,
                    	  "In-app Billing is set up OK, Querying inventory");
                     mHelper.queryInventoryAsync(mGotInventoryListener);
                  }
               }
            });
        
    }  // onCreate
    
    
    
    public void buy10Click(View arg0)
    {
    	// Starts the purchase flow with RC_REQUEST and an empty extra payload; the outcome reaches
    	// mPurchaseFinishedListener only after onActivityResult passes the result to the helper.
    	mHelper.launchPurchaseFlow(this, ITEM_SKU10, RC_REQUEST,
                mPurchaseFinishedListener, "");
    }
    public void buy15Click(View arg0)
    {
    	mHelper.launchPurchaseFlow(this, ITEM_SKU15, RC_REQUEST,
                mPurchaseFinishedListener, "");
    }
    public void buy20Click(View arg0)
    {
    	mHelper.launchPurchaseFlow(this, ITEM_SKU20, RC_REQUEST,
                mPurchaseFinishedListener, "");
    }
    
    
    
    @Override
    protected void onActivityResult(int requestCode,
            int resultCode, Intent data) {
	      Log.d(TAG, "onActivityResult(" + requestCode
	            + "," + resultCode + "," + data);
	      // After onDestroy the helper is null, so any result arriving then is dropped and not
	      // passed on, even to super.
	      if (mHelper == null)
	      {
	    	  return;
	      }
	      // Results the helper does not claim fall through to the default Activity handling.
	      if (!mHelper.handleActivityResult(requestCode,
	            resultCode, data)) {
	         super.onActivityResult(requestCode, resultCode, data);
	      }
	      else {
	         Log.d(TAG, "onActivityResult handled by IABUtil.");
	      }
	}
    
    
    // Consumes any of the products still owned after querying the inventory
    IabHelper.QueryInventoryFinishedListener
            mGotInventoryListener =
            new IabHelper.QueryInventoryFinishedListener()
        {
        public void
            onQueryInventoryFinished(IabResult result,
                      Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
                        
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null)  return;
            
            // Is it a failure?
            if (result.isFailure()) {
            	Log.d(TAG, "Query inventory was FAIL FAIL FAIL.");
               return;
            }
            else
            {
                Log.d(TAG, "Query inventory was successful.");
                
     	       // Check if a purchase is returned - consume it, if the purchase exists
     	          if (inventory.hasPurchase(ITEM_SKU10))
     	          {
     	              Log.d(TAG, "We have gas. Consuming it.");
     	              mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU10),
     	                mConsumeFinishedListener);
     	             return;
     	          }
	       
	          if (inventory.hasPurchase(ITEM_SKU15))
	          {
	              Log.d(TAG, "We have gas. Consuming it.");
	              mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU15),
	                mConsumeFinishedListener);
	             return;
	          }
	       
	          if (inventory.hasPurchase(ITEM_SKU20))
	          {
	              Log.d(TAG, "We have gas. Consuming it.");
	              mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU20),
	                mConsumeFinishedListener);
	             return;
	          }
	       
                    Log.d(TAG, "Initial inventory query finished; enabling main UI.");
              }
            }
    	};
    
    
    
    // Consumes the bought product once the purchase flow has finished
    IabHelper.OnIabPurchaseFinishedListener
    	mPurchaseFinishedListener =
    new IabHelper.OnIabPurchaseFinishedListener() {
    public void
        onIabPurchaseFinished(IabResult result,
               Purchase purchase)
    {
    	Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
    	// if we were disposed of in the meantime, quit.
    	if (mHelper == null)
    	{
    		return;
    	}
    	
        // A failed purchase returns here, before the buttons below are disabled.
        if (result.isFailure())    {
        	return;
        }
        else if (purchase.getSku().equals(ITEM_SKU10)) {
    	        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
    	}
            if (purchase.getSku().equals(ITEM_SKU15)) {
	        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
                    
            if (purchase.getSku().equals(ITEM_SKU20)) {
    	        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
    	  }
           
           // All buy buttons stay disabled until a successful consume in mConsumeFinishedListener
           // turns them back on.
           buy10Button.setEnabled(false);
           buy15Button.setEnabled(false);
           buy20Button.setEnabled(false);
	      }
    };
    
    
    
    @Override
    public void
    	onDestroy() {
    		// Disposing and then nulling mHelper is what the null checks in every listener rely on
    		// to ignore callbacks that arrive after destruction.
    		Log.d(TAG,"Destroying helper.");
    		super.onDestroy();
    		if (mHelper != null) {
    			mHelper.dispose();
    		}
    		mHelper = null;
    	}
    
    
    IabHelper.OnConsumeFinishedListener
    	mConsumeFinishedListener =
    new IabHelper.OnConsumeFinishedListener()
    {
    public void onConsumeFinished(Purchase purchase,
    		       IabResult result) {
    	        
    	Log.d(TAG, "Consumption finished. Purchase: " +
    	      purchase + ", result: " + result);
    	        
    	// if we were disposed of in the meantime, quit.
    	if (mHelper == null)
    	{
    		return;
    	}
    	        
    	// Counters and flags change only after a successful consume, so a bought but unconsumed
    	// product is counted when a later inventory query consumes it.
    	if (result.isSuccess()) {
    		Utilities.custom_toast(InAppBillingActivity.this, "多謝你的支持!", "gone!", "short");
    		
            if (purchase.getSku().equals(ITEM_SKU10)) {
     	             countQ(10);
   		         }
    		 if (purchase.getSku().equals(ITEM_SKU15)) {
	             countQ(15);
	         }
    		 if (purchase.getSku().equals(ITEM_SKU20)) {
	             countQ(20);
	         }
    		 
    		 
    		 buy10Button.setEnabled(true);
             buy15Button.setEnabled(true);
             buy20Button.setEnabled(true);
    	}
    		        
    		        
    	Log.d(TAG, "End consumption flow.");
    }
    };
    
    
    
    /**
     * Q selects the product, 10, 15 or 20; any other value updates no counter but still sets
     * userpaid and refreshes the menu.
     */
    public void countQ(int Q){
    	settings = getSharedPreferences("MyApp", 0);
    	if (Q==10){
        	count10 = settings.getInt("count10int", 0);
    		// Read, increment, commit, then read back: a stored 2 becomes 3, and the label shows
    		// the value re-read from preferences, here 3.
    		count10++;
    		SharedPreferences.Editor e = settings.edit();
              e.putInt("count10int", count10);
              // Product 10 sets unlocked_400, product 15 sets ad_purchased, and product 20 sets
              // both.
              e.putBoolean("unlocked_400",true);
              e.commit();
        	count10 = settings.getInt("count10int", 0);
        	count_10.setText("你已購買"+count10+"件");
    	}
    	else if (Q==15){
        	count15 = settings.getInt("count15int", 0);
    		count15++;
        	SharedPreferences.Editor e = settings.edit();
              e.putInt("count15int", count15);
              e.putBoolean("ad_purchased",true);  // disable the ads
              e.commit();
        	count15 = settings.getInt("count15int", 0);
        	count_15.setText("你已購買"+count15+"件");
    	}
    	else if (Q==20){
        	count20 = settings.getInt("count20int", 0);
    		count20++;
        	SharedPreferences.Editor e = settings.edit();
              e.putInt("count20int", count20);
              e.putBoolean("ad_purchased",true);  // disable the ads
              e.putBoolean("unlocked_400",true);
              e.commit();
        	count20 = settings.getInt("count20int", 0);
        	count_20.setText("你已購買"+count20+"杯");  	// coffee

    	}
    	
    	// userpaid is set on every call, whichever product was counted.
    	SharedPreferences.Editor e = settings.edit();
        e.putBoolean("userpaid",true);
        e.commit();
    	
    	// Refreshes the panels at once, so a product just bought is hidden without waiting for
    	// onResume.
    	check_menu();
    }
    
    public void button_Back_click(View v){
		onBackPressed();
	}
	
	@Override
	public void onBackPressed()
	{
		Utilities.custom_toast(InAppBillingActivity.this, "有空再來看看!", "gone!", "short");		
		Intent intent = new Intent(InAppBillingActivity.this,First4.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent,0);	
		overridePendingTransition(0, 0);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = displayMetrics.widthPixels;
		Constants.SCREEN_H = displayMetrics.heightPixels;
		
		// Text sizes are pixel fractions of the screen width; on a 1080 px screen h2 is 72, h3s
		// 60, h3 43 and h5 30, the buy buttons are 270 square and the back button 135.
		int h2 = Constants.SCREEN_W / 15;
		int h3s = Constants.SCREEN_W / 18;
		int h3 = Constants.SCREEN_W / 25;
		int h5 = Constants.SCREEN_W / 35;
		
		tv_menu.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3s);
		// tv_menu is hidden on each resume; check_menu below may show it again.
		tv_menu.setVisibility(View.INVISIBLE);
		
		textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3s);
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		
		TextView01_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3s);
		TextView02_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3s);
		TextView03_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3s);
		TextView01_des.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3s);
		TextView02_des.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3s);
		TextView03_des.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3s);
		TextView01_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3s);
		TextView02_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3s);
		TextView03_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3s);
		
		tv_shop_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
		tv_remark.setTextSize(TypedValue.COMPLEX_UNIT_PX, h5);
		
		count_10.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		count_15.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		count_20.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		
		int h3x = Constants.SCREEN_W / 8;
		int w_buy = Constants.SCREEN_W / 4;
		Utilities.setViewSize(InAppBillingActivity.this, R.id.buy10Button, w_buy, w_buy);
		Utilities.setViewSize(InAppBillingActivity.this, R.id.buy15Button, w_buy, w_buy);
		Utilities.setViewSize(InAppBillingActivity.this, R.id.buy20Button, w_buy, w_buy);
		Utilities.setViewSize(InAppBillingActivity.this, R.id.buttonBack, h3x, h3x);
		
    	check_menu();
	}
	
	public void check_menu(){
		// INVISIBLE keeps tv_menu's space in the layout, which GONE would remove.
		tv_menu.setVisibility(View.INVISIBLE);		// set to INVISIBLE instead of GONE
		settings = getSharedPreferences("MyApp", 0);	
    	count10 = settings.getInt("count10int", 0);
		count15 = settings.getInt("count15int", 0);
    	count20 = settings.getInt("count20int", 0);		// coffee
    	
    	// Panels are only ever hidden here, never shown, so the checks add up: count10=1,
    	// count15=0 and count20=0 leave only menu2 visible, while any count20 above 0 hides all
    	// three panels and shows tv_menu.
    	if (count10>0){
    		menu1.setVisibility(View.GONE);
    		menu3.setVisibility(View.GONE);	
    		tv_menu.setVisibility(View.INVISIBLE);
    	}
    	if (count15>0){
    		menu2.setVisibility(View.GONE);
    		menu3.setVisibility(View.GONE);	
    		tv_menu.setVisibility(View.INVISIBLE);
    	}
    	if (count20>0){   	
    		menu1.setVisibility(View.GONE);
    		menu2.setVisibility(View.GONE);		// coffee
    		menu3.setVisibility(View.GONE);	
    		tv_menu.setVisibility(View.VISIBLE);
    	}
    }
    
    int developer_count = 0;
    public void custom_dialog(){ 	
		
		// A translucent, title-less theme with the window dimmed behind it gives a centred
		// overlay; dimAmount is set on the window attributes before show().
		dialog1 = new Dialog(InAppBillingActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
 		dialog1.getWindow().getAttributes().dimAmount = 0.7f;				// from 0-1, set the background (behind the dialog) dim amount
 		dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
 		dialog1.getWindow().setGravity(Gravity.CENTER);
 		dialog1.setContentView(R.layout.alert_dialog_developer_login);
 		dialog1.setCancelable(true);
 		dialog1.show();
 		// While the dialog is open, the volume keys adjust the music stream.
 		dialog1.setVolumeControlStream(AudioManager.STREAM_MUSIC);			
 		
 		TextView view = (TextView) dialog1.findViewById(R.id.header); 
 		final EditText password_edittext = (EditText) dialog1.findViewById(R.id.password_edittext);
 		
 		Button okButton = (Button) dialog1.findViewById(R.id.okButton);
 		settings = getSharedPreferences("MyApp", 0);
 		
 		// The expected password is built from the stored "pass" preference between a fixed prefix
 		// and suffix, with a default when the preference is missing.
 		final String passqq = "jm"+settings.getString("pass", "mj9107")+"6076";
 		
 		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				String input_pw = password_edittext.getText().toString();
				// On a match the developer summary screen opens and this activity finishes; the
				// dialog is dismissed whether or not the input matched.
				if (input_pw.equals(passqq)){
					Intent intent = new Intent(InAppBillingActivity.this,DB_parse_developer_summary.class);
			        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			        startActivityForResult(intent,0);	 
				    overridePendingTransition(0, 0);
				    finish();
				}
				dialog1.dismiss();
			}
		});	
	}  // custom dialog
    
}
