/*
 * Drives the developer's opinion screens against the test server. Each test seeds Opinion_db
 * through the REST helpers, starts the list screen and waits for its asynchronous load, then taps
 * through to the reply screen or the user's own list. pendingList holds the shared setup, one
 * pending opinion from bob, and returns only once the adapter shows exactly that row. The failure
 * test changes the server's rules with refuse and hands them back to restore inside try/finally.
 */
package com.tortetor.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.ParseUser;
import com.tortetor.AppTest;
import com.tortetor.jokes.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DeveloperOpinionTest extends AppTest {

	/** The list screen with bob's one pending opinion loaded. */
	private static DB_parse_opinion_dl_developer pendingList() throws Exception {
		// purge runs first so rows left by earlier tests cannot push the count past the single row
		// the await below expects.
		purge("Opinion_db");
		create("Opinion_db", new JSONObject().put("username", "bob").put("question", "可否多些笑話?")
				.put("reply", "已收到, 將會盡快跟進").put("status", "pending"));
		DB_parse_opinion_dl_developer list = start(DB_parse_opinion_dl_developer.class);
		final ListView rows = list.findViewById(R.id.listview);
		// The adapter stays null until the first load finishes, so both checks are needed; a count
		// other than one means missing or stale rows.
		await("the pending opinions", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		return list;
	}

	@Test
	public void listStaysInStepWithItsAdapterWhileReloading() throws Exception {
		final DB_parse_opinion_dl_developer list = pendingList();
		final ListView rows = list.findViewById(R.id.listview);
		list.findViewById(R.id.button_replied).performClick();
		// This is checked right after the click, while the replied tab is still loading, so a list
		// whose count drifts from its adapter mid-reload fails here.
		assertEquals(rows.getCount(), rows.getAdapter().getCount());
		// The label ends in the number of replied opinions, zero here because the only seeded one
		// is pending.
		await("the replied list", () -> text(list, R.id.button_replied).equals("Replied x0"));
	}

	@Test
	public void failedReplyStaysOnTheScreen() throws Exception {
		DB_parse_opinion_dl_developer list = pendingList();
		ListView rows = list.findViewById(R.id.listview);
		// getView builds row 0's view so that its t_id can be clicked, which the test expects to
		// open the reply screen for that opinion.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.t_id).performClick();
		DB_parse_opinion_ul_developer reply = follow(list, DB_parse_opinion_ul_developer.class);
		JSONObject open = DeveloperJokeTest.refuse("Opinion_db", "update");
		// restore sits in finally so the rules are put back even when an assertion or await
		// throws.
		try {
			reply.findViewById(R.id.button_submit).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			await("the save's error", () -> DeveloperJokeTest.toasts("ERROR") == 1);
			// After a failed save the reply screen must stay open, so the typed reply is not lost.
			assertFalse(reply.isFinishing());
		} finally {
			DeveloperJokeTest.restore("Opinion_db", open);
		}
	}

	@Test
	public void replyReachesTheUsersSide() throws Exception {
		// Both classes are purged because this test also creates bob as a real user who signs in
		// later.
		purge("Opinion_db", "_User");
		rest("POST", "users", new JSONObject().put("username", "bob").put("password", "pw123"));
		create("Opinion_db", new JSONObject().put("username", "bob").put("question", "可否多些笑話?")
				.put("reply", "已收到, 將會盡快跟進").put("status", "pending"));

		DB_parse_opinion_dl_developer list = start(DB_parse_opinion_dl_developer.class);
		final ListView rows = list.findViewById(R.id.listview);
		await("the pending opinions", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.t_id).performClick();

		DB_parse_opinion_ul_developer reply = follow(list, DB_parse_opinion_ul_developer.class);
		// The reply screen is filled from the tapped row, so its question must match the seeded
		// one.
		assertEquals("可否多些笑話?", ((EditText) reply.findViewById(R.id.ed_question)).getText().toString());
		((EditText) reply.findViewById(R.id.ed_reply)).setText("好, 會多些!");
		((CheckBox) reply.findViewById(R.id.checkBox1)).setChecked(true);
		reply.findViewById(R.id.button_submit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The save runs in the background; waiting on the status filter proves the update landed
		// before the record is read.
		await("the reply saved", () -> find("Opinion_db", new JSONObject().put("status", "replied")).length() == 1);
		JSONObject saved = find("Opinion_db", null).getJSONObject(0);
		// Only one opinion exists, so index 0 of the unfiltered find is the one just replied to;
		// with checkBox1 ticked its Remark is expected to be followup.
		assertEquals("followup", saved.getString("Remark"));

		// Signing in through the SDK makes bob the current user, whose opinions the user-side list
		// shows.
		ParseUser.logIn("bob", "pw123");
		DB_parse_opinion_dl_user mine = start(DB_parse_opinion_dl_user.class);
		mine.findViewById(R.id.button_replied).performClick();
		final ListView myRows = mine.findViewById(R.id.listview);
		await("bob's replied opinions", () -> myRows.getAdapter() != null && myRows.getAdapter().getCount() == 1);
		assertTrue(texts(myRows.getAdapter().getView(0, null, myRows)).contains("好, 會多些!"));
	}
}
