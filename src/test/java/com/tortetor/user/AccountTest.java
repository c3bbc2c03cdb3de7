package com.tortetor.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.tortetor.AppTest;
import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** What the account and leaderboard tests share: the way into the screens, users, mails. */
public abstract class AccountTest extends AppTest {

	static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
		from.findViewById(button).performClick();
		// Taps the button and returns the screen that the tap started.
		return follow(from, screen);
	}

	/** Lets the clock run on to the next frames, so that the screen lays out its new rows. */
	static void frames() {
		// Runs the paused main looper's clock forward 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String toast() {
		// Gives "" when no toast has shown yet, so callers can use startsWith or contains without
		// a null check.
		return ShadowToast.getLatestToast() == null ? "" : texts(ShadowToast.getLatestToast().getView());
	}

	/** A user made with the master key; parse-server mails the address a confirmation link. */
	static void user(String name, String password, String email) throws Exception {
		rest("POST", "users", new JSONObject().put("username", name).put("password", password).put("email", email));
	}

	/** Signs in on the login screen, which then opens the menu. */
	First4 signIn(String name, String password) throws Exception {
		final LoginActivity login = open(menu(), R.id.btn_login, LoginActivity.class);
		type(login, R.id.ed_username, name);
		type(login, R.id.ed_password, password);
		login.findViewById(R.id.sign_in).performClick();
		await("the sign-in", login::isFinishing);
		return follow(login, First4.class);
	}

	/** An address no earlier run has used, so its mails are this run's. */
	static String address(String name) {
		// The millisecond stamp keeps mail files from earlier runs from matching this address.
		return name + System.currentTimeMillis() + "@example.com";
	}

	/** The text of the mail to the address that holds the word, waited for. */
	static String mail(final String to, final String word) throws Exception {
		// An array, because the lambda cannot assign a local variable.
		final String[] found = new String[1];
		await("a mail to " + to, () -> {
			// listFiles gives null while the folder doesn't exist yet; that case counts as no
			// mail.
			File[] dbs = new File("server/mail").listFiles();
			for (File db : dbs == null ? new File[0] : dbs) {
				for (File f : db.listFiles()) {
					String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
					// Mail files end in "-<address>.txt". If several match, the last one read
					// wins.
					if (f.getName().endsWith("-" + to + ".txt") && text.contains(word)) {
						found[0] = text;
					}
				}
			}
			return found[0] != null;
		});
		return found[0];
	}
}
