package com.dalrolio.aoe;

import static com.dalrolio.aoe.Game.alertText;
import static com.dalrolio.aoe.Game.answerLogin;
import static com.dalrolio.aoe.Game.city;
import static com.dalrolio.aoe.Game.click;
import static com.dalrolio.aoe.Game.lastSent;
import static com.dalrolio.aoe.Game.loginParams;
import static com.dalrolio.aoe.Game.reply;
import static com.dalrolio.aoe.Game.showing;
import static com.dalrolio.aoe.Game.string;
import static com.dalrolio.aoe.Game.text;
import static com.dalrolio.aoe.Game.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.CommonAlertDialog;
import com.dalrolio.aoe.common.dialog.tools.MailDialog;
import com.dalrolio.aoe.common.dialog.tools.MapFavoriteDialog;
import com.dalrolio.aoe.common.dialog.tools.MapLocateDialog;
import com.dalrolio.aoe.common.dialog.tools.MapResourceDialog;
import com.dalrolio.aoe.common.dialog.tools.MilitaryDialog;
import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.manager.TickManager;
import com.dalrolio.aoe.common.scene.MainScene;
import com.dalrolio.aoe.common.scene.MapScene;
import com.dalrolio.aoe.common.util.FormulaUtil;
import com.dalrolio.aoe.common.view.MapScrollView;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.GoeMapData;
import com.dalrolio.aoe.main.R;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.GameServer;

