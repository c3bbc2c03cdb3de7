/*
 * Serves as the main menu: each button opens one screen and closes the menu, while the update
 * button copies new jokes from the Parse "jokes" class into the local Records and Records_rejected
 * tables. An update runs as a chain of background callbacks. It reads the highest local reference
 * numbers and stores the earlier canton and chinese maxima in the "MyApp" preferences. It then
 * counts the new accepted and rejected rows to size the progress dialog, and pages through
 * accepted jokes before rejected ones. Any Parse error stops the chain, closes the dialog and
 * shows a failure toast.
 */
package com.tortetor.jokes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.orm.SugarRecord;
import com.orm.query.Select;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.tortetor.database.Records;
import com.tortetor.database.Records_rejected;
import com.tortetor.index.Index_canton_book;
import com.tortetor.index.Index_chinese_book;
import com.tortetor.index.Index_rejected_temp;
import com.tortetor.parse.DB_parse_opinion_ul_user;
import com.tortetor.user.LoginActivity;
import com.tortetor.user.User_leaderboard;
import com.tortetor.utilities.Utilities;

import java.util.List;

/**
 * Main menu: a button to each screen, and the update of the local joke database from the Parse
 * "jokes" class.
 */
public class First4 extends Activity {

	static final int PAGE = 1000;	// the Parse query limit

