/*
 * Shows a fixed four-row list of technology upgrades, one row for each resource track. Each row
 * reads its level from the city info and the next level's cost from the tech-center lists loaded
 * in the constructor. The row's buttons send a normal or a coin-paid upgrade request through the
 * tick manager's upgrade logic. The request is keyed by the type code that getType maps from the
 * row position. Each bound row registers an UpgradeObserver whose tick callbacks switch the row
 * between idle and countdown state; the observer is also tagged on the row view and kept in
 * mObserverCache, so a recycled row can drop its old one and onClose can unregister every one.
 */
package com.dalrolio.aoe.common.dialog.buildings;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.dialog.CommonAlertDialog;
import com.dalrolio.aoe.common.manager.TickManager;
import com.dalrolio.aoe.common.manager.TickManager.TickObserver;
import com.dalrolio.aoe.common.util.DateUtil;
import com.dalrolio.aoe.common.util.FormulaUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.xml.ItemData;
import com.dalrolio.aoe.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScienceDialog extends AbstractGoeDialog
{
    private ListView mList;
    /**
     * One adapter serves the list and every observer: onFinish calls notifyDataSetChanged on it to
     * rebind all rows.
     */
    private MyListAdapter mAdapter = new MyListAdapter(mContext);
    /**
     * The track lists are indexed by the current level, so the entry at index level holds the cost
     * of the next upgrade.
     */
    private List<ItemData> woodTechList;
    private List<ItemData> stoneTechList;
    private List<ItemData> ironTechList;
    private List<ItemData> cropTechList;
    /**
     * Observers registered by bindItemView that have not yet been replaced; onClose unregisters
     * each of them from the tick manager.
     */
    private List<TickObserver> mObserverCache;

    public ScienceDialog(Context context)
    {
        super(context);
        // Rows 0 to 3 in bindItemView read the wood, stone, iron and crop lists fetched below, in
        // that order.
        Map<String, List<ItemData>> map = AppData.getInstance().getItemList().getTechCenterMap();

        woodTechList = map.get("wood_cutting");
        stoneTechList = map.get("digging");
        ironTechList = map.get("smelting");
        cropTechList = map.get("planting");
        mObserverCache = new ArrayList<TickObserver>();
    }

    @Override
    protected void setMainArea(FrameLayout container)
    {
        // Inflated without a parent; container.addView below attaches it to the dialog's main
        // area.
        mList = (ListView)LayoutInflater.from(mContext).inflate(R.layout.common_dialog_list_content, null);
        mList.setAdapter(mAdapter);
        container.addView(mList);
    }

    @Override
    protected String getTitle()
    {
        return mContext.getString(R.string.science_text);
    }

    private class MyListAdapter extends BaseAdapter
    {
        public MyListAdapter(Context context)
        {
        }

        public int getCount()
        {
            // Four rows, matching the four cases handled by bindItemView and getType.
            return 4;
        }

        public Object getItem(int position)
        {
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }

        public boolean areAllItemsEnabled()
        {
            return false;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            View newView = convertView;

            // A recycled row is reused as it is, because bindItemView resets every text and
            // replaces the observer tagged on it.
            if (convertView == null)
            {
                newView = LayoutInflater.from(mContext).inflate(R.layout.science_tech_list_item, parent, false);
            }
            bindItemView(position, newView);
            return newView;
        }

        private void bindItemView(int position, final View view)
        {
            // All four texts are cleared first, so a recycled row never keeps values from the
            // position it showed before.
            TextView industry = (TextView)view.findViewById(R.id.industry);
            industry.setText("");
            TextView promote_proportion = (TextView)view.findViewById(R.id.promote_proportion);
            promote_proportion.setText("");
            TextView money_cost = (TextView)view.findViewById(R.id.money_cost);
            money_cost.setText("");
            TextView time_cost = (TextView)view.findViewById(R.id.time_cost);
            time_cost.setText("");
            ItemData itemData = null;
            // The same promotion value is shown for every track and every level.
            int increaseValue = 5;
            int level;
            boolean isMax = false;

            switch (position)
            {
                case 0:
                    level = AppData.getInstance().getCityInfo().getWoodCuttingLv();
                    industry.setText(mContext.getResources().getString(R.string.tech_wood, level));
                    promote_proportion.setText(mContext.getResources().getString(R.string.tech_wood_promote, increaseValue));

                    // The level is used as an index: with a list of size 10, levels 0 to 9 pick
                    // their cost entry, while level 10 or more marks the row as maxed and leaves
                    // itemData null.
                    if (level >= woodTechList.size())
                    {
                        isMax = true;
                    }
                    else
                    {
                        itemData = woodTechList.get(level);
                    }
                    break;
                case 1:
                    level = AppData.getInstance().getCityInfo().getDigging();
                    industry.setText(mContext.getResources().getString(R.string.tech_stone, level));
                    promote_proportion.setText(mContext.getResources().getString(R.string.tech_stone_promote, increaseValue));

                    if (level >= stoneTechList.size())
                    {
                        isMax = true;
                    }
                    else
                    {
                        itemData = stoneTechList.get(level);
                    }
                    break;
                case 2:
                    level = AppData.getInstance().getCityInfo().getSmeltingLv();
                    industry.setText(mContext.getResources().getString(R.string.tech_iron, level));
                    promote_proportion.setText(mContext.getResources().getString(R.string.tech_iron_promote, increaseValue));

                    if (level >= ironTechList.size())
                    {
                        isMax = true;
                    }
                    else
                    {
                        itemData = ironTechList.get(level);
                    }
                    break;
                case 3:
                    level = AppData.getInstance().getCityInfo().getPlanting();
                    industry.setText(mContext.getResources().getString(R.string.tech_crop, level));
                    promote_proportion.setText(mContext.getResources().getString(R.string.tech_crop_promote, increaseValue));

                    if (level >= cropTechList.size())
                    {
                        isMax = true;
                    }
                    else
                    {
                        itemData = cropTechList.get(level);
                    }
                    break;
            }

            // A null itemData at max level leaves the cost texts empty here; they are set to "0"
            // further down.
            if (itemData != null)
            {
                money_cost.setText(String.valueOf(itemData.getMoney()));
                // getTime is multiplied by 1000 before it is passed to the millisecond formatter.
                time_cost.setText(DateUtil.changeMillisToTime(itemData.getTime()*1000));
            }

            final int type = getType(position);
            Button upgrade = (Button)view.findViewById(R.id.upgrade);
            final View upgradeStatusLayout = view.findViewById(R.id.upgrade_status_layout);
            upgrade.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // This only sends the request. The row switches to the upgrading state when
                    // the tick manager calls the observer's onStart or onTick.
                    TickManager.getInstance().getUpgradeLogic().csUpgrade(type);
                }
            });

            final Button fastUpgrade = (Button)view.findViewById(R.id.fast_upgrade);
            // An existing tick for this type means an upgrade is running, so the status layout
            // with the countdown replaces the upgrade button.
            final boolean isUpgrading = TickManager.getInstance().isExistTick(type);

            if (isUpgrading)
            {
                upgradeStatusLayout.setVisibility(View.VISIBLE);
                upgrade.setVisibility(View.GONE);
            }
            else
            {
                upgradeStatusLayout.setVisibility(View.GONE);
                upgrade.setVisibility(View.VISIBLE);
            }

            // The coin price is fixed when the row is bound, from the next level's full time, or
            // from 0 at max level. The confirm message and the request both use this same value.
            final int coin = FormulaUtil.updatedCoin(itemData != null ? itemData.getTime() : 0);
            fastUpgrade.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(mContext);

                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            TickManager.getInstance().getUpgradeLogic().csSpeedUpgrade(0, type, coin);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    builder.setMessage(mContext.getString(R.string.upgrade_by_cash_confirm, coin));
                    builder.show();
                }
            });

            final TextView countDownText = (TextView)view.findViewById(R.id.upgrade_countdown_text);

            // ListView recycles views, so the tag may hold an observer registered for another
            // position. It is unregistered and dropped from the cache first, or it would keep
            // driving this view's buttons and countdown.
            Object oldObserver = view.getTag();

            if ((oldObserver != null) && (oldObserver instanceof TickObserver))
            {
                TickManager.getInstance().unregisterObserver((TickObserver)oldObserver);
                mObserverCache.remove(oldObserver);
            }
            UpgradeObserver observer = new UpgradeObserver();
            observer.setCountDownTimeText(countDownText);
            observer.setUpgradeBtn(upgrade);
            observer.setUpgradeLayout(upgradeStatusLayout);
            observer.setFastUpgradeBtn(fastUpgrade);
            TickManager.getInstance().registerObserver(observer, getType(position));
            view.setTag(observer);
            mObserverCache.add(observer);

            // This runs after the visibility setup, so a maxed row keeps its upgrading state but
            // gets both buttons disabled, the max-level text appended and zero costs.
            if (isMax == true)
            {
                upgrade.setEnabled(false);
                fastUpgrade.setEnabled(false);
                industry.setText(industry.getText().toString() + " " + mContext.getString(R.string.reach_max_level));
                money_cost.setText("0");
                time_cost.setText("0");
            }
            else
            {
                upgrade.setEnabled(true);
                fastUpgrade.setEnabled(true);
            }
        }
    }

    /**
     * Maps a row position to the type code used with the tick manager for requests, running-tick
     * checks and observer registration. Positions outside 0 to 3 fall back to row 0's code.
     */
    private int getType(int position)
    {
        switch (position)
        {
            case 0:
                return 20;
            case 1:
                return 21;
            case 2:
                return 22;
            case 3:
                return 23;
        }
        return 20;
    }

    private class ItemDataCache
    {
        public boolean isUpgrading;
    }

    /**
     * Holds one row's views and updates them from tick manager callbacks. Every setter must be
     * called before registration, because onTick and onStart use the views without null checks.
     */
    private class UpgradeObserver implements TickObserver
    {
        private View upgradeBtn;
        private View fastUpgradeBtn;
        private View upgradeLayout;
        private TextView countDownTimeText;

        public void setUpgradeBtn(View upgradeBtn)
        {
            this.upgradeBtn = upgradeBtn;
        }

        public void setFastUpgradeBtn(View fastUpgradeBtn)
        {
            this.fastUpgradeBtn = fastUpgradeBtn;
        }

        public void setUpgradeLayout(View upgradeLayout)
        {
            this.upgradeLayout = upgradeLayout;
        }

        public void setCountDownTimeText(TextView countDownTimeText)
        {
            this.countDownTimeText = countDownTimeText;
        }

        /**
         * Restores the idle state, then rebinds every row so that levels, costs and observers
         * reflect the finished upgrade.
         */
        public void onFinish()
        {
            if (upgradeBtn != null)
            {
                upgradeBtn.setVisibility(View.VISIBLE);
                upgradeBtn.setEnabled(true);
            }

            if (upgradeLayout != null)
            {
                upgradeLayout.setVisibility(View.GONE);
            }
            mAdapter.notifyDataSetChanged();
        }

        public void onTick(long millisUntilFinished)
        {
            // The visibility checks let a row that was bound before the upgrade started switch
            // into countdown mode on its first tick.
            if (upgradeLayout.getVisibility() != View.VISIBLE)
            {
                upgradeLayout.setVisibility(View.VISIBLE);
            }

            if (upgradeBtn.getVisibility() != View.GONE)
            {
                upgradeBtn.setVisibility(View.GONE);
            }
            countDownTimeText.setText(DateUtil.changeMillisToTime((int)millisUntilFinished));
        }

        public void onStart(int time)
        {
            upgradeBtn.setVisibility(View.GONE);
            upgradeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onClose()
    {
        super.onClose();

        // Unregisters each cached observer so that tick callbacks stop touching the views of the
        // closed dialog.
        for (TickObserver ob : mObserverCache)
        {
            TickManager.getInstance().unregisterObserver(ob);
        }
    }
}
