/*
 * Drives the arena dialog under Robolectric. openArena starts the game with City Hall at level 4,
 * queues the eoar answer built by arena(wait, next) and taps the Arena building. Each test then
 * queues JSON answers and checks the requests, views, alerts and city resources. wait drives the
 * next-challenge cooldown and next the reward timer, so arena(0, 0) gives a dialog that can
 * challenge and collect at once. Fight replays are followed by building FightActivity from the
 * intent the game started. Hero data and alert helpers come from HeroesTest, and battle steps from
 * BattleTest.
 */
package com.dalrolio.aoe;

import static com.dalrolio.aoe.Game.lastSent;
import static com.dalrolio.aoe.Game.reply;
import static com.dalrolio.aoe.Game.row;
import static com.dalrolio.aoe.Game.showing;
import static com.dalrolio.aoe.Game.tapBuilding;
import static com.dalrolio.aoe.Game.text;
import static com.dalrolio.aoe.HeroesTest.ARTHUR;
import static com.dalrolio.aoe.HeroesTest.BRAN;
import static com.dalrolio.aoe.HeroesTest.alert;
import static com.dalrolio.aoe.HeroesTest.confirm;
import static com.dalrolio.aoe.HeroesTest.heroes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalrolio.aoe.common.activity.FightActivity;
import com.dalrolio.aoe.common.dialog.CommonAlertDialog;
import com.dalrolio.aoe.common.dialog.arena.ArenaDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.CityInfoData;
import com.dalrolio.aoe.main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** Jobs 58-64: the arena (open, formation, challenge and its replay, reports, ranking, cooldown, reward). */
@RunWith(RobolectricTestRunner.class)
public class ArenaTest {
	// sorted by the game: highest rank number first, so head 0 is the player himself (id 10001)
	static final String OPPONENTS = "[{\"id\":2001,\"head\":1,\"nickname\":\"Ann\",\"level\":9,\"rank\":1},"
			+ "{\"id\":2002,\"head\":2,\"nickname\":\"Bob\",\"level\":8,\"rank\":2},"
			+ "{\"id\":10001,\"head\":3,\"nickname\":\"Lord10001\",\"level\":1,\"rank\":12}]";

	/**
	 * One eoar command as the oar answer: rank 12, 3 challenges today, a reward of 5 gold and 200
	 * coins, and no saved troop. wait and next are in seconds.
	 */
	static String arena(int wait, int next) {
		return "[{\"cmd\":\"eoar\",\"params\":{\"rank\":12,\"fight\":3,\"wait\":" + wait + ",\"next\":" + next
				+ ",\"opponent\":" + OPPONENTS + ",\"reward\":{\"gold\":5,\"coin\":200},\"troop\":[]}}]";
	}

	/**
	 * Calls Game.forget after each test, since each test starts the game anew.
	 */
	@After
	public void forget() throws Exception {
		Game.forget();
	}

	/** Starts the game with City Hall level 4 (the arena needs it) and opens the arena. */
	static ArenaDialog openArena(String reply) {
		// Only the start answers' main_building value changes, from 1 to 4, before they are
		// loaded.
		GameServer.get().load(Game.startReplies().replace("\"main_building\": 1", "\"main_building\": 4"));
		Game.startToMainCity();
		// Queued before the tap, since opening the arena sends oar.
		GameServer.get().reply("oar", reply);
		tapBuilding("Arena");
		return showing(ArenaDialog.class);
	}

	static View head(ArenaDialog arena, int index) {
		// The heads follow OPPONENTS ordered by rank number, highest first: 0 is the player (rank
		// 12), 1 is Bob (rank 2) and 2 is Ann (rank 1).
		return ((ViewGroup) arena.findViewById(R.id.challenge_five_heros_layout)).getChildAt(index);
	}

