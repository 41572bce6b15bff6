package com.dalrolio.aoe;

import static com.dalrolio.aoe.Game.alertText;
import static com.dalrolio.aoe.Game.click;
import static com.dalrolio.aoe.Game.lastSent;
import static com.dalrolio.aoe.Game.reply;
import static com.dalrolio.aoe.Game.showing;
import static com.dalrolio.aoe.Game.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.dalrolio.aoe.common.dialog.tools.HeroDialog;
import com.dalrolio.aoe.common.dialog.tools.HeroTroopsAssign;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

/** Jobs 49-52: the hero list, more hero slots, dismissing a hero, assigning troops to a hero. */
@RunWith(RobolectricTestRunner.class)
public class HeroesTest {
	/**
	 * An idle hero (status 0) leading 10 troops of troop_type 1, leadership 50; the detail view
	 * shows these as "Idle" and "10/50".
	 */
	static final String ARTHUR = "{\"id\":11,\"name\":\"Arthur\",\"type\":1,\"level\":3,\"star\":2,\"attack\":120,"
			+ "\"defence\":80,\"growth\":15,\"experience\":40,\"next\":100,\"troop_type\":1,\"troop_num\":10,"
			+ "\"leadership\":50,\"status\":0,\"add_inf\":1,\"add_arc\":2,\"add_cav\":3,\"add_cat\":4}";
	// guards the walls, leads 5 archers (troop_type 3)
	static final String BRAN = "{\"id\":12,\"name\":\"Bran\",\"type\":2,\"level\":1,\"star\":1,\"attack\":60,"
			+ "\"defence\":40,\"growth\":9,\"experience\":0,\"next\":50,\"troop_type\":3,\"troop_num\":5,"
			+ "\"leadership\":18,\"status\":1,\"add_inf\":0,\"add_arc\":0,\"add_cav\":0,\"add_cat\":0}";
	/**
	 * Arthur again with id 11 and the name replaced, so the list holds two heroes and dismissing
	 * the second sends id 13.
	 */
	static final String CARA = ARTHUR.replace("\"id\":11", "\"id\":13").replace("Arthur", "Cara");

	/**
	 * Builds the "eghi" answer to "ghi". Its size 2 and price 30 are what the locked-slot alert
	 * quotes ("Spend 30 coins to add 2 hero slots?"), and no heroes gives "list":[].
	 */
	static String heroes(String... list) {
		StringBuilder out = new StringBuilder();
		for (String hero : list) {
			// A comma goes before every hero but the first.
			out.append(out.length() == 0 ? "" : ",").append(hero);
		}
		return "[{\"cmd\":\"eghi\",\"params\":{\"size\":2,\"price\":30,\"list\":[" + out + "]}}]";
	}

	@After
	public void forget() throws Exception {
		Game.forget();
	}

	/** The text of the alert showing now (alerts are shown through the main looper). */
	static String alert() {
		// Idling first lets an alert posted to the main looper show before it is read.
		Game.idle();
		return alertText();
	}

	/** Taps OK / yes of the alert showing now. */
	static void confirm() {
		Game.idle();
		Game.confirm();
	}

	static HeroDialog openHeroes() {
		// click() idles one second, so the dialog is up when showing() looks for it; null if none
		// is showing.
		click(R.drawable.gicon_hero);
		return showing(HeroDialog.class);
	}

	/**
	 * Rows of free slots have no small head button, so this gives null for them.
	 */
	static RadioButton head(HeroDialog dialog, int position) {
		ViewGroup list = (ViewGroup) dialog.findViewById(R.id.hero_list);
		return (RadioButton) list.getChildAt(position).findViewById(R.id.btn_hero_head_small);
	}

	@Test
	public void heroIconShowsHeroHeadsAndTheFirstHerosDetail() {
		Game.startToMainCity();
		// Queued before the tap because opening the dialog sends "ghi".
		GameServer.get().reply("ghi", heroes(ARTHUR, BRAN));
		HeroDialog dialog = openHeroes();
		assertTrue(lastSent("ghi") != null);
		String shown = texts(dialog);
		assertTrue(shown, shown.contains("Arthur\n120\n80\n15\n40/100\nIdle\n10/50\nA\nB\nC\nD"));
		// 2 heroes, 2 free slots (hero_max 4 at login), locked slots up to 20
		ViewGroup list = (ViewGroup) dialog.findViewById(R.id.hero_list);
		// 2 hero rows + 2 free rows (hero_max 4) + 16 locked rows = 20.
		assertEquals(20, list.getChildCount());
		assertTrue(head(dialog, 0).isChecked());
		assertEquals(null, list.getChildAt(2).findViewById(R.id.btn_hero_head_small));
		assertTrue(head(dialog, 4) != null);
		// a hero on the walls: troops may be assigned, he may not be dismissed
		head(dialog, 1).performClick();
		assertFalse(head(dialog, 0).isChecked());
		assertTrue(texts(dialog).contains("Bran\n60\n40\n9\n0/50\nGuarding walls\n5/18"));
		assertFalse(dialog.findViewById(R.id.btn_hero_laid_off).isEnabled());
		assertTrue(dialog.findViewById(R.id.btn_hero_config_soldiers).isEnabled());
	}

