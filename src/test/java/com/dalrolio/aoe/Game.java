package com.dalrolio.aoe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.aoe.common.activity.CommonActivity;
import com.dalrolio.aoe.common.dialog.CommonAlertDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.scene.MainScene;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.common.view.MainCityView;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.CityInfoData;
import com.dalrolio.aoe.data.UpgradeData;
import com.dalrolio.aoe.main.R;
import com.mobclick.android.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.GameServer;

/**
 * Starts the game as its launcher does, against the stand-in server, and drives the main looper; the helpers
 * the tests share.
 */
public final class Game {
	// the stand-in's "login" replies as loginParams() gives them, until forget()
	private static JSONArray login;

	private Game() {
	}

	/**
	 * The game keeps its state in singletons, and the tests of a class share one JVM: after a test, close the
	 * dialogs it left open and forget the singletons (while the classes can still initialize), so that the next
	 * one starts as a new user would, with the stand-in's start replies.
	 */
	public static void forget() throws Exception {
		// The shown list can hold dialogs already closed, hence the isShowing() check before
		// dismiss().
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		// Runs what the dismissals posted to the looper while the singletons still exist, so those
		// callbacks don't meet nulled fields.
		idle();
		// Each row is a class name followed by the static fields to set to null. A renamed class
		// or field fails here with ClassNotFoundException or NoSuchFieldException instead of
		// letting state leak into the next test.
		String[][] singletons = { { "com.dalrolio.aoe.data.AppData", "instance", "sfsClient" },
				{ "com.dalrolio.aoe.common.manager.GameContext", "context", "sfsClient", "gameFactory" },
				{ "com.dalrolio.aoe.common.manager.GameScene", "instance" },
				{ "com.dalrolio.aoe.common.manager.TickManager", "sMe" },
				{ "com.dalrolio.aoe.common.manager.UpgradeAndProduceCenterHandler", "sInstance" },
				{ "com.dalrolio.aoe.common.manager.NotificationCenter", "sInstance" },
				{ "com.dalrolio.aoe.common.manager.Newbie", "mInstance" },
				{ "com.dalrolio.aoe.common.dialog.CommonProgressDialog", "progressDialog" },
				{ "com.dalrolio.aoe.common.util.AccountStorage", "instance" },
				{ "com.dalrolio.aoe.common.util.CommonUtil", "sUid" },
				{ "com.dalrolio.aoe.debug.DebugUtil", "instance" },
				{ "com.dalrolio.aoe.logic.NetworkLogic", "logic" },
				{ "com.dalrolio.aoe.pay.AoePayImpl", "instance" },
				{ "com.dalrolio.pay.main.ElexPay", "instance" },
				{ "com.dalrolio.core.manager.SceneManager", "instance" },
				{ "com.dalrolio.core.manager.ResourceManager", "instance" },
				{ "com.dalrolio.core.manager.MusicManager", "instance" },
				{ "com.dalrolio.core.manager.MessageManager", "instance" },
				{ "com.xingcloud.analytic.CloudAnalytic", "instance" },
				{ "standin.GameServer", "instance" } };
		for (String[] singleton : singletons) {
			Class<?> type = Class.forName(singleton[0]);
			for (int i = 1; i < singleton.length; i++) {
				Field field = type.getDeclaredField(singleton[i]);
				field.setAccessible(true);
				// The receiver is null because the fields are static. A static final field would
				// throw IllegalAccessException here.
				field.set(null, null);
			}
		}
		// This field holds an AtomicBoolean that is reset in place to false, so the network-error
		// alert can show again in the next test.
		Field shown = DialogUtil.class.getDeclaredField("sIsNetWorkErrorDlgShowing");
		shown.setAccessible(true);
		((AtomicBoolean) shown.get(null)).set(false);
		// The SDK's config map is cleared in place, so a flag a test set, such as rateAppFlag,
		// does not carry over.
		Field config = MobclickAgent.class.getDeclaredField("configParams");
		config.setAccessible(true);
		((Map<?, ?>) config.get(null)).clear();
		MobclickAgent.getEvents().clear();
		// The next loginParams() parses the start replies again, which drops the previous test's
		// changes.
		login = null;
	}

	/** The stand-in's start replies, /standin/start-replies.json. */
	public static String startReplies() {
		// Read from the test classpath. A missing resource gives a null stream, and the Scanner
		// constructor throws NullPointerException. The "\A" delimiter is the start of input, so
		// next() returns the whole file as one token; an empty file throws NoSuchElementException.
		InputStream in = GameServer.class.getResourceAsStream("/standin/start-replies.json");
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/** The "es" params of the stand-in's login reply (the start one until forget()), to change before answerLogin(). */
	public static JSONObject loginParams() throws JSONException {
		// Parsed once and cached. Changes made to the returned object stay until forget(), and
		// answerLogin() serialises that same array.
		if (login == null) {
			login = new JSONObject(startReplies()).getJSONObject("replies").getJSONArray("login");
		}
		// Index 1 of the "login" array holds the params; an array with fewer than two entries
		// throws JSONException.
		return login.getJSONObject(1).getJSONObject("params");
	}

	/** The stand-in answers "login" with loginParams(). */
	public static void answerLogin() throws JSONException {
		// Ensures login is parsed before it is serialised; on a first call it would still be null.
		loginParams();
		GameServer.get().reply("login", login.toString());
	}

	/** The stand-in answers "login" with loginParams(), these fields (a JSON object) changed. */
	public static void answerLogin(String changes) throws JSONException {
		// Each top-level key replaces its old value whole, and nested objects are not merged. For
		// example, {"task":6005} changes only task.
		JSONObject params = loginParams();
		JSONObject change = new JSONObject(changes);
		Iterator<String> keys = change.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			params.put(key, change.get(key));
		}
		answerLogin();
	}

