/*
 * Shows four hero slots and lets the user change the heroes in them through a selection page
 * flipped into a host dialog. Construction inflates the slots and paints them from selectedHero. A
 * tap on a slot opens the selection page at once, or, before the hero list has arrived, asks the
 * logic for it and waits for message 3000 on the handler. Confirming copies the chosen heroes back
 * into selectedHero, returns the dialog to its first page and repaints. setDialog must be called
 * before a slot is tapped while the view is writable, or onClick throws.
 */
package com.dalrolio.aoe.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.dialog.tools.HeroSelectView;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.data.HeroData;
import com.dalrolio.aoe.logic.HeroLogic;
import com.dalrolio.aoe.main.R;

import java.util.ArrayList;
import java.util.List;

public class HerosConfigView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "HerosConfigView";

    private HeroLogic mLogic;
    private HerosHandler mHandler;
    /**
     * Holds heroes in slot order: entry i fills child i, and slots past its size show as empty.
     * getHerosConfig returns this same list, so callers see later changes.
     */
    private List<HeroData> selectedHero = new ArrayList<HeroData>();
    private AbstractGoeDialog mDialog;
    private boolean isConfigReadonly = false;
    /**
     * Set only after the first hero-list reply; until then each tap requests the list again.
     */
    private boolean isHeroDataLoaded = false;

    private static final int DEFAULT_COUNT = 4;
    /**
     * Assigned only here, so the view always has four slots.
     */
    private int mCount = DEFAULT_COUNT;

    public HerosConfigView(Context context) {
        super(context);
        init();
    }

    public HerosConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void unregisterListener() {
        mLogic.removeEvent();
    }

    private void init() {
        mHandler = new HerosHandler();
        mLogic = new HeroLogic(mHandler);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View heroView = null;
        // Field initializers run before the constructor body, so mCount is already 4 when init
        // runs.
        for (int i = 0; i < mCount; i++) {
            heroView = inflater.inflate(R.layout.pve_fighter_item, null);
            // Ids run from 10000 to 10003; these ids keep the slots apart as views, not in how
            // taps are handled.
            heroView.setId(i + 10000);
            heroView.setOnClickListener(this);
            this.addView(heroView, i);
        }

        refreshView();
    }

    public void setDialog(AbstractGoeDialog dialog) {
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (isConfigReadonly) {
            return;
        }
        int index = v.getId();
        // Every id takes the default branch, so any slot opens the same selection.
        switch (index) {
            default:
                if (mDialog == null) {
                    throw new IllegalStateException("Cannot flipper dialog view, please config abstractGoeDialog first.");
                }
                if (isHeroDataLoaded) {
                    goToSelectHeroView();
                } else {
                    mLogic.csHeroList();
                }
                break;
        }

    }

    private void refreshView() {
        for (int i = 0; i < mCount; i++) {
            View heroItemView = this.getChildAt(i);
            ImageView head = (ImageView) heroItemView.findViewById(R.id.pve_fighter_head_icon);
            TextView level = (TextView) heroItemView.findViewById(R.id.pve_fighter_lv);
            TextView name = (TextView) heroItemView.findViewById(R.id.pve_fighter_name);
            ImageView troopImg = (ImageView) heroItemView.findViewById(R.id.pve_fighter_type_icon);
            // Hidden first, then shown again only for filled slots.
            troopImg.setVisibility(View.INVISIBLE);
            TextView troopInfo = (TextView) heroItemView.findViewById(R.id.pve_fighter_strength);

            level.setBackgroundResource(R.drawable.hero_a_lvbg);
            // Example: with two heroes selected, slots 0 and 1 show them and slots 2 and 3 fall to
            // the empty branch.
            if (i < selectedHero.size()) {
                head.setBackgroundResource(CommonUtil.getHeroSmallHeadIconId(selectedHero.get(i).getHeadImgId()));
                level.setText(String.valueOf(selectedHero.get(i).getLevel()));
                level.setVisibility(View.VISIBLE);
                name.setText(selectedHero.get(i).getName());
                troopImg.setVisibility(View.VISIBLE);
                troopImg.setImageResource(CommonUtil.getWarTroopIconId(selectedHero.get(i).getTrooptype()));
                // Troop text is count over leadership, e.g. 300 troops and leadership 500 give
                // "300/500".
                troopInfo.setText(new StringBuilder().append(selectedHero.get(i).getTroopcount()).append("/")
                        .append(selectedHero.get(i).getLeadership()).toString());
            } else {
                head.setBackgroundResource(R.drawable.icon_nohero);
                level.setText("");
                level.setVisibility(View.INVISIBLE);
                name.setText("");
                troopImg.setVisibility(View.INVISIBLE);
                troopInfo.setText("");
            }
        }
    }

    private void goToSelectHeroView() {
        // The selection page is given a copy, so selectedHero itself is only replaced when confirm
        // is pressed.
        final List<HeroData> list = new ArrayList<HeroData>();
        list.addAll(selectedHero);
        final HeroSelectView selectHeroView = new HeroSelectView(getContext(), list, DEFAULT_COUNT, false);
        selectHeroView.setGoeDialog(mDialog);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View footer = inflater.inflate(R.layout.pve_select_hero_footer, null);
        mDialog.flipperNext(selectHeroView, footer);
        footer.findViewById(R.id.pve_confirm_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Replaces the whole configuration with the page's result, then returns the dialog
                // to its first page before repainting.
                selectedHero.clear();
                selectedHero.addAll(selectHeroView.getSelectedHero());
                mDialog.flipperBackAll();
                refreshView();
            }
        });
    }

    public void setHerosConfig(List<HeroData> list) {
        selectedHero.clear();
        selectedHero.addAll(list);
        refreshView();
    }

    public List<HeroData> getHerosConfig() {
        return selectedHero;
    }

    public void setConfigReadonly(boolean value) {
        isConfigReadonly = value;
    }

    private class HerosHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int command = msg.what;
            switch (command) {
                // hero list received
                case 3000: {
                    // Stops listening first, then opens the page; the flag is set last, so later
                    // taps skip the request.
                    unregisterListener();
                    goToSelectHeroView();
                    isHeroDataLoaded = true;
                }
                    break;
                default:
                    break;
            }
        }

    }
}
