/*
 * Covers the shuffle screen, reached from the third entry of either book index. One test checks
 * that a joke appears in the language of the book that opened it, and that back returns to that
 * book index. The other holds back the first background load and checks that the favourite and
 * share buttons do nothing before any joke is shown.
 */
package com.tortetor.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.tortetor.index.Index_canton_book;
import com.tortetor.index.Index_chinese_book;
import com.tortetor.index.ReadingTest;
import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class JokesShuffleTest extends ReadingTest {

	@Test
	public void shuffleShowsJokeInTheBookLanguageAndBackReturnsToThatBook() throws Exception {
		// 501 jokes: the random range 2..size-499 holds joke 2 only.
		seedJokes(501);
		First4 menu = openMenu(new JSONObject());
		menu.findViewById(R.id.btn_chinese).performClick();
		Index_chinese_book chinese = follow(menu, Index_chinese_book.class);
		// Index 2 of the first row is the third entry, the shuffle entry, in both the Chinese and
		// the Cantonese book index.
		book(chinese, R.id.ll_first_row, 2).performClick();
		final Jokes_shuffle shuffle = follow(chinese, Jokes_shuffle.class);
		await("a joke", () -> text(shuffle, R.id.tv_content).length() > 0);
		assertEquals("[2] 標題2", text(shuffle, R.id.tv_title));
		assertEquals("中文笑話2", text(shuffle, R.id.tv_content));
		assertEquals("隨機一笑", text(shuffle, R.id.btn_Qnum));

		shuffle.findViewById(R.id.btn_back).performClick();
		chinese = follow(shuffle, Index_chinese_book.class);
		chinese.onBackPressed();
		menu = follow(chinese, First4.class);
		menu.findViewById(R.id.btn_canton).performClick();
		Index_canton_book canton = follow(menu, Index_canton_book.class);
		book(canton, R.id.ll_first_row, 2).performClick();
		final Jokes_shuffle shuffle2 = follow(canton, Jokes_shuffle.class);
		await("a joke", () -> text(shuffle2, R.id.tv_content).length() > 0);
		assertEquals("粵語笑話2", text(shuffle2, R.id.tv_content));
		shuffle2.onBackPressed();
		follow(shuffle2, Index_canton_book.class);
	}

	@Test
	public void favouriteAndShareBeforeTheFirstJokeIsLoadedDoNothing() throws Exception {
		// The first load is held back, so the taps come before any joke is shown.
		List<Runnable> held = new ArrayList<>();
		// AsyncTasks are queued into the list instead of being run, so the first load never
		// finishes.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		prefs().edit().putBoolean("ShowShuffle_canton", true).commit();
		Jokes_shuffle shuffle = start(Jokes_shuffle.class);
		// Exactly one task is queued, the first joke load.
		assertEquals(1, held.size());
		shuffle.findViewById(R.id.btn_favorite).performClick();
		shuffle.findViewById(R.id.btn_share).performClick();
		// With no joke loaded, the content stays empty and sharing starts no other activity.
		assertEquals("", text(shuffle, R.id.tv_content));
		assertNull(shadowOf(shuffle).getNextStartedActivity());
	}
}
