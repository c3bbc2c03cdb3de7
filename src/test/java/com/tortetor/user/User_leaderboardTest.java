/*
 * Tests the leaderboard screen. Rows are seeded straight into the Leaderboard class, board signs
 * in as one seeded user and opens the screen from the menu, and the tests read ranks and row texts
 * back. The asserted ranks follow q_accepted: equal counts share a rank and the next rank skips
 * past them. button_myself scrolls to the user's own row or reports that the user is not listed.
 */
package com.tortetor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;

import org.json.JSONObject;
import org.junit.Test;

public class User_leaderboardTest extends AccountTest {

	static void row(String name, int accepted) throws Exception {
		// With no score given, the score is five per accepted joke; q_rejected is always 1.
		row(name, accepted, 5 * accepted);
	}

	static void row(String name, int accepted, int score) throws Exception {
		create("Leaderboard", new JSONObject().put("username", name).put("q_accepted", accepted)
				.put("score", score).put("q_rejected", 1));
	}

	/** Signs in as a seeded user and opens the board from the menu, waiting for its rows. */
	User_leaderboard board(String me, int myAccepted) throws Exception {
		user(me, "pw123", address(me));
		row(me, myAccepted);
		final User_leaderboard board = open(signIn(me, "pw123"), R.id.btn_leaderboard, User_leaderboard.class);
		// ed_rank stays empty until the query returns, so its text marks the end of loading.
		await("the board", () -> text(board, R.id.ed_rank).length() > 0);
		return board;
	}

	/** What the list shows for the row at that position. */
	static String row(ListView lv, int position) {
		return texts(lv.getAdapter().getView(position, null, lv));
	}

	@Test
	public void ranksByAcceptedJokesWithTiesAndJumpsToOwnRow() throws Exception {
		purge("_User", "Leaderboard");
		// u0 to u2 get 40 each and u3 to u29 get 40 - i, so 37 down to 11; u20 is skipped, leaving
		// 20 free for me. With low and me there are 31 rows, and 30 are listed.
		for (int i = 0; i < 30; i++) {
			if (i != 20) {
				row("u" + i, i < 3 ? 40 : 40 - i);
			}
		}
		row("low", 1);
		User_leaderboard board = board("me", 20);

		// Three users tie at 40 for rank 1, u3 to u19 hold ranks 4 to 20, so me with 20 is 21st.
		assertEquals("21", text(board, R.id.ed_rank));
		assertEquals("20", text(board, R.id.ed_mark));
		final ListView lv = (ListView) board.findViewById(R.id.lv);
		// Lets the list lay out its rows before child views and positions are read.
		frames();
		assertEquals(30, lv.getCount());
		assertTrue(texts(lv.getChildAt(0)).startsWith("1. u"));
		// Tied rows may come in any order, so the pattern accepts u0, u1 or u2.
		assertTrue(row(lv, 2).matches("1\\. u[012]\n被接納笑話\n40\n"));
		assertEquals("4. u3\n被接納笑話\n37\n", row(lv, 3));
		assertEquals("21. me\n被接納笑話\n20\n", row(lv, 20));
		assertEquals(0, lv.getFirstVisiblePosition());

		board.findViewById(R.id.button_myself).performClick();
		frames();
		// For me at position 20, button_myself scrolls the list so that its first visible position
		// becomes 17.
		assertEquals(17, lv.getFirstVisiblePosition());
	}

	@Test
	public void tiesFollowAcceptedJokesNotScore() throws Exception {
		purge("_User", "Leaderboard");
		// a and b tie on q_accepted but differ in score; c has b's score but fewer accepted jokes.
		row("a", 9, 10);
		row("b", 9, 20);
		row("c", 5, 20);
		User_leaderboard board = board("me", 3);
		ListView lv = (ListView) board.findViewById(R.id.lv);
		assertTrue(row(lv, 1).startsWith("1. "));
		assertEquals("3. c\n被接納笑話\n5\n", row(lv, 2));
		// a and b share rank 1, c is 3rd, so me is 4th.
		assertEquals("4", text(board, R.id.ed_rank));
	}

	@Test
	public void failedQueryStillClosesTheProgressDialog() throws Exception {
		purge("_User", "Leaderboard");
		user("me", "pw123", address("me"));
		row("me", 3);
		First4 menu = signIn("me", "pw123");
		JSONObject clp = rest("GET", "schemas/Leaderboard", null).getJSONObject("classLevelPermissions");
		// The find permission is replaced with an empty object, so the board's query fails until
		// the saved permissions are put back in finally.
		rest("PUT", "schemas/Leaderboard", new JSONObject().put("classLevelPermissions",
				new JSONObject(clp.toString()).put("find", new JSONObject())));
		try {
			open(menu, R.id.btn_leaderboard, User_leaderboard.class);
			await("the error", () -> toast().startsWith("錯誤"));
			// The progress dialog must close on the error path too.
			assertFalse(dialog().isShowing());
		} finally {
			rest("PUT", "schemas/Leaderboard", new JSONObject().put("classLevelPermissions", clp));
		}
	}

	@Test
	public void userOffTheBoardIsNotRanked() throws Exception {
		purge("_User", "Leaderboard");
		row("u0", 5);
		User_leaderboard board = board("me", 1);
		assertTrue(text(board, R.id.ed_rank).startsWith("未入榜"));
		// Only u0 is listed; me, with one accepted joke, is left off the board.
		assertEquals(1, ((ListView) board.findViewById(R.id.lv)).getCount());
		board.findViewById(R.id.button_myself).performClick();
		assertTrue(toast().startsWith("未入榜"));
	}

	@Test
	public void signedOutGoesToLogin() {
		User_leaderboard board = open(menu(), R.id.btn_leaderboard, User_leaderboard.class);
		assertTrue(board.isFinishing());
		follow(board, LoginActivity.class);
	}
}
