/*
 * Tests registration: the screen is reached from the menu through the login screen, and submit
 * fills the form, taps sign_up and confirms in the dialog that follows. A successful sign-up is
 * checked on the server by its Leaderboard row, its stored fields and the confirmation mail. A
 * refused one is checked by its error text or toast and by the user count.
 */
package com.tortetor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class RegisterActivityTest extends AccountTest {

	RegisterActivity register() {
		return open(open(menu(), R.id.btn_login, LoginActivity.class), R.id.registerButton, RegisterActivity.class);
	}

	/** Fills the form, taps 註冊 and confirms in the dialog. */
	static void submit(RegisterActivity reg, String name, String pw, String pw2, String email) {
		type(reg, R.id.ed_username, name);
		type(reg, R.id.ed_password, pw);
		type(reg, R.id.ed_password2, pw2);
		type(reg, R.id.ed_email, email);
		reg.findViewById(R.id.sign_up).performClick();
		// The sign-up is confirmed with the dialog's btn_sign after sign_up is tapped.
		dialog().findViewById(R.id.btn_sign).performClick();
	}

	@Test
	public void registerAddsLeaderboardRowAndMailsConfirmation() throws Exception {
		purge("_User", "Leaderboard");
		String email = address("amy");
		final RegisterActivity reg = register();
		submit(reg, "amy", "pw123", "pw123", email);

		final JSONObject amy = new JSONObject().put("username", "amy");
		await("the Leaderboard row", () -> find("Leaderboard", amy).length() == 1);
		JSONObject row = find("Leaderboard", amy).getJSONObject(0);
		// The new row's counts and score add up to zero.
		assertEquals(0, row.getInt("q_accepted") + row.getInt("q_rejected") + row.getInt("score"));
		JSONArray users = find("_User", amy);
		assertEquals(email, users.getJSONObject(0).getString("email"));
		// The stored user is expected to have no field named pw.
		assertFalse(users.getJSONObject(0).has("pw"));
		mail(email, "verify_email?token=");

		// The closing dialog names the address the mail went to, and cancelling it leads to the
		// menu.
		assertTrue(texts(dialog().getWindow().getDecorView()).contains(email));
		dialog().findViewById(R.id.btn_cancel).performClick();
		follow(reg, First4.class);
	}

	@Test
	public void backWhileSigningUpStillAddsTheRowAndShowsNoDialog() throws Exception {
		purge("_User", "Leaderboard");
		final RegisterActivity reg = register();
		submit(reg, "amy", "pw123", "pw123", address("amy"));
		// Pressing back straight after confirming must not stop the sign-up: the row still appears
		// and no dialog is left showing.
		reg.onBackPressed();
		final JSONObject amy = new JSONObject().put("username", "amy");
		await("the Leaderboard row", () -> find("Leaderboard", amy).length() == 1);
		assertFalse(dialog().isShowing());
	}

	@Test
	public void nameAndPasswordAreStoredTrimmedAsSignInSendsThem() throws Exception {
		purge("_User", "Leaderboard");
		// Trailing spaces are typed into the name and both passwords.
		submit(register(), "amy ", "pw123 ", "pw123 ", address("amy"));
		final JSONObject amy = new JSONObject().put("username", "amy");
		await("the Leaderboard row", () -> find("Leaderboard", amy).length() == 1);
		// A REST login with the trimmed name and password succeeds, so the trimmed values are what
		// was stored.
		assertEquals("amy", rest("GET", "login?username=amy&password=pw123", null).getString("username"));
	}

	@Test
	public void refusesEmptyLongRudeOrTakenNamesAndUnequalPasswords() throws Exception {
		purge("_User", "Leaderboard");
		user("bob", "pw", address("bob"));
		final RegisterActivity reg = register();

		// An empty email counts as missing data.
		submit(reg, "amy", "pw", "pw", "");
		assertEquals("請填上所有資料!", text(reg, R.id.error_messages));
		submit(reg, "abcdefghi", "pw", "pw", "a@example.com");
		assertEquals("用戶名稱最多8字元!", text(reg, R.id.error_messages));
		submit(reg, "pkman", "pw", "pw", "a@example.com");
		assertEquals("用戶名稱含有不雅用語!", text(reg, R.id.error_messages));
		submit(reg, "amy", "pw", "pw2", "a@example.com");
		// Unequal passwords are reported in a toast rather than in the error text.
		assertEquals("輸入的密碼並不一樣!\n", toast());

		submit(reg, "bob", "pw", "pw", address("bob2"));
		// The taken name needs the server's answer, and sign_up is enabled again once it arrives.
		await("the server's answer", () -> reg.findViewById(R.id.sign_up).isEnabled());
		assertEquals("對不起, 此用戶大名已被使用!", text(reg, R.id.error_messages));
		// bob, made through REST, is still the only user.
		assertEquals(1, find("_User", null).length());
	}
}
