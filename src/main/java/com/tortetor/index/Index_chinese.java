/*
 * Shows a list of jokes, either the ones in a numbered range of one book or every favorite, built
 * from the Records table and kept in step with the "MyApp" SharedPreferences. onCreate reads saved
 * settings and wires the buttons. onResume sizes the views from the screen width, reloads
 * settings, fills the header labels and starts FetchAllData. FetchAllData runs generate_listing
 * off the UI thread to rebuild the shared static Constants.array_chinese as "%%%"-joined strings,
 * then populate_listview copies them into per-activity lists and attaches the adapter. Switching
 * between the full list and favorites writes a preference and restarts this activity, and tapping
 * a row opens Jokes_chinese2.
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

import com.tortetor.content.Jokes_chinese2;
import com.tortetor.database.Records;
import com.tortetor.jokes.R;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class Index_chinese extends Activity {

	ListView chinese_listview;
	TextView textview_index_chinese;
	static TextView tv_no_content;
	ProgressBar progressBar1;
	public ArrayList<String> current_joke_list;
	public ArrayList<String> current_joke_list_fav;
	/**
	 * Read from preferences in onCreate, onResume and FetchAllData; generate_listing takes
	 * parameters of the same names, so inside it they hide these fields.
	 */
	static boolean ShowFavorite_by_book_chinese = false;

	static boolean ShowFavorite_all_chinese = false;
	SharedPreferences settings;

	/**
	 * Inclusive bounds on qref_chinese for the BETWEEN query. chinese_book_num_pressed only picks
	 * the per-book preference keys such as "quit_q_chinese3".
	 */
	int chinese_book_pressed_start = 1;
	int chinese_book_pressed_end = 1;
	int chinese_book_num_pressed = 1;

	/**
	 * Rows whose qref is above this value get the yellow-green background in getView; it defaults
	 * to 2 when no value is saved.
	 */
	int previous_max_chinese = 0;
	int quit_q_chinese_fav = 0;
	int quit_q_chinese = 0;
	/**
	 * Index in current_joke_list of the last-seen row, used to scroll the list; when no row
	 * matches it keeps its earlier value, which starts at 0.
	 */
	int quit_position = 0;

	ImageButton btn_listing;
	ImageButton btn_favorite;
	TextView tv_last_seen;
	TextView tv_fav;
	TextView tv_book_num;
	/**
	 * Overwritten by every generate_listing call, whichever instance made it.
	 */
	public static List<Records> db_record_listing;
	Button button_back;

	ImageView imageView1;
	ImageView ImageView2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chinese_list);
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);

		chinese_book_pressed_start = settings.getInt(
				"chinese_book_pressed_start", 1);
		chinese_book_pressed_end = settings.getInt("chinese_book_pressed_end",
				1);
		chinese_book_num_pressed = settings
				.getInt("chinese_book_num_pressed", 1);

		ShowFavorite_by_book_chinese = settings.getBoolean(
				"ShowFavorite_by_book_chinese", false);
		ShowFavorite_all_chinese = settings.getBoolean(
				"ShowFavorite_all_chinese", false);

		chinese_listview = (ListView) findViewById(R.id.lv);
		textview_index_chinese = (TextView) findViewById(R.id.textview_index);
		tv_no_content = (TextView) findViewById(R.id.tv_no_content);

		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		button_back = (Button) findViewById(R.id.button_back);

		imageView1 = (ImageView) findViewById(R.id.imageView1);
		ImageView2 = (ImageView) findViewById(R.id.imageView2);

		btn_listing = (ImageButton) findViewById(R.id.btn_listing);
		btn_favorite = (ImageButton) findViewById(R.id.btn_favorite);

		tv_last_seen = (TextView) findViewById(R.id.tv_last_seen);
		tv_fav = (TextView) findViewById(R.id.tv_fav);
		tv_book_num = (TextView) findViewById(R.id.tv_book_num);

		previous_max_chinese = settings.getInt("previous_max_chinese", 2);
		// At this point quit_q_chinese is still 0, so the keys read are "quit_q_chinese_fav0" and
		// "quit_q_chinese0". onResume reads both again with the book number before anything uses
		// them.
		quit_q_chinese_fav = settings.getInt("quit_q_chinese_fav"
				+ quit_q_chinese, 0);
		quit_q_chinese = settings.getInt("quit_q_chinese" + quit_q_chinese,
				chinese_book_pressed_start);

		button_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btn_listing.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// commit() writes synchronously, so the restarted instance reads the new mode in
				// its onCreate and onResume. The buttons are changed on the old screen too, but
				// the new instance sets them again in onResume.
				SharedPreferences.Editor ed = settings.edit();
				ed.putBoolean("ShowFavorite_by_book_chinese", false);
				ed.commit();
				btn_listing.setBackgroundResource(R.drawable.btn_choice_listing_p);
				btn_favorite.setBackgroundResource(R.drawable.btn_choice_favorite);

				Intent i = new Intent(Index_chinese.this, Index_chinese.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(i, 0);
				overridePendingTransition(0, 0);

				Index_chinese.this.finish();
			}
		});

		btn_favorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor ed = settings.edit();
				ed.putBoolean("ShowFavorite_by_book_chinese", true);
				ed.commit();
				btn_listing.setBackgroundResource(R.drawable.btn_choice_listing);
				btn_favorite.setBackgroundResource(R.drawable.btn_choice_favorite_p);

				Intent i = new Intent(Index_chinese.this, Index_chinese.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(i, 0);
				overridePendingTransition(0, 0);

				Index_chinese.this.finish();
			}
		});

	}

	/**
	 * Static, so it touches no views and can run on the background thread. Each entry has seven
	 * fields: padded qref twice, username, title, chinese, favorite and source. Other code reads
	 * index 1 as the qref, 3 as the title and 5 as the favorite flag.
	 */
	public static void generate_listing(int chinese_book_pressed_start,
			int chinese_book_pressed_end, boolean ShowFavorite_by_book_chinese,
			boolean ShowFavorite_all_chinese) {

		Constants.array_chinese = new ArrayList<String>();
		Constants.array_chinese.clear();

		if (ShowFavorite_all_chinese) {

			// Favorite is stored as the text 'true'. This mode ignores the book range and returns
			// early, so the range query never runs.
			db_record_listing = Records.findWithQuery(Records.class,
					"Select * FROM Records WHERE favorite = 'true' ORDER BY recordId ASC");

			for (int i = 0; i < db_record_listing.size(); i++) {

				// Drops only a row whose qref_chinese is 1 while qref_canton is not 1. For
				// example, qref_chinese 1 with qref_canton 0 is skipped, but qref_chinese 1 with
				// qref_canton 1 is kept.
				if (db_record_listing.get(i).getqref_canton() == 1
						|| db_record_listing.get(i).getqref_chinese() != 1) {

					int qref_chinese = db_record_listing.get(i)
							.getqref_chinese();
					String username = db_record_listing.get(i).getusername();
					String title = db_record_listing.get(i).gettitle();
					String chinese = db_record_listing.get(i).getchinese();
					String favorite = db_record_listing.get(i).getfavorite();
					String source = db_record_listing.get(i).getsource();
					// For qref 42 this gives "00042%%%00042%%%" followed by username, title,
					// chinese, favorite and source, each separated by "%%%".
					String conso_chinese = append_0(qref_chinese) + "%%%"
							+ append_0(qref_chinese) + "%%%" + username + "%%%"
							+ title + "%%%" + chinese + "%%%" + favorite
							+ "%%%" + source;
					Constants.array_chinese.add(conso_chinese);

				}

			}
			return;
		}

		// BETWEEN includes both ends, so start 1 and end 1 returns only the qref 1 rows.
		db_record_listing = Records
				.findWithQuery(Records.class,
						"Select * FROM Records WHERE qref_chinese BETWEEN "
								+ chinese_book_pressed_start + " AND "
								+ chinese_book_pressed_end
								+ " ORDER BY recordId ASC");

		for (int i = 0; i < db_record_listing.size(); i++) {

			if (db_record_listing.get(i).getqref_canton() == 1
					|| db_record_listing.get(i).getqref_chinese() != 1) {

				int qref_chinese = db_record_listing.get(i).getqref_chinese();
				String username = db_record_listing.get(i).getusername();
				String title = db_record_listing.get(i).gettitle();
				String chinese = db_record_listing.get(i).getchinese();
				String favorite = db_record_listing.get(i).getfavorite();
				String source = db_record_listing.get(i).getsource();
				String conso_chinese = append_0(qref_chinese) + "%%%"
						+ append_0(qref_chinese) + "%%%" + username + "%%%"
						+ title + "%%%" + chinese + "%%%" + favorite + "%%%"
						+ source;

				// Favorite-by-book mode filters in Java after the range query, keeping a row only
				// when its favorite text is exactly "true".
				if (ShowFavorite_by_book_chinese) {

					if (favorite.equals("true")) {
						Constants.array_chinese.add(conso_chinese);
					}

				} else {

					Constants.array_chinese.add(conso_chinese);
				}

			}

		}

	}

	/**
	 * Runs on the UI thread from onPostExecute, after Constants.array_chinese has been rebuilt. It
	 * hides the spinner, builds the adapter's lists, counts favorites and finds the scroll target.
	 */
	public void populate_listview(

	final int chinese_book_pressed_start) {

		progressBar1.setVisibility(View.INVISIBLE);

		current_joke_list = new ArrayList<String>();
		current_joke_list_fav = new ArrayList<String>();

		for (int v = 1; v <= Constants.array_chinese.size(); v++) {

			current_joke_list.add(Constants.array_chinese.get(v - 1));

			if (Constants.array_chinese.get(v - 1).split("%%%")[5].equals("true")) {
				current_joke_list_fav.add(Constants.array_chinese.get(v - 1));
			}

			// Field 1 is the zero-padded qref; parseInt drops the zeros, so "00042" becomes 42
			// before it is compared with the last-seen number.
			if (Integer
					.parseInt(Constants.array_chinese.get(v - 1).split("%%%")[1]) == quit_q_chinese) {

				quit_position = v - 1;
			}

		}

		// This message is shown whenever the list is empty, including an empty range in the normal
		// listing mode.
		if (current_joke_list.size() == 0) {
			tv_no_content.setText("你還沒有笑話收藏~");
			tv_fav.setText("最愛數目: 0");

		} else {

			tv_no_content.setVisibility(View.GONE);
			tv_fav.setText("最愛數目: " + current_joke_list_fav.size());

		}

		chinese_listview
				.setAdapter(new My_LV_chinese_listing_ArrayAdapter(Index_chinese.this));
		// Puts the last-seen row about five rows below the top. For quit_position 12 the list
		// starts at row 7.
		chinese_listview.setSelection(quit_position - 5);
		chinese_listview.invalidateViews();

		chinese_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {

				// The item opens only when the network is reachable; otherwise a short toast is
				// shown and nothing is stored.
				if (Utilities.isNetworkAvailable(Index_chinese.this)) {

					SharedPreferences.Editor ed = settings.edit();
					// Stores the row's position in the list as shown, which depends on the current
					// mode and filter, not the joke's qref.
					ed.putInt("chinese_q_selected", position);
					ed.putString("incoming_to_chinese", "Index_chinese");
					ed.commit();

					Intent i = new Intent(Index_chinese.this,
							Jokes_chinese2.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(i, 0);
					overridePendingTransition(0, 0);
					Index_chinese.this.finish();

				} else {
					Utilities.custom_toast(Index_chinese.this, "沒有網絡連線!",
							"gone!", "short");
				}

			}
		});

	}

	/**
	 * Pads to five digits: 7 becomes "00007" and 123 becomes "00123". The checks run from longest
	 * to shortest, so once a value reaches length 5 the later checks fail and it is padded only
	 * once. Values of five or more digits are returned unchanged.
	 */
	public static String append_0(int input) {

		String padded = String.valueOf(input);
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

	public void onResume() {
		super.onResume();

		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;

		// Every size is a fraction of the screen width. At 1080 px wide, h1=72, h2=60, h3=36 and
		// w=135.
		int h1 = Constants.SCREEN_W / 15;
		int h2 = Constants.SCREEN_W / 18;
		int h3 = Constants.SCREEN_W / 30;

		int i = Constants.SCREEN_W / 10;
		int w = Constants.SCREEN_W / 8;
		
		Utilities.setViewSize(Index_chinese.this, R.id.button_back, w,w);
		
		Utilities.setViewSize(Index_chinese.this, R.id.btn_listing, w, w);
		Utilities.setViewSize(Index_chinese.this, R.id.btn_favorite, w, w);
		
		Utilities.setViewSize(Index_chinese.this, R.id.imageView1, h1, h1);
		Utilities.setViewSize(Index_chinese.this, R.id.imageView2, h1, h1);

		// Reloaded on every resume, so changes made by other screens are picked up before the list
		// is rebuilt.
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);

		chinese_book_pressed_start = settings.getInt(
				"chinese_book_pressed_start", 1);
		chinese_book_pressed_end = settings.getInt("chinese_book_pressed_end",
				1);
		chinese_book_num_pressed = settings
				.getInt("chinese_book_num_pressed", 1);

		ShowFavorite_by_book_chinese = settings.getBoolean(
				"ShowFavorite_by_book_chinese", false);
		Index_chinese.ShowFavorite_all_chinese = settings.getBoolean(
				"ShowFavorite_all_chinese", false);

		textview_index_chinese.setTextSize(TypedValue.COMPLEX_UNIT_PX, h1);
		tv_no_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);

		tv_last_seen.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		tv_fav.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		tv_book_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);
		
		// The pressed drawable marks the active mode, matching the flag the restart buttons just
		// saved.
		if (ShowFavorite_by_book_chinese) {
			btn_listing
					.setBackgroundResource(R.drawable.btn_choice_listing);
			btn_favorite
					.setBackgroundResource(R.drawable.btn_choice_favorite_p);
		} else {
			btn_listing
					.setBackgroundResource(R.drawable.btn_choice_listing_p);
			btn_favorite.setBackgroundResource(R.drawable.btn_choice_favorite);
		}
		

		// Keys end with the book number, so book 3 reads "quit_q_chinese3". When the key is unset
		// the last-seen value defaults to the range start.
		quit_q_chinese_fav = settings.getInt("quit_q_chinese_fav"
				+ chinese_book_num_pressed, 0);
		quit_q_chinese = settings.getInt("quit_q_chinese"
				+ chinese_book_num_pressed, chinese_book_pressed_start);

		tv_last_seen.setText("上次看了: 第" + quit_q_chinese + "條");
		tv_book_num.setText("第" + chinese_book_num_pressed + "本");

		// favorite all
		boolean ShowFavorite_all_chinese = settings.getBoolean(
				"ShowFavorite_all_chinese", false);
		if (ShowFavorite_all_chinese) {
			tv_last_seen.setText("上次看了: -");
			tv_book_num.setText("我的最愛");
			btn_listing.setEnabled(false);
			btn_favorite.setEnabled(false);
			btn_listing.setVisibility(View.GONE);
			btn_favorite.setVisibility(View.GONE);

		}

		// Placeholder until populate_listview sets the real favorite count.
		tv_fav.setText("最愛數目: -");

		// A new task is started on each resume because an AsyncTask instance can execute only
		// once.
		new FetchAllData().execute();
	}

	/**
	 * onPreExecute shows the spinner, doInBackground rereads the mode flags and queries, and
	 * onPostExecute builds the list. It relies on onResume having set the range fields before
	 * execute().
	 */
	public class FetchAllData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressBar1.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Re initiate
			ShowFavorite_by_book_chinese = settings.getBoolean(
					"ShowFavorite_by_book_chinese", false);
			ShowFavorite_all_chinese = settings.getBoolean(
					"ShowFavorite_all_chinese", false);

			generate_listing(chinese_book_pressed_start,
					chinese_book_pressed_end, ShowFavorite_by_book_chinese,
					ShowFavorite_all_chinese);

			return null;
		}

		@Override
		protected void onPostExecute(Void arg) {

			populate_listview(chinese_book_pressed_start);

		}
	}

	/**
	 * Reads current_joke_list from the activity directly, so that list must be filled before the
	 * adapter is attached.
	 */
	private class My_LV_chinese_listing_ArrayAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context m1Context = null;

		public My_LV_chinese_listing_ArrayAdapter(Context paramContext) {
			this.m1Context = paramContext;
			this.mInflater = LayoutInflater.from(this.m1Context);
		}

		@Override
		public int getCount() {
			return current_joke_list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return current_joke_list.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = this.mInflater.inflate(R.layout.list_item, null);

			}

			// Settings are reread for every row, and this also overwrites the activity's
			// chinese_book_pressed_start field.
			ShowFavorite_by_book_chinese = settings.getBoolean(
					"ShowFavorite_by_book_chinese", false);
			chinese_book_pressed_start = settings.getInt(
					"chinese_book_pressed_start", 1);

			// in case yellow / green
			int local_quit_q_chinese;

			// The last-seen key depends on the mode, so favorites mode highlights the position
			// saved separately for favorites.
			if (ShowFavorite_by_book_chinese) {

				local_quit_q_chinese = settings
						.getInt("quit_q_chinese_fav" + chinese_book_num_pressed,
								0);

			} else {
				local_quit_q_chinese = settings
						.getInt("quit_q_chinese" + chinese_book_num_pressed,
								chinese_book_pressed_start);

			}

			int qref = Integer.parseInt(current_joke_list.get(position).split(
					"%%%")[1]);

			// New rows take priority: with previous_max_chinese 2, qref 3 is yellow-green even if
			// it is also the last-seen row. Next the last-seen row is green, and all other rows
			// are white.
			if (qref > previous_max_chinese) {
				convertView
						.setBackgroundResource(R.drawable.yellow_green_btn_no_corner);

			} else if (qref == local_quit_q_chinese) {
				convertView
						.setBackgroundResource(R.drawable.green_btn_no_corner);

			} else {

				convertView
						.setBackgroundResource(R.drawable.white_btn_no_corner);

			}

			// This uses SCREEN_W as it stands before the refresh a few lines below.
			int w = Constants.SCREEN_W / 15;

			TextView tv_list = (TextView) convertView
					.findViewById(R.id.tv_list);
			ImageButton btn_favorite = (ImageButton) convertView
					.findViewById(R.id.btn_favorite);

			// The star is hidden only when the field is exactly "false"; any other text shows it.
			if (current_joke_list.get(position).split("%%%")[5]
					.equals("false")) {
				btn_favorite.setVisibility(View.GONE);

			} else {
				btn_favorite.setVisibility(View.VISIBLE);
			}

			// Shows the unpadded number and the title, for example "42. title".
			tv_list.setText(String.valueOf(qref) + ". "
					+ current_joke_list.get(position).split("%%%")[3]);

			// Font
			DisplayMetrics localDisplayMetrics = getResources()
					.getDisplayMetrics();
			Constants.SCREEN_W = localDisplayMetrics.widthPixels;
			Constants.SCREEN_H = localDisplayMetrics.heightPixels;

			tv_list.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.SCREEN_W / 20);

			// Keeps the star square at one fifteenth of the screen width.
			convertView.findViewById(R.id.btn_favorite).getLayoutParams().height = w;
			convertView.findViewById(R.id.btn_favorite).getLayoutParams().width = w;

			return convertView;
		}

	}

	/**
	 * Always returns to Index_chinese_book without animation and finishes this screen, so it does
	 * not stay on the back stack.
	 */
	public void onBackPressed() {

		Intent i = new Intent(Index_chinese.this, Index_chinese_book.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(i, 0);
		overridePendingTransition(0, 0);
		Index_chinese.this.finish();
	}
}