	@Test
	public void arenaShowsRankHeadsRewardsAndTheRewardTimer() {
		ArenaDialog arena = openArena(arena(0, 3600));
		assertTrue(lastSent("oar") != null);
		assertEquals("My rank: 12", text(arena, R.id.my_rank_text));
		assertEquals("Challenges today: 3", text(arena, R.id.today_challenge_count));
		// Head text: nickname, level, rank.
		assertEquals("Lord10001\nLv 1\n12\n", Game.texts(head(arena, 0)));
		assertEquals("Ann\nLv 9\n1\n", Game.texts(head(arena, 2)));
		// With wait 0 there is no cooldown, so the next-challenge row is hidden.
		assertEquals(View.INVISIBLE, arena.findViewById(R.id.next_challenge_layout).getVisibility());
		assertEquals("5", text(arena, R.id.arena_reward_gold_text));
		assertEquals("200", text(arena, R.id.arena_reward_money_text));
		// The reward holds no hero, so its hero row is gone.
		assertEquals(View.GONE, arena.findViewById(R.id.arena_reward_hero_layout).getVisibility());
		// the reward is not ready: no button, its timer runs
		assertEquals(View.GONE, arena.findViewById(R.id.get_reward).getVisibility());
		// With next at 3600 seconds the timer counts down from 01:00:00, so it reads 00:59:5x at
		// first and 00:59:4x after ten idle seconds.
		String time = text(arena, R.id.arena_reward_time);
		assertTrue(time, time.startsWith("00:59:5"));
		Game.idle(10);
		assertTrue(text(arena, R.id.arena_reward_time).startsWith("00:59:4"));
	}

