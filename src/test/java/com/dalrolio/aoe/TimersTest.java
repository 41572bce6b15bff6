package com.dalrolio.aoe;

import static com.dalrolio.aoe.Game.answerLogin;
import static com.dalrolio.aoe.Game.lastSent;
import static com.dalrolio.aoe.Game.loginParams;
import static com.dalrolio.aoe.Game.reply;
import static com.dalrolio.aoe.Game.text;
import static com.dalrolio.aoe.Game.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolio.aoe.common.activity.CommonActivity;
import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.manager.NotificationReceiver;
import com.dalrolio.aoe.common.manager.TickManager;
import com.dalrolio.aoe.common.manager.TickManager.TickObserver;
import com.dalrolio.aoe.common.manager.TickManager.UnionKeyObserver;
import com.dalrolio.aoe.common.scene.MainScene;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.CityInfoData;
import com.dalrolio.aoe.main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.GameServer;

/** Jobs 104-107: tick list and timers, world-chat ticker, resource sync, lottery free-draw countdown. */
@RunWith(RobolectricTestRunner.class)
public class TimersTest {
	@After
	public void forget() throws Exception {
		Game.forget();
	}

	/**
	 * Returns the earliest request of that name, unlike lastSent. If none was sent it returns
	 * null, and the caller's .params then fails the test.
	 */
	private static GameServer.Request firstSent(String name) {
		for (GameServer.Request request : GameServer.get().sent()) {
			if (request.name.equals(name)) {
				return request;
			}
		}
		return null;
	}

	// job 104: a city-hall upgrade running at login shows in the tick list, counts down, sets an alarm for
	// its end, and at the end asks the server to complete it (fp) and raises the hall a level
	@Test
	public void loginTickCountsDownAndEndsInTheCompletionRequest() throws Exception {
		// One tick of type 0 (y) with id 7 (i) and 120 s to run. The completion request must echo
		// both y and i.
		loginParams().put("tips", new org.json.JSONArray("[{\"t\":120,\"y\":0,\"i\":7}]"));
		answerLogin();
		Activity activity = Game.startToMainCity();
		Game.idle();
		ViewGroup ticks = (ViewGroup) activity.findViewById(R.id.tick_list_layout);
		assertEquals(1, ticks.getChildCount());
		View row = ticks.getChildAt(0);
		assertEquals("City Hall", text(row, R.id.discription));
		// showing the main city runs its animations: about 30 s of the 2 min have passed
		assertTrue(text(row, R.id.countdownText).matches("00:01:[23]\\d"));
		// The end alarm must wake the device and reach NotificationReceiver.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(NotificationReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// The regex above leaves at most 99 s; this idle must outlast what remains so the tick
		// ends.
		Game.idle(91);
		GameServer.Request fp = lastSent("fp");
		assertEquals(7, fp.params.getInt("i").intValue());
		assertEquals(0, fp.params.getInt("y").intValue());
		// Finishing the city-hall tick raises the hall to level 2 and removes its row.
		assertEquals(2, AppData.getInstance().getCityInfo().getCityHall());
		assertEquals(0, ticks.getChildCount());
	}

