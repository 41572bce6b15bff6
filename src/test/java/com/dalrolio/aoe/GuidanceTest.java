package com.dalrolio.aoe;

import static com.dalrolio.aoe.Game.answerLogin;
import static com.dalrolio.aoe.Game.loginParams;
import static com.dalrolio.aoe.Game.reply;
import static com.dalrolio.aoe.Game.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalrolio.aoe.common.activity.CommonActivity;
import com.dalrolio.aoe.common.dialog.tools.HelpDialog;
import com.dalrolio.aoe.common.dialog.tools.NewsDialog;
import com.dalrolio.aoe.common.dialog.tools.RateAppDialog;
import com.dalrolio.aoe.common.dialog.tools.TaskDialog;
import com.dalrolio.aoe.common.manager.Newbie;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.CityInfoData;
import com.dalrolio.aoe.main.R;
import com.mobclick.android.MobclickAgent;
import com.xingcloud.analytic.CloudAnalytic;
import com.xingcloud.analytic.user.UserField;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Locale;

import standin.GameServer;

/** Jobs 99-103 (newbie tutorial, help, news, rate app, more banner) and 108-109 (analytics, install referrer). */
@RunWith(RobolectricTestRunner.class)
public class GuidanceTest {
	@After
	public void forget() throws Exception {
		// Runs after every test, so the next test starts from the start replies.
		Game.forget();
	}

	/** Opens the task list from the menu bar and closes it. */
	private static void closeTaskDialog(Activity activity) {
		// Queued before the click, so the task list's "ti" request is answered at once.
		reply("ti", "{\"tasks\":[]}");
		activity.findViewById(R.drawable.gicon_task).performClick();
		TaskDialog task = (TaskDialog) Game.dialog();
		// One second of looper time lets the dialog take the answer before it is closed.
		Game.idle(1);
		task.findViewById(R.id.btn_close).performClick();
		Game.idle(1);
	}

	private static boolean newbieShown() {
		// The overlay counts as shown while its layer has a parent.
		return Newbie.getInstance().getNewbieLayer().getParent() != null;
	}

	/** The finger of the overlay points at its target (the layer's children: board, wave, finger). */
	private static Point finger() {
		// Relies on the child order board, wave, finger; a change to that order breaks this.
		View finger = ((ViewGroup) Newbie.getInstance().getNewbieLayer()).getChildAt(2);
		return new Point(finger.getLeft(), finger.getTop());
	}

	// job 99: a new player on the city-hall task closes the task list: the girl tells what to do and the
	// finger points at the city hall; once the task is done, closing the list shows no overlay (the check)
	@Test
	public void newbieOverlayPointsAtTheBuildingOfTheCurrentTask() throws Exception {
		// The city-hall task, still not done.
		loginParams().put("task", 6005).put("status", 0);
		answerLogin();
		Activity activity = Game.startToMainCity();
		closeTaskDialog(activity);
		assertTrue(newbieShown());
		assertEquals("Tap the City Hall to upgrade it.\n", Game.texts(Newbie.getInstance().getNewbieLayer()));
		assertEquals(Newbie.getInstance().getPositionForIcon(Newbie.ICON_CITYHALL), finger());

		// the server says the task is done ("nt" with t=0): the overlay is not shown again
		GameServer.get().push("{\"cmd\":\"nt\",\"params\":{\"t\":0}}");
		Game.idle();
		// "nt" with t=0 sets the task status to 1, which means done.
		assertEquals(1, AppData.getInstance().getCityInfo().getCurrentTaskStatus());
		closeTaskDialog(activity);
		assertFalse(newbieShown());
	}

