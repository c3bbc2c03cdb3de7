/*
 * Drives the joke reader screens the way a user reaches them: from the menu, through a book and
 * its list, to one joke. The jokes are seeded on the local server. The assertions expect seeded
 * joke i to carry the title "標題i", Cantonese text "粵語笑話i" and Chinese text "中文笑話i". Each test
 * opens the reader through the inherited helpers, then checks paging, favourites, the poster
 * dialog, back navigation or the shuffle-mode button.
 */
package com.tortetor.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.tortetor.database.Records;
import com.tortetor.index.Index_canton;
import com.tortetor.index.Index_canton_book;
import com.tortetor.index.Index_chinese;
import com.tortetor.index.Index_chinese_book;
import com.tortetor.index.ReadingTest;
import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;
import com.tortetor.utilities.Utilities;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JokesReaderTest extends ReadingTest {

	/** Menu, Cantonese book 1, then joke i of its list. */
	Jokes_canton2 openCanton(JSONObject config, int i) throws Exception {
		// The config passed here is applied through openMenu before the menu opens. The poster
		// test uses it to set the ad frequency and the poster.
		First4 menu = openMenu(config);
		menu.findViewById(R.id.btn_canton).performClick();
		Index_canton_book books = follow(menu, Index_canton_book.class);
		book(books, R.id.ll_frame, 0).performClick();
		return openJoke(follow(books, Index_canton.class), i, Jokes_canton2.class);
	}

	@Test
	public void readerPagesForwardAndBackAndWraps() throws Exception {
		seedJokes(3);
		Jokes_canton2 reader = openCanton(new JSONObject(), 0);
		assertEquals("1/3", text(reader, R.id.btn_Qnum));
		assertEquals("[1] 標題1", text(reader, R.id.tv_title));
		assertEquals("粵語笑話1", text(reader, R.id.tv_content));
		assertEquals("報料: 阿強", text(reader, R.id.tv_author));

		// Going back from the first of three jokes wraps to the last, and going forward from the
		// last wraps to the first.
		reader.findViewById(R.id.btn_previous).performClick();
		assertEquals("3/3", text(reader, R.id.btn_Qnum));
		assertEquals("粵語笑話3", text(reader, R.id.tv_content));
		reader.findViewById(R.id.btn_next).performClick();
		assertEquals("1/3", text(reader, R.id.btn_Qnum));
		reader.findViewById(R.id.btn_next).performClick();
		assertEquals("2/3", text(reader, R.id.btn_Qnum));
		assertEquals("[2] 標題2", text(reader, R.id.tv_title));
	}

	@Test
	public void favouriteIsToggledAndShownInFavourites() throws Exception {
		seedJokes(3);
		// List position 1 is the second joke, so its stored record is the one with qref_canton 2.
		Jokes_canton2 reader = openCanton(new JSONObject(), 1);
		reader.findViewById(R.id.btn_favorite).performClick();
		// The favourite tap works behind the loading dialog, so the checks wait until that dialog
		// has closed.
		await("the list update", () -> !Utilities.mLoadingDialog.isShowing());
		assertEquals(R.drawable.btn_favorite_p, shadowOf(reader.findViewById(R.id.btn_favorite).getBackground()).getCreatedFromResId());
		assertEquals("true", Select.from(Records.class).where(Condition.prop("qref_canton").eq(2)).first().getfavorite());

		reader.onBackPressed();
		Index_canton index = follow(reader, Index_canton.class);
		list(index);
		index.onBackPressed();
		Index_canton_book books = follow(index, Index_canton_book.class);
		// Index 1 of the first row is the second entry there, which the book screen lists between
		// the submit and shuffle entries. The test expects it to open a list holding only the
		// favourite.
		book(books, R.id.ll_first_row, 1).performClick();
		Index_canton favourites = follow(books, Index_canton.class);
		ListView lv = list(favourites);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("2. 標題2", row(lv, 0));
		assertEquals("我的最愛", text(favourites, R.id.tv_book_num));
		assertEquals("最愛數目: 1", text(favourites, R.id.tv_fav));
	}

	@Test
	public void posterShowsAfterNextTapsWithImageFromConfig() throws Exception {
		// The poster image is uploaded first, so that the config can point ad_poster_link at a
		// real file on the local server.
		String link = uploadPoster();
		seedJokes(3);
		Jokes_canton2 reader = openCanton(new JSONObject().put("config_ad_freq_content", 3)
				.put("ad_poster_link", link).put("ad_poster_name", "爆笑色彩球"), 0);
		// The banner slot's first child is expected to be an AdView.
		assertTrue(((ViewGroup) reader.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);

		// With config_ad_freq_content at 3, the first two next taps must not bring up the poster;
		// the dialog showing after them has no img_myapp view.
		reader.findViewById(R.id.btn_next).performClick();
		reader.findViewById(R.id.btn_next).performClick();
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.img_myapp));
		reader.findViewById(R.id.btn_next).performClick();
		Dialog poster = ShadowDialog.getLatestDialog();
		assertTrue(poster.isShowing());
		assertEquals("推介程式\n爆笑色彩球\n關閉\n去看看\n", texts(poster.findViewById(R.id.frame)));
		final ImageView image = poster.findViewById(R.id.img_myapp);
		// Picasso batches its results after 200 ms of the (paused) clock
		await("Picasso to load the poster", () -> {
			// Each poll moves the paused main clock forward 200 ms so Picasso's batch can run. A
			// width of 7 tells the uploaded 7x5 image apart from the placeholder.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 7;
		});
	}

	@Test
	public void backGoesToTheRightScreen() throws Exception {
		seedJokes(3);
		First4 menu = openMenu(new JSONObject());
		menu.findViewById(R.id.btn_chinese).performClick();
		Index_chinese_book books = follow(menu, Index_chinese_book.class);
		book(books, R.id.ll_frame, 0).performClick();
		// Position 2 is the third joke, so after going back, the list reports it as the last one
		// seen, counting from 1.
		Jokes_chinese2 reader = openJoke(follow(books, Index_chinese.class), 2, Jokes_chinese2.class);
		assertEquals("中文笑話3", text(reader, R.id.tv_content));

		reader.findViewById(R.id.btn_back).performClick();
		Index_chinese index = follow(reader, Index_chinese.class);
		assertEquals("上次看了: 第3條", text(index, R.id.tv_last_seen));
		// Each back button opens the screen one level up: list, then book index, then menu.
		index.findViewById(R.id.button_back).performClick();
		books = follow(index, Index_chinese_book.class);
		books.findViewById(R.id.button_back).performClick();
		follow(books, First4.class);
	}

	@Test
	public void opinionButtonRelabelledNextInShuffleModeShowsTheNextJoke() throws Exception {
		seedJokes(3);
		// The reader is first opened the normal way at joke 1. Then, with the shuffle flag set, a
		// fresh reader started from an empty intent is expected to keep the same opinion button
		// but relabel it so that it pages instead of closing the screen.
		openCanton(new JSONObject(), 0);
		prefs().edit().putBoolean("ShowShuffle_canton", true).commit();
		Jokes_canton2 reader = start(Jokes_canton2.class);
		assertEquals("下一個!", text(reader, R.id.btn_opinion));
		reader.findViewById(R.id.btn_opinion).performClick();
		assertFalse(reader.isFinishing());
		assertEquals("粵語笑話2", text(reader, R.id.tv_content));
	}

	@Test
	public void chineseOpinionButtonRelabelledNextInShuffleModeShowsTheNextJoke() throws Exception {
		seedJokes(3);
		First4 menu = openMenu(new JSONObject());
		menu.findViewById(R.id.btn_chinese).performClick();
		Index_chinese_book books = follow(menu, Index_chinese_book.class);
		book(books, R.id.ll_frame, 0).performClick();
		openJoke(follow(books, Index_chinese.class), 0, Jokes_chinese2.class);
		prefs().edit().putBoolean("ShowShuffle_chinese", true).commit();
		Jokes_chinese2 reader = start(Jokes_chinese2.class);
		assertEquals("下一個!", text(reader, R.id.btn_opinion));
		reader.findViewById(R.id.btn_opinion).performClick();
		assertFalse(reader.isFinishing());
		assertEquals("中文笑話2", text(reader, R.id.tv_content));
	}

	/** Stores a 7x5 PNG on the local server and gives its address. */
	static String uploadPoster() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER + "files/poster.png").openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
		c.setRequestProperty("X-Parse-Master-Key", System.getProperty("parse.master.key", "local-master-key"));
		c.setRequestProperty("Content-Type", "image/png");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(png.toByteArray());
		}
		// The upload answers with JSON whose "url" is the file's address. The "\A" delimiter makes
		// the Scanner read the whole response as one token.
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("url");
	}
}