/** Jobs 66-76: world map, tile dialogs, marches, military list, server pushes; and the map's rules. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	// the start reply puts the player (id 10001) at (120,80); map id = y*600 + x + 1
	private static final String TILES = "[{id:48121,type:1,level:5,occupied:10001,color:1},"
			+ "{id:47521,type:1,level:7,occupied:20002,color:3,protect:1},"
			+ "{id:47520,type:4,level:3,occupied:0,color:0}]";
	// screen offsets of the tiles from the screen centre, in tiles: own city (120,80), other city (120,79)
	// up right, forest (119,79) up left, empty land (120,82) below
	private static final float[] OWN = { 0, 0 }, OTHER = { 0.5f, -1 }, FOREST = { -0.5f, -1 }, EMPTY = { 0, 2 };

	private static Activity activity;
	private static MapScrollView map;

	/** Starts to the main city with the start login reply, "mut" 60 s a tile, and more "es" params. */
	static void start(String esChanges) throws Exception {
		loginParams().put("mut", 60);
		answerLogin(esChanges);
		activity = Game.startToMainCity();
	}

	/** Menu bar map icon; the server answers "nb" with TILES. */
	static void openMap() {
		reply("nb", "enb", "{ela:" + TILES + "}");
		click(activity.findViewById(R.drawable.gicon_map));
		map = (MapScrollView) activity.findViewById(R.id.mapview);
	}

	static int tileWidth() {
		return activity.getResources().getDrawable(R.drawable.mu_01_01).getMinimumWidth();
	}

	static int tileHalfHeight() {
		return activity.getResources().getDrawable(R.drawable.mu_01_01).getMinimumHeight() / 2;
	}

	/** A finger tap just right of and below the centre of the tile at the given offset. */
	static void tap(float[] tile) {
		float x = AppData.getInstance().getSystemData().getScreenWidth() / 2 + tile[0] * tileWidth() + 5;
		float y = AppData.getInstance().getSystemData().getScreenHeigh() / 2 + tile[1] * tileHalfHeight() + 5;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		Game.idle(1);
	}

	static void touch(int action, float x, float y) {
		map.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	static View find(Dialog dialog, int id) {
		return dialog.findViewById(id);
	}

	static MapResourceDialog tile() {
		return showing(MapResourceDialog.class);
	}

	@After
	public void forget() throws Exception {
		Game.forget();
	}

	static void answerAlert(boolean yes) {
		click(find(showing(CommonAlertDialog.class), yes ? R.id.ui_btn_positive : R.id.ui_btn_negative));
	}

	/** The request sent last but the world chat poll (UpgradeLogic asks for it every 30 s). */
	static GameServer.Request last() {
		List<GameServer.Request> sent = GameServer.get().sent();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (!"gwc".equals(sent.get(i).name)) {
				return sent.get(i);
			}
		}
		return null;
	}

	/** The texts TileImageViews draw on the map, each with its paint colour. */
	static Map<String, Integer> labels() {
		final Map<String, Integer> out = new HashMap<String, Integer>();
		map.requestLayout();
		Game.idle(1);
		map.draw(new Canvas(Bitmap.createBitmap(AppData.getInstance().getSystemData().getScreenWidth(),
				AppData.getInstance().getSystemData().getScreenHeigh(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				out.put(text, paint.getColor());
			}
		});
		return out;
	}

	// job 66: the map icon loads the player's own region (nb), the tiles show each level in the owner's
	// colour; dragging asks for the region at the new centre (ne) and loads it
	@Test
	public void mapIconLoadsOwnRegionAndDraggingLoadsTheNext() throws Exception {
		start("{}");
		openMap();
		assertTrue(GameScene.getInstance().getCurrentScene() instanceof MapScene);
		assertEquals("nb", last().name);
		Map<String, Integer> labels = labels();
		assertEquals(Integer.valueOf(0xFF00FF00), labels.get("5"));
		assertEquals(Integer.valueOf(0xFFFF0000), labels.get("7"));
		assertEquals(Integer.valueOf(0xFFFFFFFF), labels.get("3"));

		reply("ne", "el", "{ela:[{id:47522,type:6,level:8,occupied:20002,color:2}]}");
		float x = AppData.getInstance().getSystemData().getScreenWidth() / 2;
		float y = AppData.getInstance().getSystemData().getScreenHeigh() / 2;
		// a move within the tile leaves the focus mark on the own city
		View focus = map.getChildAt(map.getChildCount() - 1);
		String focused = focus.getLeft() + " " + focus.getBottom();
		assertEquals(map.mapIndexToContent(120, 80).y + (int) y, focus.getBottom());
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x - 3, y - 3);
		assertEquals(focused, focus.getLeft() + " " + focus.getBottom());
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x - tileWidth() - 5, y - 5);
		touch(MotionEvent.ACTION_UP, x - tileWidth() - 5, y - 5);
		Game.idle(1);
		assertEquals("ne", last().name);
		assertEquals(121, last().params.getInt("x").intValue());
		assertEquals(80, last().params.getInt("y").intValue());
		assertEquals(121, city().getMapCenterX());
		assertEquals(Integer.valueOf(0xFF0000FF), labels().get("8"));
	}

	// job 67: locate dialog jumps to typed coordinates (ne), the own-city button back home, back returns to
	// the city; an empty coordinate shows the code's toast
	@Test
	public void locateJumpsToCoordinatesAndOwnCity() throws Exception {
		start("{}");
		openMap();
		click(activity.findViewById(R.id.menu_locate));
		Dialog locate = showing(MapLocateDialog.class);
		((TextView) find(locate, R.id.locate_x)).setText("300");
		click(find(locate, R.id.locate_btn));
		assertEquals(string(R.string.locate_cannot_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(locate.isShowing());

		reply("ne", "el", "{ela:[{id:180301,type:5,level:2}]}");
		((TextView) find(locate, R.id.locate_y)).setText("300");
		click(find(locate, R.id.locate_btn));
		assertFalse(locate.isShowing());
		assertEquals("ne", last().name);
		assertEquals(300, last().params.getInt("x").intValue());
		assertEquals(300, city().getMapCenterY());
		assertEquals(5, ((GoeMapData) city().getMaps()[6][13]).getMapType());

		click(activity.findViewById(R.id.menu_mine_city));
		assertEquals(120, last().params.getInt("x").intValue());
		assertEquals(80, last().params.getInt("y").intValue());
		click(activity.findViewById(R.id.menu_back));
		assertTrue(GameScene.getInstance().getCurrentScene() instanceof MainScene);
	}

	// job 68: a tile is added to the favourites (twice: the code's alert), listed, and "go" jumps to it
	@Test
	public void favouritesAreKeptListedAndJumpedTo() throws Exception {
		start("{}");
		openMap();
		reply("got", "egot", "{clear:true,ot:[]}");
		tap(FOREST);
		Dialog tile = tile();
		click(find(tile, R.id.add_fav));
		assertEquals(string(R.string.map_add_success), ShadowToast.getTextOfLatestToast());
		click(find(tile, R.id.add_fav));
		assertTrue(alertText().contains(string(R.string.map_add_fav_exsit)));
		answerAlert(true);
		tile.dismiss();

		click(activity.findViewById(R.id.menu_favorite));
		Dialog favourites = showing(MapFavoriteDialog.class);
		assertTrue(texts(favourites).contains(string(R.string.map_wood) + " [119,79]"));
		click(find(favourites, R.id.goto_btn));
		assertFalse(favourites.isShowing());
		assertEquals("ne", last().name);
		assertEquals(119, last().params.getInt("x").intValue());
		assertEquals(79, last().params.getInt("y").intValue());
	}

	// job 69: an unoccupied forest asks for its troops (got): estimates, production and travel time; an
	// occupied city asks for its owner (pi)
	@Test
	public void tileDialogShowsTroopEstimateAndOwner() throws Exception {
		start("{}");
		openMap();
		reply("got", "egot", "{clear:false,ot:[1,2,3,4]}");
		tap(FOREST);
		MapResourceDialog forest = tile();
		assertEquals("got", last().name);
		assertEquals(47520, last().params.getInt("mid").intValue());
		assertEquals("11-50", text(forest, R.id.troop1_text));
		assertEquals("101-500", text(forest, R.id.troop3_text));
		assertEquals("150 / h", text(forest, R.id.map_resource_produce_count));
		// sqrt(1 + 1) tiles * 60 s = 84 s
		assertEquals("00:01:24", text(forest, R.id.resource_distance));
		assertTrue(texts(forest).contains("Scout\nOccupy\n"));
		forest.dismiss();

		reply("pi", "epi", "{nickname:Brutus,title:Baron,a:Wolves}");
		tap(OTHER);
		Dialog city = tile();
		assertEquals(47521, last().params.getInt("m").intValue());
		String shown = texts(city);
		assertTrue(shown, shown.contains("Brutus\nBaron\nWolves\n[120,79]"));
		assertTrue(shown, shown.contains("Scout\nAttack\n"));
		assertEquals(View.VISIBLE, find(city, R.id.attack).getVisibility());
	}

	// job 70: attack a city: no hero chosen (the code's alert), choose a hero, normal march (st); the answer
	// starts the march tick, closes the dialog and toasts
	@Test
	public void attackSendsTheChosenHeroAndStartsTheMarchTick() throws Exception {
		start("{}");
		openMap();
		reply("pi", "epi", "{nickname:Brutus,title:Baron,a:''}");
		tap(OTHER);
		MapResourceDialog city = tile();
		click(find(city, R.id.attack));
		click(find(city, R.id.go_attack));
		assertTrue(alertText().contains(string(R.string.map_select_hero_empty)));
		answerAlert(true);

		reply("ghi", "eghi", "{size:4,price:100,list:[{id:31,type:1,name:Arthur,level:3,star:1,troop_type:1,"
				+ "troop_num:50,status:0}]}");
		click(find(city, R.id.select_hero));
		click(find(city, R.id.hero_detail_item));
		click(find(city, R.id.pve_confirm_btn));
		reply("st", "est", "{status:0,y:150,i:701,t:600}");
		click(find(city, R.id.go_attack));
		answerAlert(false);
		assertEquals("st", last().name);
		assertEquals("[31,0,0,0]", last().params.getSFSArray("a").toJson());
		assertEquals(47521, last().params.getInt("d2").intValue());
		assertEquals(150, last().params.getInt("type").intValue());
		assertFalse(city.isShowing());
		assertEquals(string(R.string.attack_success), ShadowToast.getTextOfLatestToast());
		assertTrue(TickManager.getInstance().isExistTick(150));
	}

	// job 71: scouting a city costs (level-1)*10*level+10 money and lists the troop estimates; an empty
	// answer shows the code's "no troops" text
	@Test
	public void scoutPaysAndShowsTroops() throws Exception {
		start("{}");
		openMap();
		reply("pi", "epi", "{nickname:Brutus,title:Baron,a:''}");
		tap(OTHER);
		Dialog city = tile();
		reply("sc", "esc", "{status:1,a:[1,2,4,0]}");
		click(find(city, R.id.investigate));
		assertTrue(alertText().contains(string(R.string.map_investigate_confirm, 430)));
		answerAlert(true);
		assertEquals("sc", last().name);
		assertEquals(47521, last().params.getInt("id").intValue());
		assertEquals(1000 - 430, city().getMoney(), 0.001);
		String shown = alertText();
		assertTrue(shown, shown.contains(string(R.string.soldier_1) + ":11-50\n" + string(R.string.soldier_4) + ":0"));
		answerAlert(true);

		reply("sc", "esc", "{status:1,a:[]}");
		click(find(city, R.id.investigate));
		answerAlert(true);
		assertTrue(alertText().contains(string(R.string.map_investigate_result_empty)));
	}

	// job 72: moving the city to an empty tile (tmc) costs 50 gold, tells so and reloads the own region
	@Test
	public void moveCityToEmptyLand() throws Exception {
		start("{}");
		openMap();
		tap(EMPTY);
		Dialog empty = tile();
		assertEquals(View.VISIBLE, find(empty, R.id.move_city).getVisibility());
		reply("tmc", "etmc", "{status:0}");
		click(find(empty, R.id.move_city));
		answerAlert(true);
		assertEquals("nb", last().name);
		assertEquals(49321, lastSent("tmc").params.getInt("tid").intValue());
		assertEquals(82, city().getY());
		assertEquals(0, city().getGold());
		assertTrue(alertText().contains(string(R.string.map_move_city_success)));
		assertFalse(empty.isShowing());
	}

	// job 73: only the own city offers "go into city", which returns to the main city
	@Test
	public void goIntoOwnCity() throws Exception {
		start("{}");
		openMap();
		reply("pi", "epi", "{nickname:Brutus,title:Baron,a:''}");
		tap(OTHER);
		assertEquals(View.GONE, find(tile(), R.id.gointo_city).getVisibility());
		tile().dismiss();
		reply("pi", "epi", "{nickname:Lord10001,title:Knight,a:''}");
		tap(OWN);
		Dialog own = tile();
		assertEquals(View.INVISIBLE, find(own, R.id.add_fav).getVisibility());
		click(find(own, R.id.gointo_city));
		assertFalse(own.isShowing());
		assertTrue(GameScene.getInstance().getCurrentScene() instanceof MainScene);
	}

	// job 74: "mail" on another city opens the mail dialog addressed to the owner the pi answer named
	@Test
	public void mailTheOwner() throws Exception {
		start("{}");
		openMap();
		reply("pi", "epi", "{nickname:Brutus,title:Baron,a:''}");
		tap(OTHER);
		click(find(tile(), R.id.mail));
		Dialog mail = showing(MailDialog.class);
		assertEquals("Brutus", text(mail, R.id.sender_text));
	}

	// job 75: the army icon lists the marches (gal) with their countdowns; a hero march (159) is called
	// back with cbh and its return shows in the tick list; returning marches have no call-back button
	@Test
	public void militaryListCountsDownAndCallsBack() throws Exception {
		start("{tips:[{i:501,y:159,t:600}]}");
		reply("gal", "egal", "{list:[{id:501,move_type:159,ax:120,ay:80,dx:130,dy:85,infantry:20,cavalry:0,"
				+ "archer:10,catapult:0,timestamp:0}]}");
		click(activity.findViewById(R.drawable.gicon_army));
		Game.idle(5);
		Dialog military = showing(MilitaryDialog.class);
		String shown = texts(military);
		assertTrue(shown, shown.matches("(?s).*\\[120,80\\] -> \\[130,85\\]\n00:0\\d:\\d\\d\n.*"));
		assertTrue(shown.contains("20\n0\n10\n0"));

		reply("cbh", "ecbh", "{status:1,i:501,y:154,t:300}");
		reply("gal", "egal", "{list:[{id:501,move_type:154,ax:130,ay:85,dx:120,dy:80,infantry:20,cavalry:0,"
				+ "archer:10,catapult:0,timestamp:0}]}");
		click(find(military, R.id.callback));
		answerAlert(true);
		assertEquals(501, lastSent("cbh").params.getInt("id").intValue());
		assertEquals("gal", last().name);
		Game.idle(2);
		assertEquals(View.INVISIBLE, find(military, R.id.callback).getVisibility());
		assertTrue(TickManager.getInstance().isExistTick(154));
		assertFalse(TickManager.getInstance().isExistTick(159));
	}

	// job 76: the server's own pushes: an attack on the city (ca) shows a tick with the attacker, its cancel
	// (cma) removes it with a toast, prestige (p) is added and toasted (the app is in front), a task (nt) and
	// an alliance chat line (cl) reach the city, a battle (br) asks to watch it
	@Test
	public void serverPushesReachTheCity() throws Exception {
		start("{}");
		GameServer.get().push("{cmd:ca,params:{t:300,y:158,i:801,d:{x:130,y:85,nickname:Brutus,username:brutus}}}");
		Game.idle(2);
		View ticks = activity.findViewById(R.id.tick_list_layout);
		assertTrue(Game.texts(ticks), Game.texts(ticks).contains(string(R.string.map_march_attacked, "brutus", 130, 85)));
		GameServer.get().push("{cmd:cma,params:{i:801}}");
		Game.idle(1);
		assertEquals(string(R.string.canceled_attack), ShadowToast.getTextOfLatestToast());
		assertFalse(Game.texts(ticks).contains("brutus"));

		int prestige = city().getPrestige();
		GameServer.get().push("{cmd:p,params:{prestige:12}}");
		Game.idle(1);
		assertEquals(prestige + 12, city().getPrestige());
		assertEquals("+12" + string(R.string.prestige), ShadowToast.getTextOfLatestToast());

		GameServer.get().push("{cmd:nt,params:{t:1,n:3}}");
		GameServer.get().push("{cmd:cl,params:{id:9,vip:0,content:Hello,user_id:20002,username:brutus,timestamp:0}}");
		Game.idle(1);
		assertEquals(3, city().getTaskNum());
		assertTrue(Game.texts(activity.getWindow().getDecorView()).contains("brutus:Hello"));

		GameServer.get().push("{cmd:br,params:{a:'{}'}}");
		Game.idle(1);
		assertTrue(alertText().contains(string(R.string.map_battle_start_notification)));
	}

	/** The locate dialog's coordinates; the server answers the ne request with no tiles. */
	static void locate(int x, int y) {
		reply("ne", "el", "{ela:[]}");
		click(activity.findViewById(R.id.menu_locate));
		MapLocateDialog locate = showing(MapLocateDialog.class);
		((TextView) find(locate, R.id.locate_x)).setText(String.valueOf(x));
		((TextView) find(locate, R.id.locate_y)).setText(String.valueOf(y));
		click(find(locate, R.id.locate_btn));
	}

	/** Taps a tile and returns the x,y of the tile dialog it opens (null: none opens). */
	static Point tapped(float[] tile) {
		tap(tile);
		MapResourceDialog dialog = tile();
		if (dialog == null) {
			return null;
		}
		dialog.dismiss();
		Game.idle(1);
		return new Point(dialog.getMapData().getX(), dialog.getMapData().getY());
	}

	// rules: FormulaUtil.initMap puts each tile of an answer by its map id into the 13x27 window around the
	// centre and skips those outside; travel time = tiles between the points (straight line) * map unit time
	@Test
	public void initMapPlacesTilesByIdAndTravelTimeIsDistanceTimesUnitTime() throws Exception {
		start("{}");
		SFSArray ela = (SFSArray) SFSObject.newFromJsonData("{ela:[{id:48121,type:1,level:5},"
				+ "{id:48127,type:4,level:2,occupied:7,color:3,protect:1},{id:48128,type:5,level:1},"
				+ "{id:40321,type:7,level:9},{id:39721,type:6,level:1}]}").getSFSArray("ela");
		FormulaUtil.initMap(ela, 120, 80);
		Object[][] maps = city().getMaps();
		assertEquals(120, city().getMapCenterX());
		GoeMapData own = (GoeMapData) maps[6][13], east = (GoeMapData) maps[12][13];
		GoeMapData north = (GoeMapData) maps[6][0], corner = (GoeMapData) maps[0][0];
		assertEquals(48121, own.getMapid());
		assertEquals(5, own.getLevle());
		assertEquals(126, east.getX());
		assertEquals(3, east.getColor());
		assertEquals(1, east.getProtect());
		assertEquals(67, north.getY());
		assertEquals(7, north.getMapType());
		assertEquals(114, corner.getX());
		assertEquals(67, corner.getY());
		assertEquals(0, corner.getMapid());
		int typed = 0;
		for (Object[] column : maps) {
			for (Object tile : column) {
				typed += ((GoeMapData) tile).getMapType() > 0 ? 1 : 0;
			}
		}
		assertEquals(3, typed);

		city().setMapUnitTime(60);
		assertEquals(300, FormulaUtil.getTileDistance(120, 80, 123, 84));
		assertEquals(84, FormulaUtil.getTileDistance(120, 80, 121, 81));
		assertEquals(0, FormulaUtil.getTileDistance(120, 80, 120, 80));
	}

	// rules: the isometric transforms and hit test find the tile under the finger in even and odd rows;
	// taps on tiles at x or y <= 0 open nothing; a level-34 city has its own (sixth) tile image
	@Test
	public void tapsFindTheTileUnderTheFingerInEvenAndOddRows() throws Exception {
		start("{}");
		reply("nb", "enb", "{ela:[{id:48121,type:1,level:34,occupied:10001,color:1}]}");
		click(activity.findViewById(R.drawable.gicon_map));
		map = (MapScrollView) activity.findViewById(R.id.mapview);
		int w = tileWidth(), h = tileHalfHeight();
		assertEquals(new Point(120 * w, 80 * h), map.mapIndexToContent(120, 80));
		assertEquals(new Point(120 * w + w / 2, 81 * h), map.mapIndexToContent(120, 81));

		assertEquals(new Point(120, 80), tapped(OWN));
		assertEquals(new Point(120, 79), tapped(new float[] { 0.5f, -1 }));
		assertEquals(new Point(119, 79), tapped(new float[] { -0.5f, -1 }));
		assertEquals(new Point(120, 81), tapped(new float[] { 0.5f, 1 }));
		assertEquals(new Point(119, 81), tapped(new float[] { -0.5f, 1 }));
		assertEquals(new Point(120, 78), tapped(new float[] { 0, -2 }));
		assertEquals(new Point(121, 80), tapped(new float[] { 1, 0 }));

		locate(131, 91);
		assertEquals(new Point(132, 90), tapped(new float[] { 0.5f, -1 }));
		assertEquals(new Point(131, 90), tapped(new float[] { -0.5f, -1 }));
		assertEquals(new Point(131, 92), tapped(new float[] { -0.5f, 1 }));

		locate(2, 6);
		assertEquals(new Point(1, 6), tapped(new float[] { -1, 0 }));
		assertEquals(null, tapped(new float[] { -2, 0 }));
	}

	// rules: a jump keeps the map inside the world: x in [2, 596], y in [6, 595]
	@Test
	public void locateClampsTheCoordinates() throws Exception {
		start("{}");
		openMap();
		int[][] typed = { { 0, 0 }, { 999, 999 }, { 2, 6 }, { 596, 595 }, { 597, 5 }, { 1, 596 } };
		int[][] asked = { { 2, 6 }, { 596, 595 }, { 2, 6 }, { 596, 595 }, { 596, 6 }, { 2, 595 } };
		for (int i = 0; i < typed.length; i++) {
			locate(typed[i][0], typed[i][1]);
			assertEquals(asked[i][0], last().params.getInt("x").intValue());
			assertEquals(asked[i][1], last().params.getInt("y").intValue());
		}
	}
}
