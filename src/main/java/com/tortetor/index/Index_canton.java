/*
 * Shows a scrollable list of jokes, either for the selected book or for all favourites, and
 * highlights the last-seen joke and newer jokes. onResume reads the book range and view-mode flags
 * from the "MyApp" shared preferences, sizes the views from the screen width and starts
 * FetchAllData. Its background step calls generate_listing, which queries Records into
 * "%%%"-separated rows in Constants.array_canton. Its UI-thread step calls populate_listview,
 * which copies those rows into current_joke_list for the inner adapter to draw. The listing and
 * favourite toggles only write a preference and restart this activity, so the next onResume
 * rebuilds the list; tapping a row opens Jokes_canton2, and back returns to Index_canton_book.
 */
package com.tortetor.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortetor.content.Jokes_canton2;
import com.tortetor.database.Records;
import com.tortetor.jokes.R;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class Index_canton extends Activity {
	
	ListView canton_listview;
	TextView textview_index_canton;  
	/**
	 * Holds the result of the most recent generate_listing query; it is public and static, so
	 * every instance shares it and each fetch overwrites it.
	 */
	public static List<Records> db_record_listing;
	Button button_back;
	ImageButton btn_listing ,btn_favorite;
	/**
	 * Static, so the values outlive an instance; onCreate, onResume and FetchAllData each reread
	 * them from preferences before use.
	 */
	static boolean ShowFavorite_by_book_canton = false, ShowFavorite_all_canton = false;
	/**
	 * Inclusive qref_canton range of the current book, passed to the BETWEEN query; both default
	 * to 1 when the preference is missing.
	 */
	int canton_book_pressed_start = 1;
	int canton_book_pressed_end = 1;
	ImageView imageView1,ImageView2 ;
	ProgressBar progressBar1;
	TextView tv_last_seen, tv_fav, tv_book_num;
	static TextView tv_no_content;
	/**
	 * Index in current_joke_list of the last-seen joke, set by populate_listview; it keeps its
	 * earlier value (initially 0) when no row matches.
	 */
	int quit_position;
	SharedPreferences settings;
	/**
	 * The first list backs the adapter and holds every row of Constants.array_canton in order; the
	 * second holds the rows whose favourite field is "true" and is used only for the count.
	 */
	public ArrayList<String> current_joke_list,current_joke_list_fav;

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.canton_list);     
        
        settings  = getSharedPreferences("MyApp", MODE_PRIVATE);                    
        canton_book_pressed_start         = settings.getInt("canton_book_pressed_start", 1);  
        canton_book_pressed_end           = settings.getInt("canton_book_pressed_end", 1);  
        canton_book_num_pressed           = settings.getInt("canton_book_num_pressed", 1); 
        ShowFavorite_by_book_canton       = settings.getBoolean("ShowFavorite_by_book_canton", false); 
        ShowFavorite_all_canton           = settings.getBoolean("ShowFavorite_all_canton", false); 
        
        canton_listview					  = (ListView) findViewById(R.id.lv);  
        textview_index_canton 		      = (TextView) findViewById(R.id.textview_index); 
        tv_no_content                     = (TextView) findViewById(R.id.tv_no_content);
        progressBar1                      = (ProgressBar) findViewById(R.id.progressBar1);    
        button_back                       = (Button)findViewById(R.id.button_back);
        imageView1                        = (ImageView) findViewById(R.id.imageView1);
        ImageView2                        = (ImageView) findViewById(R.id.imageView2);        
        btn_listing                       = (ImageButton) findViewById(R.id.btn_listing);
        btn_favorite                      = (ImageButton) findViewById(R.id.btn_favorite);              
        tv_last_seen                      = (TextView)findViewById(R.id.tv_last_seen);   
        tv_fav                            = (TextView)findViewById(R.id.tv_fav);   
        tv_book_num                       = (TextView)findViewById(R.id.tv_book_num);          
        // getView marks rows whose qref is above this value as new; the default is 2 when nothing
        // is stored.
        previous_max_canton               = settings.getInt("previous_max_canton", 2);

    	quit_q_canton_fav                 = settings.getInt("quit_q_canton_fav"+quit_q_canton, 0);
    	quit_q_canton                     = settings.getInt("quit_q_canton"+quit_q_canton, canton_book_pressed_start); 
        
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Index_canton.this.onBackPressed();   		
			}
		});

		// Both toggles store the view mode, swap the pressed artwork, then restart this activity
		// without animation, so onResume rereads the flag and rebuilds the list.
		btn_listing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor ed   = settings.edit();
				ed.putBoolean("ShowFavorite_by_book_canton", false);
				ed.commit();		
				
				btn_listing.setBackgroundResource(R.drawable.btn_choice_listing_p);
				btn_favorite.setBackgroundResource(R.drawable.btn_choice_favorite);		
				
				Intent intent = new Intent(Index_canton.this, Index_canton.class);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    	startActivityForResult(intent, 0);		
		    	overridePendingTransition(0,0);
		  		finish();			
					
			}
		});
		
		btn_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor ed   = settings.edit();
				ed.putBoolean("ShowFavorite_by_book_canton", true);
				ed.commit();	
											
				btn_listing.setBackgroundResource(R.drawable.btn_choice_listing);
				btn_favorite.setBackgroundResource(R.drawable.btn_choice_favorite_p);		
				
				Intent intent = new Intent(Index_canton.this, Index_canton.class);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    	startActivityForResult(intent, 0);		
		    	overridePendingTransition(0,0);
		  		finish();			
					
			}
		});
        
    }
    
    /**
     * Rebuilds Constants.array_canton as "%%%"-separated rows, either from all favourite
     * records or from the records whose qref_canton lies between start and end.
     */
    
    public static void generate_listing (int start, int end, boolean show_fav_by_book, boolean show_all_fav){   
    	
    	// A fresh list is assigned before filling; populate_listview reads it only after this
    	// method returns on the background thread.
    	Constants.array_canton = new ArrayList<String>();
    	Constants.array_canton.clear();    	
    	
    	// All-favourites mode takes precedence, so start, end and show_fav_by_book are ignored
    	// here.
    	if (show_all_fav){
    		
    	    // The favourite flag is stored as the text 'true', not as a boolean.
    	    db_record_listing = Records.findWithQuery(Records.class, "Select * FROM Records WHERE favorite = 'true' ORDER BY recordId ASC");
			for (int i=0; i <db_record_listing.size(); i++) {  
				
				int qref_canton      = db_record_listing.get(i).getqref_canton();  
				String username      = db_record_listing.get(i).getusername();
				String title         = db_record_listing.get(i).gettitle();
				String canton        = db_record_listing.get(i).getcanton();
				String favorite      = db_record_listing.get(i).getfavorite();
				String source        = db_record_listing.get(i).getsource();
			    
				// Row fields by index: 0 and 1 hold the five-digit qref, 2 username, 3 title, 4
				// canton, 5 the favourite flag and 6 source; for example, qref 7 starts
				// "00007%%%00007%%%". Readers split on "%%%" and use indexes 1, 3 and 5.
				String conso_canton = append_0(qref_canton) + "%%%" + append_0(qref_canton) + "%%%"+ username + "%%%"+ title + "%%%"+ canton + "%%%"+ favorite + "%%%"+ source;	     	      
		    	Constants.array_canton.add(conso_canton);			
			}    		
    		
    	} else {
    		
		    // BETWEEN is inclusive at both ends, so start 1 and end 100 covers qref 1 through 100.
		    db_record_listing = Records.findWithQuery(Records.class, "Select * FROM Records WHERE qref_canton BETWEEN "+ start + " AND " + end + " ORDER BY recordId ASC");
			for (int i=0; i <db_record_listing.size(); i++) {  
				
				int qref_canton      = db_record_listing.get(i).getqref_canton();  
				String username      = db_record_listing.get(i).getusername();
				String title         = db_record_listing.get(i).gettitle();
				String canton        = db_record_listing.get(i).getcanton();
				String favorite      = db_record_listing.get(i).getfavorite();
				String source        = db_record_listing.get(i).getsource();
			    
				String conso_canton = append_0(qref_canton) + "%%%" + append_0(qref_canton) + "%%%"+ username + "%%%"+ title + "%%%"+ canton + "%%%"+ favorite + "%%%"+ source;	     
				// In by-book favourite mode the whole range is fetched, and favourites are
				// filtered here by the string flag.
				if (show_fav_by_book) {
					if (favorite.equals("true")) {
				    	Constants.array_canton.add(conso_canton);
					}
				} else {
			    	Constants.array_canton.add(conso_canton);
				}
			}	
    	}
    }	
    
    /* Fills the list view from Constants.array_canton, counts the favourites
     * and scrolls near the joke that was seen last.
	*/
    
    public void populate_listview(int paging_index){
    	progressBar1.setVisibility(View.INVISIBLE);
    	
		current_joke_list         = new ArrayList<String>(); 	
		current_joke_list_fav         = new ArrayList<String>(); 	
		
    	// The loop runs from 1, so every list access uses i-1.
    	for (int i =1; i<=Constants.array_canton.size(); i++) {    		
    		
    		current_joke_list.add(Constants.array_canton.get(i-1));
    		if (Constants.array_canton.get(i-1).split("%%%")[5].equals("true")) {
       		 current_joke_list_fav.add(Constants.array_canton.get(i-1));
    		}
    		
    		// Field 1 parses back to the plain number, e.g. "00005" to 5, to compare with the
    		// last-seen qref; if two rows match, the later one wins.
    		if (Integer.parseInt(Constants.array_canton.get(i-1).split("%%%")[1]) == quit_q_canton) {
    	    	 quit_position = i-1;	
    		}
    		
    	}
    	
    	
    	// An empty list leaves tv_no_content visible with the no-favourites message; otherwise
    	// that view is hidden.
    	if (current_joke_list.size() == 0){
            tv_no_content.setText("你還沒有笑話收藏~");  
            tv_fav.setText("最愛數目: " + 0);  
    	} else {
            tv_no_content.setVisibility(View.GONE);
            tv_fav.setText("最愛數目: " + current_joke_list_fav.size());              
    	}


    	canton_listview.setAdapter(new My_LV_canton_listing_ArrayAdapter(Index_canton.this));   
    	// Scrolls so the last-seen row sits about five rows below the top, keeping a few earlier
    	// jokes in view; e.g. quit_position 12 selects row 7.
    	canton_listview.setSelection(quit_position-5);	
    	canton_listview.invalidateViews();
    		
		canton_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) 	{	
			 	// Opening a joke requires a network connection; otherwise only a toast is shown.
			 	if (Utilities.isNetworkAvailable(Index_canton.this)) {
		        	SharedPreferences.Editor ed  = settings.edit();
					// The stored position indexes current_joke_list, which has the same order as
					// Constants.array_canton.
					ed.putInt("canton_q_selected", position);
					ed.putString("incoming_to_canton", "Index_canton");
					ed.commit();
					Intent intent = new Intent(Index_canton.this, Jokes_canton2.class);
					
			    	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			    	startActivityForResult(intent, 0);		
			    	overridePendingTransition(0,0);
			  		finish();					
				} else {
					Utilities.custom_toast(Index_canton.this,"沒有網絡連線!","gone!", "short");	    		
				}  	
			}
		});	    	
    	
    }
          
	/**
	 * Draws current_joke_list; getCount and getItem read that outer field directly, so the list
	 * must be built before the adapter is set.
	 */
	private class My_LV_canton_listing_ArrayAdapter extends BaseAdapter {     
	
		private LayoutInflater mInflater;
		private Context m1Context = null;
		public My_LV_canton_listing_ArrayAdapter(Context context) {
			m1Context = context;
			mInflater = LayoutInflater.from(m1Context);
		}
		public int getCount() {
			return current_joke_list.size();
		}
		public Object getItem(int arg0) {		
			return current_joke_list.get(arg0);
		}
		public long getItemId(int position) {
			return position;
		}
		/**
		 * A recycled row keeps the previous row's background and icon state, so every property is
		 * set again on each call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item, null);
			}
			
			// Preferences are reread for each row, so the highlighted last-seen joke follows the
			// current mode. Favourite mode uses the quit_q_canton_fav key with default 0, listing
			// mode uses quit_q_canton with the book start as default, and both keys carry the book
			// number as a suffix.
			ShowFavorite_by_book_canton = settings.getBoolean("ShowFavorite_by_book_canton", false);
	        canton_book_pressed_start     = settings.getInt("canton_book_pressed_start", 1); 
	        // This local hides the field of the same name; only the value read just below is used.
	        int quit_q_canton = 0;
	        if (ShowFavorite_by_book_canton) {
		    	quit_q_canton            = settings.getInt("quit_q_canton_fav"+canton_book_num_pressed, 0);
			} else {
				quit_q_canton            = settings.getInt("quit_q_canton"+canton_book_num_pressed, canton_book_pressed_start); 
			}
			int qref = Integer.parseInt(current_joke_list.get(position).split("%%%")[1]);
			// New rows win over last-seen. With previous_max_canton 120, qref 121 is yellow-green
			// even when it is the last seen, qref 50 is green if it equals the last seen, and
			// other rows are white.
			if (qref > previous_max_canton) {
				convertView.setBackgroundResource(R.drawable.yellow_green_btn_no_corner);
			} else if (qref == quit_q_canton){
				convertView.setBackgroundResource(R.drawable.green_btn_no_corner);						
			} else {					
				convertView.setBackgroundResource(R.drawable.white_btn_no_corner);
			}
       
            
            // The icon edge is a fifteenth of the width stored by onResume, e.g. 72 px on a 1080
            // px screen.
            int w =  Constants.SCREEN_W/15;            
			TextView tv_list = (TextView) convertView.findViewById(R.id.tv_list);					
			ImageButton btn_favorite = (ImageButton) convertView.findViewById(R.id.btn_favorite);	
			
			// The favourite icon shows for any flag value other than "false".
			if (current_joke_list.get(position).split("%%%")[5].equals("false")) {
			      btn_favorite.setVisibility(View.GONE);			
			} else {
			      btn_favorite.setVisibility(View.VISIBLE);							
			}
											
			// The number is shown without padding, e.g. "5. " followed by the title field.
			tv_list.setText(qref + ". " + current_joke_list.get(position).split("%%%")[3]);    
	        DisplayMetrics metrics = getResources().getDisplayMetrics();
	        Constants.SCREEN_W = metrics.widthPixels;
	        Constants.SCREEN_H = metrics.heightPixels;	        
			// Text size is a twentieth of the screen width in pixels, e.g. 54 px at 1080 px.
			tv_list.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.SCREEN_W/20); 
			convertView.findViewById(R.id.btn_favorite).getLayoutParams().height = w;	
			convertView.findViewById(R.id.btn_favorite).getLayoutParams().width = w;	
			
			
			return convertView;
		}        
	}	      
    

		
	@Override
    public void onResume() {
        super.onResume();
        
	    // Every size scales with the width in pixels; at 1080 px the title is 72, body 60, small
	    // text 36 and the square buttons 135.
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
        Constants.SCREEN_W = metrics.widthPixels;
        Constants.SCREEN_H = metrics.heightPixels;		
		int title_size = Constants.SCREEN_W/15;
		int body_size = Constants.SCREEN_W/18;
		int body_smaller_size = Constants.SCREEN_W/30;
		int side_menu_size = Constants.SCREEN_W/10;
		int btn_back_h = Constants.SCREEN_W/8;
		
		Utilities.setViewSize(this, R.id.button_back, btn_back_h, btn_back_h);  
		Utilities.setViewSize(this, R.id.btn_listing, btn_back_h, btn_back_h);  
		Utilities.setViewSize(this, R.id.btn_favorite, btn_back_h, btn_back_h);  
		Utilities.setViewSize(this, R.id.imageView1, title_size, title_size);  
		Utilities.setViewSize(this, R.id.imageView2, title_size, title_size);        

	       settings                = getSharedPreferences("MyApp", MODE_PRIVATE);        
	        canton_book_pressed_start          = settings.getInt("canton_book_pressed_start", 1);  
	        canton_book_pressed_end            = settings.getInt("canton_book_pressed_end", 1);  
	        canton_book_num_pressed            = settings.getInt("canton_book_num_pressed", 1); 
	        ShowFavorite_by_book_canton        = settings.getBoolean("ShowFavorite_by_book_canton", false); 
	        ShowFavorite_all_canton            = settings.getBoolean("ShowFavorite_all_canton", false); 
	        
			textview_index_canton.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_size);	        
			tv_no_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, body_size);	        
			tv_last_seen.setTextSize(TypedValue.COMPLEX_UNIT_PX, body_smaller_size);	
			tv_fav.setTextSize(TypedValue.COMPLEX_UNIT_PX, body_smaller_size);	
			tv_book_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, body_size);	
			     
	        // Marks the toggle that matches the stored mode, because the toggles set this artwork
	        // only just before restarting the activity.
	        if (ShowFavorite_by_book_canton) {
				btn_listing.setBackgroundResource(R.drawable.btn_choice_listing);
				btn_favorite.setBackgroundResource(R.drawable.btn_choice_favorite_p);	        	
	        } else {
				btn_listing.setBackgroundResource(R.drawable.btn_choice_listing_p);
				btn_favorite.setBackgroundResource(R.drawable.btn_choice_favorite);	        	
	        }
	        
	        // Last-seen values are stored per book number; e.g. book 3 reads quit_q_canton3, and
	        // the listing default is the book's first qref.
	        quit_q_canton_fav        = settings.getInt("quit_q_canton_fav"+canton_book_num_pressed, 0);
	    	quit_q_canton            = settings.getInt("quit_q_canton"+canton_book_num_pressed, canton_book_pressed_start); 
	    	tv_last_seen.setText("上次看了: " +  "第" + quit_q_canton + "條" );
		    tv_book_num.setText("第" + canton_book_num_pressed + "本");

	        // This local hides the static field of the same name; FetchAllData reads the
	        // preference again.
	        boolean ShowFavorite_all_canton          = settings.getBoolean("ShowFavorite_all_canton", false);        
	        // All-favourites mode replaces the labels and hides the toggles, since by-book views
	        // do not apply to it.
	        if (ShowFavorite_all_canton) {
		    	tv_last_seen.setText("上次看了: " + "-");
		    	tv_book_num.setText("我的最愛");
				btn_listing.setEnabled(false);
				btn_favorite.setEnabled(false);
			    btn_listing.setVisibility(View.GONE);
			    btn_favorite.setVisibility(View.GONE);	
			    
	        } 
	        
	        // Placeholder shown until populate_listview writes the real count.
	        tv_fav.setText("最愛數目: " + "-");
			// A new task is created on each resume, because an AsyncTask instance runs only once.
			new FetchAllData().execute();           
    }
    
    /**
     * Pads the number with leading zeros to five digits, e.g. 5 becomes 00005.
     */
    public static String append_0 (int input) {
    	String padded = String.valueOf(input);
    	// The checks run in sequence on the updated string, so only one of them pads. For example,
    	// 42 has length 2 and becomes "00042", which no later check matches; values of five or
    	// more digits pass through unchanged.
    	if (padded.length() == 4) {
    		 padded = "0" + padded;
    	}
    	if (padded.length() == 3) {
   		 padded = "00" + padded;
   	    }
    	if (padded.length() == 2) {
      		 padded = "000" + padded;
      	}
       	if (padded.length() == 1) {
      		 padded = "0000" + padded;
      	}
		return padded;    
	}    
    
	@Override
    public void onBackPressed() {
	  	// Back always goes to the book index and finishes this screen, rather than returning to
	  	// whatever screen opened it.
	  	Intent intent = new Intent(Index_canton.this, Index_canton_book.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	startActivityForResult(intent, 0);		
    	overridePendingTransition(0,0);
  		finish();

    }    
    
    /**
     * previous_max_canton's 0 is replaced in onCreate from preferences (default 2); the two quit
     * values are set in onCreate and onResume.
     */
    int previous_max_canton=0, quit_q_canton_fav, quit_q_canton;
	int canton_book_num_pressed = 1;	
    /**
     * Runs generate_listing off the UI thread and then populate_listview on it, so the rows exist
     * before the list view reads them.
     */
    public class FetchAllData extends AsyncTask<Void, Void, Void> {  	    
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar1.setVisibility(View.VISIBLE);
		}
		protected Void doInBackground(Void... params) {	
	        // The flags are reread here, so a mode written by a toggle just before the restart is
	        // the one used.
	        ShowFavorite_by_book_canton       = settings.getBoolean("ShowFavorite_by_book_canton", false); 


	        ShowFavorite_all_canton            = settings.getBoolean("ShowFavorite_all_canton", false); 
            
            // Uses the book range that onResume read from preferences.
            generate_listing(canton_book_pressed_start, canton_book_pressed_end, ShowFavorite_by_book_canton, ShowFavorite_all_canton);                         
            
		    return null;   
		}
		
		protected void onPostExecute(Void result) {    
		  // paging_index receives the book start; populate_listview hides the progress bar that
		  // onPreExecute showed.
		  populate_listview(canton_book_pressed_start);     			
		}
		
    }       
	
}
