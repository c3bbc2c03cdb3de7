package com.tortetor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseReset;
import com.tortetor.database.SugarActivity;
import com.tortetor.jokes.First4;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: the app under Robolectric against the local parse-server, which the
 * tests seed and read with the master key.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Both can be set with -Dparse.server and -Dparse.master.key.
	 */
	public static final String SERVER = System.getProperty("parse.server", "http://127.0.0.1:1337/parse/");
	static final String MASTER_KEY = System.getProperty("parse.master.key", "local-master-key");

	protected Application app;

	@Before
	public void grantPermissions() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
	}

	@After
	public void resetParse() {
		// Runs after every test, so Parse state from one test does not reach the next.
		ParseReset.destroy();
	}

	protected SharedPreferences prefs() {
		// Same file as First4 uses; 0 is MODE_PRIVATE.
		return app.getSharedPreferences("MyApp", 0);
	}

	/** Runs the main looper until the condition holds, failing after 30 s. */
	public static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Posted work, including results posted from background threads, runs only when the
			// main looper is idled.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws, which ends the loop.
				fail("timed out waiting for " + what);
			}
			// The pause gives background threads time to post their results.
			Thread.sleep(50);
		}
	}

	/** Starts an activity the way another screen opens it. */
	public static <T extends Activity> T start(Class<T> screen) {
		// setup() runs create, start, resume and visible; the idle then runs what they posted.
		ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** The next screen that the activity opened, started in its turn. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// Takes the intent off the queue, so each call consumes one screen change; null means
		// nothing was started.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
			fail(from.getClass().getSimpleName() + " did not open " + expected.getSimpleName() + ": " + next);
		}
		ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** The main menu, reached as the app reaches it after its first run. */
	public First4 menu() {
		// With this flag false, SugarActivity goes straight to First4 without asking the server.
		prefs().edit().putBoolean("first_run_startupV12", false).commit();
		SugarActivity first = start(SugarActivity.class);
		return follow(first, First4.class);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Types into a field as a user does, leaving the cursor at the end. */
	public static void type(Activity screen, int id, String text) {
		EditText field = screen.findViewById(id);
		field.setText(text);
		field.setSelection(text.length());
	}

	/** Every text the view shows, in order, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// Views that are not VISIBLE are skipped together with their children; empty texts add no
		// line.
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				out.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.append(texts(group.getChildAt(i)));
			}
		}
		return out.toString();
	}

	// ---- the backend, through its REST interface and the master key ----

	public static JSONObject rest(String method, String path, Object body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
		c.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
		c.setRequestProperty("Content-Type", "application/json");
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		int code = c.getResponseCode();
		// The error stream may be null, which gives an empty body.
		InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// read returns -1 at the end; it returns 0 only for an empty buffer, which b never is.
		for (int n; in != null && (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		String text = buf.toString("UTF-8");
		// Any status of 400 or above throws with the server's body in the message.
		if (code >= 400) {
			throw new IllegalStateException(method + " " + path + ": " + code + " " + text);
		}
		// An empty body reads as an empty object.
		return new JSONObject(text.isEmpty() ? "{}" : text);
	}

	/** Empties the classes, so that each test seeds its own rows. */
	public static void purge(String... classes) throws Exception {
		for (String c : classes) {
			try {
				rest("DELETE", "purge/" + c, null);
			} catch (IllegalStateException e) {
				// a class that does not exist yet is empty already
			}
		}
	}

	public static JSONObject create(String cls, JSONObject row) throws Exception {
		return rest("POST", "classes/" + cls, row);
	}

	public static JSONArray find(String cls, JSONObject where) throws Exception {
		// where goes as URL-encoded JSON; null lists the class without a filter.
		String q = where == null ? "" : "?where=" + java.net.URLEncoder.encode(where.toString(), "UTF-8");
		return rest("GET", "classes/" + cls + q, null).getJSONArray("results");
	}

	public static void setConfig(JSONObject params) throws Exception {
		// The config endpoint takes the values wrapped in params.
		rest("PUT", "config", new JSONObject().put("params", params));
	}
}
