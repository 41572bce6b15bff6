/*
 * Drives a multi-panel PVE tower dialog: opening it asks PVETowerLogic for data, and server
 * replies come back as Messages to LogicHandler, which switches the dialog between a login/rank
 * panel and a battle disposition panel. From the disposition panel the player can open a hero
 * selection panel that is pushed with flipperNext. Choosing heroes, challenging, refilling and
 * exiting all send requests through mLogic. Selected hero ids are shared through AppData so the
 * disposition panel can rebuild its four slots from them. A fight result either starts
 * FightActivity or plays a short in-dialog flash animation.
 */
package com.dalrolio.aoe.common.dialog.buildings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolio.aoe.common.activity.FightActivity;
import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.dialog.CommonAdapterDataBinder;
import com.dalrolio.aoe.common.dialog.CommonListAdapter;
import com.dalrolio.aoe.common.dialog.tools.HeroSelectView;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.FightUpgradeData;
import com.dalrolio.aoe.data.HeroData;
import com.dalrolio.aoe.data.PveBattleDispositionData;
import com.dalrolio.aoe.data.PveFightResultData;
import com.dalrolio.aoe.data.PveMainData;
import com.dalrolio.aoe.data.PveRankItemData;
import com.dalrolio.aoe.logic.PVETowerLogic;
import com.dalrolio.aoe.main.R;
import com.dalrolio.core.util.DebugLog;
import com.smartfoxserver.v2.entities.data.SFSArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Every panel shares mLogic and mHandler; panels are created lazily the first time their message
 * arrives and are reused afterwards.
 */
public class PVETowerDialog extends AbstractGoeDialog {

	/**
	 * Built with mHandler, so replies to the cs* requests come back as Messages handled in
	 * LogicHandler.
	 */
	private PVETowerLogic mLogic;
	/**
	 * The panel that receives back presses; null until the first panel is entered, so back does
	 * nothing before then.
	 */
	private PvePanel mCurrentPanel;
	private PveLoginPanel mPveLoginPanel;
	private PveSelectHeroPanel mPveSelectHeroPanel;
	private PveBattleDispositionPanel mBattleDispositionPanel;

	private static final int ST_PVE_LOGINPANEL = 0;
	private static final int ST_PVE_BattlePANEL = 1;

	private static final String TAG_PVE = "PVE";

	/**
	 * Created by the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs the dialog, and its messages run there.
	 */
	private LogicHandler mHandler = new LogicHandler();

	public PVETowerDialog(Context context) {
		super(context);
		mLogic = new PVETowerLogic(mHandler);
	}

	/**
	 * Left empty because the content is supplied later through setDialogContentView and
	 * flipperNext when panels are entered.
	 */
	@Override
	protected void setMainArea(FrameLayout container) {

	}

	@Override
	protected void onBackPress() {
		if (mCurrentPanel != null)
			mCurrentPanel.onBackPress();
	}

	/**
	 * Returns an empty View, so the base dialog shows no default footer; each panel brings its own
	 * footer view instead.
	 */
	@Override
	protected View getFooterView() {
		View defaultFooter = new View(getContext());
		return defaultFooter;
	}

	/**
	 * Calls removeEvent after the base close so mLogic stops delivering messages to a dialog that
	 * is going away.
	 */
	@Override
	protected void onClose() {
		super.onClose();
		mLogic.removeEvent();
	}

	/**
	 * Only sends the open request; no panel is shown until LogicHandler receives message 9503 or
	 * 9506.
	 */
	@Override
	protected void viewDidLoad() {
		mLogic.csPveOpen();
	}

	@Override
	protected String getTitle() {
		return mContext.getString(R.string.pve_tower_text);
	}