	// Newbie's rules: a player is new while the task is in [6000, 6005]; each task points at its building
	// with its text; tasks without a building (6001, 6002) show nothing; another task's trigger hides it
	@Test
	public void newbieTaskRangeAndTriggers() throws Exception {
		loginParams().put("task", 6000).put("status", 0);
		answerLogin();
		Game.startToMainCity();
		Newbie newbie = Newbie.getInstance();
		CityInfoData city = AppData.getInstance().getCityInfo();
		// Both ends of [6000, 6005] and one task beyond each.
		int[] tasks = { 5999, 6000, 6005, 6006 };
		boolean[] isNew = { false, true, true, false };
		for (int i = 0; i < tasks.length; i++) {
			city.setCurrentTask(tasks[i]);
			assertEquals(isNew[i], newbie.isNewbie());
		}
		int[] task = { 6000, 6003, 6004, 6005 };
		int[] icon = { Newbie.ICON_BARRACK, Newbie.ICON_WAREHOUSE, Newbie.ICON_CROP, Newbie.ICON_CITYHALL };
		int[] text = { R.string.newbie_v1_barracks, R.string.newbie_v1_warehouse, R.string.newbie_v1_crop,
				R.string.newbie_v1_cityhall };
		for (int i = 0; i < task.length; i++) {
			city.setCurrentTask(task[i]);
			newbie.triggerNewbie();
			Game.idle();
			assertTrue(newbieShown());
			assertEquals(string(text[i]) + "\n",
					Game.texts(newbie.getNewbieLayer()));
			assertEquals(newbie.getPositionForIcon(icon[i]), finger());
		}
		// The current task is still 6005 from the loop, so a trigger for 6003 hides the overlay.
		newbie.triggerNewbie(6003, new Point(10, 10), null);
		assertFalse(newbieShown());
		// 6001 has no building, so nothing shows.
		city.setCurrentTask(6001);
		newbie.triggerNewbie();
		assertFalse(newbieShown());
	}

	// job 100: more -> help shows the help page shipped in assets/
	@Test
	public void helpShowsTheBundledHelpPage() throws Exception {
		Activity activity = Game.startToMainCity();
		activity.findViewById(R.drawable.gicon_more).performClick();
		activity.findViewById(R.id.help).performClick();
		Game.idle(1);
		HelpDialog help = (HelpDialog) Game.dialog();
		assertTrue(help.isShowing());
		WebView web = (WebView) ((ViewGroup) help.findViewById(R.id.container)).getChildAt(0);
		assertEquals("file:///android_asset/help/index.html", shadowOf(web).getLastLoadedUrl());
		// Opening the asset proves the page is shipped; a missing file throws IOException.
		activity.getAssets().open("help/index.html").close();
		assertTrue(CloudAnalytic.instance().getEvents().contains("count,Age,Menu,help_btn,Success,,,1"));
	}

	// job 101: more -> news loads the news_url of the login reply, with the language of the device
	@Test
	public void newsLoadsTheUrlOfTheLoginReplyInTheDeviceLanguage() throws Exception {
		loginParams().put("news_url", "http://127.0.0.1:9933/news.html");
		answerLogin();
		Activity activity = Game.startToMainCity();
		String[] language = { "en", "zh" };
		String[] lan = { "?lan=1", "?lan=0" };
		for (int i = 0; i < 2; i++) {
			// This changes the JVM's default locale for every later test, hence the reset to US.
			// en maps to lan=1 and zh to lan=0.
			Locale.setDefault(new Locale(language[i]));
			activity.findViewById(R.drawable.gicon_more).performClick();
			activity.findViewById(R.id.news).performClick();
			Game.idle(1);
			NewsDialog news = (NewsDialog) Game.dialog();
			WebView web = (WebView) ((ViewGroup) news.findViewById(R.id.container)).getChildAt(0);
			assertEquals("http://127.0.0.1:9933/news.html" + lan[i], shadowOf(web).getLastLoadedUrl());
			news.dismiss();
		}
		Locale.setDefault(Locale.US);
	}

