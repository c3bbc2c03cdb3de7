/*
 * Tests First4's update button against the server's jokes: which rows land in the local Records
 * and Records_rejected tables, that a second update adds only new jokes and keeps local favourite
 * flags, that more than one query page is fetched, and that nothing is stored without a network.
 * The preferences previous_max_canton, previous_max_chinese and rejected_dl are checked as the
 * update's bookkeeping.
 */
package com.tortetor.jokes;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.orm.SugarRecord;
import com.orm.query.Select;
import com.tortetor.AppTest;
import com.tortetor.database.Records;
import com.tortetor.database.Records_rejected;
import com.tortetor.utilities.Utilities;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class First4Test extends AppTest {

	@Before
	public void emptyJokes() throws Exception {
		purge("jokes");
	}

	/**
	 * Title, text and author follow qref_canton, the Chinese text follows qref_chinese and the
	 * reason follows qref_reject; joke("accepted", 2, 5, 1) gives title2, canton2 and chinese5.
	 */
	static JSONObject joke(String status, int qref_canton, int qref_chinese, int qref_reject) throws Exception {
		return new JSONObject().put("username", "user" + qref_canton).put("source", "app").put("status", status)
				.put("title", "title" + qref_canton).put("canton", "canton" + qref_canton).put("chinese", "chinese" + qref_chinese)
				.put("qref_canton", qref_canton).put("qref_chinese", qref_chinese).put("qref_reject", qref_reject)
				.put("Reject_reason", "reason" + qref_reject);
	}

	/** Clicks the update button and waits for the progress dialog to close. */
	public static void update(First4 menu) throws Exception {
		menu.findViewById(R.id.btn_update).performClick();
		// The null check keeps the wait from reading a dialog that has not been created yet.
		await("the update", () -> Utilities.mLoadingDialog3 != null && !Utilities.mLoadingDialog3.isShowing());
	}

	@Test
	public void updateFillsRecordsAndRejectedThenAddsOnlyNewJokes() throws Exception {
		create("jokes", joke("accepted", 1, 1, 1));
		create("jokes", joke("accepted", 2, 5, 1));
		create("jokes", joke("pending", 1, 1, 1));
		create("jokes", joke("rejected", 1, 1, 7));
		First4 menu = menu();
		update(menu);

		List<Records> records = Select.from(Records.class).orderBy("recordId").list();
		// Pending and rejected jokes stay out of Records, so only the two accepted ones arrive.
		assertEquals(2, records.size());
		Records second = records.get(1);
		assertEquals(2, second.getrecordId());
		assertEquals("user2", second.getusername());
		assertEquals("app", second.getsource());
		assertEquals("accepted", second.getstatus());
		assertEquals("title2", second.gettitle());
		assertEquals("canton2", second.getcanton());
		assertEquals(5, second.getqref_chinese());
		assertEquals("chinese5", second.getchinese());
		assertEquals("false", second.getfavorite());
		List<Records_rejected> rejected = Select.from(Records_rejected.class).list();
		assertEquals(1, rejected.size());
		// A rejected joke's record id is its qref_reject (7), and its text comes from the canton
		// field.
		assertEquals(7, rejected.get(0).getrecordId());
		assertEquals(7, rejected.get(0).getqref_rejected());
		assertEquals("canton1", rejected.get(0).getrejected());
		assertEquals("reason7", rejected.get(0).get_rejected_reason());
		// rejected_dl counts the rejected jokes that update downloaded: 1 here, then 2 after the
		// second update brings jokes 8 and 9.
		assertEquals(1, prefs().getInt("rejected_dl", -1));

		// Marked as a favourite locally so the next update can be checked for leaving the flag
		// alone.
		second.setfavorite("true");
		SugarRecord.save(second);
		create("jokes", joke("accepted", 3, 6, 1));
		create("jokes", joke("rejected", 4, 1, 8));
		create("jokes", joke("rejected", 5, 1, 9));
		update(menu);

		assertEquals(3, Select.from(Records.class).count());
		assertEquals("true", Select.from(Records.class).orderBy("recordId").list().get(1).getfavorite());
		assertEquals(3, Select.from(Records_rejected.class).count());
		// These hold the highest qref values from before the second update, 2 and 5, not the 3 and
		// 6 it brought.
		assertEquals(2, prefs().getInt("previous_max_canton", -1));
		assertEquals(5, prefs().getInt("previous_max_chinese", -1));
		assertEquals(2, prefs().getInt("rejected_dl", -1));
	}

	@Test
	public void updatePagesPastTheQueryLimit() throws Exception {
		// 1001 is one past the 1000 rows a single Parse query can return, so all of them arrive
		// only if the update fetches a second page.
		for (int q = 1; q <= 1001; q++) {
			create("jokes", joke("accepted", q, q, 0));
		}
		update(menu());
		assertEquals(1001, Select.from(Records.class).count());
	}

	@Test
	public void updateWithoutNetworkStoresNothing() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		First4 menu = menu();
		// No wait follows: without a network the click stores nothing and shows its toast straight
		// away.
		menu.findViewById(R.id.btn_update).performClick();
		assertEquals(0, Select.from(Records.class).count());
		assertEquals(-1, prefs().getInt("rejected_dl", -1));
		TextView told = ShadowToast.getLatestToast().getView().findViewById(R.id.tvTitleToast);
		assertEquals("請檢查網絡連線!", told.getText().toString());
	}
}
