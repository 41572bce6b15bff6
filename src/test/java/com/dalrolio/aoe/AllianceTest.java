/*
 * Drives the alliance dialog end to end under Robolectric. Each test starts the game to the main
 * city, queues the JSON answer GameServer gives for each command, and taps views found by id
 * inside the dialog. It then checks the request last sent for a command and what the pages,
 * alerts, toasts and city resources show. An answer must be queued before the tap that sends its
 * command. open clears the sent log, so lastSent only sees requests made after the dialog is up.
 * The builders share one alliance fixture, Lions with id 77, led by user 10001.
 */
package com.dalrolio.aoe;

import static com.dalrolio.aoe.Game.click;
import static com.dalrolio.aoe.Game.lastSent;
import static com.dalrolio.aoe.Game.reply;
import static com.dalrolio.aoe.Game.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalrolio.aoe.common.activity.CommonActivity;
import com.dalrolio.aoe.common.dialog.CommonAlertDialog;
import com.dalrolio.aoe.common.dialog.alliance.AllianceDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.CityInfoData;
import com.dalrolio.aoe.main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** Jobs 87-98: the alliance dialog from the menu bar's alliance icon, against the stand-in server's replies. */
@RunWith(RobolectricTestRunner.class)
public class AllianceTest {

	/**
	 * Set by open to the alliance dialog showing at that moment; every find searches only this
	 * dialog's window.
	 */
	private AllianceDialog dialog;

	/**
	 * Calls Game.forget after each test, since every test starts the game anew through open.
	 */
	@After
	public void forget() throws Exception {
		Game.forget();
	}

	/** Job 87: with an alliance, the dialog asks gai and shows the alliance's info tab. */
	@Test
	public void entryShowsTheAllianceInfo() {
		open(1);
		// Each line is one text of the info page in view order. With alliance(1, ...), rank 0
		// shows as "-", and the wood 4, stone 5, iron 7 and crop 3 bonuses show as percentages.
		// Next come the next level's needs of 8000 money and 300 gold with their own bonuses, then
		// 6 members of a maximum of 20.
		String info = Game.texts(find(R.id.alliance_main_info));
		assertEquals("2\nLord10001\n-\n900\n5000\n120\n+4%\n+5%\n+7%\n+3%\n8000\n300\n+10%\n+9%\n+8%\n+6%\n6/20\n1/20\n", info);
		assertEquals("War at dawn", text(R.id.alliance_announcement));
		// The gai answer is also stored on AppData: hasalliance 1 and the fixture's alliance id
		// 77.
		assertEquals(1, AppData.getInstance().getHasalliance());
		assertEquals(77, AppData.getInstance().getAllianceId());
	}

	/** Job 88: without an alliance the introduction shows; create asks ca and the alliance's main page follows. */
	@Test
	public void createAnAlliance() {
		open(0);
		// 2500 money makes the creation cost visible: 500 left afterwards means 2000 is taken.
		AppData.getInstance().getCityInfo().setMoney(2500.0);
		// The first tap moves from the introduction to the create page; the second, with no name
		// typed, is refused by an alert.
		tap(R.id.alliance_create);
		tap(R.id.alliance_create);
		assertEquals("Please enter an alliance name.\n", confirm());

		type(R.id.name, "Lions");
		// Both answers are queued before the tap. ca confirms with status 1, then the gai answer
		// with position 1 lets the dialog rebuild as the leader's main page.
		gai(1);
		reply("ca", "{\"status\":1}");
		tap(R.id.alliance_create);
		assertEquals("Lions", lastSent("ca").params.getUtfString("name"));
		assertEquals("Alliance created.", ShadowToast.getTextOfLatestToast());
		assertEquals("Lord10001", text(R.id.alliance_leader));
		assertEquals(500.0, AppData.getInstance().getCityInfo().getMoney(), 0);
		// The CommonUtil flags are read after GameContext.release, so they must still hold the new
		// alliance (flag 1, id 77) once the context is released.
		GameContext.release();
		assertEquals(1, CommonUtil.getHasAlliance());
		assertEquals(77, CommonUtil.getAllianceId());
	}

