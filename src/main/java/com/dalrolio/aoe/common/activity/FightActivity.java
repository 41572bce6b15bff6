/*
 * Plays back one battle full screen. onCreate parses the JSON in the "battle_result" extra into
 * BattleData and starts a BattleView on it. onDestroy stops the view and broadcasts
 * "fight_scene_end" with the "common_extra_key" extra.
 */
package com.dalrolio.aoe.common.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dalrolio.aoe.common.manager.NotificationCenter;
import com.dalrolio.aoe.common.view.battle.BattleView;
import com.dalrolio.aoe.data.BattleData;

/**
 * 战斗回放: 播放 extra "battle_result" 中的战斗数据, 结束后通知 "fight_scene_end"
 */
public class FightActivity extends Activity {
	private BattleView battleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BattleData battleData = BattleData.parseJson(getIntent().getStringExtra("battle_result"));
		battleView = new BattleView(this, battleData);
		setContentView(battleView);
		battleView.startBattle();
	}

	@Override
	protected void onDestroy() {
		// The battle is stopped before the notification is posted, so listeners react only after
		// playback has ended; the extra defaults to 0 when the launcher did not set it.
		battleView.stopBattle();
		// 竞技场等待战斗场景结束后显示奖励 (common_extra_key = 1)
		NotificationCenter.sharedNotifCenter().postNotification("fight_scene_end",
				getIntent().getIntExtra("common_extra_key", 0));
		super.onDestroy();
	}
}
