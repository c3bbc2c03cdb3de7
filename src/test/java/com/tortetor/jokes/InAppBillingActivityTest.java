/*
 * Tests InAppBillingActivity's buy buttons, the purchase counts kept in preferences and the
 * developer login. Only a purchase given to IabHelper.recordPurchase unlocks anything; unpaid
 * clicks leave the flags false and the counts at zero. The developer button opens a password
 * dialog only after ten clicks, and only the password built from the stored "pass" leads to
 * DB_parse_developer_summary.
 */
package com.tortetor.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortetor.AppTest;
import com.tortetor.inappbilling.util.IabHelper;
import com.tortetor.parse.DB_parse_developer_summary;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InAppBillingActivityTest extends AppTest {

	@Test
	public void unpaidPurchasesUnlockNothing() {
		InAppBillingActivity shop = start(InAppBillingActivity.class);
		shop.findViewById(R.id.buy10Button).performClick();
		shop.findViewById(R.id.buy15Button).performClick();
		shop.findViewById(R.id.buy20Button).performClick();

		assertFalse(prefs().getBoolean("userpaid", false));
		assertFalse(prefs().getBoolean("unlocked_400", false));
		assertFalse(prefs().getBoolean("ad_purchased", false));
		assertEquals("你已購買0杯", ((TextView) shop.findViewById(R.id.count_20)).getText().toString());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.menu3).getVisibility());
	}

	@Test
	public void recordedPurchaseIsConsumedAndUnlocks() {
		InAppBillingActivity shop = start(InAppBillingActivity.class);
		IabHelper.recordPurchase("com.tortetor.buy20");
		shop.findViewById(R.id.buy20Button).performClick();
		// consumed: a second click finds nothing to sell
		shop.findViewById(R.id.buy20Button).performClick();

		// Two clicks leave a count of 1.
		assertEquals(1, prefs().getInt("count20int", 0));
		// One buy20 purchase sets all three unlock flags, hides every menu and shows tv_menu.
		assertTrue(prefs().getBoolean("unlocked_400", false));
		assertTrue(prefs().getBoolean("ad_purchased", false));
		assertTrue(prefs().getBoolean("userpaid", false));
		assertEquals("你已購買1杯", ((TextView) shop.findViewById(R.id.count_20)).getText().toString());
		for (int menu : new int[] { R.id.menu1, R.id.menu2, R.id.menu3 }) {
			assertEquals(View.GONE, shop.findViewById(menu).getVisibility());
		}
		assertEquals(View.VISIBLE, shop.findViewById(R.id.tv_menu).getVisibility());
	}

	@Test
	public void returningBuyerSeesTheCountsBought() {
		prefs().edit().putInt("count10int", 2).putInt("count20int", 1).commit();
		InAppBillingActivity shop = start(InAppBillingActivity.class);
		// The 10 and 15 counts use the unit 件 and the 20 count 杯; a count never stored shows as 0.
		assertEquals("你已購買2件", text(shop, R.id.count_10));
		assertEquals("你已購買0件", text(shop, R.id.count_15));
		assertEquals("你已購買1杯", text(shop, R.id.count_20));
	}

	@Test
	public void developerPasswordOpensSummaryOnlyWhenRight() {
		// the start screen stores the Parse config's config_pass as "pass"
		prefs().edit().putString("pass", "abc").commit();
		InAppBillingActivity shop = start(InAppBillingActivity.class);
		View developer = shop.findViewById(R.id.developer_button);
		for (int i = 0; i < 10; i++) {
			developer.performClick();
		}
		// Ten clicks open no dialog; the eleventh does.
		assertNull(ShadowDialog.getLatestDialog());
		developer.performClick();
		// The stored value on its own is refused: the dialog closes and the shop neither finishes
		// nor starts another screen.
		login(ShadowDialog.getLatestDialog(), "abc");
		assertFalse(shop.isFinishing());
		assertNull(shadowOf(shop).getNextStartedActivity());

		// The next click opens the dialog again.
		developer.performClick();
		// the password as custom_dialog builds it from the stored "pass"
		login(ShadowDialog.getLatestDialog(), "jm" + prefs().getString("pass", null) + "6076");
		assertTrue(shop.isFinishing());
		follow(shop, DB_parse_developer_summary.class);
	}

	private static void login(Dialog dialog, String password) {
		// Checks the dialog is up, types the password and taps OK; the dialog must close whether
		// or not the password is right.
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.password_edittext)).setText(password);
		dialog.findViewById(R.id.okButton).performClick();
		assertFalse(dialog.isShowing());
	}
}
