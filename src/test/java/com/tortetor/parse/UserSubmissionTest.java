/*
 * Covers a signed-in user sending a joke or an opinion and reading it back on their own list
 * screens, and the refusals: an empty field, failed server calls and no signed-in user. signIn
 * sets Parse up the way the app does and signs up a fresh user through the SDK, and assertOpened
 * checks which screen a screen started and that it closed. Server state is read through the REST
 * helpers, and each background save is awaited before anything is read back.
 */
package com.tortetor.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.parse.ParseUser;
import com.tortetor.AppTest;
import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;
import com.tortetor.user.LoginActivity;
import com.tortetor.utilities.Utilities;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Submitting jokes and opinions as a signed-in user, and reading them back. */
public class UserSubmissionTest extends AppTest {

	/** Parse as the start screen sets it up, and a fresh user signed in through the SDK. */
	static void signIn(String name) throws Exception {
		// initParse needs a context, so a throwaway activity built by Robolectric supplies one
		// before any screen under test starts.
		Utilities.initParse(Robolectric.buildActivity(Activity.class).setup().get());
		purge("_User");
		ParseUser user = new ParseUser();
		user.setUsername(name);
		user.setPassword("secret");
		// signUp blocks until the server answers and leaves the new user signed in, which the
		// screens below rely on.
		user.signUp();
	}

	static void assertOpened(Activity from, Class<?> next) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each started screen
		// can be checked only once.
		assertEquals(next.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		assertTrue(from.isFinishing());
	}

	@Test
	public void submittedJokeArrivesPendingAndShowsInMySubmissions() throws Exception {
		purge("jokes");
		signIn("amy");
		DB_parse_joke_ul_user ul = start(DB_parse_joke_ul_user.class);
		// The name comes from the current user and cannot be edited.
		assertEquals("amy", ul.edittext_user.getText().toString());
		assertFalse(ul.edittext_user.isEnabled());
		type(ul, R.id.edittext_w, "朋友");
		type(ul, R.id.edittext_title, "貓");
		type(ul, R.id.edittext_content, "喵");
		ul.findViewById(R.id.button_full).performClick();
		// The expected canton below is the typed content followed by what button_full and then
		// btn_emoji01 add, in click order.
		ul.findViewById(R.id.btn_emoji01).performClick();
		ul.button_submit.performClick();
		// ul is reassigned further down, so the lambda needs this final copy.
		final DB_parse_joke_ul_user sent = ul;
		await("the joke saved", sent::isFinishing);
		assertOpened(ul, First4.class);

		// The screen closing does not mean the server has the joke yet, so the row count is
		// awaited separately.
		await("the joke on the server", () -> find("jokes", null).length() == 1);
		JSONObject joke = find("jokes", null).getJSONObject(0);
		assertEquals("pending", joke.getString("status"));
		assertEquals("amy", joke.getString("username"));
		assertEquals("朋友", joke.getString("source"));
		assertEquals("貓", joke.getString("title"));
		assertEquals("喵。\ud83d\ude01", joke.getString("canton"));

		ul = start(DB_parse_joke_ul_user.class);
		ul.upload_record.performClick();
		final DB_parse_joke_dl_user dl = follow(ul, DB_parse_joke_dl_user.class);
		// The pending tab's label ends in the number of pending jokes, here the one just sent.
		await("the pending list", () -> dl.button_pending.getText().toString().equals("等侯中 x1"));
		String row = texts(dl.myadapter.getView(0, null, dl.listview));
		assertTrue(row, row.contains("amy\n") && row.contains("pending, 等候審批中\n") && row.contains("貓\n"));
		assertEquals("amy的報料記錄", dl.user_title.getText().toString());
	}

	@Test
	public void failedSaveOrListShowsTheError() throws Exception {
		purge("jokes");
		signIn("dan");
		// The jokes class is set to refuse both saving and listing until restore runs in finally.
		JSONObject open = DeveloperJokeTest.refuse("jokes", "create", "find");
		try {
			DB_parse_joke_ul_user ul = start(DB_parse_joke_ul_user.class);
			type(ul, R.id.edittext_w, "朋友");
			type(ul, R.id.edittext_title, "貓");
			type(ul, R.id.edittext_content, "喵");
			ul.button_submit.performClick();
			await("the save's error", () -> DeveloperJokeTest.toasts("請檢查網絡連線!") == 1);
			// A failed save keeps the screen and its typed fields so the user can try again.
			assertFalse(ul.isFinishing());
			assertEquals("貓", text(ul, R.id.edittext_title));

			ul.upload_record.performClick();
			follow(ul, DB_parse_joke_dl_user.class);
			// The count reaches two: one toast from the failed save and one from the failed list.
			await("the list's error", () -> DeveloperJokeTest.toasts("請檢查網絡連線!") == 2);
		} finally {
			DeveloperJokeTest.restore("jokes", open);
		}
	}

