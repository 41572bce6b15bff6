package com.dalrolio.aoe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolio.aoe.common.activity.CommonActivity;
import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.scene.MainScene;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Starts the game as its launcher does, against the stand-in server, and drives the main looper. */
public final class Game {
	private Game() {
	}

	/** Launches CommonActivity; the logo scene connects and logs in with the stand-in server's start replies. */
	public static CommonActivity start() {
		ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class).setup();
		return controller.get();
	}

	/** Launches the game and waits until the main city shows. */
	public static CommonActivity startToMainCity() {
		CommonActivity activity = start();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return GameScene.getInstance().getCurrentScene() instanceof MainScene;
			}
		});
		return activity;
	}

	/** Runs the main looper until the condition holds (answers may come from other threads). */
	public static void idleUntil(Callable<Boolean> condition) {
		try {
			for (int i = 0; i < 500; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		throw new AssertionError("timed out");
	}

	/** Runs what is due on the main looper now, and what is due within the next seconds. */
	public static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog shown last. */
	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Every text shown under a view, one line each, as the README's start command prints them. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