	@Test
	public void lockedSlotOpensMoreHeroSlotsForGold() {
		Game.startToMainCity();
		GameServer.get().reply("ghi", heroes(ARTHUR, BRAN));
		HeroDialog dialog = openHeroes();
		head(dialog, 4).performClick();
		assertFalse(head(dialog, 4).isChecked());
		assertTrue(alert().contains("Spend 30 coins to add 2 hero slots?"));
		// The answer to the purchase request, queued before confirm() sends it.
		reply("ph", "{\"status\":0,\"size\":2,\"price\":60,\"hero_max\":6}");
		GameServer.get().clearSent();
		confirm();
		// The start gold of 50 less the price of 30.
		assertEquals(20, AppData.getInstance().getCityInfo().getGold());
		assertEquals(6, AppData.getInstance().getCityInfo().getHeroMax());
		// the list is asked again: now 4 free slots before the locked ones
		assertEquals("ghi", GameServer.get().sent().get(1).name);
		// With hero_max 6, rows 2 to 5 are free slots, and row 6 is the first locked one.
		assertEquals(null, head(dialog, 5));
		assertTrue(head(dialog, 6) != null);
	}

	@Test
	public void dismissingAHeroReloadsTheListButTheLastHeroStays() {
		Game.startToMainCity();
		GameServer.get().reply("ghi", heroes(ARTHUR, CARA));
		HeroDialog dialog = openHeroes();
		head(dialog, 1).performClick();
		dialog.findViewById(R.id.btn_hero_laid_off).performClick();
		assertTrue(alert().contains("Dismiss this hero?"));
		reply("dh", "{\"status\":0}");
		// The reload after the dismissal gets this list, which holds only Arthur.
		GameServer.get().reply("ghi", heroes(ARTHUR));
		confirm();
		assertEquals(13, lastSent("dh").params.getInt("id").intValue());
		assertEquals(1, AppData.getInstance().getHeroList().size());
		assertTrue(texts(dialog).contains("Arthur"));
		// the last hero cannot be dismissed
		GameServer.get().clearSent();
		dialog.findViewById(R.id.btn_hero_laid_off).performClick();
		assertTrue(alert().contains("You cannot dismiss your last hero."));
		// With one hero left, the dialog refuses without sending anything.
		assertTrue(GameServer.get().sent().isEmpty());
	}

	@Test
	public void assigningTroopsUpdatesTheHeroAndTheCityAndTellsTheServer() {
		Game.startToMainCity();
		GameServer.get().reply("ghi", heroes(ARTHUR, BRAN));
		HeroDialog dialog = openHeroes();
		dialog.findViewById(R.id.btn_hero_config_soldiers).performClick();
		HeroTroopsAssign assign = showing(HeroTroopsAssign.class);
		EditText count = (EditText) assign.findViewById(R.id.soldier_count_text);
		assertEquals("10", count.getText().toString());
		// a typed count above the limit is clamped to it (20 infantry in the city + Arthur's 10)
		count.setText("99");
		assertEquals("30", count.getText().toString());
		count.setText("25");
		// Answer to "dt", queued before done sends it.
		reply("dt", "{\"status\":0}");
		assign.findViewById(R.id.done).performClick();
		Game.idle(1);
		GameServer.Request dt = lastSent("dt");
		assertEquals(11, dt.params.getInt("id").intValue());
		// type 1 is Arthur's troop_type, the type selected when the dialog opens.
		assertEquals(1, dt.params.getInt("type").intValue());
		assertEquals(25, dt.params.getInt("num").intValue());
		assertTrue(texts(dialog).contains("25/50"));
		// The 30 assignable infantry less the 25 now assigned to Arthur.
		assertEquals(5, AppData.getInstance().getCityInfo().getUnusedSoldierCount(0));
	}

	@Test
	public void troopLimitIsTheSmallerOfFreeSoldiersOfTheTypeAndLeadership() {
		Game.startToMainCity();
		GameServer.get().reply("ghi", heroes(ARTHUR, BRAN));
		HeroDialog dialog = openHeroes();
		head(dialog, 1).performClick();
		dialog.findViewById(R.id.btn_hero_config_soldiers).performClick();
		HeroTroopsAssign assign = showing(HeroTroopsAssign.class);
		SeekBar seek = (SeekBar) assign.findViewById(R.id.soldier_count_seek);
		RadioGroup types = (RadioGroup) assign.findViewById(R.id.troop_type);
		// free soldiers per type [infantry, cavalry, archer, catapult], Bran's own 5 archers counted as free
		assertEquals("20 0 15 0", ((RadioButton) types.getChildAt(0)).getText() + " " + ((RadioButton) types.getChildAt(1)).getText()
				+ " " + ((RadioButton) types.getChildAt(2)).getText() + " " + ((RadioButton) types.getChildAt(3)).getText());
		// Bran's archers: the smaller of 15 free archers and leadership 18 is 15, and the bar
		// starts at his own 5.
		assertEquals(15, seek.getMax());
		assertEquals(5, seek.getProgress());
		types.getChildAt(0).performClick();
		// Infantry: the smaller of 20 and leadership 18 is 18, and the bar starts at 0 because
		// Bran leads no infantry.
		assertEquals(18, seek.getMax());
		assertEquals(0, seek.getProgress());
		types.getChildAt(1).performClick();
		// No free cavalry, so nothing can be assigned.
		assertEquals(0, seek.getMax());
		// the city's own counts are not touched by opening the dialog
		assertEquals(10, AppData.getInstance().getCityInfo().getUnusedSoldierCount(2));
	}
}