	@Test
	public void formationIsChosenFromTheHeroesAndSaved() {
		ArenaDialog arena = openArena(arena(0, 0));
		// nothing chosen yet
		arena.findViewById(R.id.save_hero_config).performClick();
		// Saving with no slot filled only shows a toast.
		assertEquals("Please choose at least one hero.", ShadowToast.getTextOfLatestToast());
		// The hero list is asked when the first slot is tapped, so ghi is queued first.
		GameServer.get().reply("ghi", heroes(ARTHUR, BRAN));
		((ViewGroup) arena.findViewById(R.id.hero_config_layout)).getChildAt(0).performClick();
		Game.idle(1);
		ViewGroup list = (ViewGroup) arena.findViewById(R.id.hero_select_list);
		list.getChildAt(0).performClick();
		arena.findViewById(R.id.pve_confirm_btn).performClick();
		Game.idle(1);
		// The first slot now shows the chosen hero's values from the ARTHUR fixture.
		assertEquals("3\nArthur\n10/50\n", Game.texts(((ViewGroup) arena.findViewById(R.id.hero_config_layout)).getChildAt(0)));
		reply("sat", "{}");
		arena.findViewById(R.id.save_hero_config).performClick();
		Game.idle(1);
		// h has four places; slots left empty go out as 0.
		assertEquals("[11,0,0,0]", lastSent("sat").params.getSFSArray("h").toJson());
		// Once saved, the button turns into clearing the formation.
		assertEquals("Clear Heroes", text(arena, R.id.save_hero_config));

		// reopened with a saved formation: a catapult hero (troop_type 4) shows the catapult
		arena.dismiss();
		// Reopened with ARTHUR saved in the troop, with troop_type changed from 1 to 4.
		GameServer.get().reply("oar", arena(0, 0).replace("\"troop\":[]",
				"\"troop\":[" + ARTHUR.replace("\"troop_type\":1", "\"troop_type\":4") + "]"));
		tapBuilding("Arena");
		View first = ((ViewGroup) showing(ArenaDialog.class).findViewById(R.id.hero_config_layout)).getChildAt(0);
		ImageView troop = (ImageView) first.findViewById(R.id.pve_fighter_type_icon);
		assertEquals(R.drawable.war_troop4, shadowOf(troop.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void challengePlaysTheBattleThenShowsTheReward() {
		ArenaDialog arena = openArena(arena(0, 0));
		CityInfoData city = AppData.getInstance().getCityInfo();
		// Wood before the fight, kept to measure the reward.
		double wood = city.getWood();
		// the player cannot challenge himself
		head(arena, 0).performClick();
		// Head 0 is the player, so no far request is made.
		assertTrue(lastSent("far") == null);
		// The battle result is a JSON string inside the answer, so the quotes of
		// BattleTest.NO_STEPS are escaped.
		reply("far", "{\"status\":0,\"reward\":[100,200,300,400],"
				+ "\"result\":\"" + BattleTest.NO_STEPS.replace("\"", "\\\"") + "\"}");
		head(arena, 1).performClick();
		Game.idle(1);
		assertEquals(2002, lastSent("far").params.getInt("opponent").intValue());
		// The first of the four reward values is added to wood: wood + 100.
		assertEquals(wood + 100, city.getWood(), 0.001);
		// The replay is the next activity the current activity started; the test builds it from
		// that intent and runs it through setup.
		Intent replay = shadowOf(GameContext.getActivityInstance()).getNextStartedActivity();
		assertEquals(FightActivity.class.getName(), replay.getComponent().getClassName());
		ActivityController<FightActivity> fight = Robolectric.buildActivity(FightActivity.class, replay).setup();
		// Closing the result ends the replay, and its controller is then taken through pause, stop
		// and destroy.
		BattleTest.waitForResult().findViewById(R.id.btn_close).performClick();
		Game.idle();
		fight.pause().stop().destroy();
		// back in the arena: the reward board, then the arena is asked again
		assertTrue(alert().contains("100\n200\n300\n400\n"));
		// The sent log is cleared so the check below sees the oar asked when the reward alert is
		// confirmed.
		GameServer.get().clearSent();
		confirm();
		assertTrue(lastSent("oar") != null);
	}

	@Test
	public void reportsListTheFightsAndReplayOne() {
		ArenaDialog arena = openArena(arena(0, 0));
		// the server refuses: nothing changes
		reply("gbr", "{\"status\":1}");
		// With gbr status 1 the reports page does not open and the title stays Arena.
		arena.findViewById(R.id.fight_report_btn).performClick();
		Game.idle(1);
		assertEquals("Arena", text(arena, R.id.dialog_window_title));
		// Two reports: in one the player (10001) fought Bob, in the other Ann fought the player.
		reply("gbr", "{\"status\":0,\"battles\":["
				+ "{\"opponent\":2002,\"result\":0,\"nickname\":\"Bob\",\"battle\":\"b1\",\"new\":true,\"type\":0,\"time\":1356998400,\"user_id\":10001},"
				+ "{\"opponent\":10001,\"result\":1,\"nickname\":\"Ann\",\"battle\":\"b2\",\"new\":false,\"type\":1,\"time\":1356990000,\"user_id\":2001}]}");
		arena.findViewById(R.id.fight_report_btn).performClick();
		Game.idle(1);
		assertEquals("Battle Reports", text(arena, R.id.dialog_window_title));
		ViewGroup container = (ViewGroup) arena.findViewById(R.id.container);
		// The reports list is the last child added to the container.
		ListView reports = (ListView) container.getChildAt(container.getChildCount() - 1);
		assertEquals(2, reports.getAdapter().getCount());
		// Attacker, defender and outcome, with the player's side shown as You.
		assertEquals("You\nBob\nVictory\n", Game.texts(row(reports, 0)));
		View second = row(reports, 1);
		assertEquals("Ann\nYou\nDefeat\n", Game.texts(second));
		// Clicking the second row replays its battle string, b2, passed as battle_result.
		reports.performItemClick(second, 1, 1);
		Intent replay = shadowOf(GameContext.getActivityInstance()).getNextStartedActivity();
		assertEquals("b2", replay.getStringExtra("battle_result"));
	}

	@Test
	public void rankingShowsTheTopPlayersAndOwnRank() {
		ArenaDialog arena = openArena(arena(0, 0));
		reply("rar", "{\"me\":7,\"list\":["
				+ "{\"nickname\":\"Ann\",\"power\":9000,\"rank\":1,\"vip\":1,\"user_id\":2001},"
				+ "{\"nickname\":\"Bob\",\"power\":8000,\"rank\":2,\"vip\":0,\"user_id\":2002}]}");
		arena.findViewById(R.id.rank_btn).performClick();
		Game.idle(1);
		// The ranking asks page 1 first.
		assertEquals(1, lastSent("rar").params.getInt("page").intValue());
		assertEquals("Arena Ranking", text(arena, R.id.dialog_window_title));
		assertEquals("Ann", text(arena, R.id.rank_1_name));
		assertEquals("Bob", text(arena, R.id.rank_2_name));
		// only two players: the third place stays empty
		assertEquals("", text(arena, R.id.rank_3_name));
		ListView list = (ListView) arena.findViewById(R.id.list);
		// Bob's row: rank, nickname, power.
		assertEquals("2\nBob\n8000\n", Game.texts(row(list, 2)));
		// me 7 shows in the footer as the player's own rank.
		assertTrue(Game.texts(arena.findViewById(R.id.footer_layout)).contains("Your rank: 7"));
	}

	@Test
	public void cooldownIsClearedForGold() {
		ArenaDialog arena = openArena(arena(600, 0));
		assertEquals(View.VISIBLE, arena.findViewById(R.id.next_challenge_layout).getVisibility());
		// With wait at 600 seconds the cooldown shows and counts down from 00:10:00.
		assertTrue(text(arena, R.id.arena_next_challenge_time).startsWith("00:09:5"));
		// during the cooldown a challenge is not sent
		head(arena, 1).performClick();
		// While the cooldown runs, tapping a head sends no far.
		assertTrue(lastSent("far") == null);
		arena.findViewById(R.id.challenge_speedup).performClick();
		// Clearing the cooldown costs 10 coins and asks first.
		assertTrue(alert().contains("Spend 10 coins to challenge again now?"));
		// Status 16 of rwa is the not-enough-coins case; the alert is dismissed before trying
		// again.
		reply("rwa", "{\"status\":16}");
		confirm();
		assertTrue(alert().contains("Not enough coins."));
		showing(CommonAlertDialog.class).dismiss();
		arena.findViewById(R.id.challenge_speedup).performClick();
		reply("rwa", "{\"status\":0}");
		confirm();
		// Gold starts at 50, so 50 - 10 = 40 after paying, and the cooldown row hides.
		assertEquals(40, AppData.getInstance().getCityInfo().getGold());
		assertEquals(View.INVISIBLE, arena.findViewById(R.id.next_challenge_layout).getVisibility());
	}

	@Test
	public void rewardIsCollectedAndItsTimerStarts() {
		ArenaDialog arena = openArena(arena(0, 0));
		CityInfoData city = AppData.getInstance().getCityInfo();
		double money = city.getMoney();
		// With next at 0 the reward is ready, so its button shows.
		assertEquals(View.VISIBLE, arena.findViewById(R.id.get_reward).getVisibility());
		// gar status 1 fails with an alert and changes nothing.
		reply("gar", "{\"status\":1}");
		arena.findViewById(R.id.get_reward).performClick();
		assertTrue(alert().contains("The operation failed."));
		showing(CommonAlertDialog.class).dismiss();
		reply("gar", "{\"status\":0,\"money\":200,\"gold\":5,\"next\":86400}");
		arena.findViewById(R.id.get_reward).performClick();
		Game.idle(1);
		// Status 0 adds money 200 and gold 5 (50 + 5 = 55), and next 86400 restarts the timer in
		// place of the button.
		assertEquals(money + 200, city.getMoney(), 0.001);
		assertEquals(55, city.getGold());
		assertEquals("Reward claimed.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, arena.findViewById(R.id.get_reward).getVisibility());
		assertEquals(View.VISIBLE, arena.findViewById(R.id.arena_reward_time).getVisibility());
	}
}
