/*
 * Checks the game's economy screens (market, shop, buffs, VIP, lottery bag, login reward and
 * events) through the UI against `GameServer`. Each test first edits `loginParams()`, then logs in
 * to the main city with `startWith`, which clears the start-up requests. It queues one reply per
 * request name with `reply` and drives the dialogs with the `Game` helpers. It then asserts on the
 * requests sent (`sent`, `lastSent`), on the city's resources and gold, and on toasts and alerts.
 * From the asserts, the city starts with 1000 money, 1500 wood and stone, 1000 iron, 2000 crop, 50
 * gold and 5000-unit stores unless a test changes `loginParams()` first. `Game.forget` runs after
 * each test so no state carries over.
 */
package com.dalrolio.aoe;

import static com.dalrolio.aoe.Game.alertText;
import static com.dalrolio.aoe.Game.answerLogin;
import static com.dalrolio.aoe.Game.city;
import static com.dalrolio.aoe.Game.click;
import static com.dalrolio.aoe.Game.confirm;
import static com.dalrolio.aoe.Game.lastSent;
import static com.dalrolio.aoe.Game.loginParams;
import static com.dalrolio.aoe.Game.reply;
import static com.dalrolio.aoe.Game.row;
import static com.dalrolio.aoe.Game.showing;
import static com.dalrolio.aoe.Game.string;
import static com.dalrolio.aoe.Game.tab;
import static com.dalrolio.aoe.Game.tapBuilding;
import static com.dalrolio.aoe.Game.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.CommonAlertDialog;
import com.dalrolio.aoe.common.dialog.buildings.ActivityDialog;
import com.dalrolio.aoe.common.dialog.buildings.LotteryDialog;
import com.dalrolio.aoe.common.dialog.buildings.MarketDialog;
import com.dalrolio.aoe.common.dialog.tools.GrowUpBuffDialog;
import com.dalrolio.aoe.common.dialog.tools.LoginRewardDialog;
import com.dalrolio.aoe.common.dialog.tools.ShopDialog;
import com.dalrolio.aoe.common.dialog.tools.VipActiveDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.main.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** Jobs 37-39, 41-48: market, shop resources, buffs, VIP, lottery and its bag, login reward, events. */
@RunWith(RobolectricTestRunner.class)
public class EconomyTest {

	@After
	public void forget() throws Exception {
		Game.forget();
	}

	/**
	 * Tests change `loginParams()` before calling this. Clearing the sent list afterwards leaves
	 * only the requests the test itself causes in `sent()`.
	 */
	private void startWith() throws Exception {
		answerLogin();
		Game.startToMainCity();
		GameServer.get().clearSent();
	}

	/** The requests sent, by name, in order (but the world chat the main city asks for by itself). */
	private static String sent() {
		// Joins the request names with single spaces, so a buy followed by a list refresh reads
		// "tr gm". Nothing sent gives the empty string.
		StringBuilder names = new StringBuilder();
		for (GameServer.Request request : GameServer.get().sent()) {
			if (!request.name.equals("gwc")) {
				// gwc is skipped because the main city sends it on its own at any time.
				names.append(names.length() == 0 ? "" : " ").append(request.name);
			}
		}
		return names.toString();
	}

	// ---------------------------------------------------------------- market

	private static final String MARKET_LIST = "{\"d\":true,\"u\":false,\"list\":[{\"seller_name\":\"Bob\",\"owner_id\":7,"
			+ "\"amount\":100,\"unit_price\":0.5,\"datetime\":1,\"type\":1,\"village_id\":3,\"id\":11}]}";

	/**
	 * Raises `main_building` to 5 before login; market opening is not exercised at a lower level.
	 * It queues `MARKET_LIST` as the answer to the market list request.
	 */
	private MarketDialog openMarket() throws Exception {
		loginParams().getJSONObject("level").put("main_building", 5);
		startWith();
		reply("gm", MARKET_LIST);
		tapBuilding(string(R.string.market_text));
		return showing(MarketDialog.class);
	}

