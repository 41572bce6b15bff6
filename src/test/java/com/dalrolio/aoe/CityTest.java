/*
 * Checks the main city's building dialogs against queued server answers under Robolectric: opening
 * rules, upgrades and their costs, speed-ups, tick completion, city hall tabs, barracks training
 * and the walls garrison. Most tests call Game.startToMainCity and then tap a building, click
 * through rows reached with row(), and compare the city's resources, the requests sent and the
 * shown texts. The helpers startWithLevel, wilds and garrison queue answers or change login levels
 * before the city loads, so they must run before anything else in a test. The worked numbers start
 * from the login city of 1500 wood, 1500 stone, 1000 iron, 2000 crop and 60 free people.
 * Game.forget after each test resets the shared state.
 */
package com.dalrolio.aoe;

import static com.dalrolio.aoe.Game.alertText;
import static com.dalrolio.aoe.Game.answerLogin;
import static com.dalrolio.aoe.Game.city;
import static com.dalrolio.aoe.Game.click;
import static com.dalrolio.aoe.Game.confirm;
import static com.dalrolio.aoe.Game.firstList;
import static com.dalrolio.aoe.Game.lastSent;
import static com.dalrolio.aoe.Game.loginParams;
import static com.dalrolio.aoe.Game.reply;
import static com.dalrolio.aoe.Game.showing;
import static com.dalrolio.aoe.Game.tab;
import static com.dalrolio.aoe.Game.tapBuilding;
import static com.dalrolio.aoe.Game.text;
import static com.dalrolio.aoe.Game.texts;
import static com.dalrolio.aoe.Game.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dalrolio.aoe.common.dialog.CommonAlertDialog;
import com.dalrolio.aoe.common.dialog.arena.ArenaDialog;
import com.dalrolio.aoe.common.dialog.buildings.BarracksDialog;
import com.dalrolio.aoe.common.dialog.buildings.CityHallDialog;
import com.dalrolio.aoe.common.dialog.buildings.CroplandsDialog;
import com.dalrolio.aoe.common.dialog.buildings.MarketDialog;
import com.dalrolio.aoe.common.dialog.buildings.ScienceDialog;
import com.dalrolio.aoe.common.dialog.buildings.WallsDialog;
import com.dalrolio.aoe.common.dialog.buildings.WarehouseDialog;
import com.dalrolio.aoe.common.dialog.tools.GrowUpDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.manager.TickManager;
import com.dalrolio.aoe.common.util.FormulaUtil;
import com.dalrolio.aoe.common.view.StatusbarView;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.GameServer;

/** Jobs 20-36: the main city's buildings, their upgrades, speed-ups, completion, city hall, barracks and walls. */
@RunWith(RobolectricTestRunner.class)
public class CityTest {

	@After
	public void forget() throws Exception {
		// Clears the static game state so every test logs in afresh.
		Game.forget();
	}

	/** Logs in with the start reply, a building's level changed, and waits for the main city. */
	static void startWithLevel(String building, int level) throws Exception {
		// The level is written into the login params before answerLogin, so the city loads with it
		// already set.
		loginParams().getJSONObject("level").put(building, level);
		answerLogin();
		Game.startToMainCity();
	}

	/** The list the dialog shows. */
	static ListView list(Dialog dialog) {
		// The first ListView found inside the dialog's container view.
		return firstList(dialog.findViewById(R.id.container));
	}

