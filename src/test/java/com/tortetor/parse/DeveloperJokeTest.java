/*
 * Tests the developer's review screens against the server: DB_parse_joke_dl_developer lists jokes
 * by status, and DB_parse_joke_ul_developer edits one, proposes qref numbers and on submit updates
 * the joke and a Leaderboard row. Most tests start from openPendingJoke's fixture: amy with score
 * 20, 3 accepted and 1 rejected, plus one joke of each status. Failures are made by shutting
 * class-level permissions through the schemas endpoint with refuse and reopening them with restore
 * in a finally block, so a failing assertion still leaves the server open for later tests.
 */
package com.tortetor.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetor.AppTest;
import com.tortetor.jokes.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DeveloperJokeTest extends AppTest {

	/**
	 * Every joke belongs to amy and has the same title and texts, so tests tell them apart only by
	 * status and qref numbers.
	 */
	private static JSONObject joke(String status, int canton, int chinese, int reject) throws Exception {
		return new JSONObject().put("status", status).put("username", "amy").put("source", "自作").put("title", "標題")
				.put("canton", "廣東話").put("chinese", "中文").put("qref_canton", canton).put("qref_chinese", chinese)
				.put("qref_reject", reject);
	}

	/** Seeds the server, lists the pending jokes and opens the one pending joke in the editor. */
	private DB_parse_joke_ul_developer openPendingJoke() throws Exception {
		purge("jokes", "Leaderboard");
		create("Leaderboard", new JSONObject().put("username", "amy").put("score", 20).put("q_accepted", 3).put("q_rejected", 1));
		create("jokes", joke("accepted", 7, 5, 1));
		create("jokes", joke("rejected", 1, 1, 4));
		create("jokes", joke("pending", 1, 1, 1));

		final DB_parse_joke_dl_developer list = start(DB_parse_joke_dl_developer.class);
		list.findViewById(R.id.button_pending).performClick();
		final ListView rows = list.findViewById(R.id.listview);
		// The wait needs exactly one row, the pending joke, not just a loaded adapter.
		await("the pending list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		assertEquals("Pending x1", ((TextView) list.findViewById(R.id.button_pending)).getText().toString());
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.t_id).performClick();

		final DB_parse_joke_ul_developer editor = follow(list, DB_parse_joke_ul_developer.class);
		// The wait covers two loads: submit becoming enabled and amy's score read as 20.
		await("the qref numbers and the user's score", () -> editor.findViewById(R.id.button_submit).isEnabled()
				&& editor.user_score == 20);
		return editor;
	}

	private static void submit(DB_parse_joke_ul_developer editor, String expectedChange) {
		editor.findViewById(R.id.button_submit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm dialog must describe the change before OK is pressed, e.g. "Score:20+5 ->
		// 25" for an accept.
		assertTrue(((TextView) confirm.findViewById(R.id.tv_content)).getText().toString().contains(expectedChange));
		confirm.findViewById(R.id.button_ok).performClick();
	}

	private static JSONObject row(String cls, String key, Object value) throws Exception {
		JSONArray found = find(cls, new JSONObject().put(key, value));
		// Null unless exactly one row matches, so waits can poll until the expected single row
		// exists.
		return found.length() == 1 ? found.getJSONObject(0) : null;
	}

	/** Has the server refuse the app these operations on the class; returns the permissions to restore. */
	static JSONObject refuse(String cls, String... operations) throws Exception {
		JSONObject open = rest("GET", "schemas/" + cls, null).getJSONObject("classLevelPermissions");
		// Copied through its string form so the puts below leave the returned permissions
		// untouched for restore.
		JSONObject shut = new JSONObject(open.toString());
		for (String operation : operations) {
			// An empty object as a class-level permission grants that operation to no one.
			shut.put(operation, new JSONObject());
		}
		rest("PUT", "schemas/" + cls, new JSONObject().put("classLevelPermissions", shut));
		return open;
	}

	static void restore(String cls, JSONObject permissions) throws Exception {
		rest("PUT", "schemas/" + cls, new JSONObject().put("classLevelPermissions", permissions));
	}

	/** How many toasts so far start with this text. */
	static int toasts(String start) {
		int n = 0;
		// Counts every toast shown in the app so far, so each later count includes the earlier
		// toasts.
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			n += texts(toast.getView()).startsWith(start) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void listLoadsOnOpen() throws Exception {
		purge("jokes", "Leaderboard");
		create("Leaderboard", new JSONObject().put("username", "amy").put("score", 20));
		create("jokes", joke("pending", 1, 1, 1));
		final ListView rows = start(DB_parse_joke_dl_developer.class).findViewById(R.id.listview);
		// No tap on the pending button: the list loads the pending jokes on its own.
		await("the pending list without a tap", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
	}

	@Test
	public void failedJokeQueriesShowAnError() throws Exception {
		purge("jokes", "Leaderboard");
		prefs().edit().putString("temp_object_record", "id----\npending----\namy----\n自作----\n標題----\n1----\n廣東話----\n1----\n中文----\n").commit();
		JSONObject open = refuse("jokes", "find");
		try {
			start(DB_parse_joke_dl_developer.class);
			// With find refused, the list shows one error toast and the editor a second, and the
			// editor's submit stays disabled.
			await("the list's error", () -> toasts("error\n") == 1);
			final DB_parse_joke_ul_developer editor = start(DB_parse_joke_ul_developer.class);
			await("the editor's error", () -> toasts("error\n") == 2);
			assertFalse(editor.findViewById(R.id.button_submit).isEnabled());
		} finally {
			restore("jokes", open);
		}
	}

	@Test
	public void scoreGoesToTheNamedUsersOwnCounts() throws Exception {
		final DB_parse_joke_ul_developer editor = openPendingJoke();
		// 系統 gets its own Leaderboard row so the score can be checked against its counts rather
		// than amy's.
		create("Leaderboard", new JSONObject().put("username", "系統").put("score", 100).put("q_accepted", 10).put("q_rejected", 0));
		editor.findViewById(R.id.btn_user_system).performClick();
		((Spinner) editor.findViewById(R.id.spinner_status)).setSelection(1);
		await("accepted chosen", () -> "accepted".equals(editor.Sspinner_status));
		submit(editor, "用戶名稱:系統");

		// The accept adds 5 to 系統's score, 100 to 105, and one to its q_accepted, 10 to 11, while
		// amy stays at 20.
		await("the joke accepted", () -> row("jokes", "qref_canton", 8) != null && row("Leaderboard", "score", 105) != null);
		assertEquals(11, row("Leaderboard", "username", "系統").getInt("q_accepted"));
		assertEquals(20, row("Leaderboard", "username", "amy").getInt("score"));
	}

	@Test
	public void failedSaveKeepsTheEditorOpen() throws Exception {
		final DB_parse_joke_ul_developer editor = openPendingJoke();
		// Only update is refused, and only after the editor has loaded, so the failure comes at
		// the save.
		JSONObject open = refuse("jokes", "update");
		try {
			((Spinner) editor.findViewById(R.id.spinner_status)).setSelection(1);
			await("accepted chosen", () -> "accepted".equals(editor.Sspinner_status));
			submit(editor, "Score:20+5 -> 25");
			await("the save's error", () -> toasts("error") == 1);
			assertFalse(editor.isFinishing());
		} finally {
			restore("jokes", open);
		}
	}

	@Test
	public void acceptingGivesNextQrefNumbersAndAddsScore() throws Exception {
		final DB_parse_joke_ul_developer editor = openPendingJoke();
		// The proposed numbers are one past the accepted joke's 7 and 5.
		assertEquals("8", ((EditText) editor.findViewById(R.id.qref_canton)).getText().toString());
		assertEquals("6", ((EditText) editor.findViewById(R.id.qref_chinese)).getText().toString());
		((Spinner) editor.findViewById(R.id.spinner_status)).setSelection(1);
		await("accepted chosen", () -> "accepted".equals(editor.Sspinner_status));
		// Accepting is worth 5 points: amy goes from 20 to 25, and q_accepted from 3 to 4.
		submit(editor, "Score:20+5 -> 25");

		await("the joke accepted", () -> row("jokes", "qref_canton", 8) != null && row("Leaderboard", "score", 25) != null);
		JSONObject accepted = row("jokes", "qref_canton", 8);
		assertEquals("accepted", accepted.getString("status"));
		assertEquals(6, accepted.getInt("qref_chinese"));
		// The accepted joke's Reject_reason is overwritten with a fixed message.
		assertEquals("已加到笑話集!", accepted.getString("Reject_reason"));
		assertEquals(4, row("Leaderboard", "username", "amy").getInt("q_accepted"));
	}

	@Test
	public void rejectingStoresTheReason() throws Exception {
		final DB_parse_joke_ul_developer editor = openPendingJoke();
		((Spinner) editor.findViewById(R.id.spinner_status)).setSelection(2);
		((Spinner) editor.findViewById(R.id.spinner_reject)).setSelection(1);
		// Status index 2 is rejected; reason index 1 fills the reason box with its text.
		await("the reason shown", () -> "rejected".equals(editor.Sspinner_status)
				&& ((EditText) editor.findViewById(R.id.joke_reject)).getText().toString().equals("這笑話已經有了!"));
		submit(editor, "Rejected:1+1 -> 2");

		// The reject number is one past the rejected joke's 4, and amy's q_rejected goes from 1 to
		// 2.
		await("the joke rejected", () -> row("jokes", "qref_reject", 5) != null && row("Leaderboard", "q_rejected", 2) != null);
		JSONObject rejected = row("jokes", "qref_reject", 5);
		assertEquals("rejected", rejected.getString("status"));
		assertEquals("這笑話已經有了!", rejected.getString("Reject_reason"));
	}

	@Test
	public void submitRefusedForAnEmptyFieldLeavesTheUsersCounts() throws Exception {
		final DB_parse_joke_ul_developer editor = openPendingJoke();
		((Spinner) editor.findViewById(R.id.spinner_status)).setSelection(2);
		await("rejected chosen", () -> "rejected".equals(editor.Sspinner_status));
		type(editor, R.id.joke_title, "");
		submit(editor, "Rejected:1+1 -> 2");
		final long settled = System.currentTimeMillis() + 2000;
		// The extra two seconds give any counter writes sent with the refused submit time to reach
		// the server before q_rejected is checked.
		await("the refusal and any counters it sent", () -> toasts("請把所有空格填上") == 1 && System.currentTimeMillis() > settled);
		assertFalse(editor.isFinishing());
		assertEquals(1, row("Leaderboard", "username", "amy").getInt("q_rejected"));

		type(editor, R.id.joke_title, "標題");
		submit(editor, "Rejected:1+1 -> 2");
		// With the title filled in again, the rejection is counted once: q_rejected ends at 2, not
		// 3.
		await("the joke rejected, counted once", () -> row("jokes", "qref_reject", 5) != null && row("Leaderboard", "q_rejected", 2) != null);
	}
}