	@Test
	public void emptyFieldIsRefusedAndQuitAsksFirst() throws Exception {
		purge("jokes");
		signIn("bob");
		DB_parse_joke_ul_user ul = start(DB_parse_joke_ul_user.class);
		type(ul, R.id.edittext_title, "標題");
		type(ul, R.id.edittext_content, "內容");
		// edittext_w is left empty, so the submit is refused at once and nothing reaches the
		// server.
		ul.button_submit.performClick();
		assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("請把所有資料填上!"));
		assertFalse(ul.isFinishing());

		ul.buttonBack.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("確定退出?\n尚未完成之報料將會失去!\n取消\n退出\n", texts(dialog.getWindow().getDecorView()));
		dialog.findViewById(R.id.button_cancel).performClick();
		// Cancel closes the dialog and keeps the screen open.
		assertFalse(dialog.isShowing() || ul.isFinishing());
		// The system back key shows the same confirmation as buttonBack.
		ul.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		assertOpened(ul, First4.class);
		// Nothing was ever sent, so the class is still empty.
		assertEquals(0, find("jokes", null).length());
	}

	@Test
	public void signedOutUserIsSentToLogin() {
		// Parse is set up, but no user is signed in.
		Utilities.initParse(Robolectric.buildActivity(Activity.class).setup().get());
		DB_parse_joke_ul_user joke = start(DB_parse_joke_ul_user.class);
		// Both screens disable submit and hand over to the login screen.
		assertFalse(joke.button_submit.isEnabled());
		assertOpened(joke, LoginActivity.class);
		DB_parse_opinion_ul_user opinion = start(DB_parse_opinion_ul_user.class);
		assertFalse(opinion.button_submit.isEnabled());
		assertOpened(opinion, LoginActivity.class);
	}

	@Test
	public void opinionArrivesAndItsReplyShows() throws Exception {
		purge("Opinion_db");
		signIn("cat");
		First4 menu = start(First4.class);
		menu.findViewById(R.id.btn_opinion).performClick();
		DB_parse_opinion_ul_user ul = follow(menu, DB_parse_opinion_ul_user.class);
		type(ul, R.id.edittext_q, "多D笑話");
		// button_exclam appends the full-width exclamation mark that appears in the saved
		// question.
		ul.findViewById(R.id.button_exclam).performClick();
		ul.button_submit.performClick();
		// The screen leaves for the menu right away, before the save finishes, so the server row
		// is awaited next.
		assertOpened(ul, First4.class);
		await("the opinion on the server", () -> find("Opinion_db", null).length() == 1);
		JSONObject opinion = find("Opinion_db", null).getJSONObject(0);
		assertEquals("cat", opinion.getString("username"));
		assertEquals("多D笑話！", opinion.getString("question"));
		assertEquals("pending", opinion.getString("status"));

		// The reply is written straight through REST, marking the opinion replied.
		rest("PUT", "classes/Opinion_db/" + opinion.getString("objectId"),
				new JSONObject().put("reply", "好呀").put("status", "replied"));
		ul = start(DB_parse_opinion_ul_user.class);
		ul.upload_record.performClick();
		final DB_parse_opinion_dl_user dl = follow(ul, DB_parse_opinion_dl_user.class);
		// With the only opinion now replied, the pending tab shows this message instead of rows.
		await("the pending list", () -> dl.tv_lv.getText().toString().equals("並沒有此用戶名稱\n跟進中的意見記錄"));
		dl.button_replied.performClick();
		await("the replied list", () -> dl.button_replied.getText().toString().equals("已回覆 x1"));
		String row = texts(dl.myadapter.getView(0, null, dl.listview));
		assertTrue(row, row.contains("意見:\n多D笑話！\n回覆:\n好呀\n"));
	}
}
