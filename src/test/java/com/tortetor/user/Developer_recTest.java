/*
 * Runs the older reconcile screen on one user with a blank Leaderboard row and one without,
 * expecting the second listed and the first numbered.
 */
package com.tortetor.user;

import static org.junit.Assert.assertEquals;

import com.tortetor.jokes.R;

import org.json.JSONObject;
import org.junit.Test;

public class Developer_recTest extends AccountTest {

	@Test
	public void numbersTheFirstBlankRowOneAndListsTheUserWithoutARow() throws Exception {
		purge("Leaderboard", "_User");
		rest("POST", "users", new JSONObject().put("username", "carl").put("password", "pw123"));
		rest("POST", "users", new JSONObject().put("username", "dora").put("password", "pw123"));
		final JSONObject carl = new JSONObject().put("username", "carl");
		// The filter is copied before the other fields are added, so carl stays a name-only where
		// clause for the lookup below.
		create("Leaderboard", new JSONObject(carl.toString()).put("score", 0).put("q_accepted", 0).put("q_rejected", 0));

		final Developer_rec rec = start(Developer_rec.class);
		rec.findViewById(R.id.btn_rec).performClick();
		// The toast beginning with Step4 ok marks the end of the steps.
		await("the reconcile", () -> toast().startsWith("Step4 ok"));
		assertEquals("dora\n", text(rec, R.id.tv_message1));
		// The number is written to the server separately, so it is awaited rather than read once.
		await("carl's number", () -> find("Leaderboard", carl).getJSONObject(0).optString("userID").equals("userID-00001"));
	}
}