	/**
	 * With needConfirm the exit request and dismiss run only if the player picks yes; without it
	 * both run at once, as used after a lost fight and on message 9507.
	 */
	private void quitPveTower(boolean needConfirm) {
		if (needConfirm) {
			String tipMsg = CommonUtil.getStringName(R.string.exit_pve_tower_tip);
			DialogUtil.showConfrimAlert(tipMsg, Gravity.CENTER, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mLogic.csPveExit();
					PVETowerDialog.this.dismiss();
				}

			}, null, R.string.yes_label, R.string.no_label);
		} else {
			mLogic.csPveExit();
			PVETowerDialog.this.dismiss();
		}
	}

	/**
	 * The result is pushed into the disposition panel first so its win/lose and experience views
	 * are updated whichever button the player picks. Yes opens FightActivity with the battle
	 * string; no plays the local flash animation.
	 */
	private void handleFightResult(final PveFightResultData result) {
		// A result code of 1 counts as a win; any other value is treated as a loss.
		final boolean isFightWin = result.getResult() == 1;
		mBattleDispositionPanel.setFightResultData(result);

		String tipMsg = CommonUtil.getStringName(R.string.map_battle_start_notification);
		DialogUtil.showConfrimAlert(tipMsg, Gravity.TOP | Gravity.LEFT, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On the yes path a loss shows the fail dialog before FightActivity starts.
				if (!isFightWin) {
					DebugLog.d(TAG_PVE, "Fight failed...");
					handleFightLose();
				}
				Intent intent = new Intent(GameContext.getActivityInstance(), FightActivity.class);
				intent.putExtra("battle_result", result.getBattleDataString());

				GameContext.getActivityInstance().startActivity(intent);
			}

		}, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The flash playback runs in its own dialog built from a layout, separate from
				// this dialog.
				final Dialog fightFlashDlg = DialogUtil.createDialogByThemePanel(R.layout.pve_fighting_flash_playback);
				ImageView fighter1ImgView = (ImageView) fightFlashDlg.findViewById(R.id.fighter1_anim);
				ImageView fighter2ImgView = (ImageView) fightFlashDlg.findViewById(R.id.fighter2_anim);
				fighter1ImgView.setImageResource(getRandomFlashId());
				fighter2ImgView.setImageResource(getRandomFlashId());
				// Scaling x by -1 mirrors the second fighter around x = 0, which puts it at
				// negative x; the translate of 125 moves it back into positive coordinates. The
				// MATRIX scale type is needed for setImageMatrix to take effect.
				final Matrix mirror = new Matrix();
				mirror.postScale(-1f, 1f);
				mirror.postTranslate(125, 0);
				fighter2ImgView.setImageMatrix(mirror);
				fighter2ImgView.setScaleType(ImageView.ScaleType.MATRIX);
				fighter2ImgView.requestLayout();
				fightFlashDlg.show();
				// The casts rely on the troop animation resources from getRandomFlashId producing
				// AnimationDrawable images.
				final AnimationDrawable animer1 = (AnimationDrawable) fighter1ImgView.getDrawable();
				final AnimationDrawable animer2 = (AnimationDrawable) fighter2ImgView.getDrawable();
				final ImageView fightResultFlag = (ImageView) fightFlashDlg.findViewById(R.id.fight_result_flag);
				if (isFightWin)
					fightResultFlag.setBackgroundResource(R.drawable.vlogo_2x);
				else
					fightResultFlag.setBackgroundResource(R.drawable.flogo_2x);

				// Timeline on one view: animations start at 400 ms, the fighters are hidden and
				// the result flag shown at 3000 ms, and the flash dialog closes 2000 ms after
				// that.
				fighter1ImgView.postDelayed(new Runnable() {

					@Override
					public void run() {
						animer1.start();
						animer2.start();
					}
				}, 400);

				fighter1ImgView.postDelayed(new Runnable() {

					@Override
					public void run() {
						fighter1ImgView.setVisibility(View.INVISIBLE);
						fighter2ImgView.setVisibility(View.INVISIBLE);
						fightResultFlag.setVisibility(View.VISIBLE);
						// Runs about 5000 ms after the flash dialog was shown.
						fightResultFlag.postDelayed(new Runnable(){
							@Override
							public void run() {
								fightFlashDlg.dismiss();
								// On a loss the AppData selection is emptied before the fail
								// dialog appears; confirming that dialog exits the tower without a
								// further prompt.
								if (!isFightWin) {
									DebugLog.d(TAG_PVE, "Fight failed...");
									removeAllSelectedHero();
									handleFightLose();
								}
							}
						}, 2000);
						
					}
				}, 3000);
			}

		}, R.string.yes_label, R.string.no_label);
	}
	
	/**
	 * Stores a new empty list rather than clearing the current one, so any list already taken from
	 * AppData keeps its contents.
	 */
	private void removeAllSelectedHero() {
		List<Integer> heros = new ArrayList<Integer>();
		AppData.getInstance().setSelectedHeroIdListInPVE(heros);		
	}

	/**
	 * Its only button runs quitPveTower(false), so confirming sends the exit request and closes
	 * this dialog.
	 */
	private void handleFightLose() {
		DialogUtil.showConfrimAlertDlg(R.string.pve_challenge_fail, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				quitPveTower(false);
			}
		});
	}

	/**
	 * nextInt(4) gives 0 to 3, mapped in order to troop1 to troop4; for example 2 picks
	 * troop3_anim.
	 */
	private int getRandomFlashId() {
		int rand = new Random().nextInt(4);
		return rand == 0 ? R.anim.troop1_anim : (rand == 1 ? R.anim.troop2_anim : (rand == 2 ? R.anim.troop3_anim
				: R.anim.troop4_anim));
	}

	/**
	 * Replaces the dialog content with the panel's main and foot views; the select hero panel is
	 * shown through flipperNext instead.
	 */
	private void setCurrentPanel(PvePanel currentPanel) {
		mCurrentPanel = currentPanel;
		setDialogContentView(mCurrentPanel.getMainView(), mCurrentPanel.getFootView());
	}

	/**
	 * The panel is shown before setData, and setData runs refreshUI, so the views show the new
	 * counts as soon as the data is set.
	 */
	private void enterPveLoginPanel(PveMainData data) {
		if (mPveLoginPanel == null)
			mPveLoginPanel = new PveLoginPanel();
		setCurrentPanel(mPveLoginPanel);
		mPveLoginPanel.setData(data);
	}

	/**
	 * setData calls refreshUI, which reads the floor from this data, so the data must be set
	 * before that panel can be refreshed.
	 */
	private void enterBattleDispositionPanel(PveBattleDispositionData data) {
		if (mBattleDispositionPanel == null)
			mBattleDispositionPanel = new PveBattleDispositionPanel();
		setCurrentPanel(mBattleDispositionPanel);
		mBattleDispositionPanel.setData(data);
	}

	/**
	 * Pushed with flipperNext instead of setCurrentPanel so the disposition panel stays
	 * underneath; the select panel leaves with flipperBackAll.
	 */
	private void enterPveSelectHeroPanel() {
		if (mPveSelectHeroPanel == null)
			mPveSelectHeroPanel = new PveSelectHeroPanel();
		mCurrentPanel = mPveSelectHeroPanel;
		flipperNext(mPveSelectHeroPanel.getMainView(), mPveSelectHeroPanel.getFootView());
	}

	/**
	 * resort heroList position by priorityIdList,the list have the higher order
	 * than other if the hero id appears in priorityIdList
	 */
	private List<HeroData> resortHeroPosition(List<HeroData> heroList, List<Integer> priorityIdList) {
		// Example: heroList [A(id 5), B(7), C(9)] with priority [9, 5] gives [C, A, B]. A priority
		// id with no matching hero is skipped, and a repeated priority id adds the matching hero
		// again.
		List<HeroData> newheroList = new ArrayList<HeroData>();
		for (int priorityId : priorityIdList) {
			for (HeroData hero : heroList) {
				if (hero.getHeroId() == priorityId) {
					newheroList.add(hero);
				}
			}
		}
		// Heroes not named in the priority list keep their original order after the prioritised
		// ones; contains relies on HeroData equality.
		for (HeroData hero : heroList) {
			if (!newheroList.contains(hero))
				newheroList.add(hero);
		}
		return newheroList;
	}

	/**
	 * Each subclass builds its views in loadPanel, called from this constructor, so loadPanel runs
	 * before the subclass constructor body and before any field initializers a subclass declares.
	 */
	abstract class PvePanel {
		protected View mFootView;
		protected View mMainView;

		public PvePanel() {
			loadPanel();
		}

		public View getMainView() {
			return mMainView;
		}

		public View getFootView() {
			return mFootView;
		}

		abstract void onBackPress();

		abstract void loadPanel();

		abstract void refreshUI();

	}

	/**
	 * PVE login panel
	 * 
	 */
	class PveLoginPanel extends PvePanel {

		/**
		 * Null until setData is called; the enter button is created disabled so its click handler
		 * only runs once data has arrived.
		 */
		PveMainData mData;
		private ListView mRankListView;
		private CommonListAdapter<PveRankItemData> mRankListAdapter;

		@Override
		void loadPanel() {
			mMainView = View.inflate(mContext, R.layout.pve_mainview, null);
			mRankListView = (ListView) mMainView.findViewById(R.id.pve_rank_list_view);

			mFootView = LayoutInflater.from(mContext).inflate(R.layout.pve_mainview_footer, null);
			View enterBtn = mFootView.findViewById(R.id.pve_enter_btn);
			// Stays disabled until refreshUI enables it from the free or paid entry allowances.
			enterBtn.setEnabled(false);
			enterBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The free path sends start code 1 at once; otherwise a confirmation is shown
					// and start code 2 is sent only when the player accepts.
					if (mData.canEnterByFree()) {
						mLogic.csStartPve(1);
					} else {
						// The value 10 fills the format placeholder in the paid-entry tip.
						String tip = String.format(CommonUtil.getStringName(R.string.pve_enter_by_pay_tip), 10);
						DialogUtil.showConfrimAlert(tip, new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								mLogic.csStartPve(2);
							}

						}, null);
					}
				}
			});
		}

		/**
		 * Stores the data and refreshes at once; later messages with new data go through here
		 * again.
		 */
		void setData(PveMainData data) {
			this.mData = data;
			refreshUI();
		}

		@Override
		void refreshUI() {
			View enterBtn = mFootView.findViewById(R.id.pve_enter_btn);
			// Entry is allowed when either a free or a paid entry is still possible.
			enterBtn.setEnabled(mData.canEnterByFree() || mData.canEnterByPay());

			refreshRankList();
			refreshPlayerInfo(mData.getFreeEnterCount(), mData.getMaxFreeEnterCount(), mData.getPayEnterCount(),
					mData.getMaxPayEnterCount(), mData.getTop_floor());
		}

		/**
		 * The first call adds the header before setAdapter and builds the adapter on the rank list
		 * of the current data. Later calls only call notifyDataSetChanged on that same adapter, so
		 * the header is added once.
		 */
		private void refreshRankList() {
			if (mRankListAdapter == null) {
				View header = View.inflate(getContext(), R.layout.pve_rank_list_title, null);
				mRankListView.addHeaderView(header);
				mRankListAdapter = new CommonListAdapter<PveRankItemData>(R.layout.pve_rank_item, new RankListBinder(),
						mData.getRankList());
				mRankListView.setAdapter(mRankListAdapter);
			} else {
				mRankListAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Fills the three info lines from format strings: free count over max, paid count over
		 * max, and the top floor record.
		 */
		private void refreshPlayerInfo(int freeArg, int maxFree, int fee, int maxFee, int maxRecord) {
			Resources res = getContext().getResources();
			TextView player_info_1 = (TextView) mMainView.findViewById(R.id.pve_tower_player_info_1);
			player_info_1.setText(res.getString(R.string.pve_tower_player_info_1, freeArg, maxFree));
			TextView player_info_2 = (TextView) mMainView.findViewById(R.id.pve_tower_player_info_2);
			player_info_2.setText(res.getString(R.string.pve_tower_player_info_2, fee, maxFee));
			TextView player_info_3 = (TextView) mMainView.findViewById(R.id.pve_tower_player_info_3);
			player_info_3.setText(res.getString(R.string.pve_tower_player_info_3, maxRecord));
		}

		@Override
		void onBackPress() {

		}

		/**
		 * Writes rank, layer count and user name of each row item into the views of the
		 * pve_rank_item layout.
		 */
		private class RankListBinder implements CommonAdapterDataBinder {

			@Override
			public void bindView(View view, int position, Object data) {
				PveRankItemData item = (PveRankItemData) data;
				TextView pve_rank_ranking = (TextView) view.findViewById(R.id.pve_rank_ranking);
				TextView pve_rank_layer = (TextView) view.findViewById(R.id.pve_rank_layer);
				TextView pve_rank_username = (TextView) view.findViewById(R.id.pve_rank_username);
				pve_rank_ranking.setText(String.valueOf(item.getRanking()));
				pve_rank_layer.setText(String.valueOf(item.getLayers()));
				pve_rank_username.setText(item.getUserName());
			}
		}

	}

	/**
	 * PVE SelectHero panel
	 * 
	 */
	class PveSelectHeroPanel extends PvePanel {
		
		/**
		 * The hero view starts from the AppData PVE selection; the dialog is passed in through
		 * setGoeDialog.
		 */
		@Override
		void loadPanel() {
			mMainView = new HeroSelectView(mContext, AppData.getInstance().getSelectedHeroListInPVE(), 4, false);
			((HeroSelectView) mMainView).setGoeDialog(PVETowerDialog.this);
			mFootView = View.inflate(mContext, R.layout.pve_select_hero_footer, null);
			View confirm_btn = mFootView.findViewById(R.id.pve_confirm_btn);
			confirm_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The confirm button does the same as back: apply the selection and flip back
					// to the disposition panel.
					onBackPress();
				}
			});
		}

		@Override
		void refreshUI() {
		}

		/**
		 * Applies the selection first so the disposition panel and the server are updated before
		 * the view flips back.
		 */
		@Override
		void onBackPress() {
			doSelectedHerosToFight();
			flipperBackAll();
		}
		
		/**
		 * Reorders the new selection so heroes already chosen keep their earlier slots, writes the
		 * result back into AppData and the disposition slots, and sends a four-entry id array to
		 * the server.
		 */
		private void doSelectedHerosToFight() {
			((HeroSelectView) mMainView).refreshHeroList();
			List<HeroData> newSelectedheroList = ((HeroSelectView) mMainView).getSelectedHero();
			// Example: previous ids [7, 3] and a new selection of heroes 3, 5, 7 gives slots 7, 3,
			// 5.
			List<HeroData> heroList = resortHeroPosition(newSelectedheroList, AppData.getInstance().getSelectedPVEHerosIdList());
			mBattleDispositionPanel.removeAllHero();
			HeroData[] selectedHeros = new HeroData[heroList.size()];
			heroList.toArray(selectedHeros);
			SFSArray heroAry = new SFSArray();
			int selectedHeroSize = heroList.size();
			// The stored id list is cleared before the loop so it ends up holding only the heroes
			// placed in the first four slots.
			AppData.getInstance().clearSelectedPVEHerosIdList();
			// Always fills four entries, padding empty slots with 0; for example two heroes with
			// ids 11 and 12 send [11, 12, 0, 0]. Heroes beyond the fourth are dropped.
			for (int i = 0; i < 4; i++) {
				if (i < selectedHeroSize) {
					AppData.getInstance().addSelectedHeroIdInPve(selectedHeros[i].getHeroId());
					mBattleDispositionPanel.setHero(i, selectedHeros[i]);
					heroAry.addInt(selectedHeros[i].getHeroId());
				} else {
					heroAry.addInt(0);
				}
			}
			mLogic.csConfirHero(heroAry);
		}

	}

	/**
	 * PVE battle Disposition panel
	 * 
	 */

	class PveBattleDispositionPanel extends PvePanel {

		/**
		 * Pixel offsets for the tower image and floor cursor used in scrollFloorCursor; FLOOR_H is
		 * the height of one floor step.
		 */
		private static final int FLOOR_H = 22;
		private static final int SCROLL_Y_FLOOR_0_9 = 116;
		private static final int SCROLL_Y_FLOOR_10_19 = -90;
		private static final int CURSOR_SCROLL_Y_0 = 217;

		/**
		 * Four hero slots indexed by position; null marks an empty slot, and every button check
		 * reads these slots.
		 */
		private HeroData[] mHeros;
		private PveBattleDispositionData mBattleData;
		private PveFightResultData mFightResultData;

		private View[] mPveHeroView;
		private View[] mPveFightResultView;

		/**
		 * The implicit super() call runs loadPanel, so all views and arrays exist once this
		 * constructor returns.
		 */
		PveBattleDispositionPanel() {
		}

		public View getMainView() {
			return mMainView;
		}

		public View getFooterView() {
			return mFootView;
		}

		public PveBattleDispositionData getData() {
			return mBattleData;
		}

		/**
		 * refreshUI reads this data, so it must be non-null before any refresh.
		 */
		public void setData(PveBattleDispositionData mData) {
			this.mBattleData = mData;

			refreshUI();
		}

		public List<HeroData> getHeroList() {
			return AppData.getInstance().getHeroList();
		}

		/**
		 * Shows the result views for the new fight result; the helper that fills them also calls
		 * refreshUI.
		 */
		public void setFightResultData(PveFightResultData data) {
			this.mFightResultData = data;
			praseFightResultInfo();
			refreshUI();
		}

		/**
		 * Each of the four fighter slots opens the hero selection panel when tapped; result views
		 * and the reward gift start hidden.
		 */
		@Override
		void loadPanel() {
			mMainView = View.inflate(mContext, R.layout.pve_battle_disposition_view, null);
			mFootView = View.inflate(mContext, R.layout.pve_battle_disposition_footer, null);

			// Four slots, matching the four-entry arrays sent to the server.
			mHeros = new HeroData[4];
			mPveHeroView = new View[4];
			mPveFightResultView = new View[4];
			mPveHeroView[0] = mMainView.findViewById(R.id.pve_fighter_1);
			mPveHeroView[1] = mMainView.findViewById(R.id.pve_fighter_2);
			mPveHeroView[2] = mMainView.findViewById(R.id.pve_fighter_3);
			mPveHeroView[3] = mMainView.findViewById(R.id.pve_fighter_4);

			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterPveSelectHeroPanel();
				}
			};

			mPveHeroView[0].setOnClickListener(listener);
			mPveHeroView[1].setOnClickListener(listener);
			mPveHeroView[2].setOnClickListener(listener);
			mPveHeroView[3].setOnClickListener(listener);

			mPveFightResultView[0] = mMainView.findViewById(R.id.pve_fighter_result_1);
			mPveFightResultView[1] = mMainView.findViewById(R.id.pve_fighter_result_2);
			mPveFightResultView[2] = mMainView.findViewById(R.id.pve_fighter_result_3);
			mPveFightResultView[3] = mMainView.findViewById(R.id.pve_fighter_result_4);
			// Must run after the result views are looked up, because it loops over
			// mPveFightResultView.
			clearPveFightResultView();
			mMainView.findViewById(R.id.pve_reward_gift).setVisibility(View.GONE);

			praseFooterBar();
		}

		/**
		 * Hides each result view and blanks its head icon, experience text and level-up flag so an
		 * old result never shows beside a new one.
		 */
		private void clearPveFightResultView() {
			for (View view : mPveFightResultView) {
				view.setVisibility(View.GONE);
				((ImageView) view.findViewById(R.id.pve_fighter_head_icon)).setImageDrawable(null);
				((TextView) view.findViewById(R.id.pve_fighter_win_exp)).setText("");
				((ImageView) view.findViewById(R.id.pve_fighter_levelup_flag)).setVisibility(View.INVISIBLE);
			}
		}

		@Override
		void onBackPress() {

		}

		/**
		 * Rebuilds the slots from the AppData selection, then updates the power numbers and floor
		 * cursor. Challenge and refill are enabled only when at least one slot holds a hero.
		 */
		@Override
		void refreshUI() {

			loadSelectedHeroUI();
			setPowerInfo();
			scrollFloorCursor(mBattleData.getFloor());

			View pve_challenge_btn = mFootView.findViewById(R.id.pve_challenge_btn);
			View pve_add_full_soldier_btn = mFootView.findViewById(R.id.pve_add_full_soldier_btn);
			if (!hasNoAnyHeroToFight()) {
				pve_challenge_btn.setEnabled(true);
				pve_add_full_soldier_btn.setEnabled(true);
			} else {
				pve_challenge_btn.setEnabled(false);
				pve_add_full_soldier_btn.setEnabled(false);
			}
		}

		/**
		 * Fills the slot view as a fighter; a hero with zero troops also disables the challenge
		 * button inside fillHeroUI.
		 */
		void setHero(int position, HeroData hero) {
			mHeros[position] = hero;
			fillHeroUI(mPveHeroView[position], hero, true);
		}

		void removeHero(int position) {
			mHeros[position] = null;
			clearHeroUI(position);
		}

		/**
		 * Clears all four slots and their views before a fresh fill.
		 */
		void removeAllHero() {
			for (int i = 0; i < 4; i++) {
				removeHero(i);
			}
		}

		/**
		 * Heroes are placed in list order from slot 0; the list must hold no more than four heroes
		 * to fit mHeros.
		 */
		private void loadSelectedHeroUI() {
			removeAllHero();
			List<HeroData> selectedHero = AppData.getInstance().getSelectedHeroListInPVE();
			int position = 0;
			for (HeroData hero : selectedHero) {
				setHero(position, hero);
				position++;
			}
		}

		/**
		 * The head icon is always set; the level, name, troop icon and troop count text are filled
		 * only when isFighter is true, otherwise the texts are blanked.
		 */
		private void fillHeroUI(View heroItemView, HeroData hero, boolean isFighter) {
			ImageView head = (ImageView) heroItemView.findViewById(R.id.pve_fighter_head_icon);
			head.setBackgroundResource(CommonUtil.getHeroSmallHeadIconId(hero.getHeadImgId()));
			TextView level = (TextView) heroItemView.findViewById(R.id.pve_fighter_lv);
			level.setBackgroundDrawable(null);
			TextView name = (TextView) heroItemView.findViewById(R.id.pve_fighter_name);
			ImageView troopImg = (ImageView) heroItemView.findViewById(R.id.pve_fighter_type_icon);
			troopImg.setVisibility(View.INVISIBLE);
			TextView troopInfo = (TextView) heroItemView.findViewById(R.id.pve_fighter_strength);
			troopImg.setImageDrawable(null);
			// Troop text reads count over leadership, for example 30 troops with leadership 50
			// shows "30/50".
			if (isFighter) {
				troopImg.setVisibility(View.VISIBLE);
				level.setBackgroundResource(R.drawable.hero_a_lvbg);
				level.setText(String.valueOf(hero.getLevel()));
				name.setText(hero.getName());
				troopImg.setImageResource(CommonUtil.getWarTroopIconId(hero.getTrooptype()));
				int troopCount = hero.getTroopcount();
				int totalLeadership = hero.getLeadership();
				troopInfo.setText(new StringBuilder().append(troopCount).append("/").append(totalLeadership).toString());
				if (troopCount == 0) {
					View pve_challenge_btn = mFootView.findViewById(R.id.pve_challenge_btn);
					pve_challenge_btn.setEnabled(false);
				}
			} else {
				level.setText("");
				name.setText("");
				troopInfo.setText("");
			}
		}

		/**
		 * Restores the empty-slot look: the no-hero head icon, no level background, and blank name
		 * and troop text.
		 */
		private void clearHeroUI(int index) {
			ImageView head = (ImageView) mPveHeroView[index].findViewById(R.id.pve_fighter_head_icon);
			head.setBackgroundResource(R.drawable.icon_nohero);
			TextView level = (TextView) mPveHeroView[index].findViewById(R.id.pve_fighter_lv);
			level.setText(null);
			level.setBackgroundDrawable(null);
			TextView name = (TextView) mPveHeroView[index].findViewById(R.id.pve_fighter_name);
			name.setText(null);
			ImageView troopImg = (ImageView) mPveHeroView[index].findViewById(R.id.pve_fighter_type_icon);
			troopImg.setImageDrawable(null);
			troopImg.setVisibility(View.INVISIBLE);
			TextView troopInfo = (TextView) mPveHeroView[index].findViewById(R.id.pve_fighter_strength);
			troopInfo.setText(null);
		}

		/**
		 * Floors run from 1; the tower image alternates between two scroll positions every ten
		 * floors and the cursor moves up one FLOOR_H step per floor inside each block of ten.
		 */
		private void scrollFloorCursor(int floor) {

			ImageView pve_tower_img = (ImageView) mMainView.findViewById(R.id.pve_tower_img);
			// Block index is (floor - 1) / 10; even blocks use 116 and odd blocks use -90. Floor 1
			// to 10 gives 116, floor 12 gives -90 and floor 21 gives 116 again.
			if ((((floor - 1) / 10) & 0x01) == 0) {
				pve_tower_img.scrollTo(0, SCROLL_Y_FLOOR_0_9);
			} else {
				pve_tower_img.scrollTo(0, SCROLL_Y_FLOOR_10_19);
			}
			// Floor 1 gives 217, floor 10 gives 217 - 9 * 22 = 19, and floor 12 gives 217 - 1 * 22
			// = 195.
			int cursorY = CURSOR_SCROLL_Y_0 - (((floor - 1) % 10) * FLOOR_H);
			View pve_floor_cursor = mMainView.findViewById(R.id.pve_floor_cursor);
			RelativeLayout.LayoutParams layoutParm = (RelativeLayout.LayoutParams) pve_floor_cursor.getLayoutParams();
			layoutParm.topMargin = cursorY;
			pve_floor_cursor.setLayoutParams(layoutParm);
			TextView pve_floor_cursor_text = (TextView) mMainView.findViewById(R.id.pve_floor_cursor_text);
			pve_floor_cursor_text.setText(String.valueOf(floor));

			// The cursor animation is set as the background and started on every refresh.
			ImageView pve_tower_cursor_ani = (ImageView) mMainView.findViewById(R.id.pve_tower_cursor_ani);
			pve_tower_cursor_ani.setVisibility(View.VISIBLE);
			pve_tower_cursor_ani.setBackgroundResource(R.anim.pve_tower_cursor);
			final AnimationDrawable animer = (AnimationDrawable) pve_tower_cursor_ani.getBackground();
			animer.start();
		}

		/**
		 * Shows the player's power and the tower's power from the current disposition data.
		 */
		private void setPowerInfo() {
			TextView pve_self_strength = (TextView) mMainView.findViewById(R.id.pve_self_strength);
			pve_self_strength.setText(String.valueOf(mBattleData.getMypower()));
			TextView pve_tower_strength = (TextView) mMainView.findViewById(R.id.pve_tower_strength);
			pve_tower_strength.setText(String.valueOf(mBattleData.getPower()));

		}

		/**
		 * Matches slots by head image id and returns -1 when no slot matches.
		 */
		private int getHeroPosition(HeroData hero) {
			for (int i = 0; i < 4; i++) {
				if (mHeros[i] != null && mHeros[i].getHeadImgId() == hero.getHeadImgId())
					return i;
			}
			return -1;
		}

		/**
		 * Result views are filled in upgrade-list order starting at slot 0, each with the hero
		 * head, reward experience and a level-up flag.
		 */
		private void praseFightResultInfo() {
			clearPveFightResultView();
			ImageView pve_fight_result = (ImageView) mMainView.findViewById(R.id.pve_fight_result);
			if (mFightResultData.getResult() == 1)
				pve_fight_result.setBackgroundResource(R.drawable.win);
			else
				pve_fight_result.setBackgroundResource(R.drawable.lose);
			DebugLog.d("Fight", "WIN?=" + (mFightResultData.getResult() == 1) + " FSIZE=");
			int position = 0;
			// The result views array has four entries, so the upgrade list is placed from slot 0
			// onward.
			for (FightUpgradeData upgradeHero : mFightResultData.getUpgradeList()) {
				mPveFightResultView[position].setVisibility(View.VISIBLE);
				ImageView head = (ImageView) mPveFightResultView[position].findViewById(R.id.pve_fighter_head_icon);
				head.setImageResource(CommonUtil.getHeroSmallHeadIconId(upgradeHero.getHeadImgId()));
				TextView winExp = (TextView) mPveFightResultView[position].findViewById(R.id.pve_fighter_win_exp);
				winExp.setText(String.valueOf(upgradeHero.getRewardExp()));
				ImageView levelup_flag = (ImageView) mPveFightResultView[position]
						.findViewById(R.id.pve_fighter_levelup_flag);
				if (upgradeHero.isLevelUp()) {
					levelup_flag.setVisibility(View.VISIBLE);
				} else {
					levelup_flag.setVisibility(View.INVISIBLE);
				}
				position++;
			}
			refreshUI();

			// reward hero
			View pve_reward_gift = mMainView.findViewById(R.id.pve_reward_gift);
			// When the fight won a hero, the reward gift area is shown with a blank hero card and
			// its animation is started; otherwise it is hidden.
			if (mFightResultData.isWinHero()) {
				pve_reward_gift.setVisibility(View.VISIBLE);
				View heroView = mMainView.findViewById(R.id.pve_reward_fighter);
				// Passing false leaves level, name and troop texts empty; only the head icon comes
				// from the new HeroData.
				fillHeroUI(heroView, new HeroData(), false);
				ImageView pve_tower_gift_ani = (ImageView) mMainView.findViewById(R.id.pve_tower_gift_ani);
				pve_tower_gift_ani.setBackgroundResource(R.anim.pve_tower_gift);
				AnimationDrawable animer = (AnimationDrawable) pve_tower_gift_ani.getBackground();
				animer.start();
			} else {
				pve_reward_gift.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * True only when all four slots are null.
		 */
		private boolean hasNoAnyHeroToFight() {
			boolean haveNoAnyHero = true;
			for (int i = 0; i < 4; i++) {
				if (mHeros[i] != null) {
					haveNoAnyHero = false;
					break;
				}
			}
			return haveNoAnyHero;
		}

		/**
		 * One listener serves all three footer buttons and branches on the view id.
		 */
		private void praseFooterBar() {
			View pve_exit_btn = mFootView.findViewById(R.id.pve_exit_btn);
			View pve_challenge_btn = mFootView.findViewById(R.id.pve_challenge_btn);
			View pve_add_full_soldier_btn = mFootView.findViewById(R.id.pve_add_full_soldier_btn);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = v.getId();
					if (id == R.id.pve_exit_btn) {
						quitPveTower(true);
					} else if (id == R.id.pve_challenge_btn) {
						// Only slots whose hero has troops are sent; others are sent as 0. If no
						// hero has troops, the player is offered the hero selection panel instead.
						if (!hasNoAnyHeroToFight()) {
							boolean canFight = false;
							SFSArray heroAry = new SFSArray();
							// Example: slots holding heroes 4 (20 troops) and 6 (0 troops) send
							// [4, 0, 0, 0].
							for (int i = 0; i < 4; i++) {
								if (mHeros[i] != null && mHeros[i].getTroopcount() > 0) {
									heroAry.addInt(mHeros[i].getHeroId());
									canFight = true;
								} else
									heroAry.addInt(0);
							}
							// The fight request is sent only when at least one slot has troops.
							if (canFight) {
								mLogic.csPveFight(heroAry);
							} else {
								DialogUtil.showConfrimAlert(R.string.pve_cannot_fight_tip, new OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										enterPveSelectHeroPanel();
									}
								}, null);
							}
						}
					} else if (id == R.id.pve_add_full_soldier_btn) {
						// Only heroes whose troop count is below their leadership are sent for
						// refill; when none qualify a notice is shown and no request is made.
						if (!hasNoAnyHeroToFight()) {
							boolean isNeedRefill = false;
							SFSArray heroAry = new SFSArray();
							for (int i = 0; i < 4; i++) {
								// For example troops 50 of leadership 50 sends 0, while 30 of 50
								// sends the hero id.
								if (mHeros[i] != null && mHeros[i].getTroopcount() < mHeros[i].getLeadership()) {
									heroAry.addInt(mHeros[i].getHeroId());
									isNeedRefill = true;
								} else
									heroAry.addInt(0);
							}
							if (isNeedRefill) {
								mLogic.csRefill(heroAry);
							} else
								DialogUtil.showConfrimAlertDlg(R.string.pve_do_not_refill_tip);
						}
					}
				}
			};

			pve_exit_btn.setOnClickListener(listener);
			pve_challenge_btn.setOnClickListener(listener);
			pve_add_full_soldier_btn.setOnClickListener(listener);

			// loadPanel runs before any hero is set, so both buttons start disabled until
			// refreshUI finds a hero.
			if (hasNoAnyHeroToFight()) {
				pve_challenge_btn.setEnabled(false);
				pve_add_full_soldier_btn.setEnabled(false);
			}
		}
	}

	/**
	 * Runs each reply on the handler's thread and maps message codes to panel changes; unknown
	 * codes are ignored.
	 */
	private class LogicHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// 9503 shows the login panel, 9506 the disposition panel, 9507 exits without a prompt
			// and 9508 handles a fight result.
			switch (msg.what) {
			case 9503:
				PveMainData pveData1 = (PveMainData) msg.obj;
				enterPveLoginPanel(pveData1);
				break;
			case 9505:
				// The status arrives boxed in msg.obj; only status 16 produces a dialog, other
				// values are ignored.
				int status = (Integer) msg.obj;
				// 16: not enough money
				if (status == 16) {
					Log.d(TAG_PVE, "you have no money,please charge it");
					DialogUtil.showErrorMessageDialog(status);
				}
				break;
			case 9506:
				PveBattleDispositionData pveData2 = (PveBattleDispositionData) msg.obj;
				enterBattleDispositionPanel(pveData2);
				break;
			case 9507:
				quitPveTower(false);
				break;
			case 9508:
				handleFightResult((PveFightResultData) msg.obj);
				break;
			// Updates the stored power and refreshes only when the disposition panel and its data
			// both exist.
			case 9509:
				int myPower = (Integer) msg.obj;
				Log.d(TAG_PVE, "myPower = " + String.valueOf(myPower));
				if (mBattleDispositionPanel != null && mBattleDispositionPanel.getData() != null) {
					mBattleDispositionPanel.getData().setMypower(myPower);
					mBattleDispositionPanel.refreshUI();
				}
				break;
			// Sets the power only if data exists, refreshes the panel whenever it exists, and
			// always shows the status toast.
			case 9513:
				if (mBattleDispositionPanel != null) {
					if (mBattleDispositionPanel.getData() != null) {
						mBattleDispositionPanel.getData().setMypower((Integer) msg.obj);
					}
					mBattleDispositionPanel.refreshUI();
				}
				DialogUtil.showToast(R.string.an_status_ok);
				break;
			}
		}
	}

	/**
	 * Builds five sample rank rows with ranking and layers 0 to 4 and names user-0 to user-4.
	 */
	private ArrayList<PveRankItemData> createTest() {
		ArrayList<PveRankItemData> mRankList = new ArrayList<PveRankItemData>();

		for (int i = 0; i < 5; i++) {
			PveRankItemData data = new PveRankItemData();
			data.setRanking(i);
			data.setUserName("user-" + i);
			data.setLayers(i);

			mRankList.add(data);
		}

		return mRankList;
	}

}
