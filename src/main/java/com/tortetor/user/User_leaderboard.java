/*
 * Shows the signed-in user's place on a leaderboard kept in the Parse "Leaderboard" class.
 * onCreate needs a current user: without one it opens LoginActivity and finishes, otherwise it
 * shows a progress dialog and calls fetch_user_details. That query's callback calls
 * dl_leaderboard, whose callback closes the dialog, fills leader_list, MyRanking and MyPosition,
 * and calls generate_listing to attach the list adapter. The adapter and the "myself" button read
 * that shared state, so they only work after the second callback has run. onResume sizes text and
 * buttons from the screen width.
 */
package com.tortetor.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class User_leaderboard extends Activity {

	ListView lv;
	TextView textview_index, tv_content, tv_username, tv_rank, tv_mark;
	EditText ed_username, ed_rank, ed_mark;
	ImageButton button_back, button_myself;

	SharedPreferences settings;

	/**
	 * One string per leaderboard row, in query order:
	 * name---rank---score---rejected---accepted---flag, where flag is R for the current user and X
	 * for everyone else.
	 */
	ArrayList<String> leader_list;
	/**
	 * MyRanking keeps 9999 as a marker until the current user is found in the ranked list.
	 * MyPosition is that user's index in leader_list.
	 */
	int MyRanking = 9999, MyPosition = 0;

	ParseUser currentUser;

	ArrayList<String> user_details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leaderboard);

		settings = getSharedPreferences("MyApp", Context.MODE_PRIVATE);

		textview_index = (TextView) findViewById(R.id.textview_index);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_rank = (TextView) findViewById(R.id.tv_rank);
		tv_mark = (TextView) findViewById(R.id.tv_mark);
		ed_username = (EditText) findViewById(R.id.ed_username);
		ed_rank = (EditText) findViewById(R.id.ed_rank);
		ed_mark = (EditText) findViewById(R.id.ed_mark);
		lv = (ListView) findViewById(R.id.lv);
		button_back = (ImageButton) findViewById(R.id.button_back);
		button_myself = (ImageButton) findViewById(R.id.button_myself);

		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ed_username.setEnabled(false);
		ed_rank.setEnabled(false);
		ed_mark.setEnabled(false);

		currentUser = ParseUser.getCurrentUser();

		// With no logged-in user, the login screen is started and this activity finishes, so it
		// does not stay on the back stack.
		if (currentUser == null) {
			Utilities.custom_toast(this, "\u8acb\u5148\u767b\u5165!", "\u73fe\u8f49\u5230\u767b\u5165\u9801", "short");

			Intent intent = new Intent(this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 0);
			overridePendingTransition(0, 0);
			finish();
		} else {
			// The empty-string prefix makes the username a String even if getUsername returns
			// null, which then shows as "null".
			ed_username.setText("" + currentUser.getUsername());

			Utilities.show_progress_dialog_with_content(User_leaderboard.this,
					"\u7206\u8da3\u4e00\u4efd\u5b50", "\u6574\u7406\u4e2d");
			fetch_user_details();
		}
	}

	public void fetch_user_details() {
		user_details = new ArrayList<String>();
		user_details.clear();

		ParseQuery<ParseObject> query = ParseQuery.getQuery("Leaderboard");
		query.whereEqualTo("username", "" + currentUser.getUsername());
		// At most one row comes back, so the loop below runs once and user_details.get(0) exists
		// whenever the list is not empty.
		query.setLimit(1);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> resultList, ParseException e) {
				if (e == null) {
					if (resultList.size() != 0) {
						for (int m = 0; m < resultList.size(); m++) {
							String username = (String) resultList.get(m).get(
									"username");
							// The casts unbox the stored numbers, so each row must hold integer
							// score, q_rejected and q_accepted values.
							int score = (Integer) resultList.get(m).get("score");
							int q_reject = (Integer) resultList.get(m).get(
									"q_rejected");
							int q_accept = (Integer) resultList.get(m).get(
									"q_accepted");

							String conso = username + "----" + score + "----"
									+ q_reject + "----" + q_accept;
							user_details.add(conso);
						}

						dl_leaderboard();

						ed_mark.setText("" + user_details.get(0).split("----")[3]);
					} else {
						Utilities.custom_toast(User_leaderboard.this,
								"\u932f\u8aa4, \u8acb\u7a0d\u5f8c\u518d\u8a66", "gone!", "short");

						// No leaderboard entry yet for this user: create one
						ParseObject database = new ParseObject("Leaderboard");
						database.put("username", currentUser.getUsername());
						database.put("q_rejected", 0);
						database.put("q_accepted", 0);
						database.put("score", 0);
						// The save is not awaited. The new row has 0 accepted, so the ranking
						// query below leaves it out either way.
						database.saveInBackground();

						dl_leaderboard();
					}
				} else {
					// dl_leaderboard is not reached, so the progress dialog is dismissed here
					Utilities.dismiss_progress_dialog2(User_leaderboard.this);
					Utilities.custom_toast(User_leaderboard.this, "\u932f\u8aa4, \u8acb\u7a0d\u5f8c\u518d\u8a66",
							"gone!", "short");
				}
			}
		});
	}

	public void dl_leaderboard() {
		leader_list = new ArrayList<String>();
		leader_list.clear();

		ParseQuery<ParseObject> query = ParseQuery.getQuery("Leaderboard");
		query.orderByDescending("q_accepted");
		// Only rows with at least 2 accepted are ranked, so a user with 0 or 1 accepted gets the
		// not-ranked text in ed_rank.
		query.whereGreaterThan("q_accepted", 1);
		query.setLimit(1000);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> resultList, ParseException e) {
				// The dialog is dismissed before any branch, so it closes on success, on an empty
				// result and on error alike.
				Utilities.dismiss_progress_dialog2(User_leaderboard.this);
				boolean user_found = false;

				if (e == null) {
					if (resultList.size() != 0) {
						for (int m = 0; m < resultList.size(); m++) {
							String username = (String) resultList.get(m).get(
									"username");
							int score = (Integer) resultList.get(m).get("score");
							int q_reject = (Integer) resultList.get(m).get(
									"q_rejected");
							int q_accept = (Integer) resultList.get(m).get(
									"q_accepted");
							String conso;

							// Equal accepted counts share the previous entry's rank
							int rank = m + 1;
							// Equal accepted counts, by which the list is ordered and shown, share
							// a rank, read back from field 1 of the previous entry. For example,
							// counts 50, 50 and 40 get ranks 1, 1 and 3. This works only because
							// leader_list gains exactly one entry per index m, in the order of
							// resultList.
							if (m == 0) {
								rank = 1;
							} else {
								int prev_accept = (Integer) resultList.get(m - 1)
										.get("q_accepted");
								if (q_accept == prev_accept) {
									rank = Integer
											.parseInt(leader_list.get(m - 1)
													.split("---")[1]);
								} else {
									rank = m + 1;
								}
							}

							// A username match marks the row R and records its rank and index for
							// ed_rank and the jump button.
							if (username.equals(currentUser.getUsername())) {
								MyRanking = rank;
								MyPosition = m;
								user_found = true;

								conso = username + "---" + rank + "---" + score
										+ "---" + q_reject + "---" + q_accept
										+ "---R";
							} else {
								conso = username + "---" + rank + "---" + score
										+ "---" + q_reject + "---" + q_accept
										+ "---X";
							}

							leader_list.add(conso);
						}

						// The adapter is attached only when rows came back. On an empty result or
						// an error, the list stays unset and ed_rank keeps its previous text.
						generate_listing();

						if (user_found == true) {
							ed_rank.setText("" + MyRanking);
						} else {
							ed_rank.setText("\u672a\u5165\u699c! \u7e7c\u7e8c\u52aa\u529b!");
						}
					} else {
						Utilities.custom_toast(User_leaderboard.this,
								"\u6392\u540d\u699c\u672a\u6709\u4eba! \u4f60\u5c31\u4f86\u505a\u7b2c\u4e00\u500b!", "gone!", "short");
					}
				} else {
					Utilities.custom_toast(User_leaderboard.this,
							"\u6392\u540d\u699c\u672a\u6709\u4eba! \u4f60\u5c31\u4f86\u505a\u7b2c\u4e00\u500b", "gone!", "short");
				}
			}
		});
	}

	public void generate_listing() {
		lv.setAdapter(new My_LV_canton_listing_ArrayAdapter(
				User_leaderboard.this));
		// Starts the list at the top row.
		lv.setSelection(0);
		lv.invalidateViews();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		button_myself.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The jump works only after the user was found in a ranked row. It scrolls so the
				// user's row sits three rows down where possible. For example, MyPosition 10
				// selects row 7, and MyPosition 1 selects row 0.
				if (MyRanking != 9999) {
					lv.setSelection(Math.max(MyPosition - 3, 0));
				} else {
					Utilities.custom_toast(User_leaderboard.this, "\u672a\u5165\u699c! \u7e7c\u7e8c\u52aa\u529b!",
							"gone", "short");
				}
			}
		});
	}

	/**
	 * Adapter over leader_list. It reads the list on every call, so it must not be used before
	 * dl_leaderboard has filled it.
	 */
	private class My_LV_canton_listing_ArrayAdapter extends BaseAdapter {
		private Context m1Context = null;
		private LayoutInflater mInflater;

		public My_LV_canton_listing_ArrayAdapter(Context context) {
			m1Context = context;
			mInflater = LayoutInflater.from(m1Context);
		}

		public int getCount() {
			return leader_list.size();
		}

		public Object getItem(int arg0) {
			return leader_list.get(arg0);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused. The steps below reset its background, crown
			// visibility and texts each time, so no state carries over from an earlier row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_leaderboard,
						null);
			}

			// Field 5 is the R/X flag. It highlights the current user's row.
			if (leader_list.get(position).split("---")[5].equals("R")) {
				convertView.setBackgroundResource(R.drawable.yellow_green_btn_no_corner);
			} else {
				convertView.setBackgroundResource(R.drawable.white_btn_no_corner);
			}

			// The crown edge is one fifteenth of the stored screen width, for example 72 px at
			// 1080 px wide.
			int s0 = Constants.SCREEN_W / 15;
			TextView tv_item = (TextView) convertView
					.findViewById(R.id.tv_item);
			TextView tv_list = (TextView) convertView
					.findViewById(R.id.tv_list);
			TextView tv_score = (TextView) convertView
					.findViewById(R.id.tv_score);
			ImageView btn_crown = (ImageView) convertView
					.findViewById(R.id.btn_crown);

			// The crown is hidden first so that a recycled view from a top-three row loses it
			// unless this row also ranks 1 to 3.
			btn_crown.setVisibility(View.INVISIBLE);

			String name = leader_list.get(position).split("---")[0];
			String rank = leader_list.get(position).split("---")[1];
			tv_list.setText(rank + ". " + name);
			// Field 4 is q_accepted, the value the list is ordered and ranked by.
			tv_score.setText("" + leader_list.get(position).split("---")[4]);

			// Tied rows share a rank, so several rows can show the same crown.
			if (rank.equals("1")) {
				btn_crown.setVisibility(View.VISIBLE);
				btn_crown.setBackgroundResource(R.drawable.crown1);
			}
			if (rank.equals("2")) {
				btn_crown.setVisibility(View.VISIBLE);
				btn_crown.setBackgroundResource(R.drawable.crown2);
			}
			if (rank.equals("3")) {
				btn_crown.setVisibility(View.VISIBLE);
				btn_crown.setBackgroundResource(R.drawable.crown3);
			}

			DisplayMetrics metrics = getResources().getDisplayMetrics();
			Constants.SCREEN_W = metrics.widthPixels;
			Constants.SCREEN_H = metrics.heightPixels;

			// At 1080 px wide, s1 is 54 px for the name and score text and s2 is 21 px for
			// tv_item.
			int s1 = Constants.SCREEN_W / 20;
			int s2 = Constants.SCREEN_W / 50;
			tv_item.setTextSize(TypedValue.COMPLEX_UNIT_PX, s2);
			tv_list.setTextSize(TypedValue.COMPLEX_UNIT_PX, s1);
			tv_score.setTextSize(TypedValue.COMPLEX_UNIT_PX, s1);

			convertView.findViewById(R.id.btn_crown).getLayoutParams().height = s0;
			convertView.findViewById(R.id.btn_crown).getLayoutParams().width = s0;

			return convertView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Parse is set up again on each resume, before the sizing below.
		Utilities.initParse(User_leaderboard.this);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = metrics.widthPixels;
		Constants.SCREEN_H = metrics.heightPixels;

		// Sizes scale with the width in pixels. At 1080 px, the title is 72 px, the labels 60 px
		// and the fields 54 px, the two buttons are 135 px square and imageView1 is 270 px square.
		int s1 = Constants.SCREEN_W / 15;
		int s2 = Constants.SCREEN_W / 18;
		int s3 = Constants.SCREEN_W / 20;

		// Text sizes
		textview_index.setTextSize(TypedValue.COMPLEX_UNIT_PX, s1);

		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, s2);
		tv_username.setTextSize(TypedValue.COMPLEX_UNIT_PX, s2);
		tv_rank.setTextSize(TypedValue.COMPLEX_UNIT_PX, s2);
		tv_mark.setTextSize(TypedValue.COMPLEX_UNIT_PX, s2);

		ed_username.setTextSize(TypedValue.COMPLEX_UNIT_PX, s3);
		ed_rank.setTextSize(TypedValue.COMPLEX_UNIT_PX, s3);
		ed_mark.setTextSize(TypedValue.COMPLEX_UNIT_PX, s3);

		// UI element sizes
		int s5 = Constants.SCREEN_W / 8;
		Utilities.setViewSize(this, R.id.button_back, s5, s5);
		Utilities.setViewSize(this, R.id.button_myself, s5, s5);

		int s6 = Constants.SCREEN_W / 4;
		Utilities.setViewSize(this, R.id.imageView1, s6, s6);
	}

	@Override
	public void onBackPressed() {
		// Back always goes to First4 rather than to the previous screen, and this activity
		// finishes, as in the login redirect.
		Intent intent = new Intent(this, First4.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);
		overridePendingTransition(0, 0);
		finish();
	}
}
