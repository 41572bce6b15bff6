/*
 * Robolectric tests of the game's start: each one starts CommonActivity through the Game helper,
 * then checks the requests recorded by GameServer.get().sent(), the views and the AppData
 * singleton. Game.forget runs after every test, since each test reaches the same singletons again.
 */
package com.dalrolio.aoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;

import com.dalrolio.aoe.common.activity.CommonActivity;
import com.dalrolio.aoe.common.util.AccountStorage;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.SystemData;
import com.dalrolio.aoe.main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import sfs2x.client.requests.LoginRequest;
import standin.GameServer;

/** Job 1-4: the launcher shows the logo scene, connects, logs in as a guest and shows the main city. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@After
	public void forget() throws Exception {
		Game.forget();
	}

	@Test
	public void startShowsLogoThenLogsInAsGuestToTheMainCity() {
		Game.startToMainCity();
		GameServer.Request login = GameServer.get().sent().get(0);
		assertEquals("login", login.name);
		// A guest login carries aoe2_login_type 5. The stored-account test below expects 6
		// instead.
		assertEquals(5, login.params.getInt("aoe2_login_type").intValue());
		assertTrue(AppData.getInstance().getCityInfo().getGold() > 0);
	}

	@Test
	public void mainCityShowsItsStandInArt() {
		// startToMainCity returns the activity once the main city shows, so the views below can be
		// looked up on it.
		CommonActivity activity = Game.startToMainCity();
		// the menu bar is as high as its background, and its icons, plain shapes, show their names
		assertEquals(72, activity.findViewById(R.id.menu_bar).getHeight());
		// The icon view is looked up by its drawable id, and its content description is the icon's
		// name.
		assertEquals("Map", activity.findViewById(R.drawable.gicon_map).getContentDescription());
		// the status bar decodes its icons
		assertEquals(16, BitmapFactory.decodeResource(activity.getResources(), R.drawable.res_wood16_2x).getWidth());
	}

	@Test
	public void screenScaleIsAgainst800x480UpTo1000PixelsWide() {
		// Scales are taken against 800x480. Here 640/800 gives a width scale of 0.8 and 400/480
		// gives about 0.833, and the combined scale is 0.8, the smaller of the two.
		RuntimeEnvironment.setQualifiers("w640dp-h400dp-mdpi");
		Game.start();
		SystemData system = AppData.getInstance().getSystemData();
		assertEquals(0.8f, system.getScaleWidth(), 0.001f);
		assertEquals(400 / 480f, system.getScaleHeight(), 0.001f);
		assertEquals(0.8f, system.getScaleXY(), 0.001f);

		// The same SystemData reference is read again after the restart, so a new start updates
		// that object. Here 1280/800 and 720/480 would be 1.6 and 1.5, but all three scales stay
		// 1.0.
		RuntimeEnvironment.setQualifiers("w1280dp-h720dp-mdpi");
		Game.start();
		assertEquals(1.0f, system.getScaleWidth(), 0.001f);
		assertEquals(1.0f, system.getScaleHeight(), 0.001f);
		assertEquals(1.0f, system.getScaleXY(), 0.001f);
	}

	@Test
	public void storedAccountLogsInByNameOnTheStoredServer() {
		// The account is written to the "account" preferences before the start, so the launcher
		// logs in by name instead of as a guest. Only the MD5 of the password is stored, and the
		// login request carries that same hash.
		RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
				.putString("username", "player01").putString("password_md5", AccountStorage.MD5.getMD5Str("secret1"))
				.putString("ip", "127.0.0.1").putInt("port", 9933).putString("zone", "AOE2").commit();
		Game.startToMainCity();
		LoginRequest login = (LoginRequest) GameServer.get().sent().get(0).request;
		assertEquals(6, login.getParams().getInt("aoe2_login_type").intValue());
		assertEquals("player01", login.getUserName());
		assertEquals(AccountStorage.MD5.getMD5Str("secret1"), login.getPassword());
		assertEquals("AOE2", login.getZoneName());
	}

	@Test
	public void withoutNetworkTheGameSaysSoAndCloses() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means there is no connection when the launcher checks.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		CommonActivity activity = Game.start();
		assertTrue(LoginTest.alertText().contains(activity.getString(R.string.network_error)));
		LoginTest.answer(R.id.ui_btn_positive);
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// No login is sent when there is no network.
		assertTrue(GameServer.get().sent().isEmpty());
	}
}
