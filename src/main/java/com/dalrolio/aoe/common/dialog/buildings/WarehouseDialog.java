/*
 * Building dialog for the warehouse. It shows the storage capacity for the current level above the
 * shared upgrade controls. onDataChanged re-reads the warehouse level and looks up the capacity in
 * the warehouse table. When the newbie guide is active, it points at the upgrade button on load
 * and at the close button after an upgrade click, and it is dismissed when the dialog closes.
 */
package com.dalrolio.aoe.common.dialog.buildings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrolio.aoe.common.manager.Newbie;
import com.dalrolio.aoe.common.util.FormulaUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.xml.ItemData;
import com.dalrolio.aoe.main.R;

import java.util.Map;

public class WarehouseDialog extends AbsBuildingDialog
{
    private TextView storeSpaceText;

    public WarehouseDialog(Context context)
    {
        super(context);
    }

    @Override
    protected void setMainArea(FrameLayout container)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.warehouse_dialog_content, null);
        // storeSpaceText must be set before onDataChanged runs, because onDataChanged writes into
        // it.
        storeSpaceText = (TextView)view.findViewById(R.id.store_space);
        onDataChanged();
        bindBuildingUpgradeViews(view);
        container.addView(view);
    }

    @Override
    protected void onDataChanged()
    {
        super.onDataChanged();
        int level = AppData.getInstance().getCityInfo().getWarehouse();
        // The current level is the key into the warehouse table, and its entry gives the capacity
        // shown.
        ItemData d = getBuildingUpgradeItemData().get(level);
        storeSpaceText.setText(mContext.getString(R.string.warehouse_storage) + String.valueOf(d.getCapacity()));
    }

    @Override
    protected Map<Integer, ItemData> getBuildingUpgradeItemData()
    {
        return AppData.getInstance().getItemList().getWarehouses();
    }

    @Override
    protected int getBuildingUpgradeId()
    {
        return 18;
    }

    @Override
    protected String getTitle()
    {
        return mContext.getString(R.string.warehouse_text);
    }

    @Override
    protected boolean canBuildingUpgrade()
    {
        return true;
    }
    @Override
    protected void viewDidLoad()
    {
        super.viewDidLoad();
        
        if(Newbie.getInstance().isNewbie())
        {
            // Places the guide step at the upgrade button's screen position once the views exist.
            Newbie.getInstance().triggerNewbie(6003, 
                    FormulaUtil.getPositionForView(getUpgradeBtnView()), null);
        }
    }
    
    @Override
    protected void onClose()
    {
        super.onClose();
        
        if (Newbie.getInstance().isNewbie())
        {
            Newbie.getInstance().dismissNewbie();
        }
    }
    
    @Override
    protected void onUpgradeBtnClicked()
    {
        super.onUpgradeBtnClicked();
        
        if (Newbie.getInstance().isNewbie())
        {
            // After the base click handling, the guide moves on to the close button.
            Newbie.getInstance().triggerNewbie(6003, 
                    FormulaUtil.getPositionForView(getCloseBtn()), null);
        }
    }

}
