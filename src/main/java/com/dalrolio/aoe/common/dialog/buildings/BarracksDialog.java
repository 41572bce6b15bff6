/*
 * Shows the barracks: viewDidLoad requests barracks info through BarrackLogic, and the list shows
 * troops from the soldiers table with four product ids and matching icons. The upgrade side uses
 * the barracks table and upgrade id 17. The list header shows the current level's population cost
 * and troop count against capacity, and onDataChanged refreshes that count. BarrackHandler
 * responds to every logic message by refreshing the header and list. While the newbie guide is on
 * task 6000, it also scrolls to the first item and, after a delay, triggers the next guide step.
 */
package com.dalrolio.aoe.common.dialog.buildings;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrolio.aoe.common.manager.Newbie;
import com.dalrolio.aoe.common.manager.TickManager;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.xml.ItemData;
import com.dalrolio.aoe.logic.BarrackLogic;
import com.dalrolio.aoe.main.R;

import java.util.Map;

public class BarracksDialog extends BasicBuildingDialog {

	/**
	 * Field initialisers run in order, so the handler exists before BarrackLogic receives it.
	 */
	private BarrackHandler mHandler = new BarrackHandler();
	private BarrackLogic mLogic = new BarrackLogic(mHandler);

	private TextView populationCostText;
	private TextView countText;

	public BarracksDialog(Context context) {
		super(context);
	}

	@Override
	protected void onClose() {
		super.onClose();
		mLogic.removeEvent();
		// Closing the dialog also dismisses any active newbie guide.
		if (Newbie.getInstance().isNewbie()) {
			Newbie.getInstance().dismissNewbie();
		}
	}

	@Override
	protected void viewDidLoad() {
		mLogic.csBarrackInfo();
		// The title is set from the city's barracks level before the parent's load runs.
		int level = AppData.getInstance().getCityInfo().getBarracksLv();
		TextView title = getTitleView();
		title.setText(getTitle() + " Lv" + level);
		super.viewDidLoad();
	};

	@Override
	protected Map<Integer, ItemData> getItemDataList() {
		return AppData.getInstance().getItemList().getSoldiers();
	}

	@Override
	protected Map<Integer, ItemData> getBuildingUpgradeItemData() {
		return AppData.getInstance().getItemList().getBarracks();
	}

	@Override
	protected View getCustomizedListHeaderView() {
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.list_header_barracks, null);
		// Registers the header as the information view whose cost fields the upgrade refresh
		// fills.
		bindBuildingUpgradeViews(headerView);

		int level = AppData.getInstance().getCityInfo().getBarracksLv();
		ItemData data = AppData.getInstance().getItemList().getBarracks().get(level);

		populationCostText = (TextView) headerView.findViewById(R.id.population_cost);
		populationCostText.setText(String.valueOf(data.getPerson()));

		countText = (TextView) headerView.findViewById(R.id.soldier_count_proportion);
		// The count reads troops over capacity, for example "120/200".
		countText.setText(String.valueOf(AppData.getInstance().getCityInfo().getTroop()) + "/" + data.getCapacity());

		return headerView;
	}

	@Override
	protected void onDataChanged() {
		// The level is read again on each call, so after an upgrade the capacity comes from the
		// new level's entry.
		int level = AppData.getInstance().getCityInfo().getBarracksLv();
		ItemData data = AppData.getInstance().getItemList().getBarracks().get(level);
		countText.setText(String.valueOf(AppData.getInstance().getCityInfo().getTroop()) + "/" + data.getCapacity());
	}

	@Override
	protected String getTitle() {
		return mContext.getString(R.string.barracks_text);
	}

	@Override
	protected int getBuildingUpgradeId() {
		return 17;
	}

	@Override
	protected int[] getProductIds() {
		return new int[] { 100, 101, 102, 103 };
	}

	@Override
	protected boolean isProduceEnable() {
		return true;
	}

	@Override
	protected boolean isItemUpgradeTextEnable() {
		return false;
	}

	@Override
	protected int getItemIcon(int position) {
		// Any position outside 0 to 3 falls back to the first troop icon.
		int id = R.drawable.war_troop1_2x;
		switch (position) {
		case 0:
			id = R.drawable.war_troop1_2x;
			break;
		case 1:
			id = R.drawable.war_troop2_2x;
			break;
		case 2:
			id = R.drawable.war_troop3_2x;
			break;
		case 3:
			id = R.drawable.war_troop4_2x;
			break;
		}
		return id;
	}

	@Override
	protected boolean canBuildingUpgrade() {
		return true;
	}

	@Override
	protected void onFirstItemUpgradeBtnClicked() {
		// Only during the newbie guide: marks the task as in progress, then after 300 ms points
		// the guide at the first item's fast-upgrade button.
		if (Newbie.getInstance().isNewbie()) {
			Newbie.getInstance().setDoingTask(true);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Newbie.getInstance().triggerNewbie(6000, getFirstItemFastUpgradeBtnPosition(),
							getContext().getString(R.string.newbie_v1_barracks_speed_train));
				}
			}, 300l);
		}
	}

	private class BarrackHandler extends Handler {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Any message, whatever its code, refreshes the header count and redraws the list
			// rows.
			BarracksDialog.this.onDataChanged();
			mList.invalidateViews();
			if (Newbie.getInstance().isNewbie() && AppData.getInstance().getCityInfo().getCurrentTask() == 6000) {
				// 做新手任务中
				mList.setSelection(1);
				// The seek bar is read after scrolling to the first item and captured for the
				// delayed Runnable below.
				final SeekBar seekBar = (SeekBar) getFirstItemView().findViewById(R.id.seek);
				// 已有足够的训练任务时直接引导加速，否则先引导训练
				if (TickManager.getInstance().isExistTick(100) && TickManager.getInstance().getCountByType(100) >= 3) {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							Newbie.getInstance().triggerNewbie(6000, getFirstItemFastUpgradeBtnPosition(),
									getContext().getString(R.string.newbie_v1_barracks_speed_train));
						}
					}, 500l);
				} else {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							seekBar.setProgress(3);
							Newbie.getInstance().triggerNewbie(6000, getFirstItemUpgradeBtnPosition(), null);
						}
					}, 300l);
				}
			}
		}

	}

}
