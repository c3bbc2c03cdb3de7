/*
 * Starts the screen that uploads a fixed batch of old jokes, polls the server until 300 accepted
 * jokes exist, and then spot-checks two of them by their qref_canton number.
 */
package com.tortetor.parse;

import static org.junit.Assert.assertEquals;

import com.tortetor.AppTest;

import org.json.JSONObject;
import org.junit.Test;

public class Upload_old_recordTest extends AppTest {

	private static int accepted() throws Exception {
		String where = java.net.URLEncoder.encode(new JSONObject().put("status", "accepted").toString(), "UTF-8");
		// count=1 with limit=0 makes the Parse REST API return only the number of matches and no
		// rows; the where filter is JSON and must be URL-encoded.
		return rest("GET", "classes/jokes?count=1&limit=0&where=" + where, null).getInt("count");
	}

	@Test
	public void uploadsThreeHundredAcceptedJokes() throws Exception {
		purge("jokes");
		start(Upload_old_record.class);
		// 300 saves in the background: queued one after another
		for (long end = System.currentTimeMillis() + 120000; accepted() < 300 && System.currentTimeMillis() < end;) {
			Thread.sleep(500);
		}
		assertEquals(300, accepted());
		JSONObject eleventh = find("jokes", new JSONObject().put("qref_canton", 11)).getJSONObject(0);
		assertEquals("blank", eleventh.getString("chinese"));
		assertEquals("系統", eleventh.getString("username"));
		// For qref_canton 12 the expected qref_chinese is 11, one less.
		assertEquals(11, find("jokes", new JSONObject().put("qref_canton", 12)).getJSONObject(0).getInt("qref_chinese"));
	}
}
