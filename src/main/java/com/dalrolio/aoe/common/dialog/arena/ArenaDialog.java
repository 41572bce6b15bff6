/*
 * Runs the arena screen inside a flipper-based dialog. viewDidLoad inflates five clickable head
 * slots, wires the buttons and asks ArenaLogic to open the arena. The logic answers by posting
 * messages to ArenaHandler, which stores the received ArenaData in mArenaData and calls
 * refreshView, or pushes a report or rank page onto the flipper. Clicks in onClick become
 * ArenaLogic requests whose replies return through the same handler. refreshView owns two
 * countdown timers and the isSaveStatus toggle it shares with saveHerosClicked, and onClose stops
 * the timers and detaches listeners.
 */
package com.dalrolio.aoe.common.dialog.arena;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.dialog.tools.HeroSelectView;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DateUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.common.view.HerosConfigView;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.ArenaData;
import com.dalrolio.aoe.data.HeroData;
import com.dalrolio.aoe.data.RankData;
import com.dalrolio.aoe.data.RewardData;
import com.dalrolio.aoe.logic.ArenaLogic;
import com.dalrolio.aoe.main.R;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.SFSArray;

import java.util.ArrayList;
import java.util.List;

public class ArenaDialog extends AbstractGoeDialog implements
		View.OnClickListener {

	/**
	 * Head slot i gets view id 10000 + i, so the five slots span 10000 to 10004; onClick turns an
	 * id back into a slot index by subtracting this base, so id 10003 becomes slot 3.
	 */
	private static final int HERO_HEAD_ID_BASE = 10000;
	private static final String TAG = "ArenaDialog"; 
	
	/**
	 * True while the troop configuration is editable and the button saves it; false once troops
	 * are stored, when the view is read-only and the button clears them.
	 */
	private boolean isSaveStatus = true;
	private ArenaData mArenaData;
	
	private ArenaHandler mHandler = new ArenaHandler();
	/**
	 * Declared after mHandler so the handler already exists when it is passed in; ArenaLogic
	 * replies arrive as messages on this handler.
	 */
	private ArenaLogic mLogic = new ArenaLogic(mHandler);
	
	private CountDownTimer mNextChallengeTimer;
	private CountDownTimer mNextRewardTimer;
	
	/**
	 * Dispatches on msg.what, casting msg.obj to the payload type that branch expects; the 120003
	 * and 120005 branches write into mArenaData, so they rely on an earlier 120000 message having
	 * filled it.
	 */
	private class ArenaHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 120000){
				mArenaData = (ArenaData)msg.obj;
				refreshView();
			}else if(msg.what == 120001){
				ISFSArray reward = (ISFSArray)msg.obj;
				// The reward array holds either four resource values or five with prestige first;
				// with size 5 index is 1, so wood, stone, iron and crop are read from positions 1
				// to 4, and with size 4 from 0 to 3.
				int index = (reward.size()==5?1:0);
				RewardData data = new RewardData();
				data.setWood(reward.getInt(index+0));
				data.setStone(reward.getInt(index+1));
				data.setIron(reward.getInt(index+2));
				data.setCrop(reward.getInt(index+3));
				if(reward.size()==5){
					data.setPrestige(reward.getInt(0));
				}
				DialogUtil.showRewardBoard(data,new Runnable() {
					@Override
					public void run() {
						mLogic.csOpenArena();// 确认后刷新当前界面
					}
				});
			}else if(msg.what == 120002){
				gotoReportView((List)msg.obj);
			}else if(msg.what == 120003){
				// A zero cooldown hides the next-challenge row in refreshView and lets fight send
				// challenges again.
				mArenaData.setNextChallengeTime(0);
				refreshView();
			}else if(msg.what == 120004){
				gotoRankView((RankData)msg.obj);
			}else if(msg.what == 120005){
				// The payload is the new reward cooldown in seconds; if it is above zero,
				// refreshView hides the claim button and starts the reward countdown.
				mArenaData.setNextRewardTime((Integer)msg.obj);
				Toast.makeText(getContext(), R.string.task_get_reward_success, 2000).show();
				refreshView();
			}
		}
	}
	
	public ArenaDialog(Context context) {
		super(context);
	}

	@Override
	protected void onClose() {
		super.onClose();
		Log.d(TAG, "onClose called");
		// Stops ArenaLogic events and the config view listener, and cancels both timers so their
		// ticks no longer write to this dialog's views after it closes.
		mLogic.removeEvent();
		HerosConfigView confView = (HerosConfigView)dialogLayoutRoot.findViewById(R.id.hero_config_layout);
		confView.unregisterListener();
		if(mNextChallengeTimer != null) mNextChallengeTimer.cancel();
		if(mNextRewardTimer != null) mNextRewardTimer.cancel();
	}
	
	@Override
	protected void onBackPress() {
		super.onBackPress();
		flipperBackAll();
	}

	@Override
	protected void onFlipperBack(View lastView) {
		super.onFlipperBack(lastView);
		// Returning to the main arena layout restores the background and the arena title that a
		// report or rank page replaced; returning to a hero selection view reloads its hero list.
		if(lastView.getId() == R.id.arena_content_layout){
			changeBackground(false);
			setTitle(getTitle());
		}
		else if(lastView instanceof HeroSelectView){
			((HeroSelectView)lastView).refreshHeroList();
		}
	}

	@Override
	protected void setMainArea(FrameLayout container) {
		LayoutInflater.from(mContext).inflate(R.layout.arena_content, container);
	}

	@Override
	protected String getTitle() {
		return mContext.getString(R.string.arena_text);
	}
	
	@Override
	protected void viewDidLoad() {
		super.viewDidLoad();
		LinearLayout fiveHeros = (LinearLayout)dialogLayoutRoot.findViewById(R.id.challenge_five_heros_layout);
		// The slots are built once here; refreshView fills them by child index, so it can show at
		// most five ranked players.
		for(int i = 0;i<5;i++){
			View heroHead = getLayoutInflater().inflate(R.layout.arena_hero_head, null);
			heroHead.setId(HERO_HEAD_ID_BASE + i);
			heroHead.setOnClickListener(this);
			fiveHeros.addView(heroHead);
		}
		
		HerosConfigView confView = (HerosConfigView)dialogLayoutRoot.findViewById(R.id.hero_config_layout);
		confView.setDialog(this);
		dialogLayoutRoot.findViewById(R.id.save_hero_config).setOnClickListener(this);
		dialogLayoutRoot.findViewById(R.id.fight_report_btn).setOnClickListener(this);
		dialogLayoutRoot.findViewById(R.id.rank_btn).setOnClickListener(this);
		dialogLayoutRoot.findViewById(R.id.challenge_speedup).setOnClickListener(this);
		dialogLayoutRoot.findViewById(R.id.get_reward).setOnClickListener(this);
		// The reply comes back as a 120000 message, which fills mArenaData and runs the first
		// refreshView.
		mLogic.csOpenArena();
	}
	

	private void refreshView(){
		final TextView myrankTV = (TextView)dialogLayoutRoot.findViewById(R.id.my_rank_text);
		final TextView todayChallengeTV = (TextView)dialogLayoutRoot.findViewById(R.id.today_challenge_count);
		final TextView nextChallengeTimeTV = (TextView)dialogLayoutRoot.findViewById(R.id.arena_next_challenge_time);
		final TextView nextRewardTimeTV = (TextView)dialogLayoutRoot.findViewById(R.id.arena_reward_time);
		final Button getRewardButton = (Button)dialogLayoutRoot.findViewById(R.id.get_reward);
		// A positive reward cooldown hides the claim button and shows the countdown text; zero
		// does the reverse.
		getRewardButton.setVisibility(mArenaData.getNextRewardTime()>0?View.GONE:View.VISIBLE);
		nextRewardTimeTV.setVisibility(mArenaData.getNextRewardTime()>0?View.VISIBLE:View.GONE);
		
		myrankTV.setText(getContext().getString(R.string.arena_my_rank,mArenaData.getMyRank()));
		todayChallengeTV.setText(getContext().getString(R.string.arena_today_challenge_count, mArenaData.getChallengeCount()));
		// INVISIBLE rather than GONE keeps the row's space in the layout while no cooldown is
		// running.
		dialogLayoutRoot.findViewById(R.id.next_challenge_layout).setVisibility(mArenaData.getNextChallengeTime()==0?View.INVISIBLE:View.VISIBLE);
		
		// Each refresh cancels the old timer before starting a new one, so two timers never write
		// to the same text view; a cooldown of 0 leaves no timer running.
		if(mNextChallengeTimer != null) mNextChallengeTimer.cancel();
		if(mArenaData.getNextChallengeTime() > 0){
			// Cooldowns are in seconds and CountDownTimer takes milliseconds, so 90 becomes 90000
			// ms, with a tick every 1000 ms.
			mNextChallengeTimer = new CountDownTimer(mArenaData.getNextChallengeTime()*1000, 1000){
				@Override
				public void onTick(long millisUntilFinished) {
					nextChallengeTimeTV.setText(DateUtil.changeMillisToTime(millisUntilFinished));
				}

				@Override
				public void onFinish() {
					// On expiry the row is hidden and the local cooldown is zeroed, so fight no
					// longer rejects a challenge without another server round trip.
					dialogLayoutRoot.findViewById(R.id.next_challenge_layout).
					setVisibility(View.INVISIBLE);
					mArenaData.setNextChallengeTime(0);
				}
			};
			mNextChallengeTimer.start();
		}
		
		if(mNextRewardTimer != null) mNextRewardTimer.cancel();
		if(mArenaData.getNextRewardTime() > 0){
			mNextRewardTimer = new CountDownTimer(mArenaData.getNextRewardTime()*1000, 1000){
				@Override
				public void onTick(long millisUntilFinished) {
					nextRewardTimeTV.setText(DateUtil.changeMillisToTime(millisUntilFinished));
				}

				@Override
				public void onFinish() {
					mArenaData.setNextRewardTime(0);
					// The cooldown was just set to zero, so this shows the claim button and hides
					// the countdown text.
					getRewardButton.setVisibility(mArenaData.getNextRewardTime()>0?View.GONE:View.VISIBLE);
					nextRewardTimeTV.setVisibility(mArenaData.getNextRewardTime()>0?View.VISIBLE:View.GONE);
				}
			};
			mNextRewardTimer.start();
		}
		
		//设置前5名
		LinearLayout fiveHeros = (LinearLayout)dialogLayoutRoot.findViewById(R.id.challenge_five_heros_layout);
		// Entries are written into the head views in order; slots beyond count keep whatever they
		// showed before.
		int count = mArenaData.getPreFiveHerosArray().size();
		for(int i = 0;i<count;i++){
			ArenaData.ArenaUser arenaUser = mArenaData.getPreFiveHerosArray().get(i);
			final View item = fiveHeros.getChildAt(i);
			final ImageView headImgView = (ImageView)item.findViewById(R.id.hero_icon);
			TextView name = (TextView)item.findViewById(R.id.name);
			TextView level = (TextView)item.findViewById(R.id.level);
			TextView rank = (TextView)item.findViewById(R.id.rank);
			name.setText(arenaUser.getName());
			level.setText("Lv "+ arenaUser.getLevel());
			headImgView.setImageResource(CommonUtil.getHeroMiddingHeadIconId(arenaUser.getHead()));
			rank.setText(String.valueOf(arenaUser.getRank()));
		}
		
		//设置英雄列表
		HerosConfigView confView = (HerosConfigView)dialogLayoutRoot.findViewById(R.id.hero_config_layout);
		confView.setHerosConfig(mArenaData.getTroops());
		Button saveConfigBtn = (Button)dialogLayoutRoot.findViewById(R.id.save_hero_config);
		// Troops already stored on the server put the screen into clear mode, with a read-only
		// config and a clear button; an empty list leaves it editable with a save button.
		if(!mArenaData.getTroops().isEmpty()){
			saveConfigBtn.setText(R.string.arena_clear_hero_config);
			isSaveStatus = false;
		}else {
			saveConfigBtn.setText(R.string.arena_save_hero_config);
			isSaveStatus = true;
		}
		confView.setConfigReadonly(!isSaveStatus);
		
		// 设置奖励
		if(mArenaData.getRewardHero()>0){
			dialogLayoutRoot.findViewById(R.id.arena_reward_hero_layout).setVisibility(View.VISIBLE);
			ImageView starImage = (ImageView)dialogLayoutRoot.findViewById(R.id.hero_star_img);
			// The star drawable is looked up by name, so a value of 3 loads the drawable named
			// bstar3.
			starImage.setImageResource(CommonUtil.getDrawableId("bstar"+mArenaData.getRewardHero()));
		}else{
			dialogLayoutRoot.findViewById(R.id.arena_reward_hero_layout).setVisibility(View.GONE);
		}
		
		if(mArenaData.getRewardGold()>0){
			dialogLayoutRoot.findViewById(R.id.arena_reward_gold_layout).setVisibility(View.VISIBLE);
			TextView goldTV = (TextView)dialogLayoutRoot.findViewById(R.id.arena_reward_gold_text);
			goldTV.setText(String.valueOf(mArenaData.getRewardGold()));
		}else{
			dialogLayoutRoot.findViewById(R.id.arena_reward_gold_layout).setVisibility(View.GONE);
		}
		
		if(mArenaData.getRewardCoin()>0){
			dialogLayoutRoot.findViewById(R.id.arena_reward_money_layout).setVisibility(View.VISIBLE);
			TextView moneyTV = (TextView)dialogLayoutRoot.findViewById(R.id.arena_reward_money_text);
			moneyTV.setText(String.valueOf(mArenaData.getRewardCoin()));
		}else{
			dialogLayoutRoot.findViewById(R.id.arena_reward_money_layout).setVisibility(View.GONE);
		}
	}
	
	private void gotoReportView(List<ArenaData.Report> report){
		ReportView reportView = new ReportView(report);
		flipperNext(reportView.getContent(), reportView.getFooter());
		setTitle(reportView.getTitle());
	}
	
	private void gotoRankView(RankData data){
		RankView rankView = new RankView(data);
		flipperNext(rankView.getContentView(), rankView.getFooter());
		setTitle(rankView.getTitle());
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.save_hero_config){
			saveHerosClicked();
		}else if(v.getId() >= HERO_HEAD_ID_BASE && v.getId()<=HERO_HEAD_ID_BASE+4){
			fight(v.getId() - HERO_HEAD_ID_BASE);
		}else if(v.getId() == R.id.fight_report_btn){
			mLogic.csGetArenaRecode();
		}else if(v.getId() == R.id.rank_btn){
			mLogic.csArenaRank(1);//切换到第一页
		}else if(v.getId() == R.id.challenge_speedup){
			// The reset request is sent only from the confirm listener; no listener is passed for
			// the other button.
			DialogUtil.showConfrimAlert(getContext().getString(R.string.arena_speedup_confirm,10), 
					new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {mLogic.csResetArenaTime();}}, 
					null);
		}else if(v.getId() == R.id.get_reward){
			mLogic.csGetArenaReward();
		}
	}
	
	//挑战排名在前5的玩家
	private void fight(int index){
		// Challenges are refused before the first data arrives and while the cooldown runs.
		if(mArenaData == null || mArenaData.getNextChallengeTime()>0) return;
		// A slot with no ranked player behind it, for example index 4 when only three players are
		// listed, is ignored.
		if(mArenaData.getPreFiveHerosArray()==null || index > mArenaData.getPreFiveHerosArray().size()-1) return;
		// Players cannot challenge their own entry.
		if(mArenaData.getPreFiveHerosArray().get(index).getId() == AppData.getInstance().getCityInfo().getUserId()) return;
		mLogic.csArenaFight(mArenaData.getPreFiveHerosArray().get(index).getId());
	}
	
	private void saveHerosClicked(){
		HerosConfigView confView = (HerosConfigView)dialogLayoutRoot.findViewById(R.id.hero_config_layout);
		// An empty configuration is rejected with a toast in both modes, and isSaveStatus is left
		// unchanged.
		if(confView.getHerosConfig().isEmpty()){
			Toast.makeText(mContext, R.string.arena_save_hero_config_alarm, 3000).show();
		}else{
			
			Button saveConfigBtn = (Button)dialogLayoutRoot.findViewById(R.id.save_hero_config);
			if(isSaveStatus){
				int number = confView.getHerosConfig().size();
				SFSArray array = new SFSArray();
				for(int i = 0;i<number;i++){
					array.addInt(confView.getHerosConfig().get(i).getHeroId());
				}
				// 不足4个位置补0
				for(int i = number;i<4;i++){
					// Two selected heroes are sent as [id1, id2, 0, 0]; with four or more, no
					// zeros are added.
					array.addInt(0);
				}
				mLogic.csSaveArenaHero(array);
				saveConfigBtn.setText(R.string.arena_clear_hero_config);
			}
			else{// 通知服务器清空
				SFSArray array = new SFSArray();
				for(int i = 0;i<4;i++){
					array.addInt(0);
				}
				mLogic.csSaveArenaHero(array);
				// Clearing also empties the local troop list and the config view, so both match
				// the four zeros sent to the server.
				mArenaData.getTroops().clear();
				saveConfigBtn.setText(R.string.arena_save_hero_config);
				confView.setHerosConfig(new ArrayList<HeroData>());
			}
			// Flipping the mode after either branch makes the config editable again after a clear
			// and read-only after a save.
			isSaveStatus = !isSaveStatus;
			confView.setConfigReadonly(isSaveStatus?false:true);
		}
	}
}