	@Test
	public void job37MarketListsGoodsAndBuysOne() throws Exception {
		MarketDialog market = openMarket();
		// The first tab asks for type 1.
		assertEquals(1, lastSent("gm").params.getInt("type").intValue());
		ListView list = (ListView) market.findViewById(R.id.list);
		View item = row(list, 0);
		assertEquals("0.5", text(item, R.id.unit_price));
		assertEquals("100", text(item, R.id.buy_count));
		// The total is amount times unit price, 100 × 0.5, shown with two decimals as "50.00".
		assertEquals("50.00", text(item, R.id.buy_total_price));
		assertEquals("Bob", text(item, R.id.buy_seller));
		// The reply's d and u flags are true and false, matching page down enabled and page up
		// disabled.
		assertTrue(market.findViewById(R.id.page_down_btn).isEnabled());
		assertFalse(market.findViewById(R.id.page_up_btn).isEnabled());

		// no page before the first: the code sends nothing
		GameServer.get().clearSent();
		click(market.getWindow().getDecorView(), R.id.page_up_btn);
		assertEquals("", sent());

		// The reply is queued before the click because the request is answered as soon as it is
		// sent.
		reply("tr", "{\"status\":0}");
		list.performItemClick(item, 0, 0);
		Game.idle(1);
		// Confirms the purchase dialog; the buy is sent and the list is then fetched again, giving
		// "tr gm".
		confirm();
		assertEquals("tr gm", sent());
		assertEquals(11, lastSent("tr").params.getInt("tradeid").intValue());
		// Money drops by the 50.00 total, 1000 to 950, and wood rises by the 100 bought, 1500 to
		// 1600.
		assertEquals(950.0, city().getMoney(), 0.001);
		assertEquals(1600.0, city().getWood(), 0.001);
		assertEquals("Purchase successful.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Sets the field's text directly, so any text listener on the field reacts at once; the
	 * clamping asserts below rely on that.
	 */
	private static void type(View row, int id, String value) {
		((TextView) row.findViewById(id)).setText(value);
	}

	@Test
	public void job38MarketSellsGoodsWithinTheLimits() throws Exception {
		MarketDialog market = openMarket();
		// The sale list has stone (type 2) with 800 owned, at prices from 0.2 to 1.5. It allows
		// 500 per sale and 3 sales left.
		reply("gs", "{\"list\":[{\"amount\":800,\"minprice\":0.2,\"maxprice\":1.5,\"type\":2}],\"a\":500,\"c\":3}");
		tab(market, 1);
		// The per-sale limit a and the remaining count c are shown in the dialog, not in the row.
		assertEquals("500", text(market.getWindow().getDecorView(), R.id.sale_max_amount));
		assertEquals("3", text(market.getWindow().getDecorView(), R.id.remain_sale_num));
		ListView list = (ListView) ((ViewGroup) market.findViewById(R.id.tab_content)).getChildAt(0);
		View item = row(list, 0);
		assertEquals("0.2", text(item, R.id.unit_price_text));
		assertEquals("800", text(item, R.id.current_count));

		// amount 0: the code's own message, nothing sent
		GameServer.get().clearSent();
		type(item, R.id.total_count_text, "0");
		click(item, R.id.btn_sell);
		assertEquals("Please enter a valid amount.", ShadowToast.getTextOfLatestToast());
		assertEquals("", sent());
		// a lone point as the price and an amount too long for an int: the price is asked for, the amount is the most
		type(item, R.id.unit_price_text, ".");
		type(item, R.id.total_count_text, "99999999999");
		// 99999999999 exceeds an int, and the field is set to the 500 per-sale limit.
		assertEquals("500", text(item, R.id.total_count_text));
		click(item, R.id.btn_sell);
		assertEquals(string(R.string.please_input_price_tip), ShadowToast.getTextOfLatestToast());
		assertEquals("", sent());

		type(item, R.id.unit_price_text, "1.25");
		type(item, R.id.total_count_text, "200");
		// The label shows price times amount, 1.25 × 200 = 250.00.
		assertEquals("250.00", text(item, R.id.total_count_label));
		reply("si", "{\"status\":1}");
		reply("gsi", "{\"list\":[]}");
		click(item, R.id.btn_sell);
		// itemtype, unitprice and amount are taken from the row and its two fields.
		GameServer.Request sell = lastSent("si");
		assertEquals(2, sell.params.getInt("itemtype").intValue());
		assertEquals(1.25, sell.params.getFloat("unitprice"), 0.001);
		assertEquals(200, sell.params.getInt("amount").intValue());
		// Stone falls by the 200 sold, 1500 to 1300, and the list of own trades is fetched next,
		// giving "si gsi".
		assertEquals(1300.0, city().getStone(), 0.001);
		assertEquals("Done.", ShadowToast.getTextOfLatestToast());
		assertEquals("si gsi", sent());
	}

	@Test
	public void job39MarketCancelsOwnTradeWhenTheGoodsFit() throws Exception {
		MarketDialog market = openMarket();
		// Both trades are the player's own iron (type 3): 300 at 1.2 and 4500 at 1.
		reply("gsi", "{\"list\":[{\"seller_name\":\"Lord10001\",\"owner_id\":10001,\"amount\":300,\"unit_price\":1.2,"
				+ "\"datetime\":5,\"type\":3,\"village_id\":1,\"id\":21},{\"seller_name\":\"Lord10001\",\"owner_id\":10001,"
				+ "\"amount\":4500,\"unit_price\":1,\"datetime\":6,\"type\":3,\"village_id\":1,\"id\":22}]}");
		tab(market, 2);
		ListView list = (ListView) ((ViewGroup) market.findViewById(R.id.tab_content)).getChildAt(0);
		View item = row(list, 0);
		assertEquals("300", text(item, R.id.count));
		assertEquals("1.20", text(item, R.id.unit_price));
		// 300 × 1.20 = 360.00.
		assertEquals("360.00", text(item, R.id.total_price));

		// 1000 iron + 4500 would not fit the 5000 store: refused with the code's message
		GameServer.get().clearSent();
		click(row(list, 1), R.id.cancel);
		assertEquals("Your warehouse does not have enough space.", ShadowToast.getTextOfLatestToast());
		assertEquals("", sent());

		reply("ct", "{\"status\":1}");
		click(item, R.id.cancel);
		assertEquals(21, lastSent("ct").params.getInt("tradeid").intValue());
		// Cancelling returns the 300 iron to the store, 1000 to 1300, and removes the row, leaving
		// one.
		assertEquals(1300.0, city().getIron(), 0.001);
		assertEquals(1, list.getAdapter().getCount());
	}

	// ---------------------------------------------------------------- shop, buffs, VIP

	@Test
	public void job41ShopBuysResourcesWithGold() throws Exception {
		startWith();
		// Three offers with ids 3, 1 and 9; only two rows are listed, so the type 4 entry is left
		// out. The first row shown is wood, whose purchase sends tid 1.
		reply("pri", "{\"list\":[{\"id\":3,\"type\":2,\"amount\":500,\"coins\":5},{\"id\":1,\"type\":0,\"amount\":1000,"
				+ "\"coins\":10},{\"id\":9,\"type\":4,\"amount\":100,\"coins\":1}]}");
		click(R.drawable.gicon_shop);
		ShopDialog shop = showing(ShopDialog.class);
		tab(shop, 1);
		assertEquals("pri", sent());
		ListView list = (ListView) shop.findViewById(R.id.list);
		// The seek bar's maximum is free store over units per gold: (5000 − 1500) / (1000 / 10) =
		// 35.
		assertEquals(2, list.getAdapter().getCount());
		View wood = row(list, 0);
		// 3500 free wood at 100 per gold: 35 gold at most
		assertEquals(35, ((SeekBar) wood.findViewById(R.id.shop_res_seek)).getMax());

		// Zero gold gets the code's own message, and nothing beyond the earlier pri is sent.
		type(wood, R.id.shop_cost_gold, "0");
		click(wood, R.id.shop_res_buy_btn);
		assertEquals("The amount must be greater than 0.", ShadowToast.getTextOfLatestToast());
		assertEquals("pri", sent());

		type(wood, R.id.shop_cost_gold, "10");
		// 10 gold at 1000 units per 10 gold buys 1000 wood.
		assertEquals("1000", text(wood, R.id.shop_res_buy_count));
		// The city's resources are taken from this reply: wood becomes 2500 and gold drops by the
		// 10 spent, 50 to 40.
		reply("prc", "{\"status\":0,\"resource\":{\"crop\":2000,\"wood\":2500,\"iron\":1000,\"stone\":1500,\"money\":1000}}");
		click(wood, R.id.shop_res_buy_btn);
		assertEquals(1, lastSent("prc").params.getInt("tid").intValue());
		assertEquals(10, lastSent("prc").params.getInt("n").intValue());
		assertEquals(2500.0, city().getWood(), 0.001);
		assertEquals(40, city().getGold());
		assertEquals("40", text(shop.getWindow().getDecorView(), R.id.player_gold_number));
		assertEquals("Purchase successful.", ShadowToast.getTextOfLatestToast());

		// shown again, the tab lists the new answer
		reply("pri", "{\"list\":[{\"id\":4,\"type\":3,\"amount\":500,\"coins\":5}]}");
		// Switching away and back asks for pri again and rebuilds the list from the new one-item
		// answer.
		tab(shop, 0);
		tab(shop, 1);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void job42BuffListShowsActiveBuffsAndBuysOne() throws Exception {
		startWith();
		reply("gb", "{\"a\":[{\"type\":2,\"time\":3600}]}");
		// tapped twice before the answer
		GameContext.getActivityInstance().findViewById(R.id.buff_btn).performClick();
		// The second tap goes through `click`, and only one dialog is expected despite the two
		// taps.
		click(R.id.buff_btn);
		GrowUpBuffDialog buffs = showing(GrowUpBuffDialog.class);
		ListView list = (ListView) buffs.findViewById(R.id.buff_listview);
		View first = row(list, 0);
		// The first row costs 30 gold; buying it takes gold from 50 to 20.
		assertEquals("30", text(first, R.id.buf_growup_cost_gold_label));
		assertEquals("Build two buildings at once", text(first, R.id.buf_growup_desc));
		assertEquals(View.VISIBLE, first.findViewById(R.id.active_buff_btn).getVisibility());
		// the active buff hides its buy button and counts down
		View second = row(list, 1);
		assertEquals(View.GONE, second.findViewById(R.id.active_buff_btn).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.buff_countdown_text).getVisibility());

		// The reply makes buff type 1 active for 86400 seconds, which hides the first row's buy
		// button.
		reply("pb", "{\"status\":0,\"type\":1,\"time\":86400}");
		click(first, R.id.active_buff_btn);
		confirm();
		assertEquals(1, lastSent("pb").params.getInt("t").intValue());
		assertEquals(20, city().getGold());
		assertEquals("20", text(buffs.getWindow().getDecorView(), R.id.player_gold_number));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.active_buff_btn).getVisibility());
	}

