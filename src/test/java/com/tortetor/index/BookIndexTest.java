/*
 * Checks the book index screens: the entries each book index shows, the ranges of its books, the
 * search dialog and its results, and the return to the menu when there are no local jokes. Most
 * tests seed jokes on the server and reach the screens from the menu. The range test saves one
 * local record after reaching the menu.
 */
package com.tortetor.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.tortetor.database.Records;
import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BookIndexTest extends ReadingTest {

	@Test
	public void bookOpensItsList() throws Exception {
		seedJokes(3);
		First4 menu = openMenu(new JSONObject());
		menu.findViewById(R.id.btn_canton).performClick();
		Index_canton_book books = follow(menu, Index_canton_book.class);
		assertEquals("粵語目錄", text(books, R.id.textview_index));
		assertEquals("我要報料\n我的最愛\n隨機一笑\n", texts(books.findViewById(R.id.ll_first_row)));
		// Three seeded jokes fill only the first book, so it is labelled with the range 1 to 3.
		assertEquals("第1本\n1~3條\n", texts(books.findViewById(R.id.ll_frame)));

		book(books, R.id.ll_frame, 0).performClick();
		Index_canton index = follow(books, Index_canton.class);
		ListView lv = list(index);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("1. 標題1", row(lv, 0));
		assertEquals("3. 標題3", row(lv, 2));
		assertEquals("第1本", text(index, R.id.tv_book_num));
		assertEquals("最愛數目: 0", text(index, R.id.tv_fav));
	}

	@Test
	public void lastBookHoldsTheEntriesPastTheFullBooks() {
		First4 menu = menu();
		// The only record is numbered 1501, yet four books are listed. The labels follow the
		// highest number in blocks of 500: 1501 needs ceil(1501/500) = 4 books, and the last one
		// covers 1501 to 1501.
		new Records(1, "阿強", "網上", "accepted", "標題", 1501, "粵語", 1501, "中文", "no").save();
		menu.findViewById(R.id.btn_chinese).performClick();
		Index_chinese_book books = follow(menu, Index_chinese_book.class);
		assertEquals("第1本\n1~500條\n第2本\n501~1000條\n第3本\n1001~1500條\n第4本\n1501~1501條\n",
				texts(books.findViewById(R.id.ll_frame)));
	}

	@Test
	public void searchFindsKeywordAndRefusesEmptyAndXiaoming() throws Exception {
		// The extra strings are expected to be appended to jokes 1 to 3, so the keyword "貓"
		// matches jokes 1 and 3 and gives 2 results.
		seedJokes(3, "隻貓", "", "貓仔");
		First4 menu = openMenu(new JSONObject());
		menu.findViewById(R.id.btn_chinese).performClick();
		Index_chinese_book books = follow(menu, Index_chinese_book.class);
		books.findViewById(R.id.button_search).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		EditText keyword = ask.findViewById(R.id.ed_search);

		// A keyword of spaces counts as empty, and a keyword containing 小明 is refused. After both
		// refusals the dialog stays open.
		keyword.setText("  ");
		ask.findViewById(R.id.btn_ok).performClick();
		assertEquals("搜尋不可為空白!", texts(ShadowToast.getLatestToast().getView()).trim());
		keyword.setText("小明同學");
		ask.findViewById(R.id.btn_ok).performClick();
		assertEquals("搜尋不可有小明...太多小明了!", texts(ShadowToast.getLatestToast().getView()).trim());
		assertTrue(ask.isShowing());

		keyword.setText("貓");
		ask.findViewById(R.id.btn_ok).performClick();
		await("the results", () -> ShadowDialog.getLatestDialog().findViewById(R.id.search_NextButton) != null);
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("搜尋結果: 2 之1", text(result, R.id.search_button_quantity));
		assertEquals("標題1", text(result, R.id.search_buttonUp));
		assertEquals("中文笑話1隻貓", text(result, R.id.search_buttonDown));
		result.findViewById(R.id.search_NextButton).performClick();
		assertEquals("搜尋結果: 2 之2", text(result, R.id.search_button_quantity));
		// The location field shows the joke's own number, 3, rather than its place among the
		// results, which is 2.
		assertEquals("3", text(result, R.id.search_button_location));
		assertEquals("中文笑話3貓仔", text(result, R.id.search_buttonDown));
	}

	@Test
	public void booksWithoutLocalJokesGoBackToTheMenu() {
		// No jokes are stored locally, so each book index is expected to send the user straight
		// back to the menu.
		First4 menu = menu();
		menu.findViewById(R.id.btn_canton).performClick();
		follow(follow(menu, Index_canton_book.class), First4.class);
		menu.findViewById(R.id.btn_chinese).performClick();
		follow(follow(menu, Index_chinese_book.class), First4.class);
	}

	/**
	 * The Dialog counterpart of AppTest.text, for views that live in a dialog rather than in an
	 * activity.
	 */
	static String text(Dialog dialog, int id) {
		return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
	}
}
