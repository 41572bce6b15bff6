/*
 * Supplies the iron mine variant of BasicBuildingDialog: its title, four product ids, the iron
 * mine item data map and one icon. It maps slot indices 0 to 3 onto the four iron mine level
 * fields of the shared AppData city info, and adds no Newbie steps.
 */
package com.dalrolio.aoe.common.dialog.buildings;

import android.content.Context;

import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.xml.ItemData;
import com.dalrolio.aoe.main.R;

import java.util.Map;

public class IronminesDialog extends BasicBuildingDialog {

	public IronminesDialog(Context context) {
		super(context);
	}
	
	@Override
	protected Map<Integer, ItemData> getItemDataList() {
		return AppData.getInstance().getItemList().getIronmines();
	}

	@Override
	protected String getTitle() {
		return mContext.getString(R.string.iron_mines_text);
	}

	@Override
	protected int[] getProductIds() {
		// Four ids, matching the four slot indices the level accessors below handle.
		return new int[]{9, 10, 11, 12};
	}

	@Override
	protected int getItemIcon(int position) {
		// The position is ignored, so every entry shows the same iron mine icon.
		return R.drawable.ironmineral_origin;
	}
	
	@Override
	protected int getBuildingLevelByIndex(int index) {
		// Any index outside 0 to 3 falls through to default and yields level 0.
		int ret = 0;
		switch (index) {
		case 0:
			ret = AppData.getInstance().getCityInfo().getIronMine1Lv();
			break;
		case 1:
			ret = AppData.getInstance().getCityInfo().getIronMine2Lv();
			break;
		case 2:
			ret = AppData.getInstance().getCityInfo().getIronMine3Lv();
			break;
		case 3:
			ret = AppData.getInstance().getCityInfo().getIronMine4Lv();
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
			AppData.getInstance().getCityInfo().setIronMine1Lv(level);
			break;
		case 1:
			AppData.getInstance().getCityInfo().setIronMine2Lv(level);
			break;
		case 2:
			AppData.getInstance().getCityInfo().setIronMine3Lv(level);
			break;
		case 3:
			AppData.getInstance().getCityInfo().setIronMine4Lv(level);
			break;
		default:
			break;
		}
	}
}