	/** Row of a building list as the list shows it, scrolled into view (the list's header, if any, not counted). */
	static View row(Dialog dialog, int index) {
		ListView list = list(dialog);
		// Header views come first in the adapter, so the index is shifted past them.
		int position = list.getHeaderViewsCount() + index;
		// Selecting, measuring and laying out the list makes it create the row's child view even
		// when that row was off screen.
		list.setSelection(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		// Children are only the visible rows, so the position is made relative to the first
		// visible one.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The tick list of the main city (ControlView): one line per running tick. */
	static String tickList() {
		// The third view of the current scene holds the tick list; its texts are joined one line
		// per text.
		return texts(GameScene.getInstance().getCurrentScene().getViewList().get(2).findViewById(R.id.tick_list_layout));
	}

	@Test
	public void job20_tapBuildingOpensItsDialog_marketAndArenaNeedHallLevel() {
		Game.startToMainCity();
		tapBuilding("Market");
		// With City Hall at level 1, both the Market and the Arena are refused with a toast.
		assertEquals("Requires City Hall level 5.", ShadowToast.getTextOfLatestToast());
		tapBuilding("Arena");
		assertEquals("Requires City Hall level 4.", ShadowToast.getTextOfLatestToast());
		tapBuilding("City Hall");
		assertTrue(texts(showing(CityHallDialog.class)).startsWith("City Hall Lv1\n"));
		// ignored while a building dialog shows
		tapBuilding("Warehouse");
		// The City Hall dialog is still open, so this tap opens nothing.
		assertEquals(null, showing(WarehouseDialog.class));
	}

	@Test
	public void job21_statusBarShowsResourceOverview() {
		// Three-argument reply queues the epr answer for the pr request; the resource block
		// supplies the amounts the dialog lists against max_store 5000.
		reply("pr", "epr", "{\"iron_mine\":30,\"money\":12,\"crop_land\":45,\"stone_mine\":20,\"lumber_mill\":25,"
				+ "\"population\":10,\"resource\":{\"crop\":2000.5,\"id\":10001,\"free\":60,\"max_population\":200,\"coin\":50,"
				+ "\"stone\":1500,\"max_store\":5000,\"population\":100,\"wood\":1500,\"name\":\"Lord10001\",\"iron\":1000,"
				+ "\"money\":1000,\"worker\":40}}");
		Game.startToMainCity();
		for (View view : GameScene.getInstance().getCurrentScene().getViewList()) {
			if (view instanceof StatusbarView) {
				view.performClick();
			}
		}
		GrowUpDialog dialog = showing(GrowUpDialog.class);
		// no rows until the answer arrives
		assertEquals(0, list(dialog).getAdapter().getCount() - list(dialog).getHeaderViewsCount());
		Game.idle(1);
		// The overview request is sent with empty params.
		assertEquals("{}", lastSent("pr").params.toJson());
		assertEquals("Resources\n1500 / 5000\n25\nBoost\n1500 / 5000\n20\nBoost\n1000 / 5000\n30\nBoost\n2000 / 5000\n45\nBoost\n60 / 200\n10\n1000\n12\n50\n0\nBuy\nBuy\n",
				texts(list(dialog)) + texts(dialog.findViewById(R.id.growup_buy_res_btn)));
	}

	@Test
	public void job22_upgradeCityHallShowsCountdown_warehouseAtMaxLevelCannotUpgrade() throws Exception {
		// The ebu answer gives a 600-second upgrade with tick id 501.
		reply("u", "ebu", "{\"t\":600,\"y\":0,\"i\":501,\"status\":0}");
		startWithLevel("warehouse", 3);
		tapBuilding("City Hall");
		CityHallDialog hall = showing(CityHallDialog.class);
		click(hall.findViewById(R.id.footer_upgrade_btn));
		// Type 0 marks the City Hall upgrade request.
		assertEquals(0, lastSent("u").params.getInt("type").intValue());
		// the level 1 costs: 220 wood, 270 stone, 140 iron, 110 crop, 4 - 2 people
		assertEquals("1280 1230 860 1890 58", city().getWood().intValue() + " " + city().getStone().intValue() + " "
				+ city().getIron().intValue() + " " + city().getCrop().intValue() + " " + city().getFreePerson());
		assertEquals(View.GONE, hall.findViewById(R.id.footer_upgrade_btn).getVisibility());
		// 600 seconds already shows as 00:09:59 once the tick starts counting.
		assertEquals("00:09:59", text(hall, R.id.upgradeTime));
		assertEquals("City Hall\n00:09:59\n", tickList());
		hall.dismiss();
		tapBuilding("Warehouse");
		WarehouseDialog warehouse = showing(WarehouseDialog.class);
		// Warehouse level 3 is shown as the max level, so the upgrade button is disabled.
		assertEquals("Warehouse Lv3\nClose\nCapacity: 12000\n(Max level)\nUpgrade\n", texts(warehouse));
		assertFalse(warehouse.findViewById(R.id.footer_upgrade_btn).isEnabled());
	}

	@Test
	public void job23_upgradeFieldShowsCountdownInItsRow_maxLevelRowCannotUpgrade() throws Exception {
		// A 180-second cropland upgrade, type 1, with tick id 502.
		reply("u", "ebru", "{\"t\":180,\"y\":1,\"i\":502,\"status\":0}");
		startWithLevel("cropland_4", 3);
		tapBuilding("Farm");
		CroplandsDialog farm = showing(CroplandsDialog.class);
		// The row lists the costs 100 wood, 130 stone, 70 iron, 35 crop and 2 people, then the
		// 00:03:00 duration.
		assertEquals("No.1\nLv1 10/h-->Lv2 20/h\n100\n130\n70\n35\n2\n00:03:00\nUpgrade\nSpeed Up\n", texts(row(farm, 0)));
		click(row(farm, 0).findViewById(R.id.upgrade));
		assertEquals(1, lastSent("u").params.getInt("type").intValue());
		// Worked example: 1500-100=1400 wood, 1500-130=1370 stone, 1000-70=930 iron, 2000-35=1965
		// crop, 60-2=58 people.
		assertEquals("1400 1370 930 1965 58", city().getWood().intValue() + " " + city().getStone().intValue() + " "
				+ city().getIron().intValue() + " " + city().getCrop().intValue() + " " + city().getFreePerson());
		assertEquals(View.GONE, row(farm, 0).findViewById(R.id.upgrade).getVisibility());
		assertEquals("00:02:59", text(row(farm, 0), R.id.upgrade_countdown_text));
		// cropland_4 was logged in at level 3, its max level, so neither Upgrade nor Speed Up can
		// be clicked.
		assertEquals("Lv3 35/h", text(row(farm, 3), R.id.item_upgrade_progress));
		assertFalse(row(farm, 3).findViewById(R.id.upgrade).isEnabled());
		assertFalse(row(farm, 3).findViewById(R.id.fast_upgrade).isEnabled());
	}

	@Test
	public void job24_upgradeTechnologyCostsMoney_maxLevelTechCannotUpgrade() throws Exception {
		// A 300-second technology upgrade with type 20.
		reply("u", "etcu", "{\"t\":300,\"y\":20,\"i\":503,\"status\":0}");
		startWithLevel("digging", 3);
		tapBuilding("Academy");
		ScienceDialog academy = showing(ScienceDialog.class);
		click(row(academy, 0).findViewById(R.id.upgrade));
		assertEquals(20, lastSent("u").params.getInt("type").intValue());
		// Only money is spent, 1000 down to 800; wood and free people stay unchanged.
		assertEquals(800, city().getMoney().intValue());
		assertEquals(1500, city().getWood().intValue());
		assertEquals(60, city().getFreePerson());
		assertEquals("00:04:59", text(row(academy, 0), R.id.upgrade_countdown_text));
		// The row after the upgraded one is at its max level, so its Upgrade button is disabled.
		assertEquals("Masonry Lv.3 (Max level)\nStone output +5%\n0\n0\nUpgrade\nSpeed Up\n", texts(row(academy, 1)));
		assertFalse(row(academy, 1).findViewById(R.id.upgrade).isEnabled());
	}

	@Test
	public void job25_speedUpWithGoldRaisesTheLevel_lackOfGoldShowsItsMessage() {
		reply("u", "ewhu", "{\"t\":360,\"y\":18,\"i\":504,\"status\":0}");
		// The first speed-up answer has status 16, which the client shows as a lack of coins.
		reply("f", "ef", "{\"status\":16}");
		Game.startToMainCity();
		tapBuilding("Warehouse");
		WarehouseDialog warehouse = showing(WarehouseDialog.class);
		click(warehouse.findViewById(R.id.footer_upgrade_btn));
		click(warehouse.findViewById(R.id.footer_fast_upgrade_btn));
		assertTrue(alertText().startsWith("Spend 1 coins to finish the upgrade now?\n"));
		click(showing(CommonAlertDialog.class).findViewById(R.id.ui_btn_positive));
		// The speed-up request carries f 0, the tick's type 18 from ewhu and c 1, the coin price
		// just asked.
		assertEquals("0 18 1", lastSent("f").params.getInt("f") + " " + lastSent("f").params.getInt("t") + " " + lastSent("f").params.getInt("c"));
		assertTrue(alertText().startsWith("Not enough coins. Buy coins in the shop?\n"));
		showing(CommonAlertDialog.class).dismiss();
		// A status 0 answer makes the same speed-up succeed.
		reply("f", "ef", "{\"status\":0}");
		click(warehouse.findViewById(R.id.footer_fast_upgrade_btn));
		click(showing(CommonAlertDialog.class).findViewById(R.id.ui_btn_positive));
		assertEquals(2, city().getWarehouse());
		// 50 coins less the 1 spent, and capacity rises from 5000 to 8000 with level 2.
		assertEquals(49, city().getGold());
		assertEquals(8000, city().getMaxStore());
		assertEquals("Warehouse Lv2\nClose\nCapacity: 8000\n320\n370\n190\n120\n2\n00:20:00\nUpgrade\n", texts(warehouse));
		assertEquals(View.VISIBLE, warehouse.findViewById(R.id.footer_upgrade_btn).getVisibility());
		// Finishing the upgrade early removes its tick from the list.
		assertEquals("", tickList());
	}

	@Test
	public void job26_upgradeCompletesWhenItsTickEnds_notificationWhenInBackground() throws Exception {
		// A 60-second upgrade of the second cropland, tick id 505 and type 2.
		reply("u", "ebru", "{\"t\":60,\"y\":2,\"i\":505,\"status\":0}");
		reply("fp", "efp", "{\"tips\":[]}");
		Game.startToMainCity();
		tapBuilding("Farm");
		CroplandsDialog farm = showing(CroplandsDialog.class);
		click(row(farm, 1).findViewById(R.id.upgrade));
		assertEquals("Farm2\n00:00:59\n", tickList());
		// TickManager's alarm for the end of the tick: out of the front, NotificationReceiver posts it
		Context context = GameContext.getActivityInstance();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// An empty process list makes the app count as not in the foreground, so the alarm posts a
		// notification instead of staying silent.
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
		// Firing the scheduled alarm by hand stands for the time passing.
		alarm.operation.send();
		Game.idle();
		Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(2);
		assertEquals("Upgrade complete: Farm 2", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Sixty seconds of looper time end the tick, which reports the completion with fp.
		Game.idle(60);
		// The completion request carries the tick id 505 as i and its type 2 as y.
		assertEquals("505 2", lastSent("fp").params.getInt("i") + " " + lastSent("fp").params.getInt("y"));
		assertEquals(1, city().getCropland2Lv());
		assertEquals("Lv1 10/h-->Lv2 20/h", text(row(farm, 1), R.id.item_upgrade_progress));
		assertEquals(View.VISIBLE, row(farm, 1).findViewById(R.id.upgrade).getVisibility());
		assertEquals("", tickList());
	}

	@Test
	public void job27_cityHallShowsCityInfo_footerOnlyOnItsFirstTab() {
		Game.startToMainCity();
		tapBuilding("City Hall");
		CityHallDialog hall = showing(CityHallDialog.class);
		assertEquals("Population limit: 200\nPopulation growth: 10 per hour\nIdle population: 60\nWorking population: 40",
				text(hall, R.id.city_info_text));
		// On tab 1 the footer's parent is INVISIBLE rather than GONE; tab 0 brings it back.
		tab(hall, 1);
		View footer = (View) hall.findViewById(R.id.footer_upgrade_btn).getParent();
		assertEquals(View.INVISIBLE, footer.getVisibility());
		tab(hall, 0);
		assertEquals(View.VISIBLE, footer.getVisibility());
	}

	@Test
	public void job28_cityHallShowsLordInfo() {
		// The gci answer gives the lord's prestige, title, hero count and level.
		reply("gci", "egci", "{\"prestige\":120,\"title\":\"Baron\",\"hnum\":3,\"level\":2}");
		Game.startToMainCity();
		tapBuilding("City Hall");
		CityHallDialog hall = showing(CityHallDialog.class);
		tab(hall, 1);
		assertEquals("Lord10001\n120\nBaron\n3\nAt this level you can hold up to 2 oases and 1 strongholds.\n",
				texts(hall.findViewById(R.id.tab_content)));
		// The answered level 2 is also stored in the city data.
		assertEquals(2, city().getLevel());
	}

	/**
	 * Two occupied lands: the first holds troops and a hero in h1, while the second holds no
	 * troops and no heroes.
	 */
	static final String WILDS = "{\"list\":[{\"x\":10,\"y\":20,\"type\":4,\"level\":2,\"infantry\":5,\"cavalry\":0,"
			+ "\"archer\":3,\"catapult\":0,\"h1\":7,\"h2\":0,\"h3\":0,\"h4\":0},{\"x\":11,\"y\":20,\"type\":7,\"level\":1,"
			+ "\"infantry\":0,\"cavalry\":0,\"archer\":0,\"catapult\":0,\"h1\":0,\"h2\":0,\"h3\":0,\"h4\":0}]}";

	/** Opens the city hall's occupied lands tab (its list answered with WILDS). */
	static CityHallDialog wilds() {
		reply("gof", "egof", WILDS);
		Game.startToMainCity();
		tapBuilding("City Hall");
		CityHallDialog hall = showing(CityHallDialog.class);
		// Tab 2 is the occupied lands list, which asks gof when shown.
		tab(hall, 2);
		return hall;
	}

	@Test
	public void job29_cityHallListsOccupiedLands_recallOnlyWhereHeroesAre() {
		CityHallDialog hall = wilds();
		assertEquals("Forest\n[10, 20]\nLv2\n100/h\n5\n0\n3\n0\nGive Up\nRecall\n", texts(row(hall, 0)));
		// Recall shows for the first land, which has a hero in h1, and is GONE for the second,
		// whose h values are all 0.
		assertEquals(View.VISIBLE, row(hall, 0).findViewById(R.id.callback).getVisibility());
		assertEquals(View.GONE, row(hall, 1).findViewById(R.id.callback).getVisibility());
	}

	@Test
	public void job30_giveUpALand_failureShowsItsMessage() {
		CityHallDialog hall = wilds();
		// Status 0 is the failure answer here; status 1 is the success answer below.
		reply("cbf", "ecbf", "{\"status\":0}");
		click(row(hall, 0).findViewById(R.id.giveup));
		assertTrue(confirm().startsWith("Are you sure you want to continue?\n"));
		// The give-up request carries m 12011 for the first land.
		assertEquals(12011, lastSent("cbf").params.getInt("m").intValue());
		assertTrue(alertText().startsWith("The operation failed.\n"));
		showing(CommonAlertDialog.class).dismiss();
		// The success answer carries troop counts, which become the city's counts.
		reply("cbf", "ecbf", "{\"status\":1,\"archer\":10,\"cavalry\":0,\"infantry\":25,\"catapult\":0}");
		// Clearing the sent requests lets lastSent("gof") below show a reload rather than the
		// first load.
		GameServer.get().clearSent();
		click(row(hall, 0).findViewById(R.id.giveup));
		confirm();
		assertEquals("25 10", city().getInfantryNum() + " " + city().getArcherNum());
		// the list is asked for again
		assertNotNull(lastSent("gof"));
	}

	@Test
	public void job31_recallTroopsFromALandCountsThemBackAndReloadsTheList() {
		CityHallDialog hall = wilds();
		// Recall answers with the troops that come back: 25 infantry and 13 archers.
		reply("cbo", "ecbo", "{\"status\":1,\"archer\":13,\"cavalry\":0,\"infantry\":25,\"catapult\":0}");
		GameServer.get().clearSent();
		click(row(hall, 0).findViewById(R.id.callback));
		confirm();
		assertEquals(12011, lastSent("cbo").params.getInt("m").intValue());
		assertEquals("25 13", city().getInfantryNum() + " " + city().getArcherNum());
		assertNotNull(lastSent("gof"));
	}

	@Test
	public void job32_barracksShowsTroopsAndCapacityFromTheServer() {
		// The ai answer overwrites the city's resources and troop counts when the barracks opens.
		reply("ai", "eai", "{\"wood\":1400,\"stone\":1450,\"iron\":950,\"crop\":1900,\"free\":55,\"population\":105,"
				+ "\"troop\":45,\"infantry\":25,\"cavalry\":5,\"archer\":10,\"catapult\":5}");
		Game.startToMainCity();
		tapBuilding("Barracks");
		BarracksDialog barracks = showing(BarracksDialog.class);
		assertNotNull(lastSent("ai"));
		assertEquals("45/20", text(barracks, R.id.soldier_count_proportion));
		// the rows show the server's counts too
		assertEquals("25 5 10", text(row(barracks, 0), R.id.number) + " " + text(row(barracks, 1), R.id.number) + " "
				+ text(row(barracks, 2), R.id.number));
		// The city keeps the answered 1400 wood, 55 free people, 25 infantry and 5 catapults.
		assertEquals("1400 55 25 5", city().getWood().intValue() + " " + city().getFreePerson() + " "
				+ city().getInfantryNum() + " " + city().getCatapultNum());
	}

	@Test
	public void job33_trainSoldiers_noneChosenCannotTrain() {
		// Training answers with a 90-second tick of type 100 for 3 soldiers.
		reply("t", "et", "{\"t\":90,\"y\":100,\"i\":601,\"amount\":3,\"status\":0}");
		Game.startToMainCity();
		tapBuilding("Barracks");
		BarracksDialog barracks = showing(BarracksDialog.class);
		SeekBar seek = (SeekBar) row(barracks, 0).findViewById(R.id.seek);
		// 1500 wood / 30, 1000 iron / 20, 60 people / 1 ...
		assertEquals(50, seek.getMax());
		// At progress 0 nothing is chosen, so Train is disabled.
		assertFalse(row(barracks, 0).findViewById(R.id.upgrade).isEnabled());
		seek.setProgress(3);
		click(row(barracks, 0).findViewById(R.id.upgrade));
		assertEquals("3 100", lastSent("t").params.getInt("amount") + " " + lastSent("t").params.getInt("type"));
		// Worked example for 3 infantry: 1500-90 wood, 1500-30 stone, 1000-60 iron, 2000-60 crop,
		// 60-3 people, and the troop total 30+3=33.
		assertEquals("1410 1470 940 1940 57 33", city().getWood().intValue() + " " + city().getStone().intValue() + " "
				+ city().getIron().intValue() + " " + city().getCrop().intValue() + " " + city().getFreePerson() + " "
				+ city().getTroop());
		// 90 seconds shows as 00:01:29 once the tick runs.
		assertEquals("00:01:29", text(row(barracks, 0), R.id.upgrade_countdown_text));
		assertEquals("Training Infantry\n00:01:29\n", tickList());
	}

	@Test
	public void job34_speedUpTrainingAddsTheSoldiersOnce_noneChosenCannotSpeedUp() {
		reply("t", "et", "{\"t\":90,\"y\":100,\"i\":601,\"amount\":3,\"status\":0}");
		// The speed-up answer repeats the amount 3.
		reply("f", "ef", "{\"status\":0,\"amount\":3}");
		Game.startToMainCity();
		tapBuilding("Barracks");
		BarracksDialog barracks = showing(BarracksDialog.class);
		// With nothing chosen and no training running, Speed Up is disabled.
		assertFalse(row(barracks, 0).findViewById(R.id.fast_upgrade).isEnabled());
		((SeekBar) row(barracks, 0).findViewById(R.id.seek)).setProgress(3);
		click(row(barracks, 0).findViewById(R.id.upgrade));
		click(row(barracks, 0).findViewById(R.id.fast_upgrade));
		assertTrue(confirm().startsWith("Spend 1 coins to finish production now?\n"));
		GameServer.Request f = lastSent("f");
		// The request carries f 1, type 100, c 1 coin and a 3 soldiers.
		assertEquals("1 100 1 3", f.params.getInt("f") + " " + f.params.getInt("t") + " " + f.params.getInt("c") + " "
				+ f.params.getInt("a"));
		// Infantry rises 20 to 23, while the total stays 33 because training already added the 3;
		// one coin is spent.
		assertEquals("23 33 49", city().getInfantryNum() + " " + city().getTroop() + " " + city().getGold());
		assertEquals("33/20", text(barracks, R.id.soldier_count_proportion));
		assertEquals("", tickList());

		// archers bought outright: no training ran, so they join the total now
		reply("f", "ef", "{\"status\":0,\"amount\":2}");
		((SeekBar) row(barracks, 2).findViewById(R.id.seek)).setProgress(2);
		// Speed Up is clicked without Train, so no tick exists for these archers.
		click(row(barracks, 2).findViewById(R.id.fast_upgrade));
		confirm();
		assertEquals("102 2", lastSent("f").params.getInt("t") + " " + lastSent("f").params.getInt("a"));
		// Archers 10+2=12 and the total 33+2=35.
		assertEquals("12 35", city().getArcherNum() + " " + city().getTroop());
	}

	/**
	 * Hero 1 is on the garrison, list a. Merlin has troop_num 0, so choosing him must be refused.
	 */
	static final String HEROES = "{\"a\":[{\"id\":1}],\"b\":["
			+ "{\"id\":1,\"name\":\"Arthur\",\"level\":3,\"star\":2,\"type\":1,\"troop_type\":1,\"troop_num\":50,\"status\":1,\"leadership\":100,\"attack\":10,\"defence\":8},"
			+ "{\"id\":2,\"name\":\"Lancelot\",\"level\":2,\"star\":1,\"type\":2,\"troop_type\":2,\"troop_num\":30,\"status\":0,\"leadership\":80,\"attack\":9,\"defence\":7},"
			+ "{\"id\":3,\"name\":\"Merlin\",\"level\":1,\"star\":1,\"type\":3,\"troop_type\":3,\"troop_num\":0,\"status\":0,\"leadership\":60,\"attack\":5,\"defence\":5}]}";

	/** Opens the walls' garrison tab (answered with HEROES). */
	static WallsDialog garrison() {
		reply("cwi", "ecwi", HEROES);
		Game.startToMainCity();
		tapBuilding("City Walls");
		WallsDialog walls = showing(WallsDialog.class);
		// Tab 1 is the garrison, which asks cwi when shown.
		tab(walls, 1);
		return walls;
	}

	@Test
	public void job35_wallsShowTheHeroesOnGarrison() {
		WallsDialog walls = garrison();
		assertNotNull(lastSent("cwi"));
		assertEquals("Lv.3\nArthur\n50\n", texts(walls.findViewById(R.id.hero_army_list)));
		// All three heroes from list b are stored in AppData, not just the one on the garrison.
		assertEquals(3, AppData.getInstance().getHeroList().size());
	}

	@Test
	public void job36_setTheGarrison_heroWithoutTroopsIsRefused() {
		WallsDialog walls = garrison();
		// Status 3 is a failure answer, checked at the end.
		reply("cws", "ecws", "{\"status\":3}");
		click(walls.findViewById(R.id.select_hero_btn));
		ViewGroup heroes = (ViewGroup) walls.findViewById(R.id.hero_select_list);
		// Child 2 is Merlin, with no troops.
		click(heroes.getChildAt(2));
		assertTrue(alertText().startsWith("This hero has no troops. Assign troops now?\n"));
		showing(CommonAlertDialog.class).dismiss();
		// Child 1 is Lancelot, added beside Arthur.
		click(heroes.getChildAt(1));
		click(walls.findViewById(R.id.pve_confirm_btn));
		assertEquals("Lv.3\nArthur\n50\nLv.2\nLancelot\n30\n", texts(walls.findViewById(R.id.hero_army_list)));
		click(walls.findViewById(R.id.confirm_btn));
		// The garrison is sent as three slots: hero ids 1 and 2, then 0 for the empty slot.
		assertEquals("[1,2,0]", lastSent("cws").params.getSFSArray("a").toJson());
		assertTrue(alertText().startsWith("The operation failed.\n"));
	}

	@Test
	public void rulesHallLevelOpensTheArenaAtFourAndTheMarketAtFive() throws Exception {
		startWithLevel("main_building", 4);
		tapBuilding("Market");
		assertEquals("Requires City Hall level 5.", ShadowToast.getTextOfLatestToast());
		tapBuilding("Arena");
		assertTrue(showing(ArenaDialog.class) != null);
		// The game is cleared between the two logins, so the second one loads City Hall at level
		// 5.
		Game.forget();
		startWithLevel("main_building", 5);
		tapBuilding("Market");
		assertTrue(showing(MarketDialog.class) != null);
	}

	@Test
	public void rulesTickManagerKeepsOneTimerPerIdAndEndsItWithTheCompletion() {
		// The fp answer is queued for the completion sent when the tick ends.
		reply("fp", "efp", "{\"tips\":[]}");
		Game.startToMainCity();
		TickManager ticks = TickManager.getInstance();
		// The tick is made with type 17, tick id 700 and 120 seconds.
		ticks.addNewTick(tick(17, 700, 120));
		// the same id again is refused
		ticks.addNewTick(tick(18, 700, 60));
		Game.idle();
		// A second tick with the same id 700 is dropped, so only the first remains.
		assertEquals(1, ticks.getAllTipData().size());
		assertFalse(ticks.isExistTick(18));
		// seconds left, as the speed-up prices them
		assertTrue(ticks.getFinishSeconds(17) >= 119);
		assertTrue(tickList().startsWith("Barracks\n"));
		// 120 seconds end the tick, which sends fp with its id and type and raises the barracks to
		// level 2.
		Game.idle(120);
		assertEquals("700 17", lastSent("fp").params.getInt("i") + " " + lastSent("fp").params.getInt("y"));
		assertEquals(2, city().getBarracksLv());
		assertFalse(ticks.isExistTick(17));
		assertEquals("", tickList());
	}

	@Test
	public void rulesSoldiersToTrainAreBoundByTheScarcestResource() {
		Game.startToMainCity();
		// 1500 wood, 1500 stone, 1000 iron, 2000 crop, 60 free people
		assertEquals(16, FormulaUtil.canDoSoldierCount(1));
		assertEquals(10, FormulaUtil.canDoSoldierCount(3));
		// With only 3 free people, type 3 can train none while type 1 still trains 1, so people
		// become the scarcest resource.
		city().setFreePerson(3);
		assertEquals(0, FormulaUtil.canDoSoldierCount(3));
		assertEquals(1, FormulaUtil.canDoSoldierCount(1));
	}
}
