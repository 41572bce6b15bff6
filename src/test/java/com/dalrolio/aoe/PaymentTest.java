/*
 * Drives the coin shop through purchase, payment check and report, with Robolectric running the
 * game. openShop reaches the shop's package list, buy taps a row and builds the payment activity
 * from the Intent the game started, and webView reaches that page's WebView for its URL and
 * JavaScript bridge. Each test then checks what the game sends to GameServer under "abs", the gold
 * in AppData and the SDK's log. A PayServer is started before each test and stopped after it, and
 * Game.forget then clears the game's state, so every test begins from a new game.
 */
package com.dalrolio.aoe;

import static com.dalrolio.aoe.Game.click;
import static com.dalrolio.aoe.Game.lastSent;
import static com.dalrolio.aoe.Game.reply;
import static com.dalrolio.aoe.Game.row;
import static com.dalrolio.aoe.Game.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.main.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalvavex.payment.android.PayelexMobileMall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import standin.GameServer;
import standin.PayServer;

/** Job 40 with the payment SDK (112, 113): buy gold on the mall page, the pay server's check, the report. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	private PayServer payServer;

	@Before
	public void startPayServer() {
		// Listens on the fixed port that the payment page's URL points at, which is the address
		// the first test expects to see loaded.
		payServer = PayServer.start(PayServer.PORT);
	}

	@After
	public void forget() throws Exception {
		// The pay server is stopped before Game.forget, so no check can still reach it while the
		// game's state is cleared.
		payServer.stop();
		Game.forget();
	}

	/** Starts the game and opens the shop from the menu bar: its coin tab shows, listing the packages. */
	private static ListView openShop() {
		Game.startToMainCity();
		// Clearing the sent requests drops the traffic from the start, so lastSent and sent only
		// see what the shop and payment cause.
		GameServer.get().clearSent();
		click(R.drawable.gicon_shop);
		return (ListView) Game.dialog().findViewById(R.id.list);
	}

	/** Taps "buy" on a coin package and shows the payment page it opens. */
	private static PayelexMobileMall buy(ListView packages, int row) {
		// The click makes the game start the payment activity; getNextStartedActivity takes that
		// Intent from the shadow of the current game activity.
		row(packages, row).findViewById(R.id.pay_btn).performClick();
		Intent page = shadowOf(GameContext.getActivityInstance()).getNextStartedActivity();
		// Robolectric records started activities without launching them, so the page is built from
		// the recorded Intent and setup runs it through its lifecycle up to resume.
		return Robolectric.buildActivity(PayelexMobileMall.class, page).setup().get();
	}

	private static WebView webView(Activity page) {
		// This expects the content view's first child to be a ViewGroup whose first child is the
		// WebView; any other layout throws ClassCastException here.
		ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
		return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/** The payment SDK logged this message. */
	private static boolean logged(String message) {
		// The message must match the whole log text exactly, and only entries under the SDK's log
		// tag are searched.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PayelexMobile")) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	private static int gold() {
		return AppData.getInstance().getCityInfo().getGold();
	}

	@Test
	public void job40BuyingGoldOpensThePaymentPageAndAnUnpaidOrderGivesNoGold() throws Exception {
		ListView list = openShop();
		assertEquals(5, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("100 coins for 0.99", text(first, R.id.description));
		// The gold before buying, so the end of the test can show that the unpaid order left it
		// unchanged.
		int gold = gold();

		PayelexMobileMall page = buy(list, 0);
		String url = shadowOf(webView(page)).getLastLoadedUrl();
		// The URL must carry the first package's product id, price and currency as query
		// parameters.
		assertTrue(url, url.startsWith("http://127.0.0.1:9935/payelex/api/mobile/list_channels_mall.php?"));
		assertTrue(url, url.contains("product_id=101") && url.contains("amount=0.99") && url.contains("currency=USD"));

		// the player leaves the page without paying: the pay server's check finds no paid order
		page.finish();
		// The page has closed, so the app's check can only be seen through the pay server's count
		// of checks it has answered.
		Game.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return payServer.checks() > 0;
			}
		});
		// After the first check is answered, the sleep and the idle give a late report time to
		// reach GameServer, so the assertNull below is not passing only because it came too early.
		Thread.sleep(300);
		Game.idle();
		assertNull(lastSent("abs"));
		assertEquals(gold, gold());
	}

	@Test
	public void job113APaidOrderIsReportedAndTheGameServerGivesTheGold() throws Exception {
		PayelexMobileMall page = buy(openShop(), 1);
		// payServer.paid takes the order from the loaded URL and returns its id, which the report
		// must carry as serialId.
		String order = payServer.paid(shadowOf(webView(page)).getLastLoadedUrl());
		// The game server's answer is queued before the report is sent, and it gives the 600 gold
		// the wait below looks for.
		reply("abs", "{\"status\":0,\"gold\":600}");
		// the page's script tells the app the payment is done: the app checks the pay server
		Object bridge = shadowOf(webView(page)).getJavascriptInterface("android");
		// The page's script calls the interface registered as "android"; reflection calls its call
		// method the same way, and setAccessible allows it when the class is not public.
		Method call = bridge.getClass().getMethod("call", String.class);
		call.setAccessible(true);
		call.invoke(bridge, "callback");
		final SharedPreferences backup = page.getSharedPreferences("bak_orders", Context.MODE_PRIVATE);
		// reported (the pay SDK's thread deletes the backup after it reports): no backup of the order is kept
		Game.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return gold() == 600 && backup.getAll().isEmpty();
			}
		});
		GameServer.Request report = lastSent("abs");
		assertEquals(1, report.params.getByte("channel").intValue());
		// 102 is the product of the second package (row 1), as 101 is that of the first.
		assertEquals(102, report.params.getInt("index").intValue());
		assertEquals(order, report.params.getUtfString("serialId"));
		assertEquals("Purchase successful.", ShadowToast.getTextOfLatestToast());
		assertEquals("600", text(Game.dialog(), R.id.player_gold_number));
	}

	@Test
	public void job40PaidOrdersNotYetReportedAreReportedWhenTheShopOpens() {
		// the game closed before it reported two paid orders: one by product, one (no product) by price
		RuntimeEnvironment.getApplication().getSharedPreferences("bak_orders", Context.MODE_PRIVATE).edit()
				.putString("O7", "103").putString("O8", "USD,9.99").commit();
		// Status 1 is the refusal the test ends on: the toast says the purchase failed.
		reply("abs", "{\"status\":1}");
		openShop();
		Game.idle();
		GameServer.Request byProduct = null;
		GameServer.Request byPrice = null;
		// A report with "index" names a product and one without names a price, so each backup
		// order is told apart by its parameters; if either one is missing, its assertions below
		// throw NullPointerException.
		for (GameServer.Request report : GameServer.get().sent()) {
			if (report.name.equals("abs") && report.params.containsKey("index")) {
				byProduct = report;
			} else if (report.name.equals("abs")) {
				byPrice = report;
			}
		}
		assertEquals(103, byProduct.params.getInt("index").intValue());
		assertEquals("O7", byProduct.params.getUtfString("serialId"));
		assertEquals("USD", byPrice.params.getUtfString("currency"));
		assertEquals(9.99, byPrice.params.getDouble("gross"), 0.0001);
		assertEquals("O8", byPrice.params.getUtfString("serialId"));
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("bak_orders", Context.MODE_PRIVATE)
				.getAll().isEmpty());
		// the game server refuses them: no gold
		assertEquals("Purchase failed.", ShadowToast.getTextOfLatestToast());
		assertEquals(50, gold());
	}

	@Test
	public void job112ThePaymentPageWithoutItsOrderShowsNothing() {
		Intent order = new Intent(RuntimeEnvironment.getApplication(), PayelexMobileMall.class)
				.putExtra("description", "100 coins for 0.99").putExtra("currency", "USD");
		PayelexMobileMall page = Robolectric.buildActivity(PayelexMobileMall.class, order).setup().get();
		assertEquals(0, ((ViewGroup) page.findViewById(android.R.id.content)).getChildCount());
		// The SDK sets no content view and logs every value it read, with the absent gross and
		// productId as null.
		assertTrue(logged("params error: [vamount=1,description=100 coins for 0.99,gross=null,currency=USD,productId=null]"));
	}

	@Test
	public void job113AnAnswerThatIsNoOrderStopsTheCheck() throws Exception {
		// another service answers at the pay server's address
		payServer.stop();
		// The replacement binds the same loopback port, so the app's check gets the HTML page
		// instead of an order answer.
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PayServer.PORT), 0);
		other.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] page = "<html>maintenance</html>".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, page.length);
				exchange.getResponseBody().write(page);
				exchange.close();
			}
		});
		other.start();
		payServer = PayServer.start(0); // elsewhere, for the end of the test to stop
		try {
			buy(openShop(), 0);
			Game.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return logged("check transaction returns invalid result: [<html>maintenance</html>]");
				}
			});
			assertNull(lastSent("abs"));
		} finally {
			// Stopping in finally frees the port even when an assertion fails, so the next test's
			// PayServer can bind it.
			other.stop(0);
		}
	}
}
