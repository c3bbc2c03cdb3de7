package com.tortetor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tortetor.database.SugarActivity;
import com.tortetor.jokes.First4;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user does (the README's start command): SugarActivity, then the screens it
 * opens up to First4, whose texts it prints and whose screenshot it saves.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch extends AppTest {

	@Test
	public void launch() throws Exception {
		final SugarActivity start = start(SugarActivity.class);
		// SugarActivity finishes once it has started its next screen, and that screen must be
		// First4.
		await("the start screen to open First4", start::isFinishing);
		First4 menu = follow(start, First4.class);
		System.out.println("== " + menu.getClass().getName() + "\n" + texts(menu.getWindow().getDecorView()));
		System.out.println("screenshot: " + screenshot(menu, new File("target/screens/First4.png")));
	}

	static File screenshot(Activity act, File file) throws Exception {
		View root = act.getWindow().getDecorView();
		// A view not yet laid out has width or height 0, which createBitmap refuses, hence at
		// least 1x1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Creates target/screens on first use; an existing directory is left as it is.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsoluteFile();
	}
}
