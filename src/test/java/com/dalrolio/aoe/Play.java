/*
 * Runs the game's CommonActivity under Robolectric and prints each new screen as text, so the game
 * can be followed without a device. GameServer's replies can come from a file named by the
 * "replies" system property. screen writes the current scene's name, the texts of its views, the
 * values the status bar draws and every dialog that is showing. The loop prints a screen only when
 * it differs from the one printed before.
 */
package com.dalrolio.aoe;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolio.aoe.common.activity.CommonActivity;
import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.view.StatusbarView;
import com.dalrolio.core.scene.AbstractScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import standin.GameServer;

/**
 * The README's start command: launches CommonActivity under Robolectric against the stand-in server
 * (its start replies, or the file given by -Dreplies=...) and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		String replies = System.getProperty("replies");
		if (replies != null) {
			GameServer.get().load(new String(Files.readAllBytes(Paths.get(replies)), "UTF-8"));
		}
		ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class).create();
		CommonActivity activity = controller.get();
		// The first screen is taken after create alone, before start and resume run.
		String shown = screen(activity);
		System.out.println(shown);
		controller.start().postCreate(null).resume().visible();
		// With 300 rounds and a 10 ms sleep each, the game runs for at least three seconds of real
		// time, plus the idling.
		for (int i = 0; i < 300; i++) {
			Game.idle();
			String screen = screen(activity);
			if (!screen.equals(shown)) {
				System.out.println(screen);
				shown = screen;
			}
			Thread.sleep(10);
		}
	}

	private static String screen(CommonActivity activity) {
		AbstractScene scene = GameScene.getInstance().getCurrentScene();
		StringBuilder out = new StringBuilder("==== " + scene.getClass().getSimpleName() + " ====\n");
		for (View view : scene.getViewList()) {
			out.append(view instanceof StatusbarView ? statusBar(view) : Game.texts(view));
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				out.append("---- dialog ----\n").append(Game.texts(dialog.getWindow().getDecorView()));
			}
		}
		return out.toString();
	}

	/** The status bar draws its values: record the texts it draws. */
	private static String statusBar(View view) {
		final StringBuilder out = new StringBuilder("status bar (wood stone iron crop people money gold):");
		// The status bar draws its values instead of holding them in text views, so drawing it
		// onto this canvas records every string it passes to this drawText overload; the other
		// drawText overloads are not recorded. The 800 by 60 bitmap only gives the canvas
		// something to draw on.
		view.draw(new Canvas(Bitmap.createBitmap(800, 60, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				out.append(' ').append(text);
			}
		});
		return out.append('\n').toString();
	}
}
