/*
 * Supplies the lumber-mill details to the shared building dialog: the item data map, the title,
 * four product ids, one icon for every row, and reads and writes of the four mill levels kept in
 * the city info singleton. Index 0 to 3 maps to mills 1 to 4 in both level methods.
 */
package com.dalrolio.aoe.common.dialog.buildings;

import android.content.Context;

import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.xml.ItemData;
import com.dalrolio.aoe.main.R;

import java.util.Map;

public class WoodFieldDialog extends BasicBuildingDialog{

	public WoodFieldDialog(Context context) {
		super(context);
	}

	@Override
	protected Map<Integer, ItemData> getItemDataList() {
		return AppData.getInstance().getItemList().getLumbermills();
	}

	@Override
	protected String getTitle() {
		return mContext.getString(R.string.wood_field_text);
	}

	@Override
	protected int[] getProductIds() {
		// Four ids, the same count as the indexes the level methods handle.
		return new int[] {5,6,7,8};
	}
	
	@Override
	protected int getItemIcon(int position) {
		return R.drawable.wood_origin;
	}

	@Override
	protected int getBuildingLevelByIndex(int index) {
		// An index outside 0 to 3 matches no case and returns 0, so index 4 reads as level 0.
		int ret=0;
		switch (index) {
		case 0:
			ret=AppData.getInstance().getCityInfo().getLumberMill1Lv();
			break;
		case 1:
			ret=AppData.getInstance().getCityInfo().getLumberMill2Lv();
			break;
		case 2:
			ret=AppData.getInstance().getCityInfo().getLumberMill3Lv();
			break;
		case 3:
			ret=AppData.getInstance().getCityInfo().getLumberMill4Lv();
			break;
		}
		return ret;
	}

	@Override
	protected void setBuildingLevelByIndex(int index, int level) {
		// An index outside 0 to 3 matches no case, so nothing is written.
		switch (index) {
		case 0:
			AppData.getInstance().getCityInfo().setLumberMill1Lv(level);
			break;
		case 1:
			AppData.getInstance().getCityInfo().setLumberMill2Lv(level);
			break;
		case 2:
			AppData.getInstance().getCityInfo().setLumberMill3Lv(level);
			break;
		case 3:
			AppData.getInstance().getCityInfo().setLumberMill4Lv(level);
			break;
		}
	}
}
