/*
 * Drives the rejected-jokes screens end to end: rejected jokes are created on the server, First4's
 * update pulls them in, and the tests walk the list (Index_rejected_temp), its reader
 * (Jokes_rejected2_temp), the favourite button that writes Records_rejected_localized rows, and
 * the saved list (Index_rejected_localized) with its own reader. The helpers are used in that
 * order: update waits on the "rejected_dl" preference, openList and loaded wait for the list's
 * progress bar to hide, and row and open work through the list adapter. Rows are compared by text,
 * visibility and the drawable their background came from.
 */
package com.tortetor.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.orm.query.Select;
import com.tortetor.AppTest;
import com.tortetor.content.Jokes_rejected2_localized;
import com.tortetor.content.Jokes_rejected2_temp;
import com.tortetor.database.Records_rejected_localized;
import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** Job 7: the rejected jokes list, the reader, saving, and the saved list. */
public class RejectedJokesTest extends AppTest {

	/**
	 * JUnit runs this before every test, so the server's jokes class is purged before each test
	 * seeds its own.
	 */
	@Before
	public void emptyServer() throws Exception {
		purge("jokes");
	}

	/**
	 * Creates one rejected joke per number from from to to inclusive, one request at a time; joke
	 * n has qref_reject n, author 阿n, title 題n, text 內容n and reason 太舊n, so seed(1, 3) gives three
	 * jokes numbered 1 to 3.
	 */
	static void seed(int from, int to) throws Exception {
		for (int n = from; n <= to; n++) {
			create("jokes", new JSONObject().put("status", "rejected").put("qref_reject", n).put("username", "阿" + n)
					.put("source", "網上").put("title", "題" + n).put("canton", "內容" + n).put("Reject_reason", "太舊" + n));
		}
	}

	/** First4's database update, run as the user does. */
	void update(First4 menu) throws Exception {
		// The key is removed first so the wait below ends only when this update writes it again; a
		// value left by an earlier update would end the wait at once.
		prefs().edit().remove("rejected_dl").commit();
		menu.findViewById(R.id.btn_update).performClick();
		await("the update", () -> prefs().contains("rejected_dl"));
	}

	Index_rejected_temp updateAndOpenList() throws Exception {
		First4 menu = menu();
		update(menu);
		return openList(menu);
	}

	static Index_rejected_temp openList(First4 menu) throws Exception {
		menu.findViewById(R.id.btn_rejected).performClick();
		return loaded(follow(menu, Index_rejected_temp.class));
	}

	static <T extends Activity> T loaded(final T list) throws Exception {
		// The progress bar turning INVISIBLE is what these tests take as the list having finished
		// loading.
		await("the list", () -> list.findViewById(R.id.progressBar1).getVisibility() == View.INVISIBLE);
		return list;
	}

	static View row(Activity list, int position) {
		ListView lv = list.findViewById(R.id.lv);
		// A fresh row view is built from the adapter with no recycled view, so it reflects the
		// adapter's current data even for rows not laid out on screen.
		return lv.getAdapter().getView(position, null, lv);
	}

