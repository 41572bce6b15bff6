/*
 * Drives the game's login flow under Robolectric against a GameServer that records each request by
 * name and answers from canned JSON set with reply or pushed with push, plus a SignInService for
 * password resets. Helpers reach the UI through the current activity (type, Game.click) or the top
 * page of a dialog (page, click), read and close CommonAlertDialog alerts (alertText, alert,
 * answered, answer), and wait on scene changes or answers from other threads with Game.idleUntil.
 * toLoginScene and serverDialog bring the game to a known state; toLoginScene clears the recorded
 * requests so later checks see only the test's own. sent and lastLogin inspect those requests, and
 * Game.forget runs after every test.
 */
package com.dalrolio.aoe;

import static com.dalrolio.aoe.Game.answerLogin;
import static com.dalrolio.aoe.Game.firstList;
import static com.dalrolio.aoe.Game.row;
import static com.dalrolio.aoe.Game.showing;
import static com.dalrolio.aoe.Game.string;
import static com.dalrolio.aoe.Game.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.aoe.common.activity.CommonActivity;
import com.dalrolio.aoe.common.dialog.CommonAlertDialog;
import com.dalrolio.aoe.common.dialog.tools.AccountBindTipDialog;
import com.dalrolio.aoe.common.dialog.tools.AccountDialog;
import com.dalrolio.aoe.common.dialog.tools.LoginRewardDialog;
import com.dalrolio.aoe.common.dialog.tools.ResetPwdDialog;
import com.dalrolio.aoe.common.dialog.tools.ServerDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.scene.LoginScene;
import com.dalrolio.aoe.common.scene.LogoScene;
import com.dalrolio.aoe.common.scene.MainScene;
import com.dalrolio.aoe.common.scene.RegisterScene;
import com.dalrolio.aoe.common.util.AccountStorage;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.ReadXmlUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.ServerItemData;
import com.dalrolio.aoe.data.xml.ItemListInfo;
import com.dalrolio.aoe.main.R;
import com.dalrolio.aoe.publish.LocalChannel;
import com.dalrolio.core.scene.AbstractScene;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import sfs2x.client.requests.LoginRequest;
import standin.GameServer;
import standin.SignInService;