	// job 102: after login with a city hall above level 2 and the online switch on, the rate dialog shows;
	// "yes" opens the market page; coming back reports the rating (abs, product 108) and it never shows again
	@Test
	public void rateDialogAfterLoginOpensTheMarketAndIsShownOnce() throws Exception {
		// The dialog needs this flag at "1" and a city hall above level 2; 3 is the lowest level
		// that qualifies.
		MobclickAgent.setConfigParam("rateAppFlag", "1");
		loginParams().getJSONObject("level").put("main_building", 3);
		answerLogin();
		CommonActivity activity = Game.startToMainCity();
		// The dialog is posted after the main city shows, hence one more idle.
		Game.idle();
		RateAppDialog rate = (RateAppDialog) Game.dialog();
		assertTrue(rate.isShowing());
		rate.findViewById(R.id.rate_yes_btn).performClick();
		assertFalse(rate.isShowing());
		ShadowActivity.IntentForResult market = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(36865, market.requestCode);
		assertEquals("market://details?id=com.dalrolio.aoe.main", market.intent.getDataString());

		// Cleared so the first request after the result is the rating report.
		GameServer.get().clearSent();
		// Even a cancelled result from the market page reports the rating.
		shadowOf(activity).receiveResult(market.intent, Activity.RESULT_CANCELED, new Intent());
		GameServer.Request abs = GameServer.get().sent().get(0);
		assertEquals("abs", abs.name);
		assertEquals(108, abs.params.getInt("index").intValue());
		// already rated: the check shows no second dialog
		assertTrue(RateAppDialog.hasRatedApp());
		// the flag is a system setting, which the app may write
		assertTrue(java.util.Arrays.asList(activity.getPackageManager().getPackageInfo(activity.getPackageName(),
				android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions)
				.contains(android.Manifest.permission.WRITE_SETTINGS));
		// Running the check again must show nothing new, so the latest dialog is still the one
		// from login.
		RateAppDialog.checkIsNeedPopRateDlg();
		assertTrue(Game.dialog() == rate);
	}

	// job 103: the more icon slides the banner in, a second tap hides it (the check), and it hides by
	// itself after 10 s
	@Test
	public void moreBannerTogglesAndHidesItself() {
		Activity activity = Game.startToMainCity();
		View more = activity.findViewById(R.drawable.gicon_more);
		View banner = activity.findViewById(R.id.more_banner);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		more.performClick();
		assertEquals(View.VISIBLE, banner.getVisibility());
		more.performClick();
		// The hide goes through the looper, so it is run before the check.
		Game.idle(1);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		more.performClick();
		// At 9 s the banner still shows; 2 s more passes the 10 s limit and it hides by itself.
		Game.idle(9);
		assertEquals(View.VISIBLE, banner.getVisibility());
		Game.idle(2);
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	// job 108: the start reports to the analytics SDKs (milestones, the visit, the user's data); an empty
	// remote log is sent as "logMsg=" (the check)
	@Test
	public void startReportsToAnalytics() throws Exception {
		// These levels show up in the user data as Lumber_Lv 2 and Food_Lv 5.
		loginParams().getJSONObject("level").put("wood_cutting", 2).put("planting", 5);
		answerLogin();
		Game.startToMainCity();
		assertTrue(MobclickAgent.getEvents().contains("initlizeOK:logMsg="));
		assertTrue(MobclickAgent.getEvents().contains("loginSucess:logMsg="));
		assertTrue(CloudAnalytic.instance().getEvents().contains("milestone,loginSucess,,,,,,1"));
		String user = CloudAnalytic.instance().getUserEvents().toString();
		// Gold 50 comes from the start replies.
		assertTrue(user.contains("{\"Gold\":\"50\"}"));
		assertTrue(user.contains("{\"Lumber_Lv\":\"2\"}"));
		assertTrue(user.contains("{\"Food_Lv\":\"5\"}"));
		// the visit (event 3) without an install referrer
		assertTrue(user.contains("event=3"));
		assertTrue(user.contains("ref=nonads=market"));
		assertNull(CloudAnalytic.instance().getChannelReference());
	}

	// job 109: an install referrer kept in AdInfo is the channel reference and the visit's source
	@Test
	public void installReferrerIsReported() {
		// commit() writes synchronously and before the start, because the game reads the referrer
		// at launch.
		RuntimeEnvironment.getApplication().getSharedPreferences("AdInfo", 0).edit()
				.putString("AdReferrer", "utm_source=admob").commit();
		Game.startToMainCity();
		assertEquals("utm_source=admob", CloudAnalytic.instance().getChannelReference());
		boolean visit = false;
		for (UserField field : CloudAnalytic.instance().getUserEvents()) {
			// Both parts must appear in the same field for it to count as the visit.
			visit |= field.toString().contains("event=3") && field.toString().contains("ref=xafrom=utm_source=admob");
		}
		assertTrue(visit);
	}
}