	/** The stand-in answers the request with the command "e" + request and these params. */
	public static void reply(String request, String params) {
		// For example, reply("ti", ...) answers with cmd "eti".
		reply(request, "e" + request, params);
	}

	public static void reply(String request, String cmd, String params) {
		// params is spliced in as raw JSON, not as a quoted string, so it must be valid JSON
		// itself. cmd is not escaped.
		GameServer.get().reply(request, "[{\"cmd\":\"" + cmd + "\",\"params\":" + params + "}]");
	}

	/** The last request of that name the game sent, or null. */
	public static GameServer.Request lastSent(String name) {
		List<GameServer.Request> sent = GameServer.get().sent();
		// Searched from the end, so a repeated request yields the newest one.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (sent.get(i).name.equals(name)) {
				return sent.get(i);
			}
		}
		return null;
	}

	/** Launches CommonActivity; the logo scene connects and logs in with the stand-in server's start replies. */
	public static CommonActivity start() {
		// setup() runs create, start, postCreate, resume and visible. The scenes' later work still
		// needs the looper to run, as startToMainCity() does.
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
			// At most 500 rounds with a 10 ms sleep each, about 5 s of wall time, then an
			// AssertionError. The sleep gives other threads time to post their answers to the
			// looper.
			for (int i = 0; i < 500; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// Exceptions from the condition, and an interrupted sleep, are rethrown unchecked.
			throw new RuntimeException(e);
		}
		throw new AssertionError("timed out");
	}

	/** Runs what is due on the main looper now, and what is due within the next seconds. */
	public static void idle(int seconds) {
		// Advances the looper's clock rather than waiting in real time; delayed tasks that fall
		// due within the span run.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog shown last. */
	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The latest shown dialog of the given class that is still showing, or null. */
	public static <T extends Dialog> T showing(Class<T> type) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			// type.isInstance also matches subclasses. Dismissed dialogs are skipped.
			if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
				return type.cast(shown.get(i));
			}
		}
		return null;
	}

	/** Text of the alert showing now ("" if none). */
	public static String alertText() {
		CommonAlertDialog alert = showing(CommonAlertDialog.class);
		return alert == null ? "" : texts(alert);
	}

	/** Text of the alert showing now, after pressing its positive button. */
	public static String confirm() {
		CommonAlertDialog alert = showing(CommonAlertDialog.class);
		// An alert must be showing; with none, alert is null and this throws NullPointerException.
		String text = texts(alert);
		click(alert.findViewById(R.id.ui_btn_positive));
		return text;
	}

	public static void click(View view) {
		view.performClick();
		// Every click runs one second of looper time, so posted and short-delayed work is done
		// before the next step.
		idle(1);
	}

	public static void click(View parent, int id) {
		click(parent.findViewById(id));
	}

	/** Clicks the view of the game's screen with this id (menu bar, control buttons...). */
	public static void click(int id) {
		click(GameContext.getActivityInstance().findViewById(id));
	}

	/** Taps a tab of the dialog's tab widget. */
	public static void tab(Dialog dialog, int index) {
		// index counts the tab widget's children, with tab 0 first.
		click(((ViewGroup) dialog.findViewById(R.id.tab_widget)).getChildAt(index));
	}

	/** Taps the building of the main city whose label reads the given text. */
	public static void tapBuilding(String label) {
		for (View view : GameScene.getInstance().getCurrentScene().getViewList()) {
			if (view instanceof MainCityView) {
				ViewGroup city = (ViewGroup) view;
				for (int i = 0; i < city.getChildCount(); i++) {
					View child = city.getChildAt(i);
					// A building is a child ViewGroup whose first child is a TextView whose text
					// equals the label exactly. The first match is clicked.
					if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof TextView
							&& label.equals(((TextView) ((ViewGroup) child).getChildAt(0)).getText().toString())) {
						click(child);
						return;
					}
				}
			}
		}
		throw new AssertionError("no building " + label);
	}

	/** The first list under a view. */
	public static ListView firstList(View view) {
		// Depth-first, children in order. A view that is itself a ListView is returned, and null
		// means none was found.
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = firstList(((ViewGroup) view).getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	/** Row of a list as its adapter binds it. */
	public static View row(ListView list, int position) {
		// A null convertView makes the adapter create and bind a new row on each call; that row is
		// not attached to the list.
		return list.getAdapter().getView(position, null, list);
	}

	/** The text of the TextView with this id. */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	public static String string(int id, Object... args) {
		// Formats with the app's resources and locale, the same way the game builds its labels.
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	public static CityInfoData city() {
		return AppData.getInstance().getCityInfo();
	}

	/** A timer of the game (upgrade, training, march...) of that type and id. */
	public static UpgradeData tick(int type, int id, int seconds) {
		UpgradeData data = new UpgradeData();
		data.setType(type);
		data.setId(id);
		data.setTime(seconds);
		return data;
	}

	public static String texts(Dialog dialog) {
		return texts(dialog.getWindow().getDecorView());
	}

	/** Every text shown under a view, one line each, as the README's start command prints them. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Invisible and gone views are skipped together with their whole subtree. An empty text
		// adds no line; every other text ends with '\n'.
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
