/*
 * Supplies the cropland variant of BasicBuildingDialog: its title, four product ids, the cropland
 * item data map and one icon. It maps slot indices 0 to 3 onto the four cropland level fields of
 * the shared AppData city info. It also adds Newbie steps on load, on the first upgrade click and
 * on close.
 */
package com.dalrolio.aoe.common.dialog.buildings;

import android.content.Context;

import com.dalrolio.aoe.common.manager.Newbie;
import com.dalrolio.aoe.common.util.FormulaUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.xml.ItemData;
import com.dalrolio.aoe.main.R;

import java.util.Map;

public class CroplandsDialog extends BasicBuildingDialog {

	public CroplandsDialog(Context context) {
		super(context);
	}

	@Override
	protected String getTitle() {
		return mContext.getString(R.string.corn_text);
	}

	@Override
	protected int[] getProductIds() {
		// Four ids, matching the four slot indices the level accessors below handle.
		return new int[]{1, 2, 3, 4};
	}

	@Override
	protected Map<Integer, ItemData> getItemDataList() {
		return AppData.getInstance().getItemList().getCroplands();
	}

	@Override
	protected int getItemIcon(int position) {
		// The position is ignored, so every entry shows the same cropland icon.
		return R.drawable.crop_origin;
	}
	
	@Override
	protected int getBuildingLevelByIndex(int index) {
		// Any index outside 0 to 3 falls through to default and yields level 0.
		int ret = 0;
		switch (index) {
		case 0:
			ret = AppData.getInstance().getCityInfo().getCropland1Lv();
			break;
		case 1:
			ret = AppData.getInstance().getCityInfo().getCropland2Lv();
			break;
		case 2:
			ret = AppData.getInstance().getCityInfo().getCropland3Lv();
			break;
		case 3:
			ret = AppData.getInstance().getCityInfo().getCropland4Lv();
			break;
		default:
			break;
		}
		return ret;
	}
	
	@Override
	protected void setBuildingLevelByIndex(int index, int level) {
		// An index outside 0 to 3 is ignored, so no level is written.
		switch (index) {
		case 0:
			AppData.getInstance().getCityInfo().setCropland1Lv(level);
			break;
		case 1:
			AppData.getInstance().getCityInfo().setCropland2Lv(level);
			break;
		case 2:
			AppData.getInstance().getCityInfo().setCropland3Lv(level);
			break;
		case 3:
			AppData.getInstance().getCityInfo().setCropland4Lv(level);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void viewDidLoad() {
		super.viewDidLoad();

		// Only while Newbie reports isNewbie, and after the base view setup, step 6004 is anchored
		// at the first item's upgrade button.
		if (Newbie.getInstance().isNewbie()) {
			Newbie.getInstance().triggerNewbie(6004, getFirstItemUpgradeBtnPosition(), null);
		}
	}

	@Override
	protected void onFirstItemUpgradeBtnClicked() {
		super.onFirstItemUpgradeBtnClicked();

		if (Newbie.getInstance().isNewbie()) {
			// The same step id is anchored again, now at the close button's screen position, after
			// the base upgrade handling has run.
			Newbie.getInstance().triggerNewbie(6004, FormulaUtil.getPositionForView(getCloseBtn()), null);
		}
	}
	
	@Override
	protected void onClose() {
		super.onClose();

		// The Newbie state is dismissed only after the base close logic runs, and only while
		// isNewbie is true.
		if (Newbie.getInstance().isNewbie()) {
			Newbie.getInstance().dismissNewbie();
		}
	}
}