	@Test
	public void job43VipIsBoughtAndTheButtonTurnsToRenew() throws Exception {
		// Gold is raised to 100 so the VIP purchase can be afforded.
		loginParams().getJSONObject("gold").put("gold", 100);
		startWith();
		click(R.id.vip_btn);
		VipActiveDialog vip = showing(VipActiveDialog.class);
		View window = vip.getWindow().getDecorView();
		assertEquals("Activate", text(window, R.id.vip_action_btn));
		assertEquals(View.INVISIBLE, window.findViewById(R.id.vip_time).getVisibility());

		// vipt 2592000 seconds is 30 days, 720 hours.
		reply("bv", "{\"status\":0,\"vipt\":2592000}");
		click(window, R.id.vip_action_btn);
		assertTrue(alertText().contains("Buy VIP with coins?"));
		confirm();
		assertEquals("bv", sent());
		// Gold falls from 100 to 41, and the same dialog updates its gold label and button text.
		assertEquals(41, city().getGold());
		assertEquals("41", text(window, R.id.player_gold_number));
		assertEquals("Renew", text(window, R.id.vip_action_btn));
		// The countdown is shown as hours:minutes:seconds; the regex allows 719 or 720 hours so a
		// second passing does not fail it.
		assertEquals(View.VISIBLE, window.findViewById(R.id.vip_time).getVisibility());
		// 30 days
		assertTrue(text(window, R.id.vip_time).matches("7(19|20):\\d\\d:\\d\\d"));
	}

