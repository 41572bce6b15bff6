package com.dalrolio.aoe;

import static com.dalrolio.aoe.Game.answerLogin;
import static com.dalrolio.aoe.Game.city;
import static com.dalrolio.aoe.Game.lastSent;
import static com.dalrolio.aoe.Game.reply;
import static com.dalrolio.aoe.Game.showing;
import static com.dalrolio.aoe.Game.string;
import static com.dalrolio.aoe.Game.text;
import static com.dalrolio.aoe.LoginTest.alert;
import static com.dalrolio.aoe.LoginTest.answer;
import static com.dalrolio.aoe.LoginTest.click;
import static com.dalrolio.aoe.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrolio.aoe.common.activity.CommonActivity;
import com.dalrolio.aoe.common.dialog.tools.AccountBindTipDialog;
import com.dalrolio.aoe.common.dialog.tools.AccountDialog;
import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.scene.LoginScene;
import com.dalrolio.aoe.common.util.AccountStorage;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.main.R;
import com.mobclick.android.MobclickAgent;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 15-19: the account dialog: bind, nickname, password, log out, contact support. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Runs after every test, passed or failed, so the next test does not start from this one's
	 * Game state.
	 */
	@After
	public void forget() throws Exception {
		Game.forget();
	}

	/** The main city with the account dialog open (more → account). */
	static AccountDialog account() {
		Game.startToMainCity();
		Game.idle(1);
		Game.click(R.id.account);
		return showing(AccountDialog.class);
	}

	@Test
	public void guestBindsTheAccountFromTheTipAfterLogin() throws Exception {
		// With register false the player logs in as a guest, which is why the bind tip appears
		// after the city loads.
		answerLogin("{\"register\":false}");
		Game.startToMainCity();
		Game.idle(1);
		click(showing(AccountBindTipDialog.class), R.id.bind_btn);
		AccountDialog dialog = showing(AccountDialog.class);
		// Empty fields must stop at the login-name alert before any bind is sent.
		click(dialog, R.id.ok_btn);
		assertTrue(alert().contains(string(R.string.dialog_message_please_input_loginname)));

		type(dialog, R.id.login_username, "player05");
		type(dialog, R.id.login_password, "secret5");
		type(dialog, R.id.login_password2, "secret5");
		// The reply is queued before the click, so the bind request is answered as soon as it goes
		// out.
		reply("re2", "{\"status\":1}");
		// Kept to prove that a successful bind moves to a new scene object rather than updating
		// the current one.
		Object before = GameScene.getInstance().getCurrentScene();
		click(dialog, R.id.ok_btn);
		ISFSObject bind = lastSent("re2").params;
		assertEquals("player05", bind.getUtfString("u"));
		// The password goes out as the MD5 string of the typed text, as do the stored copy and the
		// change-password fields below.
		assertEquals(AccountStorage.MD5.getMD5Str("secret5"), bind.getUtfString("p"));
		assertTrue(alert().contains(string(R.string.dialog_message_register_success)));
		assertFalse(dialog.isShowing());
		assertTrue(city().isRegister());
		assertEquals("player05", city().getUserName());
		assertEquals("player05", prefs().getString("username", ""));
		assertEquals(AccountStorage.MD5.getMD5Str("secret5"), prefs().getString("password_md5", ""));
		assertNotSame(before, GameScene.getInstance().getCurrentScene());
	}

	static android.content.SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE; the file name and the keys read here must match what the
		// game writes.
		return com.dalrolio.aoe.common.manager.GameContext.getActivityInstance().getSharedPreferences("account", 0);
	}

	static void changeNickname(AccountDialog dialog, String name) {
		type(dialog, R.id.account_nickname, name);
		click(dialog, R.id.ok_btn);
	}

	@Test
	public void firstNicknameChangeIsFree() {
		AccountDialog dialog = account();
		click(dialog, R.id.modify_nickname_btn);
		changeNickname(dialog, "");
		assertTrue(alert().contains(string(R.string.dialog_message_please_input_nickname)));
		// a refused rename leaves the free one
		reply("cnn", "{\"status\":5}");
		changeNickname(dialog, "Taken");
		assertTrue(alert().contains(string(R.string.dialog_message_nickname_duplicate)));
		// Status 5 is refused as a duplicate, and the change count stays 0, so the next attempt is
		// still the free one.
		assertEquals(0, city().getChangeName());

		reply("cnn", "{\"status\":0}");
		changeNickname(dialog, "NewLord");
		assertEquals("NewLord", lastSent("cnn").params.getUtfString("n"));
		assertFalse(dialog.isShowing());
		assertEquals("NewLord", city().getNickName());
		// Gold is still 50: the first rename takes nothing.
		assertEquals(50, city().getGold());
		assertEquals(1, city().getChangeName());
	}

	@Test
	public void laterNicknameChangesAreConfirmedAndCostNineGoldOnlyWhenDone() throws Exception {
		// change_name 1 marks the free rename as used, so the dialog asks for confirmation before
		// editing.
		answerLogin("{\"gold\":{\"gold\":50,\"hero_price\":100,\"username\":\"aoe10001\","
				+ "\"change_name\":1,\"hero_max\":4,\"nickname\":\"Lord10001\",\"money\":1000}}");
		AccountDialog dialog = account();
		click(dialog, R.id.modify_nickname_btn);
		Game.idle(1);
		assertTrue(LoginTest.alertText().contains(string(R.string.change_nickname_alert)));
		answer(R.id.ui_btn_positive);

		reply("cnn", "{\"status\":5}");
		changeNickname(dialog, "Taken");
		assertTrue(alert().contains(string(R.string.dialog_message_nickname_duplicate)));
		// A refused rename leaves both gold and the nickname untouched.
		assertEquals(50, city().getGold());
		assertEquals("Lord10001", city().getNickName());

		reply("cnn", "{\"status\":0}");
		changeNickname(dialog, "NewLord");
		// 50 - 9 = 41: the charge is taken only after status 0.
		assertEquals(41, city().getGold());
		assertEquals("NewLord", city().getNickName());
	}

	@Test
	public void changePasswordChecksTheOldOneThenKeepsTheNewOne() {
		AccountDialog dialog = account();
		click(dialog, R.id.modify_password_btn);
		click(dialog, R.id.ok_btn);
		assertTrue(alert().contains(string(R.string.dialog_message_please_input_oldpassword)));

		type(dialog, R.id.login_oldpassword, "secret1");
		type(dialog, R.id.login_newpassword, "secret9");
		type(dialog, R.id.login_newpassword2, "secret9");
		reply("cpw", "{\"status\":0}");
		click(dialog, R.id.ok_btn);
		ISFSObject change = lastSent("cpw").params;
		assertEquals(AccountStorage.MD5.getMD5Str("secret1"), change.getUtfString("op"));
		assertEquals(AccountStorage.MD5.getMD5Str("secret9"), change.getUtfString("np"));
		assertTrue(alert().contains(string(R.string.dialog_message_modify_password_success)));
		// Only the new hash is stored; the old one is sent for the check.
		assertEquals(AccountStorage.MD5.getMD5Str("secret9"), prefs().getString("password_md5", ""));
	}

	@Test
	public void logOutAsksThenShowsTheLoginScene() {
		AccountDialog dialog = account();
		click(dialog, R.id.change_account_btn);
		assertTrue(LoginTest.alertText().contains(string(R.string.dialog_message_logout_confirm)));
		answer(R.id.ui_btn_positive);
		// The trailing space keeps this from matching another command that merely starts with
		// "logout".
		assertTrue(LoginTest.sent().contains("logout "));
		assertFalse(dialog.isShowing());
		assertTrue(GameScene.getInstance().getCurrentScene() instanceof LoginScene);
		// the server's answer comes after the dialog has closed: the connection stays for the next login
		Game.idle(1);
		assertTrue(AppData.sfsClient.isConnected());
	}

	@Test
	public void contactSupportShowsMailAndPhoneAndWritesAMailOrCalls() {
		// Set before the dialog opens so the number is read when the dialog builds.
		MobclickAgent.setConfigParam("service_phone", "+1 555 0100");
		AccountDialog dialog = account();
		// the buttons show their labels
		assertTrue(Game.texts(dialog).matches("(?s).*Change Nickname\nChange Password\n.*Change Account\n.*Email Us\n.*Call Us\n.*"));
		assertEquals("support@mail.example", text(dialog, R.id.service_email));
		assertEquals("+1 555 0100", text(dialog, R.id.service_phone));
		click(dialog, R.id.email_us_btn);
		Intent mail = shadowOf((CommonActivity) com.dalrolio.aoe.common.manager.GameContext.getActivityInstance())
				.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@mail.example", mail.getDataString());
		click(dialog, R.id.call_us_btn);
		// getNextStartedActivity removes the intent it returns, so this call gets the dial intent,
		// not the mail one.
		Intent call = shadowOf((CommonActivity) com.dalrolio.aoe.common.manager.GameContext.getActivityInstance())
				.getNextStartedActivity();
		// Action and data are joined so one assert checks both; the number keeps its plus sign and
		// spaces.
		assertEquals(Intent.ACTION_DIAL + " tel:+1 555 0100", call.getAction() + " " + call.getDataString());
	}
}