	/** Job 89: the join page lists alliances (fa), searches (sa) and applies (aa). */
	@Test
	public void browseSearchAndApply() {
		open(0);
		// Two rows with d and u both false mean no further page in either direction, so the list
		// gets no footer.
		reply("fa", "{\"list\":[" + row("Lions", 1) + "," + row("Wolves", 2)
				+ "],\"d\":false,\"u\":false}");
		tap(R.id.alliance_join);
		ListView list = (ListView) find(R.id.alliance_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(0, list.getFooterViewsCount());
		// The join page asks for page 1 first.
		assertEquals(1, lastSent("fa").params.getInt("page").intValue());
		// Row fields in order: rank 1, name, level 2, member count 6, prestige 900 and the Join
		// button.
		assertEquals("1\nLions\n2\n6\n900\nJoin\n", Game.texts(list.getChildAt(0)));

		// the search answer says more pages: the list's pages are not added to it
		reply("sa", "{\"list\":[" + row("Wolves", 2) + "],\"d\":true,\"u\":false}");
		type(R.id.search, "Wol");
		tap(R.id.alliance_search);
		// Lets the search's answer be handled before the checks.
		Game.idle(1);
		assertEquals("Wol", lastSent("sa").params.getUtfString("search"));
		// The search's single row replaces the two listed rows.
		assertEquals(1, list.getAdapter().getCount());

		// Status 4 of aa is the already-applied case; the tapped row's alliance name goes out as
		// the request's name.
		reply("aa", "{\"status\":4}");
		click(list.getChildAt(0).findViewById(R.id.apply_join));
		assertEquals("Wolves", lastSent("aa").params.getUtfString("name"));
		assertEquals("You have already applied to this alliance.", ShadowToast.getTextOfLatestToast());

		// An empty search returns to the plain list: fa is asked again from page 1 and the two
		// rows come back.
		type(R.id.search, "");
		tap(R.id.alliance_search);
		assertEquals(1, lastSent("fa").params.getInt("page").intValue());
		assertEquals(2, list.getAdapter().getCount());
	}

	/** Job 90: the members (gam) and donations (ra) tabs list their rows; rank 0 shows as "-". */
	@Test
	public void membersAndDonationRanking() {
		open(1);
		// Bob has rank 0, which his row shows as "-", and position 3, shown as Member.
		reply("gam", "{\"list\":[" + member(10001, "Lord10001", 1, 1) + ","
				+ member(10002, "Bob", 3, 0) + "],\"d\":false,\"u\":false}");
		// Tab 2 is the member tab; its gam answer is queued first because selecting the tab sends
		// the request.
		tab(2);
		ListView members = (ListView) find(R.id.alliance_member_list);
		assertEquals(2, members.getAdapter().getCount());
		assertTrue(Game.texts(members.getChildAt(1)).startsWith("-\nBob\nMember\n40\n"));

		reply("ra", "{\"list\":[{\"rank\":1,\"id\":10002,\"nickname\":\"Bob\","
				+ "\"money\":700,\"gold\":15}],\"d\":false,\"u\":false}");
		tab(3);
		ListView donations = (ListView) find(R.id.alliance_donate_list);
		// Donation row: rank, nickname, money 700, gold 15.
		assertEquals("1\nBob\n700\n15\n", Game.texts(donations.getChildAt(0)));
	}

	/** Job 91: donate money and gold (ad); the amounts are taken from the city and the main page rebuilt. */
	@Test
	public void donate() {
		open(1);
		// The donate page shows the alliance's money against the next level's need, 5000/8000 from
		// the fixture.
		tap(R.id.alliance_go_donate);
		assertEquals("5000/8000", text(R.id.alliance_next_money));
		tap(R.id.alliance_donate);
		assertEquals("Please choose an amount to donate.\n", confirm());

		type(R.id.alliance_donate_money_text, "300");
		type(R.id.alliance_donate_coin_text, "20");
		// For ad, status 0 is success, unlike ca, qa and da, where 1 is success.
		reply("ad", "{\"status\":0,\"lottery\":0}");
		tap(R.id.alliance_donate);
		assertEquals(300, lastSent("ad").params.getInt("money").intValue());
		assertEquals(20, lastSent("ad").params.getInt("gold").intValue());
		assertEquals("Thank you for your donation.", ShadowToast.getTextOfLatestToast());
		// The city starts with 1000 money and 50 gold: 1000 - 300 = 700 and 50 - 20 = 30.
		assertEquals(700.0, AppData.getInstance().getCityInfo().getMoney(), 0);
		assertEquals(30, AppData.getInstance().getCityInfo().getGold());
		// After a donation the dialog is back on the tabbed main page.
		assertTrue(find(R.id.tab_host).isShown());
	}

	/** Job 92: the leader mails every member (sal). */
	@Test
	public void mailTheAlliance() {
		open(1);
		tap(R.id.alliance_mail);
		tap(R.id.alliance_sendmail);
		assertEquals("Please enter a subject.\n", confirm());

		type(R.id.subject_text, "Muster");
		type(R.id.mail_content_text, "All to the gate");
		tap(R.id.alliance_sendmail);
		// The subject goes out as topic and the text as message.
		assertEquals("Muster", lastSent("sal").params.getUtfString("topic"));
		assertEquals("All to the gate", lastSent("sal").params.getUtfString("message"));
	}

	/** Job 93: a member leaves (qa); the introduction shows again and the stored flag follows. */
	@Test
	public void quitTheAlliance() {
		// Position 3 is a plain member, so quit shows and dismiss is hidden.
		open(3);
		assertEquals(View.INVISIBLE, find(R.id.alliance_dismiss).getVisibility());
		tap(R.id.alliance_quit);
		// Queued before the confirmation, since pressing its positive button sends qa and the gai
		// reload follows.
		gai(0);
		reply("qa", "{\"status\":1}");
		assertEquals("Leave the alliance?\n", confirm());
		assertEquals("You have left the alliance.", ShadowToast.getTextOfLatestToast());
		assertTrue(find(R.id.alliance_join).isShown());
		GameContext.release();
		// The stored flag reads 0 even after the context is released.
		assertEquals(0, CommonUtil.getHasAlliance());
	}

	/** Job 94: the leader disbands the alliance (da). */
	@Test
	public void dismissTheAlliance() {
		open(1);
		// For the leader it is the other way round: dismiss shows and quit is hidden.
		assertEquals(View.INVISIBLE, find(R.id.alliance_quit).getVisibility());
		tap(R.id.alliance_dismiss);
		gai(0);
		reply("da", "{\"status\":1}");
		assertEquals("Disband the alliance?\n", confirm());
		assertEquals("The alliance has been disbanded.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppData.getInstance().getHasalliance());
		assertTrue(find(R.id.alliance_create).isShown());
	}

	/** Job 95: management lists the applications (gaa); accept (paa) and refuse (raa) answer. */
	@Test
	public void manageApplications() {
		// The application list is asked when management opens, so its answer is queued before any
		// tap.
		reply("gaa", "{\"list\":[{\"aid\":5,\"nickname\":\"Eve\",\"prestige\":40}]}");
		open(1);
		tap(R.id.alliance_manage);
		ListView applications = (ListView) find(R.id.alliance_apply_list);
		// Row: applicant nickname, prestige 40, then the Refuse and Accept buttons.
		assertEquals("Eve\n40\nRefuse\nAccept\n", Game.texts(applications.getChildAt(0)));

		// Status 2 of paa means the alliance is full; the application's aid 5 is sent.
		reply("paa", "{\"status\":2}");
		click(applications.getChildAt(0).findViewById(R.id.agree_apply));
		assertEquals(5, lastSent("paa").params.getInt("aid").intValue());
		assertEquals("The alliance is full.", ShadowToast.getTextOfLatestToast());

		// A refusal reloads the application list, here with the empty gaa answer, so the list ends
		// empty.
		reply("raa", "{\"status\":1}");
		reply("gaa", "{\"list\":[]}");
		click(applications.getChildAt(0).findViewById(R.id.refuse_apply));
		assertEquals(5, lastSent("raa").params.getInt("aid").intValue());
		assertEquals("Done.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, applications.getAdapter().getCount());
	}

	/** Job 96: the leader edits the notice (cn); the main page shows the new one. */
	@Test
	public void editTheNotice() {
		open(1);
		tap(R.id.alliance_manage);
		// Tab 1 of management edits the notice, prefilled with the fixture's notice.
		tab(1);
		assertEquals("War at dawn", text(R.id.announcement_content_text));

		type(R.id.announcement_content_text, "Hold the bridge");
		reply("cn", "{\"status\":1}");
		// The reload after cn must carry the new notice for the main page to show it.
		gai(1, "Hold the bridge");
		tap(R.id.alliance_edit_announcement_btn);
		// The notice travels under the key n.
		assertEquals("Hold the bridge", lastSent("cn").params.getUtfString("n"));
		assertEquals("Notice updated.", ShadowToast.getTextOfLatestToast());
		assertEquals("Hold the bridge", text(R.id.alliance_announcement));
	}

	/** Job 97: the leader makes a member deputy (asp); the member list is reloaded once. */
	@Test
	public void appointDeputy() {
		ListView members = manageMembers();
		View leaderRow = members.getChildAt(0);
		// The leader's own row offers no deputy button.
		assertEquals(View.INVISIBLE, leaderRow.findViewById(R.id.set_as_deputy).getVisibility());

		reply("asp", "{\"status\":1}");
		// The reload answer has Bob at position 2, so his row's button turns to Remove Deputy.
		reply("gam", "{\"list\":[" + member(10001, "Lord10001", 1, 1) + ","
				+ member(10002, "Bob", 2, 0) + "],\"d\":false,\"u\":false}");
		click(members.getChildAt(1).findViewById(R.id.set_as_deputy));
		assertEquals(10002, lastSent("asp").params.getInt("mid").intValue());
		// po 2 is the deputy position in gai's numbering (1 leader, 2 deputy, 3 member).
		assertEquals(2, lastSent("asp").params.getInt("po").intValue());
		assertEquals(2, members.getAdapter().getCount());
		assertEquals("Remove Deputy", Game.text(members.getChildAt(1), R.id.set_as_deputy));
	}

	/** Job 98: the leader kicks a member out (km); the member list is reloaded without them. */
	@Test
	public void kickMember() {
		ListView members = manageMembers();
		// The leader's own row hides its kick button.
		assertEquals(View.INVISIBLE, members.getChildAt(0).findViewById(R.id.kick_out).getVisibility());

		reply("km", "{\"status\":1}");
		reply("gam", "{\"list\":[" + member(10001, "Lord10001", 1, 1)
				+ "],\"d\":false,\"u\":false}");
		click(members.getChildAt(1).findViewById(R.id.kick_out));
		// Unlike asp, which sends mid, km sends the member under id.
		assertEquals(10002, lastSent("km").params.getInt("id").intValue());
		assertEquals(1, members.getAdapter().getCount());
	}

	/** Create's name rule: 4 to 10 characters, none of \ ' " ( ). */
	@Test
	public void allianceNameRule() {
		open(0);
		tap(R.id.alliance_create);
		String format = "The alliance name must be 4 to 10 characters, without quotes, brackets or backslashes.\n";
		// "abc" and "abcdefghijk" have 3 and 11 characters, outside 4 to 10; each of the rest
		// holds one banned character.
		String[] wrong = {"abc", "abcdefghijk", "a'bcd", "a\"bcd", "(abcd", "abcd)", "ab\\cd"};
		for (String name : wrong) {
			type(R.id.name, name);
			tap(R.id.alliance_create);
			assertEquals(name, format, confirm());
		}
		// None of the wrong names reached the server.
		assertNull(lastSent("ca"));
		// Exactly 4 and exactly 10 characters pass, and a space is allowed. Only the request is
		// checked, so no ca answer is queued.
		for (String name : new String[] {"abcd", "abcdefghij", "Lions of 1"}) {
			type(R.id.name, name);
			tap(R.id.alliance_create);
			assertEquals(name, lastSent("ca").params.getUtfString("name"));
		}
	}

	/** Donation amounts: capped at the city's own money and gold; a refused donation takes nothing. */
	@Test
	public void donationAmounts() {
		open(1);
		tap(R.id.alliance_go_donate);
		CityInfoData city = AppData.getInstance().getCityInfo();
		// The money slider's maximum is the city's 1000 money.
		assertEquals(1000, ((SeekBar) find(R.id.alliance_donate_money_seek)).getMax());
		type(R.id.alliance_donate_money_text, "5000");
		type(R.id.alliance_donate_coin_text, "99");
		// Typed amounts are cut to what the city holds: 5000 to 1000 money, 99 to 50 gold.
		assertEquals("1000", text(R.id.alliance_donate_money_text));
		assertEquals("50", text(R.id.alliance_donate_coin_text));

		// Status 1 of ad is a failure, and it takes nothing from the city.
		reply("ad", "{\"status\":1,\"lottery\":0}");
		tap(R.id.alliance_donate);
		assertEquals(1000, lastSent("ad").params.getInt("money").intValue());
		assertEquals(50, lastSent("ad").params.getInt("gold").intValue());
		assertEquals("Donation failed.", ShadowToast.getTextOfLatestToast());
		assertEquals(1000.0, city.getMoney(), 0);
		assertEquals(50, city.getGold());
	}

	// ---- helpers ----

	static String alliance(int position, String notice) {
		// Fixture shared by gai: alliance 77, Lions, led by 10001. isl is 1 only when the position
		// is 1, the leader.
		return "{\"lottery\":1,\"level\":2,\"crop\":3,\"position\":" + position + ",\"money\":5000,\"apply\":1,"
				+ "\"name\":\"Lions\",\"max\":20,\"nmoney\":8000,\"wood\":4,\"stone\":5,\"leader\":10001,"
				+ "\"leadername\":\"Lord10001\",\"ngold\":300,\"gold\":120,\"id\":77,\"member\":6,\"ncrop\":6,"
				+ "\"iron\":7,\"rank\":0,\"isl\":" + (position == 1 ? 1 : 0) + ",\"niron\":8,\"nstone\":9,\"nwood\":10,"
				+ "\"notice\":\"" + notice + "\",\"prestige\":900}";
	}

	static String row(String name, int rank) {
		// id is 70 plus the rank, so Lions (rank 1) is 71 and Wolves (rank 2) is 72.
		return "{\"rank\":" + rank + ",\"id\":" + (70 + rank) + ",\"name\":\"" + name + "\",\"level\":2,\"member\":6,\"prestige\":900}";
	}

	static String member(int id, String nickname, int position, int rank) {
		// last_login is a fixed millisecond timestamp, and prestige is always 40.
		return "{\"rank\":" + rank + ",\"id\":" + id + ",\"nickname\":\"" + nickname + "\",\"position\":" + position
				+ ",\"prestige\":40,\"last_login\":1356998400000}";
	}

	/** The gai answer: position 0 = no alliance, 1 leader, 2 deputy, 3 member. */
	static void gai(int position, String notice) {
		// Wraps the info in the gai answer; position 0 sends only hasalliance 0.
		reply("gai", "{\"info\":" + (position == 0
				? "{\"hasalliance\":0}" : "{\"hasalliance\":1,\"alliance\":" + alliance(position, notice) + "}") + "}");
	}

	static void gai(int position) {
		// Same as above, with the fixture's default notice.
		gai(position, "War at dawn");
	}

	/** Starts the game and taps the menu bar's alliance icon. */
	void open(int position) {
		// The gai answer must be queued before the icon is tapped, since opening the dialog asks
		// gai.
		CommonActivity activity = Game.startToMainCity();
		gai(position);
		// The menu bar icon's view id is the drawable id of its image.
		activity.findViewById(R.drawable.gicon_alliance).performClick();
		Game.idle(1);
		// Clears the requests sent while opening, so lastSent reports only what a test does
		// afterwards.
		GameServer.get().clearSent();
		dialog = showing(AllianceDialog.class);
	}

	/** Leader opens management's member tab: the leader and Bob, a member. */
	ListView manageMembers() {
		open(1);
		tap(R.id.alliance_manage);
		// gam is queued after the manage tap but before tab 2, whose selection asks for the
		// members.
		reply("gam", "{\"list\":[" + member(10001, "Lord10001", 1, 1) + ","
				+ member(10002, "Bob", 3, 0) + "],\"d\":false,\"u\":false}");
		tab(2);
		// Management's member list is a separate list view from the main page's
		// alliance_member_list.
		ListView members = (ListView) find(R.id.alliance_senior_oper_list);
		assertEquals(2, members.getAdapter().getCount());
		return members;
	}

	/** The view with this id added last to the dialog (the page on top). */
	View find(int id) {
		// A one-slot array lets the recursive search write its result; the slot stays null when no
		// view has the id.
		View[] found = new View[1];
		find(dialog.getWindow().getDecorView(), id, found);
		return found[0];
	}

	private static void find(View view, int id, View[] found) {
		// Depth-first, with each hit overwriting the earlier one, so the last match in child order
		// wins: the page added last.
		if (view.getId() == id) {
			found[0] = view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}

	String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	void type(int id, String text) {
		((EditText) find(id)).setText(text);
	}

	void tap(int id) {
		click(find(id));
	}

	/** Taps a tab of the TabHost on top. */
	void tab(int index) {
		// Clicks the tab's indicator view rather than setting the current tab, so the dialog's own
		// tab handling runs.
		click(((TabHost) find(R.id.tab_host)).getTabWidget().getChildTabViewAt(index));
	}

	/** Text of the alert's message showing now, after pressing its positive button. */
	static String confirm() {
		// The message is read before Game.confirm presses the positive button, because after the
		// press the alert may be gone.
		String text = Game.texts(showing(CommonAlertDialog.class).findViewById(R.id.container));
		Game.confirm();
		return text;
	}
}
