/*
 * Shows a building dialog whose footer can switch between upgrade controls and a countdown. When
 * canBuildingUpgrade is true, getFooterView inflates the upgrade footer and registers a
 * TickManager observer under getBuildingUpgradeId; otherwise the parent footer is used. Subclasses
 * supply a level-to-ItemData upgrade table and must call bindBuildingUpgradeViews before
 * viewDidLoad reaches refreshBuildingInformationView, which fills the cost fields and marks any
 * the city can't afford in red. The observer swaps the normal button for the fast button and
 * countdown while a timer runs, and on finish refreshes the costs and calls onDataChanged; onClose
 * unregisters it.
 */
package com.dalrolio.aoe.common.dialog.buildings;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.dialog.CommonAlertDialog;
import com.dalrolio.aoe.common.manager.TickManager;
import com.dalrolio.aoe.common.util.DateUtil;
import com.dalrolio.aoe.common.util.FormulaUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.xml.ItemData;
import com.dalrolio.aoe.main.R;

import java.util.Map;

public abstract class AbsBuildingDialog extends AbstractGoeDialog {

	/**
	 * One listener instance serves both footer buttons and tells them apart by view id.
	 */
	private FooterButtonClickListener mListener = new FooterButtonClickListener();
	private View upgradeLayout;
	private View upgradeBtn;
	private View fastUpgradeBtn;
	private TextView countDownTimeText;
	/**
	 * Created only when the upgrade footer is built; while null, onClose has nothing to
	 * unregister.
	 */
	private UpgradeOrProduceTickObserver mTickObserver;
	/**
	 * Stays null until a subclass binds it, and refreshBuildingInformationView throws in that
	 * case.
	 */
	private View buildingInformationView;

	public AbsBuildingDialog(Context context) {
		super(context);
		Log.d("AbstractGoeDialog", "screen width=" + AppData.getInstance().getSystemData().getScreenWidth());
	}

