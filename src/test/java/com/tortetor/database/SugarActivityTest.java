/*
 * Tests the start screen in its three cases. On a first run it copies the Parse Config and
 * About_db rows to the device and then opens First4. On a later run it goes straight to First4,
 * even without a network. With no network on a first run, it stays open with a red error message
 * and a retry button.
 */
package com.tortetor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.orm.query.Select;
import com.tortetor.AppTest;
import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class SugarActivityTest extends AppTest {

	@Test
	public void firstRunFetchesConfigAndAboutRowsThenOpensFirst4() throws Exception {
		purge("About_db");
		// The config keys are stored under other preference names: config_ad_freq becomes
		// ad_freq_jokeI, and config_pass becomes pass.
		setConfig(new JSONObject().put("ad_poster_name", "Poster").put("config_ad_freq", 3).put("config_pass", "abc"));
		// The row with setting_key 150 is expected not to be cached: only the rows with keys 201
		// and 202 end up in VersionKey, in key order.
		create("About_db", new JSONObject().put("setting_key", 150).put("key_name", "old"));
		create("About_db", new JSONObject().put("setting_key", 201).put("key_name", "version").put("value1", "12"));
		create("About_db", new JSONObject().put("setting_key", 202).put("key_name", "notice").put("value1", "hi"));

		final SugarActivity start = start(SugarActivity.class);
		// The start screen finishes itself once it has opened First4, so finishing marks the end
		// of the first-run fetch.
		await("First4 to open", start::isFinishing);

		assertEquals("Poster", prefs().getString("ad_poster_name", null));
		assertEquals(3, prefs().getInt("ad_freq_jokeI", 0));
		assertEquals("abc", prefs().getString("pass", null));
		assertFalse(prefs().getBoolean("first_run_startupV12", true));
		List<VersionKey> cached = Select.from(VersionKey.class).orderBy("keyId").list();
		assertEquals(2, cached.size());
		assertEquals("version", cached.get(0).getkeyname());
		assertEquals(202, cached.get(1).getkeyId());
		follow(start, First4.class);
	}

	@Test
	public void laterRunGoesStraightToFirst4() {
		prefs().edit().putBoolean("first_run_startupV12", false).commit();
		// The network is removed to show that a later run needs no connection before it opens
		// First4.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SugarActivity start = start(SugarActivity.class);
		assertTrue(start.isFinishing());
		follow(start, First4.class);
	}

	@Test
	public void withoutNetworkShowsRedMessageAndRetry() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SugarActivity start = start(SugarActivity.class);
		TextView message = start.findViewById(R.id.tv_message);
		assertEquals("請檢查網絡連線!", message.getText().toString());
		assertEquals(Color.RED, message.getCurrentTextColor());
		assertEquals(View.VISIBLE, start.findViewById(R.id.btn_restart).getVisibility());
		assertFalse(start.isFinishing());
	}
}
