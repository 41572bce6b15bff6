/*
 * Tests the main city's mail, chat, friends, rankings and tasks dialogs by tapping through them
 * while GameServer answers each named request. Each test queues its answers with reply before the
 * action that sends the request, and then checks the rows shown, the requests sent and the badges
 * on the menu bar. The helpers below build the answer JSON (egl, egwc, rank, fame, chat, mail,
 * task) and read the screen back as compact strings (rows, rankRows, confirm), so a whole list can
 * be compared with one assertEquals. Game.forget after each test clears the game's state.
 */
package com.dalrolio.aoe;

import static com.dalrolio.aoe.Game.answerLogin;
import static com.dalrolio.aoe.Game.firstList;
import static com.dalrolio.aoe.Game.lastSent;
import static com.dalrolio.aoe.Game.reply;
import static com.dalrolio.aoe.Game.row;
import static com.dalrolio.aoe.Game.showing;
import static com.dalrolio.aoe.Game.string;
import static com.dalrolio.aoe.Game.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalrolio.aoe.common.activity.FightActivity;
import com.dalrolio.aoe.common.dialog.CommonAlertDialog;
import com.dalrolio.aoe.common.dialog.tools.ChatDialog;
import com.dalrolio.aoe.common.dialog.tools.FriendsDialog;
import com.dalrolio.aoe.common.dialog.tools.MailDialog;
import com.dalrolio.aoe.common.dialog.tools.RankingDialog;
import com.dalrolio.aoe.common.dialog.tools.TaskDialog;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.main.R;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** Jobs 77-86: mail, chat, friends, rankings and tasks from the main city, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	@After
	public void forget() throws Exception {
		Game.forget();
	}

	@Test
	public void mailListsShowUnreadIconsAndMoreRowAndAnEmptyInboxCannotBeDeleted() {
		// Mail status 0 is shown with the unread icon and status 1 with the read one; next=true
		// adds the "more" row at the end.
		GameServer.get().reply("gl", egl(true, false, mail(11, 1, 0, "Attack", "system"), mail(12, 1, 1, "Scout", "system")));
		MailDialog dialog = openMail(Game.startToMainCity(), 0);
		ListView list = (ListView) dialog.findViewById(R.id.list);
		// The "more" row's text is the rank_more string, so that resource also ends mail lists.
		assertEquals("[system Attack, system Scout, " + string(R.string.rank_more) + "]", rows(list, 2));
		assertEquals(R.drawable.notice_unread, icon(list, 0));
		assertEquals(R.drawable.notice_read, icon(list, 1));
		assertTrue(dialog.findViewById(R.id.mail_delall_btn).isEnabled());

		GameServer.get().reply("gl", egl(false, false));
		// Tab index 2 asks for mail type 3, and its answer is an empty list with no next page.
		tab(dialog, 2);
		assertEquals(3, lastSent("gl").params.getInt("type").intValue());
		// With no mails there is nothing to delete, so delete-all is disabled.
		assertFalse(dialog.findViewById(R.id.mail_delall_btn).isEnabled());
	}

	@Test
	public void mailPagesAppendInTheirOwnTabUntilTheLastPage() {
		GameServer.get().reply("gl", egl(true, false, mail(31, 7, 0, "Hello", "Anna")));
		MailDialog dialog = openMail(Game.startToMainCity(), 2);
		ListView inbox = (ListView) dialog.findViewById(R.id.list);
		assertEquals("[Anna Hello, " + string(R.string.rank_more) + "]", rows(inbox, 2));

		// The second page's answer has no next page, so the "more" row is dropped and Bert's mail
		// is appended after Anna's.
		GameServer.get().reply("gl", egl(false, true, mail(32, 7, 1, "Again", "Bert")));
		more(inbox);
		// The page counter is kept per tab: the request still carries tab 2's type 3.
		assertEquals(2, lastSent("gl").params.getInt("page").intValue());
		assertEquals(3, lastSent("gl").params.getInt("type").intValue());
		assertEquals("[Anna Hello, Bert Again]", rows(inbox, 2));
	}

	@Test
	public void readingAnUnreadMailShowsItLowersTheMailBadgeAndIsNotAskedTwice() throws Exception {
		// The login answer's letter count of 2 is what the menu bar's badge shows.
		answerLogin("{\"letter\":2}");
		GameServer.get().reply("gl", egl(false, false, mail(31, 7, 0, "Hello", "Anna")));
		reply("rl", "{\"letter\":{\"message\":\"See you\"}}");
		Activity activity = Game.startToMainCity();
		View menuBar = activity.findViewById(R.id.menu_bar);
		assertEquals("2\n", Game.texts(menuBar));
		MailDialog dialog = openMail(activity, 2);

		// Mail 31 has status 0, so opening it sends "rl" and lowers the badge from 2 to 1.
		tapRow((ListView) dialog.findViewById(R.id.list), 0);
		assertEquals(31, lastSent("rl").params.getInt("id").intValue());
		assertEquals("1\n", Game.texts(menuBar));
		View read = dialog.findViewById(R.id.mail_content_text).getRootView();
		assertTrue(Game.texts(read).contains("Hello\n" + string(R.string.read_mailbox_from) + "\nAnna\n"));
		assertTrue(Game.texts(read).contains("See you\n"));

		dialog.findViewById(R.id.ui_btn_back).performClick();
		tapRow((ListView) dialog.findViewById(R.id.list), 0);
		// A mail already read is not asked for again, and the badge stays at 1.
		assertEquals(1, count("rl"));
		assertEquals("1\n", Game.texts(menuBar));

		// a mail from a player can be answered
		dialog.findViewById(R.id.mail_replay_btn).performClick();
		assertEquals("Anna", text(dialog, R.id.sender_text));
		// A reply fills in the sender as receiver and puts "Re:" before the subject.
		assertEquals("Re:Hello", text(dialog, R.id.subject_text));
	}

	@Test
	public void sendingAMailAsksForTheReceiverFirstThenShowsItWasSent() {
		GameServer.get().reply("gl", egl(false, false));
		reply("sl", "{\"status\":1}");
		MailDialog dialog = openMail(Game.startToMainCity(), 3);
		((EditText) dialog.findViewById(R.id.subject_text)).setText("Peace");
		((EditText) dialog.findViewById(R.id.mail_content_text)).setText("Shall we?");
		// Without a receiver, the alert shows before anything is sent.
		dialog.findViewById(R.id.mail_send_btn).performClick();
		assertEquals(string(R.string.check_input_mail_username), alert());
		assertEquals(0, count("sl"));

		((EditText) dialog.findViewById(R.id.sender_text)).setText("Bert");
		dialog.findViewById(R.id.mail_send_btn).performClick();
		Game.idle();
		ISFSObject sent = lastSent("sl").params;
		// The "sl" request carries receiver, subject and text as n, t and m.
		assertEquals("Bert Peace Shall we?", sent.getUtfString("n") + " " + sent.getUtfString("t") + " " + sent.getUtfString("m"));
		assertEquals(string(R.string.send_succed_tip), ShadowToast.getTextOfLatestToast());
		// After a successful send the receiver field is cleared.
		assertEquals("", text(dialog, R.id.sender_text));
	}

	@Test
	public void deletingAMailAndThenAllMailsEmptiesTheListAndTheBadge() throws Exception {
		// One unread mail (42) matches the login count of 1, so deleting all mails empties the
		// badge.
		answerLogin("{\"letter\":1}");
		GameServer.get().reply("gl", egl(false, false, mail(41, 7, 1, "Old", "Anna"), mail(42, 7, 0, "New", "Bert")));
		reply("rl", "{\"letter\":{\"message\":\"Hi\"}}");
		reply("dl", "{\"status\":1}");
		reply("dal", "{\"status\":1}");
		Activity activity = Game.startToMainCity();
		MailDialog dialog = openMail(activity, 2);
		// Tapping row 0 opens mail 41, which the delete button then removes.
		tapRow((ListView) dialog.findViewById(R.id.list), 0);
		dialog.findViewById(R.id.mail_del_btn).performClick();
		assertEquals(string(R.string.confrim_del_this_mail_msg), confirm());
		assertEquals(41, lastSent("dl").params.getInt("id").intValue());
		assertEquals("[Bert New]", rows((ListView) dialog.findViewById(R.id.list), 2));

		dialog.findViewById(R.id.mail_delall_btn).performClick();
		assertEquals(string(R.string.confrim_del_all_mail_msg), confirm());
		assertEquals(1, count("dal"));
		assertEquals("[]", rows((ListView) dialog.findViewById(R.id.list), 2));
		assertEquals("", Game.texts(activity.findViewById(R.id.menu_bar)));
	}

	@Test
	public void aBattleReportMailOffersItsReplay() {
		GameServer.get().reply("gl", egl(false, false, mail(51, 1, 1, "Battle at (3,4)", "system"), mail(52, 1, 1, "Scouting", "system")));
		// The message holds its text and the battle data, split at "|": the text is shown and the
		// JSON after it is passed to the replay.
		reply("rl", "{\"letter\":{\"message\":\"You won|{\\\"win\\\":1}\"}}");
		Activity activity = Game.startToMainCity();
		MailDialog dialog = openMail(activity, 0);
		tapRow((ListView) dialog.findViewById(R.id.list), 0);
		assertEquals("You won", text(dialog, R.id.mail_content_text));
		Button watch = (Button) dialog.findViewById(R.id.mail_action_btn);
		assertEquals(View.VISIBLE, watch.getVisibility());
		assertEquals(string(R.string.fight_watch), watch.getText().toString());
		watch.performClick();
		Intent replay = shadowOf(activity).getNextStartedActivity();
		assertEquals(FightActivity.class.getName(), replay.getComponent().getClassName());
		assertEquals("{\"win\":1}", replay.getStringExtra("battle_result"));

		// a report without battle data has nothing to replay
		dialog.findViewById(R.id.ui_btn_back).performClick();
		reply("rl", "{\"letter\":{\"message\":\"Nobody home\"}}");
		tapRow((ListView) dialog.findViewById(R.id.list), 1);
		assertEquals("Nobody home", text(dialog, R.id.mail_content_text));
		// Without "|" there is no battle data, and the watch button is hidden.
		assertEquals(View.INVISIBLE, watch.getVisibility());
	}

	@Test
	public void worldChatShowsTheListRefreshesEveryFiveSecondsAndRefusesAnEmptyText() {
		GameServer.get().reply("gwc", egwc(chat(5, "Anna", "Hi"), chat(6, "Bert", "Hello")));
		Activity activity = Game.startToMainCity();
		activity.findViewById(R.drawable.gicon_hi).performClick();
		// Idling one second lets the chat's first "gwc" answer arrive.
		Game.idle(1);
		ChatDialog dialog = showing(ChatDialog.class);
		ListView list = (ListView) dialog.findViewById(R.id.list);
		// The regex drops every bracketed part of a row, such as the time, so only the name and
		// the text are compared.
		assertEquals("[Anna Hi, Bert Hello]", rows(list, 3).replaceAll(" \\[[^]]*\\]", ""));

		// the refresh asks from the last id on and adds only new lines
		GameServer.get().reply("gwc", egwc(chat(6, "Bert", "Hello"), chat(7, "Carl", "Yo")));
		// Clearing the sent requests leaves only the refresh's request for requests("gwc") to
		// show.
		GameServer.get().clearSent();
		Game.idle(5);
		assertEquals("[{\"id\":6}]", requests("gwc"));
		assertEquals("[Anna Hi, Bert Hello, Carl Yo]", rows(list, 3).replaceAll(" \\[[^]]*\\]", ""));

		dialog.findViewById(R.id.send_chat_btn).performClick();
		assertEquals(string(R.string.chat_input_alert), ShadowToast.getTextOfLatestToast());
		// An empty text sends no "wc" and shows the toast.
		assertEquals(0, count("wc"));
		((EditText) dialog.findViewById(R.id.send_chat_text)).setText("Good day");
		dialog.findViewById(R.id.send_chat_btn).performClick();
		assertEquals("Good day", lastSent("wc").params.getUtfString("m"));

		// a player without an alliance cannot open the alliance chat
		tab(dialog, 1);
		assertEquals(string(R.string.alert_chat_no_an), ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("gac"));
	}

	@Test
	public void allianceChatShowsTheNewestLastAndSendsToTheAlliance() {
		// The alliance settings are written before the game starts, so the chat sees alliance 7.
		RuntimeEnvironment.getApplication().getSharedPreferences("alliance", Context.MODE_PRIVATE).edit()
				.putInt("has_alliance", 1).putInt("alliance_id", 7).commit();
		reply("gac", "{\"list\":[" + chat(9, "Dora", "Newest") + ","
				+ chat(8, "Emil", "Older") + "]}");
		Activity activity = Game.startToMainCity();
		activity.findViewById(R.drawable.gicon_hi).performClick();
		Game.idle();
		ChatDialog dialog = showing(ChatDialog.class);
		tab(dialog, 1);
		// The answer lists the newest line first, and the list shows it last.
		assertEquals("[Emil Older, Dora Newest]", rows((ListView) dialog.findViewById(R.id.list), 3).replaceAll(" \\[[^]]*\\]", ""));
		((EditText) dialog.findViewById(R.id.send_chat_text)).setText("Attack at dawn");
		dialog.findViewById(R.id.send_chat_btn).performClick();
		// The alliance id from the settings goes out with the text as aid.
		assertEquals("Attack at dawn 7", lastSent("ac").params.getUtfString("m") + " " + lastSent("ac").params.getInt("aid"));
	}

	@Test
	public void friendsAreListedAddedRemovedAndMailed() {
		reply("gfl", "{\"list\":[{\"nickname\":\"Anna\",\"title\":\"Knight\",\"alliance_name\":\"Lions\"}]}");
		reply("af", "{\"status\":1}");
		reply("rf", "{}");
		Activity activity = Game.startToMainCity();
		activity.findViewById(R.id.friend).performClick();
		Game.idle(1);
		FriendsDialog dialog = showing(FriendsDialog.class);
		ListView list = firstList(dialog.getWindow().getDecorView());
		// The list's first row is the header with the operate string; the friends follow, one row
		// each.
		assertEquals("[" + string(R.string.operate) + ", Anna Knight Lions]", rows(list, 3));

		// add: an empty name is refused, a known player is added and the list reloaded
		dialog.findViewById(R.id.operation_btn).performClick();
		ViewGroup footer = (ViewGroup) dialog.findViewById(R.id.footer_layout);
		// The footer's last child holds the OK button of the add form that the operation button
		// opened.
		View ok = footer.getChildAt(footer.getChildCount() - 1).findViewById(R.id.operation_btn);
		ok.performClick();
		assertEquals(string(R.string.add_friends_alert), alert());
		assertEquals(0, count("af"));
		((EditText) dialog.findViewById(R.id.name_edit_text)).setText("Bert");
		ok.performClick();
		Game.idle();
		assertEquals("Bert", lastSent("af").params.getUtfString("u"));
		assertEquals(string(R.string.add_frd_sucess_tip), ShadowToast.getTextOfLatestToast());
		// A successful add reloads the list, which is the second "gfl".
		assertEquals(2, count("gfl"));

		View row = row(list, 1);
		// The row view from before the reload is still used; deleting Anna sends "rf" and loads
		// the list a third time.
		row.findViewById(R.id.delete).performClick();
		Game.idle();
		assertEquals("Anna", lastSent("rf").params.getUtfString("u"));
		assertEquals(3, count("gfl"));

		row.findViewById(R.id.mailto).performClick();
		MailDialog mail = showing(MailDialog.class);
		assertEquals("Anna", text(mail, R.id.sender_text));
	}

	@Test
	public void rankingsShowTopThreeRowsAndOwnRankAndNoAllianceRankWithoutAnAlliance() {
		// Each ranking tab has its own command: rp, fa and rt. The "me" fragment is the player's
		// own rank shown in the footer.
		GameServer.get().reply("rp", rank("erp", "\"me\":12", false, true, fame(1, "Anna", 900), fame(2, "Bert", 800), fame(3, "Carl", 700)));
		GameServer.get().reply("fa", rank("efa", "\"m\":0", false, false, "{\"leader\":1,\"rank\":1,\"nickname\":\"Anna\",\"prestige\":5000,\"name\":\"Lions\"}"));
		GameServer.get().reply("rt", rank("ert", "\"me\":3", false, false, "{\"id\":9,\"rank\":1,\"nickname\":\"Dora\",\"vip\":0,\"top_floor\":30}"));
		Game.startToMainCity().findViewById(R.id.rank).performClick();
		Game.idle(1);
		RankingDialog dialog = showing(RankingDialog.class);
		// The top three names are shown apart from the list, in rank_left.
		assertEquals("Anna\nBert\nCarl\n", Game.texts(dialog.findViewById(R.id.rank_left)));
		assertEquals("[1 Anna 900, 2 Bert 800, 3 Carl 700, " + string(R.string.rank_more) + "]", rankRows(dialog));
		assertEquals("\t" + string(R.string.rank_self, 12) + "\n", Game.texts(dialog.findViewById(R.id.footer_layout)));

		tab(dialog, 1);
		assertEquals(1, lastSent("fa").params.getInt("page").intValue());
		assertEquals("Lions\n", Game.texts(dialog.findViewById(R.id.rank_left)));
		// Without an alliance the footer shows the no-alliance text in place of an alliance rank.
		assertEquals("\t" + string(R.string.alert_chat_no_an) + "\n", Game.texts(dialog.findViewById(R.id.footer_layout)));

		tab(dialog, 2);
		assertEquals("[1 Dora 30]", rankRows(dialog));
		assertEquals("\t" + string(R.string.rank_self, 3) + "\n", Game.texts(dialog.findViewById(R.id.footer_layout)));
	}

	@Test
	public void rankPagesAppendKeepTheTopThreeAndDropTheMoreRowAtTheEnd() {
		GameServer.get().reply("rp", rank("erp", "\"me\":12", false, true, fame(1, "Anna", 900), fame(2, "Bert", 800), fame(3, "Carl", 700)));
		Game.startToMainCity().findViewById(R.id.rank).performClick();
		Game.idle(1);
		RankingDialog dialog = showing(RankingDialog.class);
		ListView list = (ListView) dialog.findViewById(R.id.list);
		// The second page has no next page (d=false), so its row is appended and the "more" row is
		// dropped.
		GameServer.get().reply("rp", rank("erp", "\"me\":12", true, false, fame(4, "Dora", 600)));
		tapRow(list, list.getCount() - 1);
		assertEquals(2, lastSent("rp").params.getInt("page").intValue());
		assertEquals("[1 Anna 900, 2 Bert 800, 3 Carl 700, 4 Dora 600]", rankRows(dialog));
		// The top three names do not change with the appended page.
		assertEquals("Anna\nBert\nCarl\n", Game.texts(dialog.findViewById(R.id.rank_left)));
	}

	@Test
	public void aRankTabShownAgainStartsFromItsFirstPageWithItsMoreRow() {
		String dora = "{\"id\":9,\"rank\":1,\"nickname\":\"Dora\",\"vip\":0,\"top_floor\":30}";
		GameServer.get().reply("rp", rank("erp", "\"me\":12", false, false, fame(1, "Anna", 900)));
		GameServer.get().reply("rt", rank("ert", "\"me\":3", false, true, dora));
		Game.startToMainCity().findViewById(R.id.rank).performClick();
		Game.idle(1);
		RankingDialog dialog = showing(RankingDialog.class);
		tab(dialog, 2);
		GameServer.get().reply("rt", rank("ert", "\"me\":3", true, false, "{\"id\":8,\"rank\":2,\"nickname\":\"Eve\",\"vip\":0,\"top_floor\":20}"));
		ListView list = (ListView) dialog.findViewById(R.id.list);
		tapRow(list, list.getCount() - 1);
		assertEquals("[1 Dora 30, 2 Eve 20]", rankRows(dialog));

		GameServer.get().reply("rt", rank("ert", "\"me\":3", false, true, dora));
		// Leaving tab 2 and showing it again asks for its first page afresh, with its "more" row
		// restored.
		tab(dialog, 0);
		tab(dialog, 2);
		assertEquals("[1 Dora 30, " + string(R.string.rank_more) + "]", rankRows(dialog));
		tapRow(list, list.getCount() - 1);
		// After that reload, paging starts over, so the next "more" asks for page 2 again.
		assertEquals(2, lastSent("rt").params.getInt("page").intValue());
	}

	@Test
	public void aDoneTaskGivesItsRewardAndLowersTheTaskBadge() throws Exception {
		// The badge shows the login answer's n, here 2; the "or" answer's n of 1 lowers it.
		answerLogin("{\"t\":1,\"n\":2}");
		reply("ti", "{\"tasks\":[" + task(7001, 1, "Build a farm", 100, 200) + ","
				+ task(7002, 0, "Train troops", 50, 50) + "]}");
		reply("or", "{\"status\":1,\"t\":1,\"n\":1}");
		Activity activity = Game.startToMainCity();
		View menuBar = activity.findViewById(R.id.menu_bar);
		assertEquals("2\n", Game.texts(menuBar));
		activity.findViewById(R.drawable.gicon_task).performClick();
		Game.idle(1);
		TaskDialog dialog = showing(TaskDialog.class);
		ListView list = firstList(dialog.getWindow().getDecorView());
		// Only a task with status 1 shows the get-reward text in its row.
		assertEquals("[Build a farm " + string(R.string.task_get_reward) + ", Train troops]", rows(list, 2));

		tapRow(list, 0);
		// The detail lists title, target, the done text, content and the reward text, then four
		// amounts: wood 100, two zeros and crop 200.
		assertEquals("Build a farm\nFarm Lv.2\n" + string(R.string.task_done) + "\nBuild it\n" + string(R.string.task_reward_text)
				+ "\n100\n0\n0\n200\n", Game.texts((View) dialog.findViewById(R.id.target).getParent()));
		dialog.findViewById(R.id.get_reward).performClick();
		Game.idle();
		assertEquals(7001, lastSent("or").params.getInt("taskid").intValue());
		assertEquals("1\n", Game.texts(menuBar));
		assertEquals(1600, AppData.getInstance().getCityInfo().getWood().intValue());
		assertEquals(2200, AppData.getInstance().getCityInfo().getCrop().intValue());
		assertEquals("100\n0\n0\n200", confirm());
		// Getting the reward reloads the task list, which is the second "ti".
		assertEquals(2, count("ti"));
	}

	@Test
	public void aTaskRewardThatOverflowsTheStoreIsConfirmedFirstAndCapped() {
		reply("ti", "{\"tasks\":[" + task(7003, 1, "Harvest", 0, 4000) + "]}");
		reply("or", "{\"status\":1,\"t\":0}");
		Activity activity = Game.startToMainCity();
		activity.findViewById(R.drawable.gicon_task).performClick();
		Game.idle(1);
		TaskDialog dialog = showing(TaskDialog.class);
		ListView list = firstList(dialog.getWindow().getDecorView());
		// The reward is taken straight from the row, without opening the task.
		row(list, 0).findViewById(R.id.get_reward).performClick();
		// A reward of 4000 crop would overflow the store, so nothing is sent before the player
		// confirms.
		assertEquals(0, count("or"));
		assertEquals(string(R.string.task_get_reward_overflow), confirm());
		assertEquals(7003, lastSent("or").params.getInt("taskid").intValue());
		// After confirming, the crop ends at 5000, where the test name says it is capped.
		assertEquals(5000, AppData.getInstance().getCityInfo().getCrop().intValue());
	}

	// ---- helpers

	/** Taps the "more" row at the end of a list. */
	static void more(ListView list) {
		// The "more" row is the last row, so this only pages when the list still has one.
		row(list, list.getCount() - 1).performClick();
		Game.idle();
	}

	/** Opens the mail dialog from the menu bar and shows one of its tabs. */
	static MailDialog openMail(Activity activity, int tab) {
		activity.findViewById(R.drawable.gicon_mail).performClick();
		Game.idle(1);
		MailDialog dialog = showing(MailDialog.class);
		// The mail dialog opens on tab 0, so only the other tabs need a tap.
		if (tab != 0) {
			tab(dialog, tab);
		}
		return dialog;
	}

	static void tapRow(ListView list, int position) {
		// The row's own view is passed with id 0, as a tap on it would send.
		list.performItemClick(row(list, position), position, 0);
		Game.idle();
	}

	/** The rows of the ranking tab showing, after its header row. */
	static String rankRows(Dialog dialog) {
		// The first entry, up to its comma, is the tab's header row and is dropped; with a single
		// row there is no comma, and nothing is removed.
		return rows((ListView) dialog.findViewById(R.id.list), 3).replaceFirst("^\\[[^,]*, ", "[");
	}

	/** The content of the alert showing now; it is confirmed. */
	static String confirm() {
		// Idling first lets the alert show, and idling after the positive button lets the
		// confirmed action finish.
		Game.idle();
		CommonAlertDialog alert = showing(CommonAlertDialog.class);
		String message = Game.texts(alert.findViewById(R.id.container)).trim();
		alert.findViewById(R.id.ui_btn_positive).performClick();
		Game.idle();
		return message;
	}

	/** The message of the alert showing now. */
	static String alert() {
		// The same as confirm, so reading an alert also dismisses it with its positive button.
		return confirm();
	}

	static String requests(String name) {
		StringBuilder out = new StringBuilder();
		for (GameServer.Request request : GameServer.get().sent()) {
			if (request.name.equals(name)) {
				// Each matching request's parameters as JSON, comma-separated in the order sent;
				// for example "[{"id":6}]" for one request.
				out.append(out.length() > 0 ? "," : "").append(request.params.toJson());
			}
		}
		return "[" + out + "]";
	}

	static int count(String name) {
		int n = 0;
		for (GameServer.Request request : GameServer.get().sent()) {
			if (request.name.equals(name)) {
				n++;
			}
		}
		return n;
	}

	static String rank(String cmd, String own, boolean up, boolean down, String... items) {
		StringBuilder list = new StringBuilder();
		for (String item : items) {
			list.append(list.length() > 0 ? "," : "").append(item);
		}
		// One answer object whose params hold the list, the raw own fragment, and u and d; for
		// example rank("ert", ""me":3", false, true) gives an empty list, "me":3, u false and d
		// true.
		return "[{\"cmd\":\"" + cmd + "\",\"params\":{\"list\":[" + list + "]," + own + ",\"u\":" + up + ",\"d\":" + down + "}}]";
	}

	static String fame(int rank, String name, int prestige) {
		// The id is 100 plus the rank and the username is "u" plus the rank, so rank 2 gives id
		// 102 and username u2.
		return "{\"id\":" + (100 + rank) + ",\"vip\":0,\"rank\":" + rank + ",\"username\":\"u" + rank + "\",\"nickname\":\"" + name
				+ "\",\"prestige\":" + prestige + "}";
	}

	static String task(int id, int status, String title, int wood, int crop) {
		return "{\"task_id\":" + id + ",\"status\":" + status + ",\"assignment_id\":1,\"title\":\"" + title
				+ "\",\"target\":\"Farm Lv.2\",\"content\":\"Build it\",\"wood\":" + wood + ",\"crop\":" + crop + "}";
	}

	static String egwc(String... chats) {
		StringBuilder list = new StringBuilder();
		for (String chat : chats) {
			list.append(list.length() > 0 ? "," : "").append(chat);
		}
		return "[{\"cmd\":\"egwc\",\"params\":{\"list\":[" + list + "]}}]";
	}

	static String chat(int id, String from, String text) {
		return "{\"id\":" + id + ",\"vip\":0,\"user_id\":" + (100 + id) + ",\"username\":\"" + from
				+ "\",\"content\":\"" + text + "\",\"timestamp\":1356998400000}";
	}

	static String egl(boolean next, boolean previous, String... mails) {
		StringBuilder list = new StringBuilder();
		for (String mail : mails) {
			list.append(list.length() > 0 ? "," : "").append(mail);
		}
		// next is written as "d" and previous as "n"; egl(true, false) gives
		// {"d":true,"n":false,"list":[]}.
		return "[{\"cmd\":\"egl\",\"params\":{\"d\":" + next + ",\"n\":" + previous + ",\"list\":[" + list + "]}}]";
	}

	static String mail(int id, int type, int status, String title, String from) {
		return "{\"id\":" + id + ",\"type\":" + type + ",\"status\":" + status + ",\"title\":\"" + title
				+ "\",\"username\":\"" + from + "\",\"timestamp\":1356998400000}";
	}

	/** Taps a tab of a tabbed dialog and lets the answer arrive. */
	static void tab(Dialog dialog, int index) {
		((ViewGroup) dialog.findViewById(R.id.tab_widget)).getChildAt(index).performClick();
		// Idling after the tap lets the request the tab sends be answered.
		Game.idle();
	}

	/** Each row of a list as the screen would show it: the first texts of the row, joined by spaces. */
	static String rows(ListView list, int textsPerRow) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row's texts are split into lines, and only the first textsPerRow of them are
			// kept, joined by spaces; for example "Anna\nHi\n12:00\n" with 2 gives "Anna Hi". An
			// empty list gives "[]".
			String[] texts = Game.texts(row(list, i)).split("\n");
			StringBuilder row = new StringBuilder();
			for (int j = 0; j < texts.length && j < textsPerRow; j++) {
				row.append(j > 0 ? " " : "").append(texts[j]);
			}
			out.append(i > 0 ? ", " : "").append(row);
		}
		return "[" + out + "]";
	}

	static int icon(ListView list, int position) {
		View row = row(list, position);
		// The resource id the status icon's drawable was created from, so it can be compared with
		// the R.drawable ids.
		return shadowOf(((ImageView) row.findViewById(R.id.status_icon)).getDrawable()).getCreatedFromResId();
	}
}
