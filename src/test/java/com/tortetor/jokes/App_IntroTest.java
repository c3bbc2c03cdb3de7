/*
 * Checks the App_Intro screen against App_intro rows on the server: which rows it lists and in
 * what order, their image URLs, a row with no image, and the message when nothing can open an
 * app's link.
 */
package com.tortetor.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tortetor.AppTest;
import com.tortetor.database.AppIntro;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class App_IntroTest extends AppTest {

	@Test
	public void listsPublishedAppsInOrderWithTheirImages() throws Exception {
		purge("App_intro");
		// Uploads a file through the REST files endpoint; its returned name goes into a Parse File
		// pointer, and its returned url is what each list item is expected to report.
		JSONObject file = rest("POST", "files/logo.png", "logo");
		JSONObject image = new JSONObject().put("__type", "File").put("name", file.getString("name"));
		create("App_intro", new JSONObject().put("app_id", 2).put("app_name", "乙").put("app_description", "第二")
				.put("app_link", "market://b").put("app_image", image).put("publish", "yes"));
		create("App_intro", new JSONObject().put("app_id", 3).put("app_name", "丙").put("app_description", "未推出")
				.put("app_link", "market://c").put("app_image", image).put("publish", "no"));
		create("App_intro", new JSONObject().put("app_id", 1).put("app_name", "甲").put("app_description", "第一")
				.put("app_link", "market://a").put("app_image", image).put("publish", "yes"));

		First4 menu = start(First4.class);
		menu.findViewById(R.id.btn_app_intro).performClick();
		final App_Intro intro = follow(menu, App_Intro.class);
		await("the apps", () -> intro.listview.getChildCount() > 0);
		// Only the two rows with publish "yes" appear, sorted by app_id rather than by creation
		// order: 甲 (1) before 乙 (2), with 丙 left out.
		assertEquals("甲\n第一\n下載\n乙\n第二\n下載\n", texts(intro.listview));
		for (int i = 0; i < 2; i++) {
			assertEquals(file.getString("url"), ((AppIntro) intro.adapter.getItem(i)).getImageUrl());
		}
	}

	@Test
	public void listsAnAppThatHasNoImage() throws Exception {
		purge("App_intro");
		// No app_image is given, so the row has to be listed without one.
		create("App_intro", new JSONObject().put("app_id", 1).put("app_name", "甲").put("app_description", "第一")
				.put("app_link", "market://a").put("publish", "yes"));

		final App_Intro intro = start(App_Intro.class);
		await("the app", () -> intro.listview.getChildCount() > 0);
		assertEquals("甲\n第一\n下載\n", texts(intro.listview));
	}

	@Test
	public void tappingAnAppWhoseLinkNothingOpensShowsAMessage() throws Exception {
		purge("App_intro");
		JSONObject file = rest("POST", "files/logo.png", "logo");
		// This row has no app_link, so tapping its button has nothing to open.
		create("App_intro", new JSONObject().put("app_id", 1).put("app_name", "甲").put("app_description", "第一")
				.put("app_image", new JSONObject().put("__type", "File").put("name", file.getString("name")))
				.put("publish", "yes"));
		// as on a device: starting an intent that no activity handles throws
		shadowOf(app).checkActivities(true);

		final App_Intro intro = start(App_Intro.class);
		await("the app", () -> intro.listview.getChildCount() > 0);
		intro.listview.getChildAt(0).findViewById(R.id.app_btn).performClick();
		assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("無法開啟連結!"));
		// The failure shows as a toast and the screen stays open.
		assertFalse(intro.isFinishing());
	}
}
