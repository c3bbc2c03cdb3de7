/*
 * Exercises the login screen: signing in and out, the email verification status, the
 * password-reset dialog, and the error texts for a wrong password, a blank name and an empty or
 * unknown address. Users are made through REST with per-run addresses, and mails are read from the
 * test server's mail folder. Each test therefore waits on the server before asserting. openReset
 * and sendReset drive the reset dialog, found as the latest dialog shown.
 */
package com.tortetor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.parse.ParseUser;
import com.tortetor.jokes.R;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivityTest extends AccountTest {

	@Test
	public void signInThenSignOut() throws Exception {
		purge("_User");
		user("bob", "pw123", address("bob"));
		// Reopened after signing in, the login screen shows the signed-in state instead of the
		// form.
		LoginActivity login = open(signIn("bob", "pw123"), R.id.btn_login, LoginActivity.class);
		assertEquals("bob", ParseUser.getCurrentUser().getUsername());
		assertEquals("bob", text(login, R.id.ed_username));
		assertEquals(View.GONE, login.findViewById(R.id.sign_in).getVisibility());

		// Logging out takes effect on the spot, so no await comes before the checks.
		login.findViewById(R.id.logout).performClick();
		assertNull(ParseUser.getCurrentUser());
		assertEquals(View.VISIBLE, login.findViewById(R.id.sign_in).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.logout).getVisibility());
		assertEquals("已登出\nbob\n", toast());
	}

	@Test
	public void showsWhetherTheEmailIsVerified() throws Exception {
		purge("_User");
		String email = address("cat");
		user("cat", "pw123", email);
		final LoginActivity before = open(signIn("cat", "pw123"), R.id.btn_login, LoginActivity.class);
		await("the user's data", () -> text(before, R.id.btn_email).equals("電郵\n未確認"));
		assertEquals(email, text(before, R.id.ed_email));

		// The link is the first URL in the verification mail that contains verify_email.
		Matcher link = Pattern.compile("http\\S+verify_email\\S+").matcher(mail(email, "verify_email"));
		assertTrue(link.find());
		HttpURLConnection c = (HttpURLConnection) new URL(link.group()).openConnection();
		// Redirects are not followed, so the server's own 302 answer shows that the link was
		// accepted.
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());

		final LoginActivity after = open(menu(), R.id.btn_login, LoginActivity.class);
		await("the user's data", () -> text(after, R.id.btn_email).equals("電郵\n已確認"));
		// The screen keeps the verified state in preferences under emailVerified followed by the
		// user name.
		assertTrue(prefs().getBoolean("emailVerifiedcat", false));
	}

	@Test
	public void passwordResetMailsTheUser() throws Exception {
		purge("_User");
		String email = address("dan");
		user("dan", "pw123", email);
		openReset();
		sendReset(email);
		// The dialog closes once the server has answered the request.
		await("the reset request", () -> !dialog().isShowing());
		assertEquals("重設電郵已發送至" + email + "\n", toast());
		mail(email, "request_password_reset");
	}

	@Test
	public void resetTrimsTheEmail() throws Exception {
		purge("_User");
		String email = address("fay");
		user("fay", "pw123", email);
		openReset();
		// The spaces are trimmed before sending, so the mail still reaches the bare address.
		sendReset(" " + email + " ");
		await("the reset request", () -> !dialog().isShowing());
		mail(email, "request_password_reset");
	}

	@Test
	public void wrongPasswordOrNoName() throws Exception {
		purge("_User");
		user("eve", "pw123", address("eve"));
		final LoginActivity login = open(menu(), R.id.btn_login, LoginActivity.class);
		final View signIn = login.findViewById(R.id.sign_in);
		type(login, R.id.ed_username, "eve");
		type(login, R.id.ed_password, "wrong");
		signIn.performClick();
		// sign_in is disabled while a request is out and enabled again on the answer, so waiting
		// on it waits for the server.
		await("the server's answer", signIn::isEnabled);
		assertEquals("用戶名稱或密碼不正確!", text(login, R.id.error_messages));

		// A name of a single space counts as no name.
		type(login, R.id.ed_username, " ");
		signIn.performClick();
		await("the server's answer", signIn::isEnabled);
		assertEquals("請提供用戶名稱!", text(login, R.id.error_messages));
		assertFalse(login.isFinishing());
	}

	@Test
	public void resetRefusesEmptyOrUnknownEmail() throws Exception {
		purge("_User");
		openReset();
		// An empty address is refused on the spot, so no await is needed.
		sendReset("");
		assertEquals("請提供電郵!\n", toast());

		sendReset("nobody@example.com");
		await("the server's answer", () -> toast().contains("does not exist"));
		// After the server's error the dialog stays open for another try.
		assertTrue(dialog().isShowing());
	}

	/** Opens the password-reset dialog from the login screen. */
	void openReset() {
		open(menu(), R.id.btn_login, LoginActivity.class).findViewById(R.id.btn_forget_pw).performClick();
	}

	/** Types the address into the reset dialog and sends it. */
	static void sendReset(String typed) {
		((EditText) dialog().findViewById(R.id.ed_email)).setText(typed);
		// btn_email in the dialog sends the reset request.
		dialog().findViewById(R.id.btn_email).performClick();
	}
}
