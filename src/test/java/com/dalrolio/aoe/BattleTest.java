/*
 * Drives the PVE tower dialog and the battle replay through Robolectric against queued server
 * answers, and checks how BattleData reads a battle string. Each tower test starts the game and
 * queues answers with reply or GameServer.get().reply. It then taps the tower and clicks buttons,
 * letting the main looper run with Game.idle, and finally reads the requests sent with lastSent
 * and the texts shown. The replay test starts FightActivity with a battle string in its
 * battle_result extra and waits in real time for BattleResultDialog. Game.forget after every test
 * clears the shared game state, so each test starts again from login.
 */
package com.dalrolio.aoe;

import static com.dalrolio.aoe.Game.lastSent;
import static com.dalrolio.aoe.Game.reply;
import static com.dalrolio.aoe.Game.row;
import static com.dalrolio.aoe.Game.showing;
import static com.dalrolio.aoe.Game.tapBuilding;
import static com.dalrolio.aoe.Game.text;
import static com.dalrolio.aoe.Game.texts;
import static com.dalrolio.aoe.HeroesTest.ARTHUR;
import static com.dalrolio.aoe.HeroesTest.CARA;
import static com.dalrolio.aoe.HeroesTest.alert;
import static com.dalrolio.aoe.HeroesTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;

