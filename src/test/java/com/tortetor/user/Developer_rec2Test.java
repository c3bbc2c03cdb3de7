/*
 * Checks the reconcile screen reached from the developer summary. With two users and a Leaderboard
 * row for only one, it must list the user without a row and count both users. Tapping its upload
 * button must then add a zero-score row for the missing user.
 */
package com.tortetor.user;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.tortetor.AppTest;
import com.tortetor.jokes.R;
import com.tortetor.parse.DB_parse_developer_summary;
import com.tortetor.utilities.Utilities;

import org.json.JSONObject;
import org.junit.Test;

public class Developer_rec2Test extends AppTest {

	@Test
	public void listsUserWithoutLeaderboardRowAndUploadAddsIt() throws Exception {
		purge("Leaderboard", "_User");
		rest("POST", "users", new JSONObject().put("username", "carl").put("password", "pw123"));
		rest("POST", "users", new JSONObject().put("username", "dora").put("password", "pw123"));
		create("Leaderboard", new JSONObject().put("username", "carl").put("score", 5).put("q_accepted", 1).put("q_rejected", 0));

		DB_parse_developer_summary summary = start(DB_parse_developer_summary.class);
		Utilities.initParse(summary); // as the start screen did
		summary.findViewById(R.id.btn_rec).performClick();
		final Developer_rec2 rec = follow(summary, Developer_rec2.class);
		final TextView upload = rec.findViewById(R.id.btn_upload);
		// The upload button's label carries how many users lack a row; reaching 1 means the
		// comparison has finished.
		await("the reconcile", () -> upload.getText().toString().equals("Upload=1"));
		ListView missing = rec.findViewById(R.id.lv_missing_user);
		assertEquals("dora", missing.getAdapter().getItem(0));
		assertEquals("ParseUser = 2", ((TextView) rec.findViewById(R.id.tv_user)).getText().toString());

		upload.performClick();
		await("dora's row", () -> find("Leaderboard", new JSONObject().put("username", "dora")).length() == 1);
		assertEquals(0, find("Leaderboard", new JSONObject().put("username", "dora")).getJSONObject(0).getInt("score"));
		// After the upload, the screen is expected to start itself again.
		follow(rec, Developer_rec2.class);
	}
}
