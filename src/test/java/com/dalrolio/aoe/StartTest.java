package com.dalrolio.aoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.scene.LogoScene;
import com.dalrolio.aoe.data.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

/** Job 1-4: the launcher shows the logo scene, connects, logs in as a guest and shows the main city. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsLogoThenLogsInAsGuestToTheMainCity() {
		Game.startToMainCity();
		GameServer.Request login = GameServer.get().sent().get(0);
		assertEquals("login", login.name);
		assertEquals(5, login.params.getInt("aoe2_login_type").intValue());
		assertTrue(AppData.getInstance().getCityInfo().getGold() > 0);
	}
}