import com.dalrolio.aoe.common.activity.FightActivity;
import com.dalrolio.aoe.common.dialog.CommonAlertDialog;
import com.dalrolio.aoe.common.dialog.buildings.PVETowerDialog;
import com.dalrolio.aoe.common.dialog.tools.BattleResultDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.view.battle.BattleSoldierView;
import com.dalrolio.aoe.common.view.battle.BattleView;
import com.dalrolio.aoe.data.BattleData;
import com.dalrolio.aoe.main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** Jobs 53-57 (PVE tower) and 65 (battle replay in FightActivity), and the battle data the replay reads. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {
	// [begin: attacker?, [name, alliance, [type,count...]] x2], [steps], [result: 0 = attacker won, names, [type,count,dead,recovery...] x2]
	static final String ONE_STEP = "[[0,[\"Lord10001\",\"Knights\",[1,10,3,5]],[\"Tower 7\",\"\",[4,8]]],"
			+ "[[0,0,0,1,50,3,3]],"
			+ "[0,\"Lord10001\",\"Tower 7\",[1,10,0,0,3,5,0,0],[4,8,5,0]]]";
	/**
	 * Has an empty step list and result code 1, so the replay shows LOSE; the begin part has a
	 * single group per side.
	 */
	static final String NO_STEPS = "[[0,[\"Lord10001\",\"\",[1,10]],[\"Ann\",\"\",[2,6]]],[],"
			+ "[1,\"Lord10001\",\"Ann\",[1,10,10,2],[2,6,1,0]]]";

	/**
	 * The tower's opening answer has two ranked players, free 1 of free_max 3, pay 0 of pay_max 2
	 * and best floor 7; tests derive variants from it with String.replace on its text.
	 */
	static final String OPEN = "{\"cmd\":\"eop\",\"params\":{\"rank\":[{\"top_floor\":12,\"nickname\":\"Ann\"},"
			+ "{\"top_floor\":9,\"nickname\":\"Bob\"}],\"pay\":0,\"cur_floor\":1,\"free\":1,\"pay_max\":2,\"free_max\":3,\"top_floor\":7}}";

	/** The tower floor answer: floor, powers, all heroes and the ids of the chosen ones. */
	static String floor(int floor, int mypower, String all, String chosen) {
		// Wraps the params as a one-message JSON array with its own cmd, the form
		// GameServer.get().reply is given here. Tower power is fixed at 1800, and chosen is a list
		// of {"id":n} objects, left empty when no hero is chosen.
		return "[{\"cmd\":\"erpt\",\"params\":{\"floor\":" + floor + ",\"mypower\":" + mypower + ",\"power\":1800,"
				+ "\"top\":false,\"all\":[" + all + "],\"hero\":[" + chosen + "]}}]";
	}

	@After
	public void forget() throws Exception {
		// Clears the game state kept in static singletons, so the next test does not see this
		// one's city, dialogs or sent requests.
		Game.forget();
	}

	/** Taps the tower (in the game started) and enters it: the floor panel shows. */
	static PVETowerDialog enterTower(String floorReply) {
		// All answers are queued before the tap: po and op serve the panel that tapBuilding opens,
		// while ep and rpt serve the enter click below.
		reply("po", "{\"a\":0}");
		GameServer.get().reply("op", "[" + OPEN + "]");
		reply("ep", "{\"status\":0}");
		GameServer.get().reply("rpt", floorReply);
		tapBuilding("Tower");
		PVETowerDialog tower = showing(PVETowerDialog.class);
		tower.findViewById(R.id.pve_enter_btn).performClick();
		// One more second of looper time lets the ep and rpt round trip finish, so the floor panel
		// is filled when the caller reads it.
		Game.idle(1);
		return tower;
	}

	@Test
	public void towerShowsEntriesAndRanksThenEntersTheFloor() {
		Game.startToMainCity();
		// no free nor paid entry left: the enter button is off
		reply("po", "{\"a\":0}");
		// Both counters are raised to their maxima, free 3 of 3 and pay 2 of 2, by rewriting
		// OPEN's text.
		GameServer.get().reply("op", "[" + OPEN.replace("\"free\":1", "\"free\":3").replace("\"pay\":0", "\"pay\":2") + "]");
		tapBuilding("Tower");
		PVETowerDialog tower = showing(PVETowerDialog.class);
		assertFalse(tower.findViewById(R.id.pve_enter_btn).isEnabled());
		// The dialog is dismissed and the looper run, because a tap on a building is ignored while
		// a building dialog shows.
		tower.dismiss();
		Game.idle();

		GameServer.get().reply("op", "[" + OPEN + "]");
		tapBuilding("Tower");
		tower = showing(PVETowerDialog.class);
		// These counters come straight from OPEN: free 1 of free_max 3, pay 0 of pay_max 2, and
		// top_floor 7.
		assertEquals("Free entries: 1/3", text(tower, R.id.pve_tower_player_info_1));
		assertEquals("Paid entries: 0/2", text(tower, R.id.pve_tower_player_info_2));
		assertEquals("Best floor: 7", text(tower, R.id.pve_tower_player_info_3));
		ListView ranks = (ListView) tower.findViewById(R.id.pve_rank_list_view);
		// a header row, then one row per player
		assertEquals(3, ranks.getAdapter().getCount());
		// Row 2 is the second ranked player: place 2, top_floor 9, then the nickname Bob.
		assertEquals("2\n9\nBob\n", Game.texts(row(ranks, 2)));
		reply("ep", "{\"status\":0}");
		GameServer.get().reply("rpt", floor(7, 1500, ARTHUR, "{\"id\":11}"));
		tower.findViewById(R.id.pve_enter_btn).performClick();
		Game.idle(1);
		// The enter request carries type 1.
		assertEquals(1, lastSent("ep").params.getByte("type").intValue());
		// The floor request's array has four hero slots.
		assertEquals(4, lastSent("rpt").params.getSFSArray("a").size());
		// Floor 7 and mypower 1500 come from floor(); the 1800 is its fixed tower power.
		assertEquals("7", text(tower, R.id.pve_floor_cursor_text));
		assertEquals("1500", text(tower, R.id.pve_self_strength));
		assertEquals("1800", text(tower, R.id.pve_tower_strength));
		// Arthur shows 10/50 troops; the 10 is ARTHUR's troop_num.
		assertEquals("3\nArthur\n10/50\n", Game.texts(tower.findViewById(R.id.pve_fighter_1)));
		assertTrue(tower.findViewById(R.id.pve_challenge_btn).isEnabled());
	}

	@Test
	public void choosingHeroesForTheTowerSendsThemAndShowsTheNewPower() {
		// Cara is given troop_num 0, so picking her must be refused.
		String cara = CARA.replace("\"troop_num\":10", "\"troop_num\":0");
		Game.startToMainCity();
		// No hero is chosen and the power is 0, so both heroes are offered in the select list.
		PVETowerDialog tower = enterTower(floor(7, 0, ARTHUR + "," + cara, ""));
		tower.findViewById(R.id.pve_fighter_1).performClick();
		ViewGroup list = (ViewGroup) tower.findViewById(R.id.hero_select_list);
		assertEquals(2, list.getChildCount());
		// a hero without troops is refused: the game offers to assign troops first
		list.getChildAt(1).performClick();
		assertTrue(alert().contains("This hero has no troops. Assign troops now?"));
		assertFalse(((Checkable) list.getChildAt(1)).isChecked());
		showing(CommonAlertDialog.class).dismiss();
		list.getChildAt(0).performClick();
		// The cp answer's power 2100 replaces the shown self strength.
		reply("cp", "{\"power\":2100,\"heroId\":0}");
		tower.findViewById(R.id.pve_confirm_btn).performClick();
		Game.idle(1);
		// Arthur's id 11 fills the first slot and the three empty slots are sent as 0.
		assertEquals("[11,0,0,0]", lastSent("cp").params.getSFSArray("a").toJson());
		assertEquals("2100", text(tower, R.id.pve_self_strength));
		assertTrue(Game.texts(tower.findViewById(R.id.pve_fighter_1)).contains("Arthur"));
	}

	@Test
	public void refillFillsHeroesBelowTheirLeadership() {
		Game.startToMainCity();
		PVETowerDialog tower = enterTower(floor(7, 1500, ARTHUR, "{\"id\":11}"));
		// The fh answer returns ARTHUR with troop_num raised to 50 and power 2500, so the slot
		// should read 50/50 afterwards.
		reply("fh", "{\"status\":0,\"power\":2500,\"all\":["
				+ ARTHUR.replace("\"troop_num\":10", "\"troop_num\":50") + "]}");
		tower.findViewById(R.id.pve_add_full_soldier_btn).performClick();
		Game.idle(1);
		assertEquals("[11,0,0,0]", lastSent("fh").params.getSFSArray("a").toJson());
		assertEquals("Done.", ShadowToast.getTextOfLatestToast());
		assertTrue(Game.texts(tower.findViewById(R.id.pve_fighter_1)).contains("50/50"));
		assertEquals("2500", text(tower, R.id.pve_self_strength));
		// nobody needs troops now: nothing is sent
		GameServer.get().clearSent();
		tower.findViewById(R.id.pve_add_full_soldier_btn).performClick();
		assertTrue(alert().contains("Your heroes already have full troops."));
		assertTrue(GameServer.get().sent().isEmpty());
	}

	@Test
	public void challengeShowsTheResultAndOffersTheReplay() {
		Game.startToMainCity();
		PVETowerDialog tower = enterTower(floor(7, 1500, ARTHUR, "{\"id\":11}"));
		// ONE_STEP is embedded in field a as a JSON string, so its quotes are escaped. The upgrade
		// entry gives Arthur exp 30 with l1 3 and l2 4, which the result slot shows as 30 with the
		// level-up flag.
		reply("cpt", "{\"newhero\":{\"place\":0},\"t\":[],\"type\":1,"
				+ "\"result\":1,\"a\":\"" + ONE_STEP.replace("\"", "\\\"") + "\",\"upgrade\":[{\"name\":\"Arthur\","
				+ "\"exp\":30,\"type\":1,\"l1\":3,\"l2\":4}]}");
		// the floor after the fight: Arthur has lost his troops
		GameServer.get().reply("rpt", floor(8, 1400, ARTHUR.replace("\"troop_num\":10", "\"troop_num\":0"), "{\"id\":11}"));
		tower.findViewById(R.id.pve_challenge_btn).performClick();
		Game.idle(1);
		assertEquals("[11,0,0,0]", lastSent("cpt").params.getSFSArray("a").toJson());
		View result = tower.findViewById(R.id.pve_fighter_result_1);
		assertEquals(View.VISIBLE, result.getVisibility());
		assertEquals("30", text(result, R.id.pve_fighter_win_exp));
		assertEquals(View.VISIBLE, result.findViewById(R.id.pve_fighter_levelup_flag).getVisibility());
		// Only one hero fought, so the second result slot stays GONE.
		assertEquals(View.GONE, tower.findViewById(R.id.pve_fighter_result_2).getVisibility());
		assertEquals("8", text(tower, R.id.pve_floor_cursor_text));
		assertTrue(alert().contains("A battle has taken place. Watch the replay?"));
		confirm();
		// The shadow of the current activity records the intent that confirming the replay
		// question started.
		Intent replay = shadowOf(GameContext.getActivityInstance()).getNextStartedActivity();
		assertEquals(FightActivity.class.getName(), replay.getComponent().getClassName());
		// The extra holds the unescaped battle string, identical to ONE_STEP.
		assertEquals(ONE_STEP, replay.getStringExtra("battle_result"));
		// no hero with troops left: the game offers to choose other heroes
		GameServer.get().clearSent();
		// The reloaded floor left Arthur with 0 troops, so the challenge is refused in the client
		// without a request.
		tower.findViewById(R.id.pve_challenge_btn).performClick();
		assertTrue(alert().contains("Your heroes have no troops. Choose other heroes?"));
		assertTrue(GameServer.get().sent().isEmpty());
	}

	@Test
	public void exitAsksFirstButALostChallengeLeavesAtOnce() {
		Game.startToMainCity();
		PVETowerDialog tower = enterTower(floor(7, 1500, ARTHUR, "{\"id\":11}"));
		tower.findViewById(R.id.pve_exit_btn).performClick();
		assertTrue(alert().contains("Leave the tower?"));
		confirm();
		// Confirming the exit sends ept and closes the dialog.
		assertTrue(lastSent("ept") != null);
		assertFalse(tower.isShowing());

		GameServer.get().clearSent();
		// This fresh entry comes after clearSent, so the ept checked below can only come from the
		// lost challenge.
		tower = enterTower(floor(7, 1500, ARTHUR, "{\"id\":11}"));
		// Result 0 with an empty a string is a lost fight that carries no battle data.
		reply("cpt", "{\"newhero\":{\"place\":0},\"t\":[],\"type\":1,"
				+ "\"result\":0,\"a\":\"\",\"upgrade\":[]}");
		tower.findViewById(R.id.pve_challenge_btn).performClick();
		Game.idle(1);
		// no replay: the quick animation, then the loss ends the visit without asking
		assertTrue(alert().contains("Watch the replay?"));
		// After the replay is declined, idle(6) lets the quick animation run out before the loss
		// message appears.
		showing(CommonAlertDialog.class).findViewById(R.id.ui_btn_negative).performClick();
		Game.idle(6);
		assertTrue(alert().contains("Challenge failed. You will leave the tower."));
		confirm();
		assertTrue(lastSent("ept") != null);
		assertFalse(tower.isShowing());
	}

	/** Waits (in real time: the replay runs on its own thread) until the result dialog shows. */
	static BattleResultDialog waitForResult() {
		// Up to 2000 rounds of idle plus a 10 ms sleep, about 20 seconds, before the test fails.
		for (int i = 0; i < 2000; i++) {
			Game.idle();
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof BattleResultDialog && dialog.isShowing()) {
					// One more second of looper time lets the dialog fill its texts before the
					// caller reads them.
					Game.idle(1);
					return (BattleResultDialog) dialog;
				}
			}
			try {
				// Sleeping gives the replay thread real time to run, while idle only runs the main
				// looper.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("no battle result");
	}

	@Test
	public void replayPlaysTheBattleThenShowsItsResultAndClosesWithIt() throws Exception {
		Game.startToMainCity();
		Intent intent = new Intent().putExtra("battle_result", ONE_STEP);
		ActivityController<FightActivity> controller = Robolectric.buildActivity(FightActivity.class, intent).setup();
		FightActivity fight = controller.get();
		// The BattleView is the first child of the activity's content view.
		BattleView battle = (BattleView) ((ViewGroup) fight.findViewById(android.R.id.content)).getChildAt(0);
		String before = Game.texts(battle);
		// The opening shows 15, the sum of the counts in [1,10,3,5], and 8 from the tower's [4,8].
		assertTrue(before, before.endsWith("Lord10001\n15\nTower 7\n8\nKnights\n1\n"));
		long start = System.currentTimeMillis();
		BattleResultDialog result = waitForResult();
		// The one step makes the replay take over 3 seconds, while NO_STEPS below takes under 3,
		// so the step's playing time is measured.
		assertTrue(System.currentTimeMillis() - start > 3000);
		// the hit left the tower 3 troops
		String after = Game.texts(battle);
		// The step's last number, 3 current troops, is what Tower 7 shows after the hit.
		assertTrue(after, after.contains("Tower 7\n3\n"));
		String shown = texts(result);
		// WIN follows from result code 0.
		assertTrue(shown, shown.startsWith("WIN\nClose\nLord10001\nTower 7\n0\n0\n5\n0\n0\n0\n"));
		result.findViewById(R.id.btn_close).performClick();
		Game.idle();
		assertTrue(fight.isFinishing());
		// The activity is driven through to destroy so the next build starts from a finished one.
		controller.pause().stop().destroy();

		// no steps: the result shows right after the opening
		intent = new Intent().putExtra("battle_result", NO_STEPS);
		controller = Robolectric.buildActivity(FightActivity.class, intent).setup();
		start = System.currentTimeMillis();
		result = waitForResult();
		assertTrue(System.currentTimeMillis() - start < 3000);
		// LOSE follows from result code 1; the pairs 10 2 and 1 0 are the dead and recovery values
		// of each side's single result row.
		assertTrue(texts(result).startsWith("LOSE\nClose\nLord10001\nAnn\n10\n2\n1\n0\n"));
		result.dismiss();

		// left during the opening: the replay stops there and shows no result
		controller = Robolectric.buildActivity(FightActivity.class, intent).setup();
		// The activity is destroyed straight after setup, while the opening still plays.
		controller.pause().stop().destroy();
		// The sleep gives the replay thread real time in which it would show the result if it kept
		// running.
		Thread.sleep(2500);
		Game.idle();
		assertNull(showing(BattleResultDialog.class));
	}

	@Test
	public void battleDataReadsNamesTroopsStepsAndResult() {
		Game.startToMainCity();
		// A leading 1 makes isAttacker false, and [1,10,2,0,3,5] gives the attacking side three
		// groups of type and count.
		String json = "[[1,[\"Ann\",\"North\",[1,10,2,0,3,5]],[\"Lord10001\",\"\",[4,8]]],"
				+ "[[0,2,0,3,40,6,6],[1,2,0,4,20,13,3]],"
				+ "[1,\"Ann\",\"Lord10001\",[1,10,4,1,2,0,0,0,3,5,5,0],[4,8,1,0]]]";
		BattleData data = BattleData.parseJson(json);
		assertFalse(data.isAttacker());
		assertEquals("Ann", data.getBeginData().getAttackName());
		assertEquals("North", data.getBeginData().getAttackAllianceName());
		assertEquals("Lord10001", data.getBeginData().getDefenseName());
		assertEquals(3, data.getBeginData().getAttackTroops().size());
		assertEquals(3, data.getBeginData().getAttackTroops().get(2).type);
		assertEquals(5, data.getBeginData().getAttackTroops().get(2).count);
		// 15 is 10 + 0 + 5; the empty type 2 group adds nothing.
		assertEquals(15, data.getBeginData().getAttackTroopsCount());
		assertEquals(8, data.getBeginData().getDefenseTroopsCount());
		// a step of the attacker: [0, attacker group, defender group, ...]
		BattleData.BattleStep first = data.getStep().get(0);
		// The first step starts with 0, so the flag is true and its group indexes are read in
		// order, 2 then 0.
		assertTrue(first.isAttackerAction);
		assertEquals(2, first.attackerIndex);
		assertEquals(0, first.defenseIndex);
		assertEquals(40, first.hurtHp);
		assertEquals(6, first.hurtTotalTroopsCount);
		assertEquals(6, first.hurtCurrentTroopsCount);
		// a step of the defender: the groups are read the other way round
		BattleData.BattleStep second = data.getStep().get(1);
		assertFalse(second.isAttackerAction);
		assertEquals(0, second.attackerIndex);
		assertEquals(2, second.defenseIndex);
		assertEquals(4, second.hurtType);
		// result: 1 = the attacker lost; rows of type, count, dead, recovery
		assertFalse(data.isWin());
		assertEquals(3, data.getBattleResult().size());
		BattleData.Troops row = data.getBattleResult().getAttackTroops().get(0);
		assertEquals("1 10 4 1", row.type + " " + row.count + " " + row.dead + " " + row.recovery);
		assertEquals(1, data.getBattleResult().getDefenseTroops().get(0).dead);
		// An empty string yields null rather than an exception.
		assertEquals(null, BattleData.parseJson(""));
		// only groups with troops are drawn: 2 attacker groups of 3, 1 defender group
		BattleView view = new BattleView(GameContext.getActivityInstance(), data);
		int soldiers = 0;
		// Only BattleSoldierView children are counted; the view's other children are skipped.
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i) instanceof BattleSoldierView) {
				soldiers++;
			}
		}
		assertEquals(3, soldiers);
	}
}
