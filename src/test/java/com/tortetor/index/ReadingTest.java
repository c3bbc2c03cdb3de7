package com.tortetor.index;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tortetor.AppTest;
import com.tortetor.database.SugarActivity;
import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;
import com.tortetor.utilities.Utilities;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Base of the reading tests: jokes seeded on the server and loaded by First4's update, as the app does. */
public abstract class ReadingTest extends AppTest {

	/** Seeds n accepted jokes; joke i is 標題i, 粵語笑話i and 中文笑話i, followed by extras[i-1] if given. */
	protected static void seedJokes(int n, String... extras) throws Exception {
		// Every test seeds from a purged jokes class, so the only jokes are the n made here.
		purge("jokes");
		// The jokes are created in parallel. Their creation order on the server need not follow i,
		// so tests rely on the qref numbers, not on the order of creation.
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<JSONObject>> done = new ArrayList<>();
		for (int i = 1; i <= n; i++) {
			// If extras has fewer entries than n, the later jokes get no suffix. Entries beyond n
			// are ignored.
			String extra = i <= extras.length ? extras[i - 1] : "";
			JSONObject joke = new JSONObject().put("status", "accepted").put("qref_canton", i).put("qref_chinese", i)
					.put("username", "阿強").put("source", "網上").put("title", "標題" + i)
					.put("canton", "粵語笑話" + i + extra).put("chinese", "中文笑話" + i + extra);
			done.add(pool.submit(() -> create("jokes", joke)));
		}
		// get() waits for every create and rethrows any failure, so a test never opens the app on
		// a half-seeded server.
		for (Future<JSONObject> f : done) {
			f.get();
		}
		pool.shutdown();
	}

	/** Starts the app with the given Parse config (ads every 10 jokes unless it says otherwise), then updates the local joke database from the menu. */
	protected static First4 openMenu(JSONObject config) throws Exception {
		// The put keeps a given ad frequency and writes 10 only when the config has none.
		setConfig(config.put("config_ad_freq_content", config.optInt("config_ad_freq_content", 10)));
		final SugarActivity start = start(SugarActivity.class);
		// The start screen finishes itself once it hands over to First4.
		await("First4 to open", start::isFinishing);
		First4 menu = follow(start, First4.class);
		menu.findViewById(R.id.btn_update).performClick();
		await("the update", () -> !Utilities.mLoadingDialog3.isShowing());
		return menu;
	}

	/** Cell i of a book screen's container: ll_first_row (0 submit, 1 favourites, 2 shuffle) or ll_frame (the books). */
	protected static View book(Activity books, int container, int i) {
		ViewGroup rows = books.findViewById(container);
		// Cells run three to a row. For example, i = 4 is row 4 / 3 = 1, column 4 % 3 = 1.
		ViewGroup row = rows.getChildAt(i / 3).findViewById(R.id.ll_row_content);
		return row.getChildAt(i % 3).findViewById(R.id.btn_book);
	}

	/** The list of an Index_ screen, once loaded. */
	protected static ListView list(Activity index) throws Exception {
		final ListView lv = index.findViewById(R.id.lv);
		await("the list", () -> lv.getAdapter() != null);
		return lv;
	}

	/** Taps row i of the list and follows to the reader. */
	protected static <T extends Activity> T openJoke(Activity index, int i, Class<T> reader) throws Exception {
		ListView lv = list(index);
		// A fresh view is built for row i, and i is passed as both the position and the id.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		return follow(index, reader);
	}

	protected static String row(ListView lv, int i) {
		return texts(lv.getAdapter().getView(i, null, lv)).trim();
	}
}