	// TickManager's rules: observers per type; march ticks (150-199) reach only the observer of their id;
	// each finished tick asks for its completion; the same observer is refused twice (the check)
	@Test
	public void tickObserversAndCompletion() throws Exception {
		Game.startToMainCity();
		TickManager ticks = TickManager.getInstance();
		final List<String> seen = new ArrayList<String>();
		// Two observers share type 150 and differ only by id, so each march tick has to reach only
		// the observer of its own id.
		for (final int id : new int[] { 1, 2 }) {
			ticks.registerObserver(new UnionKeyObserver() {
				public int getId() {
					return id;
				}

				public void onStart(int delayTime) {
					seen.add("start " + id + " " + delayTime);
				}

				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					seen.add("finish " + id);
				}
			}, 150);
		}
		TickObserver wood = new TickObserver() {
			public void onStart(int delayTime) {
				seen.add("start wood " + delayTime);
			}

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				seen.add("finish wood");
			}
		};
		ticks.registerObserver(wood, 5);
		try {
			// The test matches this exact message text.
			ticks.registerObserver(wood, 5);
			fail();
		} catch (IllegalStateException refused) {
			assertEquals("the observer has exists in list", refused.getMessage());
		}
		// tick(type, id, seconds): ids 2 and 1 run 2 s and 6 s, and wood id 9 runs 4 s. Each start
		// reports its own duration, in the order added.
		ticks.addNewTick(tick(150, 2, 2));
		ticks.addNewTick(tick(150, 1, 6));
		ticks.addNewTick(tick(5, 9, 4));
		assertEquals("[start 2 2, start 1 6, start wood 4]", seen.toString());
		// After 3 s only the 2 s tick has finished and asked for its completion.
		Game.idle(3);
		assertEquals("[start 2 2, start 1 6, start wood 4, finish 2]", seen.toString());
		assertEquals(2, lastSent("fp").params.getInt("i").intValue());
		// At 5 s the 4 s wood tick ends, asks fp for id 9 and raises the first lumber mill to
		// level 2. The 6 s tick still keeps a timer running.
		Game.idle(2);
		assertEquals("finish wood", seen.get(4));
		assertEquals(9, lastSent("fp").params.getInt("i").intValue());
		assertEquals(2, AppData.getInstance().getCityInfo().getLumberMill1Lv());
		assertTrue(ticks.hasTimerTick());
		// At 7 s the last tick ends and no timer tick is left.
		Game.idle(2);
		assertEquals("finish 1", seen.get(5));
		assertFalse(ticks.hasTimerTick());
	}

	// job 105: a second after the start the game asks for the world chat (gwc) and shows its last line
	// under the menu; the next ask, 30 s later, starts after the last id; an empty list changes nothing
	@Test
	public void worldChatTickerShowsTheLastLine() {
		reply("gwc", "{\"list\":["
				+ "{\"id\":4,\"vip\":0,\"content\":\"hi\",\"user_id\":2,\"username\":\"ann\",\"timestamp\":1356998400},"
				+ "{\"id\":5,\"vip\":0,\"content\":\"hello\",\"user_id\":3,\"username\":\"bob\",\"timestamp\":1356998460}]}");
		// showing the main city runs its animations: about 30 s pass, the first ask is done
		Activity activity = Game.startToMainCity();
		// The first ask starts from id 0. The ticker shows "username:content" of the list's last
		// entry.
		assertEquals(0, firstSent("gwc").params.getInt("id").intValue());
		TextView chat = (TextView) activity.findViewById(R.id.chat_show_text);
		assertEquals("bob:hello", chat.getText().toString());

		// An empty reply must leave the shown line as it is.
		reply("gwc", "{\"list\":[]}");
		// 31 s covers the 30 s interval. The next ask starts after the last id seen, 5.
		Game.idle(31);
		assertEquals(5, lastSent("gwc").params.getInt("id").intValue());
		assertEquals("bob:hello", chat.getText().toString());
	}

	// job 106: when the game comes back to the front after the main city showed, it syncs the resources
	// (gra); the reply's population is the population, the free people stay as they are
	@Test
	public void resourceSyncOnReturnToTheGame() {
		ActivityController<CommonActivity> game = Robolectric.buildActivity(CommonActivity.class).setup();
		// Sync happens only once the main city has shown, so wait for MainScene before pausing.
		Game.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return GameScene.getInstance().getCurrentScene() instanceof MainScene;
			}
		});
		reply("gra", "{\"resource\":{\"wood\":1800,\"stone\":1600,"
				+ "\"iron\":1100,\"crop\":2100,\"population\":110,\"max_store\":5000,\"max_population\":200,"
				+ "\"infantry\":25,\"cavalry\":0,\"archer\":10,\"catapult\":0,\"id\":10001,\"training\":0,\"x\":120,"
				+ "\"y\":80,\"owner\":0,\"worker\":50,\"money\":1200,\"troop\":35,\"capital\":1}}");
		// Clearing the log makes the first request after resume the one this pause and resume
		// caused.
		GameServer.get().clearSent();
		game.pause().resume();
		Game.idle();
		assertEquals("gra", GameServer.get().sent().get(0).name);
		CityInfoData city = AppData.getInstance().getCityInfo();
		assertEquals(1800.0, city.getWood(), 0);
		assertEquals(1200.0, city.getMoney(), 0);
		assertEquals(25, city.getInfantryNum());
		assertEquals(110.0, city.getPopulation(), 0);
		// Population comes from the reply, while free people are not taken from it.
		assertEquals(60, city.getFreePerson());
	}

	// job 107: without a free draw the lottery counts down to the end of the world day, then flashes
	@Test
	public void lotteryCountdownEndsInAFreeDraw() throws Exception {
		// 2013-01-01 23:58:00 in the player's zone: 2 min to the end of the day
		loginParams().put("lottery", false).put("timestamp", 1357084680).put("timezone", "+00");
		answerLogin();
		// 1357084680 is 86280 s into its UTC day, which is 23:58:00. That leaves 119 s to
		// 23:59:59, and after about 30 s of animation 80-99 s remain.
		Activity activity = Game.startToMainCity();
		Game.idle();
		TextView tip = (TextView) activity.findViewById(R.id.lottery_free_tip);
		// showing the main city runs its animations: about 30 s have passed
		assertTrue(tip.getText().toString().matches("00:01:[23]\\d"));
		// Once the countdown ends the draw is free and the tip is hidden.
		Game.idle(91);
		assertTrue(AppData.getInstance().getCityInfo().isLotteryFree());
		assertEquals(View.INVISIBLE, tip.getVisibility());
	}

	// the countdown's rules: the day ends at 23:59:59 in the player's zone ("+08", "-05"); a new countdown
	// cancels the old one stored in the view (the check)
	@Test
	public void lotteryCountdownToTheEndOfThePlayersDay() throws Exception {
		loginParams().put("lottery", false);
		answerLogin();
		Activity activity = Game.startToMainCity();
		MainScene scene = (MainScene) GameScene.getInstance().getCurrentScene();
		TextView tip = (TextView) activity.findViewById(R.id.lottery_free_tip);
		CityInfoData city = AppData.getInstance().getCityInfo();
		// 2013-01-01 00:00:00 UTC: 08:00 in +08, 2012-12-31 19:00 in -05
		String[] zone = { "+08", "-05", "+00" };
		String[] left = { "15:59:59", "04:59:59", "23:59:59" };
		for (int i = 0; i < zone.length; i++) {
			// 1356998400 is a whole number of days, 00:00:00 UTC. In +08 it is 08:00, leaving
			// 15:59:59; in -05 it is 19:00, leaving 04:59:59.
			city.setWorldTime(1356998400);
			city.setTimeZone(zone[i]);
			scene.refreshMainCityView();
			Game.idle();
			assertEquals(zone[i], left[i], tip.getText().toString());
		}
		// the countdown of 10 s is replaced by one of 12 h: it does not end the old one's way
		city.setWorldTime(1357084790);
		// 1357084790 is 23:59:50 in +00, so 9 s are left.
		scene.refreshMainCityView();
		// 1357041600 is 12:00:00, so 11:59:59 are left. The refresh must cancel the 9 s countdown
		// stored in the view.
		city.setWorldTime(1357041600);
		scene.refreshMainCityView();
		// 11 s outlasts the old countdown's end, yet the draw must stay not free.
		Game.idle(11);
		assertFalse(city.isLotteryFree());
		assertTrue(tip.getText().toString().startsWith("11:59:"));
	}
}