	/**
	 * 可升级的建筑使用升级footer，否则使用默认的footer
	 */
	@Override
	protected View getFooterView() {
		View footerView;
		if (canBuildingUpgrade()) {
			footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_upgrade, null);

			upgradeLayout = footerView.findViewById(R.id.upgrade_layout);
			upgradeBtn = footerView.findViewById(R.id.footer_upgrade_btn);
			countDownTimeText = (TextView) footerView.findViewById(R.id.upgradeTime);

			// 检测升级数据的合法性
			Map<Integer, ItemData> itemMap = getBuildingUpgradeItemData();
			// Returning here happens before the observer is registered and before any button gets
			// a listener, so the footer never reacts to clicks or ticks.
			if (itemMap == null) {
				Log.e("AbstractGoeDialog", "getFooterView() >> getBuildingUpgradeItemData is null");
				return null;
			}

			// Registered under the building's upgrade id; onClose unregisters with the same id.
			mTickObserver = new UpgradeOrProduceTickObserver();
			TickManager.getInstance().registerObserver(mTickObserver, getBuildingUpgradeId());

			upgradeBtn.setOnClickListener(mListener);
			// The fast-upgrade button is looked up as optional, so it gets the listener only when
			// the layout has it.
			fastUpgradeBtn = footerView.findViewById(R.id.footer_fast_upgrade_btn);
			if (fastUpgradeBtn != null) {
				fastUpgradeBtn.setOnClickListener(mListener);
			}
		} else {
			footerView = super.getFooterView();
		}
		return footerView;
	}

	/**
	 * 不可重写，子类重写onDataChanged()，由这里调用
	 */
	protected final void notifyDataChanged() {
		onDataChanged();
	}

	/**
	 * 子建筑有数据变动时，调用它
	 */
	protected void onDataChanged() {

	}

	/**
	 * 当需要显示建筑升级图标时绑定，在inflate里调用
	 * 
	 * @param view
	 */
	protected void bindBuildingUpgradeViews(View view) {
		// 只有当你真的有了升级数据区域（res_layout）等等的数据的时候，才需要用它
		buildingInformationView = view;
	}

	@Override
	protected void viewDidLoad() {
		// Non-upgradable buildings skip the refresh, so they never need to bind an information
		// view.
		if (canBuildingUpgrade()) {
			refreshBuildingInformationView();
		}
	}

	/**
	 * 获取当前建筑的等级
	 */
	private int getBuildingLevel() {
		// An id with no case leaves level 0, including the default -1 from getBuildingUpgradeId.
		int level = 0;
		switch (getBuildingUpgradeId()) {
		case 0:
			level = AppData.getInstance().getCityInfo().getCityHall();
			break;
		case 17:
			level = AppData.getInstance().getCityInfo().getBarracksLv();
			break;
		case 18:
			level = AppData.getInstance().getCityInfo().getWarehouse();
			break;
		case 31:
			level = AppData.getInstance().getCityInfo().getCitywall();
			break;
		}

		return level;
	}

	protected void refreshBuildingInformationView() {
		int level = getBuildingLevel();
		Map<Integer, ItemData> map = getBuildingUpgradeItemData();

		TextView title = getTitleView();
		// With a title T at level 3, the title becomes "T Lv3".
		title.setText(getTitle() + " Lv" + level);

		if (buildingInformationView == null) {
			throw new IllegalStateException("The building information view is null,"
					+ " call bindBuildingUpgradeViews(View view) after you inflate your building information view.");
		}

		// Table keys are read as levels 0 to size-1, so the top level is size-1. For example, a
		// 10-entry table tops out at 9, which hides the cost area, shows the max-level text and
		// disables both footer buttons.
		if (level == map.size() - 1) {
			// view
			buildingInformationView.findViewById(R.id.res_layout).setVisibility(View.GONE);
			buildingInformationView.findViewById(R.id.max_level_text).setVisibility(View.VISIBLE);

			// footer button
			upgradeBtn.setEnabled(false);
			fastUpgradeBtn.setEnabled(false);
		} else {
			TextView woodText = (TextView) buildingInformationView.findViewById(R.id.wood_text);
			TextView stoneText = (TextView) buildingInformationView.findViewById(R.id.stone_text);
			TextView ironText = (TextView) buildingInformationView.findViewById(R.id.iron_text);
			TextView cropText = (TextView) buildingInformationView.findViewById(R.id.crop_text);
			TextView personText = (TextView) buildingInformationView.findViewById(R.id.person_text);
			TextView timeText = (TextView) buildingInformationView.findViewById(R.id.time_text);

			if (map == null || map.isEmpty() || !map.containsKey(level)) {
				// 没有该等级的数据，不设置资源
				return;
			}

			ItemData data = map.get(level);
			// Extra population is the difference between the next level's person value and this
			// one's. For example, 20 at level 2 and 25 at level 3 gives 5, which is then checked
			// against the city's free population.
			int needPerson = 0;
			if (level < map.size() - 1) {
				// 没到最高级才有
				needPerson = map.get(level + 1).getPerson() - data.getPerson();
			}

			// Each cost is compared with the city's current stock. A shortfall paints the value
			// red; otherwise the DialogTextTD style is applied.
			if (data.getWood() > AppData.getInstance().getCityInfo().getWood()) {
				woodText.setTextColor(Color.RED);
			} else {
				woodText.setTextAppearance(mContext, R.style.DialogTextTD);
			}
			woodText.setText(String.valueOf(data.getWood()));

			if (data.getStone() > AppData.getInstance().getCityInfo().getStone()) {
				stoneText.setTextColor(Color.RED);
			} else {
				stoneText.setTextAppearance(mContext, R.style.DialogTextTD);
			}
			stoneText.setText(String.valueOf(data.getStone()));

			if (data.getIntiron() > AppData.getInstance().getCityInfo().getIron()) {
				ironText.setTextColor(Color.RED);
			} else {
				ironText.setTextAppearance(mContext, R.style.DialogTextTD);
			}
			ironText.setText(String.valueOf(data.getIntiron()));

			if (data.getCrop() > AppData.getInstance().getCityInfo().getCrop()) {
				cropText.setTextColor(Color.RED);
			} else {
				cropText.setTextAppearance(mContext, R.style.DialogTextTD);
			}
			cropText.setText(String.valueOf(data.getCrop()));

			if (needPerson > AppData.getInstance().getCityInfo().getFreePerson()) {
				personText.setTextColor(Color.RED);
			} else {
				personText.setTextAppearance(mContext, R.style.DialogTextTD);
			}
			personText.setText(String.valueOf(needPerson));

			// The table time is multiplied by 1000 before formatting as milliseconds, so 90
			// becomes 90000.
			timeText.setText(DateUtil.changeMillisToTime(data.getTime() * 1000));
		}
	}

	@Override
	protected void onClose() {
		super.onClose();
		if (mTickObserver != null) {
			TickManager.getInstance().unregisterObserver(getBuildingUpgradeId(), mTickObserver);
		}
	}

	/**
	 * These defaults describe a non-upgradable building: no upgrade, no table and id -1.
	 */
	protected boolean canBuildingUpgrade() {
		return false;
	}

	protected Map<Integer, ItemData> getBuildingUpgradeItemData() {
		return null;
	}

	protected int getBuildingUpgradeId() {
		return -1;
	}

	protected View getUpgradeBtnView() {
		return upgradeBtn;
	}

	protected void onUpgradeBtnClicked() {

	}

	protected View getFastUpgradeBtnView() {
		return fastUpgradeBtn;
	}

	protected void onFastUpgradeBtnClicked() {

	}

	private class FooterButtonClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {

			// This branch sends the upgrade request and then calls the subclass hook; it changes
			// no footer view itself.
			if (v.getId() == R.id.footer_upgrade_btn) {
				// 普通升级
				TickManager.getInstance().getUpgradeLogic().csUpgrade(getBuildingUpgradeId());
				onUpgradeBtnClicked();
			} else if (v.getId() == R.id.footer_fast_upgrade_btn) {
				// 收费加急升级
				final int currentLevel = getBuildingLevel();
				final ItemData data = getBuildingUpgradeItemData().get(currentLevel);
				final int coin = FormulaUtil.updatedCoin(data.getTime());

				CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(mContext);
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d("AbstractGoeDialog", "begin to upgrade : building id = " + getBuildingUpgradeId());
						TickManager.getInstance().getUpgradeLogic().csSpeedUpgrade(0, getBuildingUpgradeId(), coin);
						dialog.dismiss();
					}

				});
				builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setMessage(mContext.getString(R.string.upgrade_by_cash_confirm, coin));
				builder.show();
				// The hook runs right after the confirm dialog is shown, before the player
				// confirms or cancels.
				onFastUpgradeBtnClicked();
			}
		}

	}

	private class UpgradeOrProduceTickObserver implements TickManager.TickObserver {

		@Override
		public void onFinish() {

			// Puts the footer back in its idle state: upgrade button shown and enabled, fast
			// button and countdown hidden. It then refreshes the costs for the new level and
			// notifies the subclass.
			if (upgradeBtn != null) {
				upgradeBtn.setVisibility(View.VISIBLE);
				upgradeBtn.setEnabled(true);
			}

			if (fastUpgradeBtn != null) {
				fastUpgradeBtn.setVisibility(View.GONE);
			}

			if (upgradeLayout != null) {
				upgradeLayout.setVisibility(View.GONE);
			}

			refreshBuildingInformationView();

			notifyDataChanged();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Visibility is changed only when it differs, so repeated ticks mostly just update the
			// countdown text.
			if (upgradeLayout.getVisibility() != View.VISIBLE) {
				upgradeLayout.setVisibility(View.VISIBLE);
			}

			if (upgradeBtn.getVisibility() != View.GONE) {
				upgradeBtn.setVisibility(View.GONE);
			}

			if (fastUpgradeBtn.getVisibility() != View.VISIBLE) {
				fastUpgradeBtn.setVisibility(View.VISIBLE);
			}

			// The remaining time is narrowed to int before formatting.
			countDownTimeText.setText(DateUtil.changeMillisToTime((int) millisUntilFinished));
		}

		@Override
		public void onStart(int time) {
			// Switches the footer into its counting state as soon as a timer begins.
			upgradeBtn.setVisibility(View.GONE);
			fastUpgradeBtn.setVisibility(View.VISIBLE);
			upgradeLayout.setVisibility(View.VISIBLE);
		}

	}

}
