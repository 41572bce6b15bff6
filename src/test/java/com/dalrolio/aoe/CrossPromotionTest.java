/*
 * Drives the bundled cross-promotion library under Robolectric against a local AdServer that
 * records every request and serves canned answers. Each test sets answers with adServer.answer,
 * calls the static Cpbelex entry points (init, show, popAd, popAd2, popExitAd), waits on the
 * recorded requests through waitFor, then checks the library's pop-up windows, started activities
 * and request query strings. The @Before step starts the server and a bare Activity, and the
 * @After step stops the server and nulls the library's static fields by reflection. Rewards reach
 * the test only through the callback, which appends them to a synchronized list.
 */
package com.dalrolio.aoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalrolio.aoe.main.R;
import com.zalvavex.cpb.CpbActivity;
import com.zalvavex.cpb.Cpbelex;
import com.zalvavex.cpb.CpbpopadActivity;
import com.zalvavex.cpb.model.ClickArea;
import com.zalvavex.cpb.model.Reward;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AdServer;

/** Jobs 115-118: the bundled cross-promotion library (README example) against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {

	private AdServer adServer;
	private Activity app;
	/**
	 * Every Reward handed to onFinish, in arrival order; job115 reads its size and first element.
	 */
	private final List<Reward> rewards = Collections.synchronizedList(new ArrayList<Reward>());
	/**
	 * Passed to init where rewards are wanted; job115 shows that init with null instead sends no
	 * act_getinfo request.
	 */
	private final Cpbelex.CpbCallback callback = new Cpbelex.CpbCallback() {
		public void onFinish(Reward r) {
			rewards.add(r);
		}
	};

	@Before
	public void startAdServer() {
		adServer = AdServer.start(AdServer.PORT);
		// A bare Activity set up by Robolectric is the context given to init and the one whose
		// started intents the tests read.
		app = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The library keeps what it loaded in static fields: each test starts it anew. */
	@After
	public void forgetTheLibrary() throws Exception {
		adServer.stop();
		// Each row holds a class name first, then the static fields of that class to null; the
		// inner loop starts at 1 to skip the name. A renamed field makes getDeclaredField throw,
		// failing the teardown.
		String[][] statics = { { "com.zalvavex.cpb.Cpbelex", "appid", "cpb", "rewards_all", "call", "context",
				"popupAdinfo", "popadimg", "popupWindow" }, { "com.zalvavex.util.ImageUtil", "imgutil" },
				{ "com.zalvavex.cpb.model.Userinfo", "user" } };
		for (String[] names : statics) {
			for (int i = 1; i < names.length; i++) {
				Field field = Class.forName(names[0]).getDeclaredField(names[i]);
				field.setAccessible(true);
				field.set(null, null);
			}
		}
	}

	/** A reward of the server for playing an advertised app: gavail 0 not got, 1 to give, 2 given. */
	private static String reward(String toapp, String gift, String gavail, String event) {
		// gid, gname, gimg and actid all derive from gift: gift "100" gives gname "100 gold", the
		// image at BASE/img/100.png and actid "a100", which job115 finds in the sendgift request.
		return "{\"appid\":\"aoe\",\"toapp\":\"" + toapp + "\",\"bt\":\"1\",\"gid\":\"" + gift + "\",\"gname\":\"" + gift
				+ " gold\",\"gimg\":\"" + AdServer.BASE + "/img/" + gift + ".png\",\"gavail\":\"" + gavail
				+ "\",\"actid\":\"a" + gift + "\",\"event\":\"" + event + "\",\"evname\":\"Reach level 5\"}";
	}

	/** The request to the ad server that starts with this text (an api method or a log path), or null. */
	private String request(String start) {
		for (String request : adServer.requests()) {
			// Matches a raw log path or an api method; the first match in request order is
			// returned, so a repeated request yields its earliest copy.
			if (request.startsWith(start) || request.startsWith("/api/?method=" + start)) {
				return request;
			}
		}
		return null;
	}

	private void waitFor(final String start) throws InterruptedException {
		// Polls until the request is recorded, then sleeps and idles so the main-looper work
		// posted on reading the answer has run before the caller asserts.
		Game.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return request(start) != null;
			}
		});
		// the answer is read right after it arrives
		Thread.sleep(200);
		Game.idle();
	}

	/** The view with this id in a window shown now (the library's pop-up windows), or null. */
	private static View shown(int id) {
		// Searches the root view of every window; isShown drops dismissed or hidden ones, so null
		// means the pop-up is closed.
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			View view = window.findViewById(id);
			if (view != null && view.isShown()) {
				return view;
			}
		}
		return null;
	}

	private static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		// Sends only a down event at the view's centre; the tests rely on that alone to trigger
		// the image's tap handling.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f,
				view.getHeight() / 2f, 0));
	}

	@Test
	public void job115InitReportsTheStartAndGivesTheRewardsTheServerHolds() throws Exception {
		// castle has gavail 1 (to give) and farm 0 (not got), so only castle can yield a reward.
		adServer.answer("mobile.act_getinfo", "{\"val\":{\"castle\":[" + reward("castle", "100", "1", "0") + "],"
				+ "\"farm\":[" + reward("farm", "50", "0", "3") + "]}}");
		// without a callback the library asks for no rewards
		Cpbelex.init(app, "aoe", null);
		waitFor("mobile.eventAchieve");
		waitFor("mobile.getPopAd");
		assertNull(request("mobile.act_getinfo"));

		// The second init, now with a callback, fetches act_getinfo and sends a gift for the one
		// gavail-1 entry, which gives exactly one Reward.
		Cpbelex.init(app, "aoe", callback);
		waitFor("mobile.act_sendgift");
		assertEquals(1, rewards.size());
		assertEquals("100 gold", rewards.get(0).getGname());
		String gift = request("mobile.act_sendgift");
		assertTrue(gift, gift.contains("gift=100") && gift.contains("actid=a100") && gift.contains("toapp=castle"));
		assertTrue(request("mobile.eventAchieve").contains("event=0"));
	}

	@Test
	public void job116TheWallListsTheAdsOfAppsNotYetRewardedAndOpensOne() throws Exception {
		// castle is not yet rewarded (0) while farm is given (2), so the wall should list castle
		// alone.
		adServer.answer("mobile.act_getinfo", "{\"val\":{\"castle\":[" + reward("castle", "100", "0", "0") + "],"
				+ "\"farm\":[" + reward("farm", "50", "2", "3") + "]}}");
		Cpbelex.init(app, "aoe", callback);
		waitFor("mobile.act_getinfo");
		Cpbelex.show();
		// show starts the wall asynchronously; peek leaves the intent in place so
		// getNextStartedActivity can consume it to build the activity.
		Game.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		CpbActivity wall = Robolectric.buildActivity(CpbActivity.class, shadowOf(app).getNextStartedActivity())
				.setup().get();
		ListView list = (ListView) wall.findViewById(R.id.elex_cpb_listview);
		// the farm's reward is given already: only the castle is offered
		assertEquals(1, list.getAdapter().getCount());
		View castle = Game.row(list, 0);
		assertEquals("Castle Builder\nBuild a castle of your own\n100 gold\nPlay it once\nDownload\n",
				Game.texts(castle));

		// The reward button opens the store page of the advertised package and reports the click.
		castle.findViewById(R.id.getRewardBtn).performClick();
		Intent market = shadowOf(wall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.castle", market.getDataString());
		// The click's reports go out asynchronously, so this waits before checking the three log
		// requests.
		waitFor("mobile.eventRegister");
		assertNotNull(request("/log/cpb_clk?appid=castle"));
		assertNotNull(request("/log/xd_clk?appid=castle"));
		assertNotNull(request("/log/xd_imp?appid=castle"));

		// The close button finishes the wall activity.
		wall.findViewById(R.id.closecpb).performClick();
		assertTrue(wall.isFinishing());
	}

	@Test
	public void job117ThePopUpAdShowsOnceItsImageIsLoaded() throws Exception {
		Cpbelex.init(app, "aoe", null);
		Game.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until init has loaded the pop-up ad's info, since popAd needs it.
				return new Cpbelex().getPopAd() != null;
			}
		});
		// its close area the top right corner, a tap in the middle of the image opens the advertised app
		Cpbelex.setPopadCloseArea(new ClickArea(0.8f, 1, 0, 0.2f));
		Cpbelex.popAd();
		Game.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown(R.id.adimage_cpb) != null;
			}
		});
		ImageView image = (ImageView) shown(R.id.adimage_cpb);
		// A non-null drawable shows the image had loaded before the window appeared.
		assertNotNull(image.getDrawable());
		waitFor("/log/xd_imp?appid=pop");
		// The centre of the image lies outside the close area set above, so the tap opens the
		// store page.
		touch(image);
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=com.example.pop", market.getDataString());
		waitFor("/log/cpb_clk?appid=pop");

		// the same ad in its own screen
		Cpbelex.popAd2();
		Game.idle();
		CpbpopadActivity page = Robolectric.buildActivity(CpbpopadActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		assertNotNull(((ImageView) page.findViewById(R.id.adimage_cpb)).getDrawable());
	}

	@Test
	public void job118TheExitAdListsTheAdsAndGoesOnOnlyWhenConfirmed() throws Exception {
		// A one-element array, so the anonymous listener can count calls.
		final int[] exits = { 0 };
		Cpbelex.CpbExitOKListener exit = new Cpbelex.CpbExitOKListener() {
			public void okPressed() {
				exits[0]++;
			}
		};
		// no ads loaded yet: the exit goes on at once
		Cpbelex.popExitAd(exit);
		// With nothing loaded, okPressed is called before popExitAd returns.
		assertEquals(1, exits[0]);

		Cpbelex.init(app, "aoe", null);
		// The exit list is filled from the getMobileAd answer.
		waitFor("action.getMobileAd");
		Cpbelex.popExitAd(exit);
		Game.idle();
		ListView list = (ListView) shown(R.id.elex_cpb_exitlist);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Happy Farm", Game.text(Game.row(list, 1), R.id.exitpopadtit_cpb));
		// Cancel closes the list without calling okPressed, so the count stays 1.
		shown(R.id.elex_cpb_exitlistcanbtn).performClick();
		Game.idle();
		assertNull(shown(R.id.elex_cpb_exitlist));
		assertEquals(1, exits[0]);

		Cpbelex.popExitAd(exit);
		Game.idle();
		// OK closes the list and calls okPressed once more, giving 2.
		shown(R.id.elex_cpb_exitlistokbtn).performClick();
		Game.idle();
		assertNull(shown(R.id.elex_cpb_exitlist));
		assertEquals(2, exits[0]);
	}
}