	SharedPreferences settings;
	/**
	 * Shared by the update callbacks: dl_count sums the rows saved so far, dl_total is the sum of
	 * the two counts taken before downloading, and rejected_dl counts only rejected rows.
	 * update_database resets dl_count and rejected_dl; dl_total is set once both counts are known.
	 */
	int dl_count, dl_total, rejected_dl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first4);
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);

		open_on_click(R.id.btn_canton, Index_canton_book.class);
		open_on_click(R.id.btn_chinese, Index_chinese_book.class);
		open_on_click(R.id.btn_rejected, Index_rejected_temp.class);
		open_on_click(R.id.btn_login, LoginActivity.class);
		open_on_click(R.id.btn_leaderboard, User_leaderboard.class);
		open_on_click(R.id.btn_opinion, DB_parse_opinion_ul_user.class);
		open_on_click(R.id.btn_app_intro, App_Intro.class);
		open_on_click(R.id.btn_shop, InAppBillingActivity.class);

		findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				update_database();
			}
		});
	}

	/**
	 * Each button starts its screen with no transition animation and then finishes the menu, so
	 * the menu is never left on the back stack behind the screen it opened.
	 */
	void open_on_click(int rid, final Class<?> screen) {
		findViewById(rid).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(First4.this, screen);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, 0);
				overridePendingTransition(0, 0);
				finish();
			}
		});
	}

	// *************************************************************************************
	/**
	 * Downloads the accepted jokes above the highest local qref_canton into Records, then the
	 * rejected jokes above the highest local qref_rejected into Records_Rejected.
	 */
	public void update_database() {
		if (!Utilities.isNetworkAvailable(this)) {
			Utilities.custom_toast(this, "請檢查網絡連線!", "gone!", "short");
			return;
		}
		// The highest local numbers are read before anything is downloaded and mark where new rows
		// begin. An empty table gives 0, so every server row numbered above 0 is fetched.
		Records last = Select.from(Records.class).orderBy("qref_canton DESC").first();
		Records last_chinese = Select.from(Records.class).orderBy("qref_chinese DESC").first();
		Records_rejected last_rejected = Select.from(Records_rejected.class).orderBy("qref_rejected DESC").first();
		final int max_canton = last == null ? 0 : last.getqref_canton();
		final int max_rejected = last_rejected == null ? 0 : last_rejected.getqref_rejected();

		// The lists mark the jokes above these numbers as new.
		SharedPreferences.Editor ed = settings.edit();
		ed.putInt("previous_max_canton", max_canton);
		ed.putInt("previous_max_chinese", last_chinese == null ? 0 : last_chinese.getqref_chinese());
		ed.commit();

		dl_count = 0;
		rejected_dl = 0;
		Utilities.show_progress_dialog_with_content_pbar(this, "更新中", "0/0", 0, 0, "0%");
		// Both counts must succeed before any row is saved. Their sum fixes dl_total, so the
		// dialog can show, for example, 1200/2500 as pages arrive.
		jokes_query("accepted", "qref_canton", max_canton).countInBackground(new CountCallback() {
			public void done(final int count_accepted, ParseException e) {
				if (e != null) {
					update_failed(e);
					return;
				}
				jokes_query("rejected", "qref_reject", max_rejected).countInBackground(new CountCallback() {
					public void done(int count_rejected, ParseException e) {
						if (e != null) {
							update_failed(e);
							return;
						}
						dl_total = count_accepted + count_rejected;
						download_accepted(max_canton, max_rejected);
					}
				});
			}
		});
	}

	/**
	 * Builds one page of a status: rows whose qref field is strictly above the given number, in
	 * ascending order, at most PAGE of them. Because the order is ascending, the last row of a
	 * page has the highest number, and the next page starts just after it.
	 */
	ParseQuery<ParseObject> jokes_query(String status, String qref, int above) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("jokes");
		query.whereEqualTo("status", status);
		query.whereGreaterThan(qref, above);
		query.orderByAscending(qref);
		query.setLimit(PAGE);
		return query;
	}

	void download_accepted(final int above, final int max_rejected) {
		jokes_query("accepted", "qref_canton", above).findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> resultList, ParseException e) {
				if (e != null) {
					update_failed(e);
					return;
				}
				// This starts at the lower bound, so an empty page leaves it unchanged. After the
				// loop it holds the number of the last and highest row saved.
				int qref_canton = above;
				for (ParseObject o : resultList) {
					qref_canton = o.getInt("qref_canton");
					SugarRecord.save(new Records(qref_canton, o.getString("username"), o.getString("source"),
							o.getString("status"), o.getString("title"), qref_canton, o.getString("canton"),
							o.getInt("qref_chinese"), o.getString("chinese"), "false"));
				}
				show_progress(resultList.size());
				// A full page means more rows may remain, so the next page is asked for above the
				// last number. With exactly 1000 new rows, one extra query returns an empty page,
				// and then the rejected download starts.
				if (resultList.size() == PAGE) {
					download_accepted(qref_canton, max_rejected);
				} else {
					download_rejected(max_rejected);
				}
			}
		});
	}

	void download_rejected(final int above) {
		jokes_query("rejected", "qref_reject", above).findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> resultList, ParseException e) {
				if (e != null) {
					update_failed(e);
					return;
				}
				int qref_reject = above;
				for (ParseObject o : resultList) {
					qref_reject = o.getInt("qref_reject");
					SugarRecord.save(new Records_rejected(qref_reject, o.getString("username"), o.getString("source"),
							o.getString("status"), o.getString("title"), qref_reject, o.getString("canton"),
							o.getInt("qref_chinese"), o.getString("chinese"), o.getString("Reject_reason")));
				}
				// Only rejected rows add to rejected_dl, which is written to the preferences once
				// the last rejected page has arrived.
				rejected_dl += resultList.size();
				show_progress(resultList.size());
				if (resultList.size() == PAGE) {
					download_rejected(qref_reject);
				} else {
					SharedPreferences.Editor ed = settings.edit();
					ed.putInt("rejected_dl", rejected_dl);
					ed.commit();
					Utilities.dismiss_progress_dialog3(First4.this);
					Utilities.custom_toast(First4.this, "更新完成!", "已下載" + dl_count + "個笑話", "short");
				}
			}
		});
	}

	void show_progress(int downloaded) {
		dl_count += downloaded;
		// Integer percent of the rows saved: 1000 of 2500 gives 40. A total of 0 would divide by
		// zero, so that case shows 100.
		int percent = dl_total == 0 ? 100 : dl_count * 100 / dl_total;
		Utilities.update_progress_dialog3(this, "更新中", 0, dl_count + "/" + dl_total, dl_count, dl_total, percent + "%");
	}

	/**
	 * Ends the update on any Parse error. Rows saved from earlier pages stay in the local tables.
	 */
	void update_failed(ParseException e) {
		e.printStackTrace();
		Utilities.dismiss_progress_dialog3(this);
		Utilities.custom_toast(this, "更新失敗!", "請檢查網絡連線!", "short");
	}
}
