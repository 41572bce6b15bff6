/*
 * Two-tab dialog for the city wall. The first tab shows wall stats for the current wall level
 * beside the shared building-upgrade controls. The second tab shows the heroes assigned to defend
 * the wall. Tab changes and flipper navigation decide which of two footers is visible; the troop
 * footer opens a HeroSelectView in the flipper and sends the chosen line-up to the server through
 * CityWallLogic. Replies come back as messages on WallsHandler, which refreshes the stored hero
 * list and the troop view; onDismiss removes the logic's event hooks.
 */
package com.dalrolio.aoe.common.dialog.buildings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbsTabDialog;
import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.dialog.tools.HeroArmyView;
import com.dalrolio.aoe.common.dialog.tools.HeroSelectView;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.CityWallInfoData;
import com.dalrolio.aoe.data.HeroData;
import com.dalrolio.aoe.data.xml.ItemData;
import com.dalrolio.aoe.logic.CityWallLogic;
import com.dalrolio.aoe.main.R;
import com.smartfoxserver.v2.entities.data.SFSArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WallsDialog extends AbsTabDialog implements View.OnClickListener, AbstractGoeDialog.DialogCallBackInterface<List<HeroData>>
{
    private HeroArmyView mTroopsStatusLayout;
    private HeroSelectView selectHeroView;
    private View detailInfoFooter;
    private View selectTroopsFooter;
    private View detailView;
    /**
     * The current troop choice, replaced either by the server's wall info or by the selection
     * view's confirm button.
     */
    private List<HeroData> mTroopsList = new ArrayList<HeroData>();
    private WallsHandler mHandler = new WallsHandler();
    /**
     * CityWallLogic delivers its replies to mHandler, so mHandler has to be initialised on the
     * line above.
     */
    private CityWallLogic mCityWallLogic = new CityWallLogic(mHandler);

    public WallsDialog(Context context)
    {
        super(context);
    }
    
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Removing the logic's events stops replies from reaching the handler after the dialog is
        // gone.
        mCityWallLogic.removeEvent();
    }

    @Override
    protected void addTab(GoeTabHost host)
    {
        detailView = getDetailView();
        host.addTabSpec(newTabSpec("tag1").setTitle(mContext.getString(R.string.walls_tab_detail_title)).setContent(detailView));
        // The upgrade controls are bound into the same detail layout that
        // refreshWallsDiscriptionView fills.
        bindBuildingUpgradeViews(detailView);
        host.addTabSpec(newTabSpec("tag2").setTitle(mContext.getString(R.string.walls_tab_soldier_title)).setContent(getTroopsStatusView()));
    }

    @Override
    protected void onTabChanged(int index)
    {
        super.onTabChanged(index);

        if (index == 0)
        {
            //detail_walls
            refreshWallsDiscriptionView();

            // The footer layout starts with only the detail footer; the troop footer is added
            // once, on whichever tab is shown first, when the child count is still at most one.
            if (getFooterLayout().getChildCount() <= 1)
            {
                getFooterLayout().addView(getSelectTroopsFooter());
            }

            if (detailInfoFooter != null)
            {
                detailInfoFooter.setVisibility(View.VISIBLE);
            }

            if (selectTroopsFooter != null)
            {
                selectTroopsFooter.setVisibility(View.INVISIBLE);
            }
        }
        else if (index == 1)
        {
            //troops_status
            if (getFooterLayout().getChildCount() <= 1)
            {
                getFooterLayout().addView(getSelectTroopsFooter());
            }

            if (detailInfoFooter != null)
            {
                detailInfoFooter.setVisibility(View.INVISIBLE);
            }

            if (selectTroopsFooter != null)
            {
                selectTroopsFooter.setVisibility(View.VISIBLE);
            }
            // Each switch to the troop tab requests fresh wall info; WallsHandler gets the reply
            // as message 2007.
            mCityWallLogic.csCityWallInfo();
        }
    }

    @Override
    protected View getFooterView()
    {
        // Keeps the base footer so tab changes and flipping can show or hide it.
        detailInfoFooter = super.getFooterView();
        return detailInfoFooter;
    }

    private View getSelectTroopsFooter()
    {
        // Each call inflates a new footer and overwrites the field. Both buttons route to this
        // dialog's onClick.
        selectTroopsFooter = LayoutInflater.from(mContext).inflate(R.layout.footer_wall, null);
        selectTroopsFooter.findViewById(R.id.select_hero_btn).setOnClickListener(this);
        selectTroopsFooter.findViewById(R.id.confirm_btn).setOnClickListener(this);
        return selectTroopsFooter;
    }

    @Override
    protected String getTitle()
    {
        return mContext.getString(R.string.walls_text);
    }

    @Override
    protected void onBackPress()
    {
        super.onBackPress();
        // Returns the flipper to its root view after the base back handling.
        flipperBackAll();
    }

    @Override
    protected void onDataChanged()
    {
        super.onDataChanged();
        refreshWallsDiscriptionView();
    }

    private void refreshWallsDiscriptionView()
    {
        TextView defenseText = (TextView)detailView.findViewById(R.id.defense);
        TextView resurrectionText = (TextView)detailView.findViewById(R.id.resurrection);
        TextView costPersonText = (TextView)detailView.findViewById(R.id.cost_person);

        // The current wall level is the key into the citywall table; its entry supplies every stat
        // shown below.
        ItemData data = getBuildingUpgradeItemData().get(AppData.getInstance().getCityInfo().getCitywall());

        // Divided by 10 as a float, so a stored 125 is shown as 12.5.
        float denfense = (float)data.getDefense() / 10;
        defenseText.setText(mContext.getString(R.string.walls_defense_discription, String.valueOf(denfense)));
        resurrectionText.setText(mContext.getString(R.string.walls_resurrection_discription, data.getHeal()));
        costPersonText.setText(mContext.getString(R.string.population_cost_text) + data.getPerson());
    }

    private View getDetailView()
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.walls_detail_content, null);
        return view;
    }

    private View getTroopsStatusView()
    {
        // Starts empty and is filled by WallsHandler once the wall info arrives.
        mTroopsStatusLayout = new HeroArmyView(mContext, new ArrayList<HeroData>(), 4);
        return mTroopsStatusLayout;
    }

    private void goHeroSelectListView()
    {
        // The selection view is seeded with the current troop list, so existing picks are shown.
        selectHeroView = new HeroSelectView(mContext, mTroopsList, 4, true);
        selectHeroView.setGoeDialog(this);

        View footer = LayoutInflater.from(mContext).inflate(R.layout.pve_select_hero_footer, null);

        flipperNext(selectHeroView, footer);

        footer.findViewById(R.id.pve_confirm_btn).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (mTroopsList == null)
                {
                    mTroopsList = new ArrayList<HeroData>();
                }
                // This changes only the local list and view; the server is updated only when
                // confirm_btn is pressed.
                mTroopsList = selectHeroView.getSelectedHero();

                mTroopsStatusLayout.refreshWithHeroList(mTroopsList);
                flipperBackAll();
            }
        });
    }

    @Override
    protected void onFlipperBack(View lastView)
    {
        super.onFlipperBack(lastView);
        // Flipping back lands on the troop tab, so the troop footer is shown and the detail footer
        // stays hidden.
        selectTroopsFooter.setVisibility(View.VISIBLE);
        detailInfoFooter.setVisibility(View.GONE);

        if (selectHeroView != null)
        {
            selectHeroView.refreshHeroList();
        }
    }

    public void onClick(View v)
    {
        // Both footers are hidden because the flipped-in selection page brings its own footer.
        if (v.getId() == R.id.select_hero_btn)
        {
            goHeroSelectListView();
            detailInfoFooter.setVisibility(View.GONE);
            selectTroopsFooter.setVisibility(View.GONE);
        }
        else if (v.getId() == R.id.confirm_btn)
        {
            //单独更新武将阵型数据
            int totalCount = AppData.getInstance().getHeroList().size();

            if (mTroopsList == null)
            {
                mTroopsList = new ArrayList<HeroData>();
            }
            // Selected hero ids come first, then zeros pad the array to the total hero count. For
            // example, 5 heroes with 2 selected send [id1, id2, 0, 0, 0].
            SFSArray heroAry = new SFSArray();

            for (HeroData data : mTroopsList)
            {
                heroAry.addInt(data.getHeroId());
            }
            int freeCount = totalCount - mTroopsList.size();

            for (int i = 0; i < freeCount; i++)
            {
                heroAry.addInt(0);
            }
            mCityWallLogic.csCityWallTroops(heroAry);
        }
    }

    private class WallsHandler extends Handler
    {
        public void handleMessage(Message msg)
        {
            // Message 2007 carries CityWallInfoData: it replaces the app-wide hero list and
            // rebuilds the troop view. Message 2008 carries an Integer status, and a nonzero
            // status shows an error dialog.
            if (msg.what == 2007)
            {
                CityWallInfoData data = (CityWallInfoData)msg.obj;
                AppData.getInstance().setHeroList(data.getAllHeroList());
                mTroopsList = data.getTroopsList();
                mTroopsStatusLayout.refreshWithHeroList(mTroopsList);
            }
            else if(msg.what == 2008)
            {
                int status = (Integer)msg.obj;
                if(status != 0)
                {
                    DialogUtil.showErrorMessageDialog(4);
                }
            }
        }
    }

    public void onCallBack(List<HeroData> t)
    {
    }

    @Override
    protected boolean canBuildingUpgrade()
    {
        return true;
    }

    @Override
    protected int getBuildingUpgradeId()
    {
        // Building id handed to the base class's upgrade handling.
        return 31;
    }

    @Override
    protected Map<Integer, ItemData> getBuildingUpgradeItemData()
    {
        return AppData.getInstance().getItemList().getCitywalls();
    }
}