	// ---------------------------------------------------------------- lottery and its bag

	private static final String HERO = "{\"id\":%d,\"growth\":1,\"star\":%d,\"add_cav\":2,\"type\":%d,\"add_inf\":3,"
			+ "\"add_arc\":4,\"activate\":0,\"attack\":%d,\"defence\":%d,\"name\":\"%s\",\"add_cat\":5,\"leadership\":10}";

	/**
	 * Three heroes with stars 1 to 3. The price rows hold three prices each: [10,45,90],
	 * [20,90,180] and [30,140,270].
	 */
	private static final String LOTTERY = "{\"pic_url\":\"\",\"time\":true,\"prize\":[" + String.format(HERO, 1, 1, 1, 30, 20, "Arthur")
			+ "," + String.format(HERO, 2, 2, 2, 50, 40, "Bryn") + "," + String.format(HERO, 3, 3, 3, 80, 60, "Cato")
			+ "],\"price\":[[10,45,90],[20,90,180],[30,140,270]]}";

	private LotteryDialog openLottery() throws Exception {
		startWith();
		reply("ol", LOTTERY);
		tapBuilding(string(R.string.lottery_title));
		return showing(LotteryDialog.class);
	}

	@Test
	public void job44LotteryDrawsForFreeAndChecksTheGold() throws Exception {
		// Opening the lottery sends only ol.
		LotteryDialog lottery = openLottery();
		assertEquals("ol", sent());
		View free = lottery.findViewById(R.id.lottery_pay_0_free);
		assertEquals("Arthur", text(free, R.id.lottery_hero_name));
		assertEquals("0", text(free, R.id.lottery_cost_gold));
		assertEquals("Free Draw", text(free, R.id.lotterr_start_btn));
		View third = lottery.findViewById(R.id.lottery_pay_2);
		// The third option shows its 270 price; with 50 gold the draw is refused before any
		// request.
		assertEquals("270", text(third, R.id.lottery_cost_gold));

		// 270 gold with 50 in hand: the code's own message, nothing sent
		click(third, R.id.lotterr_start_btn);
		assertTrue(alertText().contains("Not enough coins."));
		assertEquals("ol", sent());

		// Two prizes come back and free becomes 0.
		reply("slo", "{\"status\":0,\"free\":0,\"type\":[{\"prize\":13,\"count\":1},{\"prize\":2,\"count\":1,\"head\":3}]}");
		click(free, R.id.lotterr_start_btn);
		// Idles two steps so the draw's result reaches the dialog.
		Game.idle(2);
		// The free option sends index 1 and number 1.
		assertEquals(1, lastSent("slo").params.getInt("index").intValue());
		assertEquals(1, lastSent("slo").params.getInt("number").intValue());
		assertEquals(2, ((ViewGroup) lottery.findViewById(R.id.lottery_reward_list_view)).getChildCount());
		// A free draw leaves the 50 gold untouched.
		assertEquals(50, city().getGold());
		assertFalse(city().isLotteryFree());
		assertEquals("Lottery", text(free, R.id.lotterr_start_btn));
		// With the free draw used, the first option shows "Lottery" and the first price of its
		// row, 10.
		assertEquals("10", text(free, R.id.lottery_cost_gold));
	}