	static String rowText(Activity list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.tv_list)).getText().toString();
	}

	static int drawable(View v) {
		// Robolectric's shadow gives the resource id the background drawable was created from,
		// which the tests compare with R.drawable constants.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static <T extends Activity> T open(Activity list, int position, Class<T> reader) {
		ListView lv = list.findViewById(R.id.lv);
		lv.performItemClick(row(list, position), position, position);
		return follow(list, reader);
	}

	@Test
	public void listShowsNewest100OldestFirstAndMarksJustDownloaded() throws Exception {
		seed(1, 103);
		First4 menu = menu();
		update(menu);
		// Jokes 104 and 105 arrive only with the second update, and they are the two rows expected
		// in yellow-green as just downloaded.
		seed(104, 105);
		update(menu);
		Index_rejected_temp list = openList(menu);

		ListAdapter adapter = ((ListView) list.findViewById(R.id.lv)).getAdapter();
		// Of the 105 jokes only the newest 100 are listed, numbers 6 to 105, oldest first: row 0
		// is [6] and row 99 is [105].
		assertEquals(100, adapter.getCount());
		assertEquals("1. [6] 題6", rowText(list, 0));
		assertEquals("100. [105] 題105", rowText(list, 99));
		assertEquals(R.drawable.green_btn_no_corner, drawable(row(list, 0)));	// last read, row 0 at first
		assertEquals(R.drawable.white_btn_no_corner, drawable(row(list, 97)));
		assertEquals(R.drawable.yellow_green_btn_no_corner, drawable(row(list, 98)));
		assertEquals(R.drawable.yellow_green_btn_no_corner, drawable(row(list, 99)));
		assertEquals(View.GONE, list.findViewById(R.id.tv_no_content).getVisibility());
	}

	@Test
	public void openingRowShowsTitleTextAndReason() throws Exception {
		seed(1, 2);
		// Position 1 is the second row, joke 2, so the reader numbers it 2 of 2.
		Jokes_rejected2_temp reader = open(updateAndOpenList(), 1, Jokes_rejected2_temp.class);
		assertEquals("[2] 題2", text(reader, R.id.tv_title));
		assertEquals("內容2", text(reader, R.id.tv_content));
		assertEquals("落選原因: 太舊2", text(reader, R.id.tv_rejected_reason));
		assertEquals("報料: 阿2", text(reader, R.id.tv_author));
		assertEquals("2/2", text(reader, R.id.btn_Qnum));
	}

	@Test
	public void saveAddsToSavedListAndUnsaveFromEitherReaderRemovesIt() throws Exception {
		seed(1, 3);
		final Jokes_rejected2_temp reader = open(updateAndOpenList(), 1, Jokes_rejected2_temp.class);
		final View favorite = reader.findViewById(R.id.btn_favorite);
		favorite.performClick();
		// The test waits for the background to change rather than asserting right after the click;
		// btn_saved_p marks a saved joke and btn_saved an unsaved one.
		await("the save", () -> drawable(favorite) == R.drawable.btn_saved_p);
		favorite.performClick();
		await("the unsave", () -> drawable(favorite) == R.drawable.btn_saved);
		assertEquals(0, Select.from(Records_rejected_localized.class).count());
		favorite.performClick();
		await("the save", () -> drawable(favorite) == R.drawable.btn_saved_p);

		reader.onBackPressed();
		Index_rejected_temp list = loaded(follow(reader, Index_rejected_temp.class));
		// Back on the list, only joke 2's row shows the saved mark, and it is also the last-read
		// row.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_saved).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.btn_saved).getVisibility());
		assertEquals(R.drawable.green_btn_no_corner, drawable(row(list, 1)));	// last read

		list.findViewById(R.id.btn_saved).performClick();
		Index_rejected_localized saved = loaded(follow(list, Index_rejected_localized.class));
		assertEquals(1, ((ListView) saved.findViewById(R.id.lv)).getAdapter().getCount());
		// The saved list numbers its rows from 0, while the main list starts at 1.
		assertEquals("0. [2] 題2", rowText(saved, 0));

		final Jokes_rejected2_localized savedReader = open(saved, 0, Jokes_rejected2_localized.class);
		assertEquals("[2] 題2", text(savedReader, R.id.tv_title));
		assertEquals("內容2", text(savedReader, R.id.tv_content));
		savedReader.findViewById(R.id.btn_favorite).performClick();
		// Unsaving the only saved joke empties the list, so the reader finishes instead of moving
		// on, and the saved list shows its empty message.
		await("the reader to leave the emptied list", savedReader::isFinishing);
		assertEquals(0, Select.from(Records_rejected_localized.class).count());
		saved = loaded(follow(savedReader, Index_rejected_localized.class));
		assertEquals("你還沒有儲存\n落選的笑話~", text(saved, R.id.tv_no_content));
	}

	@Test
	public void emptyTableSaysDatabaseNotUpdatedAndTabsSwitchLists() throws Exception {
		// No update has run, so the local table is empty and the list says the database has not
		// been updated.
		Index_rejected_temp list = openList(menu());
		assertEquals("你還沒有更新笑話資料庫!", text(list, R.id.tv_no_content));
		assertEquals(R.drawable.btn_choice_listing_p, drawable(list.findViewById(R.id.btn_listing)));

		list.findViewById(R.id.btn_saved).performClick();
		Index_rejected_localized saved = loaded(follow(list, Index_rejected_localized.class));
		assertTrue(list.isFinishing());
		assertEquals("你還沒有儲存\n落選的笑話~", text(saved, R.id.tv_no_content));
		assertEquals(R.drawable.btn_choice_favorite_p, drawable(saved.findViewById(R.id.btn_saved)));

		saved.findViewById(R.id.btn_listing).performClick();
		list = loaded(follow(saved, Index_rejected_temp.class));
		assertTrue(saved.isFinishing());
		assertEquals("你還沒有更新笑話資料庫!", text(list, R.id.tv_no_content));
	}

	/** Saves jokes 1..n, as the reader's save button stores them, and opens saved joke i. */
	Jokes_rejected2_localized openSaved(int n, int i) throws Exception {
		First4 menu = menu();
		for (int k = 1; k <= n; k++) {
			// Rows go straight into the local table, bypassing the server and the reader's button;
			// the list's saved tab then shows them.
			new Records_rejected_localized(k, "阿" + k, "網上", "rejected", "題" + k, k, "內容" + k, 0, null, "太舊" + k).save();
		}
		Index_rejected_temp list = openList(menu);
		list.findViewById(R.id.btn_saved).performClick();
		return open(loaded(follow(list, Index_rejected_localized.class)), i, Jokes_rejected2_localized.class);
	}

	@Test
	public void unsavingTheLastSavedJokeShowsTheFirstAndSharesIt() throws Exception {
		final Jokes_rejected2_localized reader = openSaved(2, 1);
		assertEquals("2/2", text(reader, R.id.btn_Qnum));
		reader.findViewById(R.id.btn_favorite).performClick();
		// Removing the second of two saved jokes leaves the reader on the one that remains,
		// numbered 1 of 1.
		await("the reader to move on", () -> text(reader, R.id.btn_Qnum).equals("1/1"));
		assertEquals("內容1", text(reader, R.id.tv_content));
		reader.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(reader).getNextStartedActivity();
		// The share button starts a chooser whose wrapped intent carries the title and text of the
		// joke now shown.
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("題1\n內容1"));
	}

	@Test
	public void secondUnsaveTapOnTheSameJokeRemovesNothingMore() throws Exception {
		final Jokes_rejected2_localized reader = openSaved(2, 0);
		reader.findViewById(R.id.btn_favorite).performClick();
		reader.findViewById(R.id.btn_favorite).performClick();
		await("the reader to move on", () -> text(reader, R.id.btn_Qnum).equals("1/1"));
		assertEquals("內容2", text(reader, R.id.tv_content));
		// Two taps in a row on joke 1 remove only joke 1: joke 2 is shown and still saved, with
		// one row left.
		assertEquals(1, Select.from(Records_rejected_localized.class).count());
	}

	@Test
	public void quickSecondTapOnSaveSavesTheJokeAgain() throws Exception {
		seed(1, 1);
		final Jokes_rejected2_temp reader = open(updateAndOpenList(), 0, Jokes_rejected2_temp.class);
		final View favorite = reader.findViewById(R.id.btn_favorite);
		favorite.performClick();
		await("the save", () -> drawable(favorite) == R.drawable.btn_saved_p);
		favorite.performClick();
		favorite.performClick();
		await("the update", () -> drawable(favorite) == R.drawable.btn_saved_p);
		// Save, then two quick taps (unsave, save again) leave the joke saved exactly once.
		assertEquals(1, Select.from(Records_rejected_localized.class).count());
	}
}
