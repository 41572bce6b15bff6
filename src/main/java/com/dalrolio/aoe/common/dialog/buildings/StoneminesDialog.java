/*
 * Configures the shared building dialog for the four stone mines. It supplies the stone-mine item
 * table, the title, four product ids and one icon, and it reads and writes each mine's level
 * through index-based hooks. Indices 0 to 3 stand for mines 1 to 4 in the city info.
 */
package com.dalrolio.aoe.common.dialog.buildings;

import android.content.Context;

import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.xml.ItemData;
import com.dalrolio.aoe.main.R;

import java.util.Map;

public class StoneminesDialog extends BasicBuildingDialog
{
    public StoneminesDialog(Context context)
    {
        super(context);
    }

    @Override
    protected Map<Integer, ItemData> getItemDataList()
    {
        return AppData.getInstance().getItemList().getStonemines();
    }

    @Override
    protected String getTitle()
    {
        return mContext.getString(R.string.stone_mines_text);
    }

    @Override
    protected int[] getProductIds()
    {
        // Four ids, the same count as the indices handled by the level accessors below.
        return new int[]{13, 14, 15, 16};
    }

    @Override
    protected int getBuildingLevelByIndex(int index)
    {
        // An index outside 0 to 3 reads as level 0.
        int ret = 0;

        switch (index)
        {
            case 0:
                ret = AppData.getInstance().getCityInfo().getStoneMine1Lv();
                break;
            case 1:
                ret = AppData.getInstance().getCityInfo().getStoneMine2Lv();
                break;
            case 2:
                ret = AppData.getInstance().getCityInfo().getStoneMine3Lv();
                break;
            case 3:
                ret = AppData.getInstance().getCityInfo().getStoneMine4Lv();
                break;
        }

        return ret;
    }

    @Override
    protected void setBuildingLevelByIndex(int index, int level)
    {
        // An index outside 0 to 3 is ignored, and no level is written.
        switch (index)
        {
            case 0:
                AppData.getInstance().getCityInfo().setStoneMine1Lv(level);
                break;
            case 1:
                AppData.getInstance().getCityInfo().setStoneMine2Lv(level);
                break;
            case 2:
                AppData.getInstance().getCityInfo().setStoneMine3Lv(level);
                break;
            case 3:
                AppData.getInstance().getCityInfo().setStoneMine4Lv(level);
                break;
        }
    }

    @Override
    protected int getItemIcon(int position)
    {
        // Every position shows the same stone icon.
        return R.drawable.stone_origin;
    }
}