	private static final String BAG = "{\"pack\":[{\"index\":0,\"id\":31,\"count\":1,\"type\":13,\"uid\":1},"
			+ "{\"index\":1,\"id\":32,\"count\":2,\"type\":14,\"uid\":1}]}";

	/**
	 * Queues the bag contents, then opens the bag. The bag page is reached through the root view
	 * of its pager.
	 */
	private View openBag(LotteryDialog lottery, String bag) {
		reply("opp", bag);
		click(lottery.getWindow().getDecorView(), R.id.open_bag_btn);
		return lottery.findViewById(R.id.lottery_bag_pager).getRootView();
	}

	@Test
	public void job45BagUsesTheSelectedItemAfterAskingAboutTheStore() throws Exception {
		// Wood set to 4000 so that using the wood pack overflows the 5000 store.
		loginParams().getJSONObject("resource").put("wood", 4000);
		LotteryDialog lottery = openLottery();
		View bag = openBag(lottery, BAG);
		// The first item, index 0 with id 31, is selected on opening.
		assertEquals("Wood Pack", text(bag, R.id.bag_current_item_name));

		// 4000 wood + 2000 overflows the 5000 store: the code asks first
		GameServer.get().clearSent();
		// Using the item first shows an alert and sends nothing until confirmed.
		click(bag, R.id.using_item_btn);
		assertTrue(alertText().contains("Your warehouse cannot hold all of it"));
		assertEquals("", sent());
		reply("up", "{\"status\":0,\"pack\":[{\"index\":0,\"id\":32,\"count\":2,\"type\":14,\"uid\":1}]}");
		confirm();
		assertEquals(31, lastSent("up").params.getInt("pid").intValue());
		// the used wood is added (up to the store), not the stone that is selected next
		assertEquals(5000.0, city().getWood(), 0.001);
		assertEquals(1500.0, city().getStone(), 0.001);
		assertEquals("Item used.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void job46BagSellsTheSelectedItem() throws Exception {
		LotteryDialog lottery = openLottery();
		// A bag with one item, so selling it leaves the bag empty.
		View bag = openBag(lottery, "{\"pack\":[{\"index\":0,\"id\":31,\"count\":1,\"type\":13,\"uid\":1}]}");
		reply("sp", "{\"status\":0,\"money\":150,\"pack\":[]}");
		click(bag, R.id.sell_item_btn);
		assertTrue(alertText().contains("Sell this item?"));
		confirm();
		assertEquals(31, lastSent("sp").params.getInt("pid").intValue());
		assertEquals(1150.0, city().getMoney(), 0.001);
		// The reply's money 150 is added, 1000 to 1150. Its toast comes before the "Item sold."
		// toast.
		assertTrue(ShadowToast.showedToast("You received 150 money."));
		assertEquals("Item sold.", ShadowToast.getTextOfLatestToast());

		// the bag is empty now, no item is selected: nothing happens
		GameServer.get().clearSent();
		// With no item selected, the button shows no alert and sends nothing.
		click(bag, R.id.sell_item_btn);
		assertEquals("", alertText());
		assertEquals("", sent());
	}

	// ---------------------------------------------------------------- login reward, events

	@Test
	public void job47LoginRewardMarksTodayThenOpensTheLottery() throws Exception {
		// Login gift with base 3 and 7 gift pairs. The third day is today, the second is already
		// marked got, and the fifth pair (21, 2) shows the count 2.
		loginParams().put("login_gift", new JSONObject("{\"base\":3,\"type\":1,\"count\":3,\"head\":4,"
				+ "\"gifts\":[13,1,14,1,15,1,16,1,21,2,22,2,0,1]}"));
		startWith();
		LoginRewardDialog reward = showing(LoginRewardDialog.class);
		int[] days = {R.id.login_reward_1, R.id.login_reward_2, R.id.login_reward_3, R.id.login_reward_4,
				R.id.login_reward_5, R.id.login_reward_6, R.id.login_reward_7};
		assertEquals("2", text(reward.findViewById(days[4]), R.id.reward_item_count));
		// Earlier days show the got flag; today's is hidden until claimed.
		assertEquals(View.VISIBLE, reward.findViewById(days[1]).findViewById(R.id.reward_item_got_flag).getVisibility());
		View today = reward.findViewById(days[2]).findViewById(R.id.reward_item_got_flag);
		assertEquals(View.INVISIBLE, today.getVisibility());
		// the hero of day 7 shows only on day 7
		assertEquals(View.INVISIBLE, reward.findViewById(days[6]).getVisibility());

		// One button claims today's reward and then turns into "Bag".
		View button = reward.findViewById(R.id.login_reward_get_reward_or_open_bag_btn);
		button.performClick();
		assertEquals(View.VISIBLE, today.getVisibility());
		assertEquals("Bag", ((TextView) button).getText().toString());
		reply("ol", LOTTERY);
		// The second press closes the reward dialog and opens the lottery, sending ol.
		button.performClick();
		Game.idle(1);
		assertFalse(reward.isShowing());
		assertNotNull(showing(LotteryDialog.class));
		assertEquals("ol", sent());
	}

	private static final String EVENT = "{\"time_description\":\"%s\",\"rewards\":[{\"count\":1,\"type\":13}],\"id\":%d,"
			+ "\"title\":\"%s\",\"title_pic_url\":\"\",\"server_ids\":\"1\",\"target_description\":\"Log in\","
			+ "\"reward_times\":%d,\"reward_description\":\"2000 wood\",\"description\":\"Every day\",\"type\":\"login\"}";

	@Test
	public void job48EventsListAndClaimAReward() throws Exception {
		startWith();
		// Spring (id 5) has reward_times 1, Summer (id 6) has 0. The pager pages are tagged 0 and
		// 1 in that order.
		reply("oagl", "{\"status\":0,\"activities\":[" + String.format(EVENT, "May 1-7", 5, "Spring", 1) + ","
				+ String.format(EVENT, "June", 6, "Summer", 0) + "]}");
		click(R.id.activity_btn);
		ActivityDialog events = showing(ActivityDialog.class);
		assertEquals("oagl", sent());
		ViewPager pager = (ViewPager) events.findViewById(R.id.activity_pager);
		View spring = pager.findViewWithTag(Integer.valueOf(0));
		assertEquals("Spring", text(spring, R.id.activity_title_value));
		assertEquals("May 1-7", text(spring, R.id.activity_time_value));
		assertEquals("2000 wood", text(spring, R.id.activity_reward_value));
		// no reward left to claim: the button is hidden
		assertEquals(View.GONE, pager.findViewWithTag(Integer.valueOf(1)).findViewById(R.id.activity_reward_btn).getVisibility());

		// Claiming sends oa_id 5, the id of the Spring event.
		reply("oac", "{\"status\":0,\"type\":[{\"prize\":13,\"count\":2000}]}");
		click(spring, R.id.activity_reward_btn);
		assertEquals(5, lastSent("oac").params.getInt("oa_id").intValue());
		assertTrue(alertText().contains("2000"));
		// prize 13 is wood, as in the lottery
		ImageView icon = (ImageView) showing(CommonAlertDialog.class).findViewById(R.id.icon);
		// Prize type 13 maps to the wood icon `lt_wood`.
		assertEquals(R.drawable.lt_wood, shadowOf(icon.getDrawable()).getCreatedFromResId());
		GameServer.get().clearSent();
		confirm();
		// Confirming the reward alert fetches the event list again.
		assertEquals("oagl", sent());
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void marketStoreLimitSellClampsAndStatuses() throws Exception {
		// Market level raised before opening; wood is 1500 here, so 3500 fills the store exactly.
		loginParams().getJSONObject("level").put("main_building", 5);
		startWith();
		// 1500 wood: 3500 more fill the 5000 store exactly, 3501 do not
		reply("gm", "{\"d\":false,\"u\":false,\"list\":[{\"seller_name\":\"Bob\",\"owner_id\":7,\"amount\":3500,\"unit_price\":0.1,"
				+ "\"datetime\":1,\"type\":1,\"village_id\":3,\"id\":11},{\"seller_name\":\"Bob\",\"owner_id\":7,\"amount\":3501,"
				+ "\"unit_price\":0.1,\"datetime\":2,\"type\":1,\"village_id\":3,\"id\":12}]}");
		// The list reply's d flag is false here.
		tapBuilding(string(R.string.market_text));
		MarketDialog market = showing(MarketDialog.class);
		ListView list = (ListView) market.findViewById(R.id.list);
		GameServer.get().clearSent();
		// The 3500 trade fits the store and is sent with tradeid 11.
		list.performItemClick(row(list, 0), 0, 0);
		Game.idle(1);
		confirm();
		assertEquals(11, lastSent("tr").params.getInt("tradeid").intValue());
		GameServer.get().clearSent();
		// The 3501 trade does not fit: the confirm only brings up the warehouse alert.
		list.performItemClick(row(list, 1), 1, 0);
		Game.idle(1);
		confirm();
		assertTrue(alertText().contains("Your warehouse does not have enough space"));
		assertEquals("", sent());
		// Confirming the warehouse alert still sends the buy. This reply's status 14 produces the
		// own-item message.
		reply("tr", "{\"status\":14}");
		confirm();
		assertEquals(12, lastSent("tr").params.getInt("tradeid").intValue());
		// status 14: the player's own goods
		assertTrue(alertText().contains("You cannot buy your own item."));
		confirm();

		// price held to [min, max], amount to the smaller of the per-sale limit and the goods owned
		reply("gs", "{\"list\":[{\"amount\":800,\"minprice\":0.2,\"maxprice\":1.5,\"type\":2},"
				+ "{\"amount\":300,\"minprice\":0.5,\"maxprice\":2,\"type\":3}],\"a\":500,\"c\":3}");
		// Stone (type 2) has 800 owned and price 0.2 to 1.5; iron (type 3) has 300 owned and price
		// 0.5 to 2. The per-sale limit is 500.
		tab(market, 1);
		ListView sell = (ListView) ((ViewGroup) market.findViewById(R.id.tab_content)).getChildAt(0);
		View stone = row(sell, 0);
		// 9 is above the 1.5 maximum and 9999 above both limits, giving 1.5 and min(500, 800) =
		// 500.
		type(stone, R.id.unit_price_text, "9");
		type(stone, R.id.total_count_text, "9999");
		assertEquals("1.5", text(stone, R.id.unit_price_text));
		assertEquals("500", text(stone, R.id.total_count_text));
		// Status 7 makes the code show the maximum-sales alert.
		reply("si", "{\"status\":7}");
		click(stone, R.id.btn_sell);
		assertEquals(1.5, lastSent("si").params.getFloat("unitprice"), 0.001);
		assertEquals(500, lastSent("si").params.getInt("amount").intValue());
		// status 7 is shown as the maximum number of sales
		assertTrue(alertText().contains("The maximum number has been reached."));
		confirm();
		View iron = row(sell, 1);
		// 0.1 is below the 0.5 minimum, so 0.5 is sent; the amount is min(500, 300) = 300.
		type(iron, R.id.unit_price_text, "0.1");
		type(iron, R.id.total_count_text, "9999");
		assertEquals("300", text(iron, R.id.total_count_text));
		click(iron, R.id.btn_sell);
		assertEquals(0.5, lastSent("si").params.getFloat("unitprice"), 0.001);
		assertEquals(300, lastSent("si").params.getInt("amount").intValue());
	}

	@Test
	public void shopResourceUnitsAreHeldToGoldAndFreeStore() throws Exception {
		// Wood 1450 leaves 3550 free, and crop 5000 fills its store.
		loginParams().getJSONObject("resource").put("wood", 1450).put("crop", 5000);
		startWith();
		reply("pri", "{\"list\":[{\"id\":1,\"type\":0,\"amount\":1000,\"coins\":10},{\"id\":2,\"type\":2,\"amount\":30,"
				+ "\"coins\":1},{\"id\":3,\"type\":3,\"amount\":200,\"coins\":2}]}");
		click(R.drawable.gicon_shop);
		ShopDialog shop = showing(ShopDialog.class);
		tab(shop, 1);
		ListView list = (ListView) shop.findViewById(R.id.list);
		View wood = row(list, 0);
		// 3550 free wood at 100 per gold: 36 gold (rounded up), below the 50 gold in hand
		assertEquals(36, ((SeekBar) wood.findViewById(R.id.shop_res_seek)).getMax());
		// 4000 free iron at 30 per gold would take 134 gold: the 50 in hand
		assertEquals(50, ((SeekBar) row(list, 1).findViewById(R.id.shop_res_seek)).getMax());
		// a full crop store still offers one unit
		assertEquals(1, ((SeekBar) row(list, 2).findViewById(R.id.shop_res_seek)).getMax());
		// 99 gold is held to the wood maximum of 36, which buys 36 × 100 = 3600 wood.
		type(wood, R.id.shop_cost_gold, "99");
		assertEquals("36", text(wood, R.id.shop_cost_gold));
		assertEquals("3600", text(wood, R.id.shop_res_buy_count));
		// a failed purchase costs no gold
		reply("prc", "{\"status\":1,\"resource\":{\"crop\":5000,\"wood\":1450,\"iron\":1000,\"stone\":1500,\"money\":1000}}");
		// Status 1 makes the purchase fail; a confirm dismisses its result.
		click(wood, R.id.shop_res_buy_btn);
		confirm();
		// Gold stays at 50 and the code's failure message is toasted.
		assertEquals(50, city().getGold());
		assertEquals("Purchase failed: the limit has been reached.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lotteryPriceOptionsCycleAndAFullBagIsShown() throws Exception {
		LotteryDialog lottery = openLottery();
		View second = lottery.findViewById(R.id.lottery_pay_1);
		// Each switch moves to the next price of the row and its label, cycling 90 "5", 180 "10",
		// then 20 "1".
		assertEquals("90 5", text(second, R.id.lottery_cost_gold) + " " + text(second, R.id.lotterr_switch_price_btn));
		click(second, R.id.lotterr_switch_price_btn);
		assertEquals("180 10", text(second, R.id.lottery_cost_gold) + " " + text(second, R.id.lotterr_switch_price_btn));
		click(second, R.id.lotterr_switch_price_btn);
		assertEquals("20 1", text(second, R.id.lottery_cost_gold) + " " + text(second, R.id.lotterr_switch_price_btn));
		// the free option has one price: nothing
		View free = lottery.findViewById(R.id.lottery_pay_0_free);
		// The free option does not cycle and stays at 0 with label "1".
		click(free, R.id.lotterr_switch_price_btn);
		assertEquals("0 1", text(free, R.id.lottery_cost_gold) + " " + text(free, R.id.lotterr_switch_price_btn));

		// Status 15 gives the full-bag alert.
		reply("slo", "{\"status\":15,\"free\":1}");
		click(second, R.id.lotterr_start_btn);
		Game.idle(2);
		// The second option sends index 2; having cycled back to the single draw, it sends number
		// 1.
		assertEquals(2, lastSent("slo").params.getInt("index").intValue());
		assertEquals(1, lastSent("slo").params.getInt("number").intValue());
		assertTrue(alertText().contains("Your bag is full."));
		// A refused draw keeps the 50 gold.
		assertEquals(50, city().getGold());
	}
}