/** Jobs 5-14: login, register, password reset, redirect, login errors, config, server list, reconnect, popups, exit. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The canned gsl answer: two servers on one host and port that differ in id, name and zone
	 * (AOE, AOE2); rows lists them as "Server 1\nServer 2\n".
	 */
	static final String SERVERS = "[{\"cmd\":\"egsl\",\"params\":{\"list\":["
			+ "{\"id\":1,\"name\":\"Server 1\",\"status\":1,\"ip\":\"127.0.0.1\",\"port\":9933,\"zone\":\"AOE\",\"xc_pay_app_id_infos\":\"k1\"},"
			+ "{\"id\":2,\"name\":\"Server 2\",\"status\":2,\"ip\":\"127.0.0.1\",\"port\":9933,\"zone\":\"AOE2\",\"xc_pay_app_id_infos\":\"k2\"}]}}]";

	@After
	public void forget() throws Exception {
		Game.forget();
	}

	/** Text of the alert showing now. */
	static String alertText() {
		// One idle step first, so an alert posted to the main looper is showing before its text is
		// read.
		Game.idle(1);
		return Game.alertText();
	}

	/** Text of the alert showing now; it is closed. */
	static String alert() {
		String text = alertText();
		// Empty text means no alert showed; dismissing only then lets a test assert "" when none
		// is expected.
		if (text.length() > 0) {
			showing(CommonAlertDialog.class).dismiss();
		}
		return text;
	}

	/** Text of the alert that a service's answer shows (it comes from another thread); it is closed. */
	static String answered() {
		// The answer arrives on another thread, so this polls until an alert has text, then reads
		// and closes it through alert.
		Game.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Game.alertText().length() > 0;
			}
		});
		return alert();
	}

	/** Presses a button (R.id.ui_btn_positive / ui_btn_negative) of the alert showing now. */
	static void answer(int button) {
		Game.idle(1);
		// Idles before the click so the alert is showing and after it so the button's work has
		// run.
		showing(CommonAlertDialog.class).findViewById(button).performClick();
		Game.idle(1);
	}

	/** A view of the page the dialog shows on top (the last one added to its container). */
	static View page(Dialog dialog, int id) {
		// A dialog stacks its pages as children of its container, the last being on top; ids not
		// on that page are looked up in the whole dialog.
		ViewGroup container = (ViewGroup) dialog.findViewById(R.id.container);
		View found = container.getChildAt(container.getChildCount() - 1).findViewById(id);
		return found != null ? found : dialog.findViewById(id);
	}

	static void click(Dialog dialog, int id) {
		Game.click(page(dialog, id));
	}

	/**
	 * Sets the text directly; no key events fire, so checks happen only when a button is clicked.
	 */
	static void type(int id, String text) {
		((TextView) GameContext.getActivityInstance().findViewById(id)).setText(text);
	}

	static void type(Dialog dialog, int id, String text) {
		((TextView) page(dialog, id)).setText(text);
	}

	static void waitFor(final Class<? extends AbstractScene> scene) {
		Game.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// isInstance, so a subclass of the scene also ends the wait.
				return scene.isInstance(GameScene.getInstance().getCurrentScene());
			}
		});
	}

	/** The names of the requests the server got. */
	static String sent() {
		StringBuilder names = new StringBuilder();
		for (GameServer.Request request : GameServer.get().sent()) {
			// Each name is followed by a space, e.g. "login ms ", which the tests compare by
			// prefix, suffix or contains.
			names.append(request.name).append(' ');
		}
		return names.toString();
	}

	static LoginRequest lastLogin() {
		List<GameServer.Request> sent = GameServer.get().sent();
		// Walks backwards so the latest login is returned; null when none was sent since the last
		// clearSent.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (sent.get(i).request instanceof LoginRequest) {
				return (LoginRequest) sent.get(i).request;
			}
		}
		return null;
	}

	/**
	 * Main city → account → change account → confirm: the login scene. The server's answer to the logout
	 * comes after the account dialog has closed, as over a network.
	 */
	static void toLoginScene() {
		// The empty logout answer is set before the click; the logout event is pushed only after
		// the confirm, so it arrives once the account dialog has closed.
		GameServer.get().reply("logout", "[]");
		Game.startToMainCity();
		Game.idle(1);
		Game.click(R.id.account);
		click(showing(AccountDialog.class), R.id.change_account_btn);
		answer(R.id.ui_btn_positive);
		GameServer.get().push("{\"event\":\"logout\",\"args\":{}}");
		waitFor(LoginScene.class);
		// Later checks see only what the test itself sends.
		GameServer.get().clearSent();
	}

	/** Opens the server dialog in game (account → change server) and lets it load the list. */
	static ServerDialog serverDialog() {
		// Set before the dialog opens, so the dialog's gsl request gets the two servers.
		GameServer.get().reply("gsl", SERVERS);
		Game.click(R.id.account);
		click(showing(AccountDialog.class), R.id.modify_server_btn);
		Game.idle(1);
		return showing(ServerDialog.class);
	}

	/** Texts of the rows the list's adapter gives. */
	static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(Game.texts(row(list, i)));
		}
		return out.toString();
	}

	@Test
	public void manualLoginChecksTheNameThenLogsInWithTheAccountAndKeepsIt() {
		toLoginScene();
		// the buttons show their labels
		assertTrue(Game.texts(GameContext.getActivityInstance().getWindow().getDecorView()).contains("Log In\nRegister\n"));
		// "ab" is too short: a name error shows and no LoginRequest goes out.
		type(R.id.login_username, "ab");
		type(R.id.login_password, "secret1");
		Game.click(R.id.login_btn);
		assertTrue(alert().contains(string(R.string.dialog_message_username_format_error)));
		assertNull(lastLogin());

		type(R.id.login_username, "player01");
		Game.click(R.id.login_btn);
		waitFor(MainScene.class);
		LoginRequest login = lastLogin();
		// Manual login carries login type 6; registering carries 7 and a reconnect 5.
		assertEquals(6, login.getParams().getInt("aoe2_login_type").intValue());
		assertEquals("player01", login.getUserName());
		// The password goes out as the MD5 of the typed text.
		assertEquals(AccountStorage.MD5.getMD5Str("secret1"), login.getPassword());
		// saved after the login
		assertEquals("player01", GameContext.getActivityInstance().getSharedPreferences("account", 0)
				.getString("username", ""));
	}

	@Test
	public void namesAndPasswordsAre6To12WordCharacters() {
		toLoginScene();
		// An empty login answer brings no event, so each sent attempt leaves the login scene in
		// place for the next.
		GameServer.get().reply("login", "[]");
		// Traced: "abcde" (5) name, 6 and 12 letters sent, 13 name, a hyphen name, "secre" (5)
		// password, "secret_12345" (12) sent, "secret_123456" (13) password, matching the expected
		// string.
		String[][] tries = { { "abcde", "secret1" }, { "abcdef", "secret1" }, { "abcdefghijkl", "secret1" },
				{ "abcdefghijklm", "secret1" }, { "abc-def", "secret1" }, { "abc_de9", "secre" },
				{ "abc_de9", "secret_12345" }, { "abc_de9", "secret_123456" } };
		StringBuilder out = new StringBuilder();
		for (String[] attempt : tries) {
			type(R.id.login_username, attempt[0]);
			type(R.id.login_password, attempt[1]);
			// Cleared per attempt so lastLogin is non-null only when this attempt was sent.
			GameServer.get().clearSent();
			Game.click(R.id.login_btn);
			String alert = alert();
			out.append(lastLogin() != null ? "sent" : alert.contains(string(R.string.dialog_message_username_format_error))
					? "name" : alert.contains(string(R.string.dialog_message_password_format_error)) ? "password" : alert);
			out.append(' ');
		}
		assertEquals("name sent sent name name password sent password ", out.toString());
	}

	@Test
	public void registerChecksThePasswordRepeatThenRegistersAndShowsTheCity() {
		toLoginScene();
		Game.click(R.id.register_btn);
		waitFor(RegisterScene.class);
		type(R.id.login_username, "player02");
		type(R.id.login_password, "secret2");
		type(R.id.login_password2, "secret3");
		Game.click(R.id.ok_btn);
		// The mismatch is caught before any request.
		assertTrue(alert().contains(string(R.string.dialog_message_password_password2_not_match)));

		type(R.id.login_password2, "secret2");
		type(R.id.bind_email_addr, "p02@mail.example");
		Game.click(R.id.ok_btn);
		waitFor(MainScene.class);
		LoginRequest login = lastLogin();
		assertEquals(7, login.getParams().getInt("aoe2_login_type").intValue());
		assertEquals("player02", login.getUserName());
		// A register login carries the hashed password in pw and the mail in e.
		assertEquals(AccountStorage.MD5.getMD5Str("secret2"), login.getParams().getUtfString("pw"));
		assertEquals("p02@mail.example", login.getParams().getUtfString("e"));
	}

	@Test
	public void resetPasswordChecksTheMailThenShowsWhatTheSignInServiceAnswers() {
		// The service listens on the reset port of the publish channel; player03 has a bound mail,
		// player04 none.
		SignInService service = SignInService.start(new LocalChannel().getPublish_ResetPwdPort());
		try {
			service.account("player03", "p03@mail.example");
			service.account("player04", null);
			toLoginScene();
			Game.click(R.id.forgot_pwd_link);
			ResetPwdDialog dialog = showing(ResetPwdDialog.class);
			type(dialog, R.id.login_username, "player03");
			// A mail without "@" is refused before the service is asked.
			type(dialog, R.id.bind_email_addr, "p03-mail.example");
			click(dialog, R.id.ok_btn);
			assertTrue(alert().contains(string(R.string.invalid_mail_addr)));

			// A wrong mail gives the "diff" failure; an account with no bound mail gives "unbind".
			type(dialog, R.id.bind_email_addr, "other@mail.example");
			click(dialog, R.id.ok_btn);
			assertTrue(answered().contains(string(R.string.reset_pwd_failed_diff)));
			type(dialog, R.id.login_username, "player04");
			click(dialog, R.id.ok_btn);
			assertTrue(answered().contains(string(R.string.reset_pwd_failed_unbind)));

			type(dialog, R.id.login_username, "player03");
			type(dialog, R.id.bind_email_addr, "p03@mail.example");
			// the answer is awaited off the UI thread: the dialog closes once the main looper runs again
			page(dialog, R.id.ok_btn).performClick();
			assertTrue(dialog.isShowing());
			assertTrue(answered().contains(string(R.string.reset_pwd_sucess)));
			assertFalse(dialog.isShowing());
		} finally {
			service.stop();
		}
	}

	@Test
	public void loginRedirectSwitchesServerAndLogsInThere() throws Exception {
		toLoginScene();
		// A loginError whose first field is 10 is a redirect; the following fields carry host,
		// port and zone AOE2, matching server 2 in SERVERS.
		GameServer.get().reply("login",
				"[{\"event\":\"loginError\",\"args\":{\"errorMessage\":\"10,127.0.0.1,9933,AOE2,2,k2\"}}]");
		type(R.id.login_username, "player01");
		type(R.id.login_password, "secret1");
		GameContext.getActivityInstance().findViewById(R.id.login_btn).performClick();
		// the redirect is handled, then the new server answers the login
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Runs one task at a time until the zone switches, so answerLogin is set before the second
		// login reaches the server.
		while (!"AOE2".equals(AppData.getInstance().getLoginData().getZone())) {
			looper.runOneTask();
		}
		answerLogin("{\"serverid\":2}");
		waitFor(MainScene.class);
		// The first two requests are the original login and the redirected one.
		assertEquals("login login ", sent().substring(0, 12));
		assertEquals("AOE2", lastLogin().getZoneName());
		assertEquals("player01", lastLogin().getUserName());
		assertEquals(2, AppData.getInstance().getCityInfo().getServerId());
		assertEquals("AOE2", AccountStorage.getInstance().getZone());
		assertEquals("aoe_2", AppData.getInstance().getLoginData().getXingCouldAppId());

		// a redirect that cannot be read
		GameServer.get().reply("login", "[{\"event\":\"loginError\",\"args\":{\"errorMessage\":\"10,127.0.0.1\"}}]");
		Game.start();
		assertTrue(alertAfterLogin().contains(string(R.string.login_error_server_ver)));
	}

	/** Runs until an alert shows: its text. */
	static String waitForAlert() {
		Game.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return showing(CommonAlertDialog.class) != null;
			}
		});
		return alertText();
	}

	/** The alert a login answer brings; it is closed. */
	static String alertAfterLogin() {
		// Waits for the alert to appear, then reads and closes it.
		waitForAlert();
		return alert();
	}

	@Test
	public void loginErrorsShowTheirMessagesAndAnOldClientGoesToTheStore() {
		// Error 5 shows the bad-name message; error 1 below requires a newer client.
		GameServer.get().reply("login", "[{\"event\":\"loginError\",\"args\":{\"errorMessage\":\"5\"}}]");
		Game.start();
		assertTrue(alertAfterLogin().contains(string(R.string.login_error_bad_username)));

		GameServer.get().reply("login", "[{\"event\":\"loginError\",\"args\":{\"errorMessage\":\"1\"}}]");
		CommonActivity activity = Game.start();
		// the channel comes from the publish channel
		assertTrue(waitForAlert().contains(activity.getString(R.string.login_error_client_ver_must, "market")));
		// Confirming opens the store page of the game's own package, finishes the activity and
		// kills the process.
		answer(R.id.ui_btn_positive);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void configTablesFromTheServerAreReadBackFromBaseXmlAtTheNextLogin() throws Exception {
		toLoginScene();
		// Tables as loaded from the server during the login inside toLoginScene.
		String fromServer = tables();
		assertTrue(fromServer.contains("prestige=20"));
		Object croplands = AppData.getInstance().getItemList().getCroplands();

		// same data version at the next login: the tables come from base.xml
		type(R.id.login_username, "player01");
		type(R.id.login_password, "secret1");
		Game.click(R.id.login_btn);
		waitFor(MainScene.class);
		// Same data version: after login only ms is sent, with no c request for the tables.
		assertEquals("login ms ", sent().substring(0, 9));
		assertFalse(sent().contains(" c "));
		// New table objects yet identical text show the tables were re-read from base.xml.
		assertNotSame(croplands, AppData.getInstance().getItemList().getCroplands());
		assertEquals(fromServer, tables());

		// a broken file is reported, not thrown
		FileOutputStream out = GameContext.getActivityInstance().openFileOutput("base.xml", 0);
		out.write("<base><crop_land".getBytes("UTF-8"));
		out.close();
		assertFalse(ReadXmlUtil.readXml());
	}

	@Test
	public void aNewerConfigThatDoesNotArriveIsNotCountedAsRead() {
		toLoginScene();
		// ms announces data version 2, but the c answer is empty, so the stored version must stay
		// 1.
		GameServer.get().reply("ms", "[{\"cmd\":\"ems\",\"params\":{\"data_ver\":2}}]");
		GameServer.get().reply("c", "[]");
		type(R.id.login_username, "player01");
		type(R.id.login_password, "secret1");
		Game.click(R.id.login_btn);
		Game.idle(2);
		assertTrue(sent().endsWith(" c "));
		assertEquals(1, AccountStorage.getInstance().getDataVer());
	}

	/** Every value of every config table, as text. */
	static String tables() throws Exception {
		StringBuilder out = new StringBuilder();
		ItemListInfo items = AppData.getInstance().getItemList();
		for (String name : new String[] { "Croplands", "Lumbermills", "Ironmines", "Stonemines", "Warehouses",
				"Barracks", "TechCenters", "Cityhalls", "Citywalls", "Soldiers" }) {
			// Each table is fetched by its getter name; map tables are read by their values.
			Object table = ItemListInfo.class.getMethod("get" + name).invoke(items);
			Collection<?> rows = table instanceof Map ? ((Map<?, ?>) table).values() : (Collection<?>) table;
			out.append(name).append(rows.size()).append(':');
			for (Object row : rows) {
				for (Method get : row.getClass().getMethods()) {
					// Only getters declared by the row class itself count, so inherited ones like
					// getClass are skipped.
					if (get.getName().startsWith("get") && get.getParameterTypes().length == 0
							&& get.getDeclaringClass() == row.getClass()) {
						out.append(get.getName().substring(3).toLowerCase()).append('=').append(get.invoke(row)).append(' ');
					}
				}
				out.append('\n');
			}
		}
		return out.toString();
	}

	@Test
	public void changeServerInGameLogsOutAndLogsInOnTheChosenServer() throws Exception {
		Game.startToMainCity();
		ServerDialog dialog = serverDialog();
		ListView list = firstList(dialog.findViewById(R.id.container));
		assertEquals("Server 1\nServer 2\n", rows(list));

		// the server played on now only says so
		list.performItemClick(null, 0, 0);
		Game.idle(1);
		assertEquals(string(R.string.alert_server_haved), ShadowToast.getTextOfLatestToast());

		// Both answers are set before the click: the logout answered with its event, the next
		// login with server id 2.
		GameServer.get().reply("logout", "[{\"event\":\"logout\",\"args\":{}}]");
		answerLogin("{\"serverid\":2,\"server\":\"Server 2\"}");
		MainScene before = (MainScene) GameScene.getInstance().getCurrentScene();
		list.performItemClick(null, 1, 1);
		// The scene is replaced asynchronously, so this polls for the new server id and a
		// MainScene together.
		Game.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppData.getInstance().getCityInfo().getServerId() == 2
						&& GameScene.getInstance().getCurrentScene() instanceof MainScene;
			}
		});
		assertNotSame(before, GameScene.getInstance().getCurrentScene());
		assertTrue(sent().contains("logout "));
		assertEquals("AOE2", lastLogin().getZoneName());
		assertEquals("AOE2", AccountStorage.getInstance().getZone());
		assertEquals("Server 2", AppData.getInstance().getCityInfo().getServerName());
	}

	@Test
	public void serverClosedAtLoginOffersTheServerListAtTheLogoScene() throws Exception {
		// the list got in game is kept, across a restart too
		Game.startToMainCity();
		serverDialog().dismiss();
		// Clearing the list in memory means the rows shown later must come from what was kept.
		CommonUtil.setServerList(new ArrayList<ServerItemData>());

		// Error 3 (server closed) opens the server dialog while still at the logo scene.
		GameServer.get().reply("login", "[{\"event\":\"loginError\",\"args\":{\"errorMessage\":\"3\"}}]");
		Game.start();
		Game.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return showing(ServerDialog.class) != null;
			}
		});
		Game.idle(1);
		assertTrue(GameScene.getInstance().getCurrentScene() instanceof LogoScene);
		ListView list = firstList(showing(ServerDialog.class).findViewById(R.id.container));
		assertEquals("Server 1\nServer 2\n", rows(list));

		answerLogin("{\"serverid\":2}");
		list.performItemClick(null, 1, 1);
		waitFor(MainScene.class);
		assertEquals("AOE2", lastLogin().getZoneName());
		assertEquals(2, AppData.getInstance().getCityInfo().getServerId());
		// no network-error alert from the switch
		assertEquals("", alert());
	}

	@Test
	public void lostConnectionOffersReconnectWhichLogsInAgain() {
		Game.startToMainCity();
		GameServer.get().clearSent();
		// a closed socket is reported twice: one dialog only
		GameServer.get().push("{\"event\":\"OnDisconnect\",\"args\":{}}");
		GameServer.get().push("{\"event\":\"connectionLost\",\"args\":{}}");
		Game.idle(1);
		// Counts showing alerts among every dialog shown so far.
		int alerts = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			alerts += dialog instanceof CommonAlertDialog && dialog.isShowing() ? 1 : 0;
		}
		assertEquals(1, alerts);
		assertTrue(alertText().contains(string(R.string.network_err)));

		final MainScene before = (MainScene) GameScene.getInstance().getCurrentScene();
		answer(R.id.ui_btn_positive);
		Game.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return GameScene.getInstance().getCurrentScene() != before;
			}
		});
		assertTrue(GameScene.getInstance().getCurrentScene() instanceof MainScene);
		// The reconnect logs in again with login type 5.
		assertEquals(5, lastLogin().getParams().getInt("aoe2_login_type").intValue());
		assertTrue(AppData.sfsClient.isConnected());
	}

	@Test
	public void guestIsOfferedToBindAfterLoginThenGetsTheLoginReward() throws Exception {
		// register false marks a guest: the bind tip shows first and the login reward only after
		// continue.
		answerLogin("{\"register\":false,\"login_gift\":{\"base\":1,\"type\":1,\"count\":1,"
				+ "\"gifts\":[13,1,14,1,15,1,16,1,21,2,22,2,0,1]}}");
		Game.startToMainCity();
		Game.idle(1);
		AccountBindTipDialog tip = showing(AccountBindTipDialog.class);
		assertEquals("aoe10001", text(tip, R.id.bind_tip_username));
		assertNull(showing(LoginRewardDialog.class));
		click(tip, R.id.continue_btn);
		assertFalse(tip.isShowing());
		assertTrue(showing(LoginRewardDialog.class) != null);
	}

	@Test
	public void backKeyInTheCityAsksBeforeExiting() {
		CommonActivity activity = Game.startToMainCity();
		Game.idle(1);
		// onKeyDown is called directly with a back key down event.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Game.idle(1);
		assertTrue(alertText().contains(string(R.string.dialog_message_exit_confirm)));
		answer(R.id.ui_btn_negative);
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// No idle is needed here since answer idles before clicking.
		answer(R.id.ui_btn_positive);
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
