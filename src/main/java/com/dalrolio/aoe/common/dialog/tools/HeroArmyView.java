/*
 * Builds a row of a fixed number of hero slots from a hero list. Slots up to the list's size show
 * a hero's big head, level, star image, name, troop type and troop count, and the rest are
 * blanked. The whole layout is inflated again on construction and on each refresh, replacing
 * whatever this view held.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.data.HeroData;
import com.dalrolio.aoe.main.R;

import java.util.List;

public class HeroArmyView extends LinearLayout {
	private List<HeroData> heroList;
	private View rootView;
	/**
	 * Number of slots always drawn, whatever the list size; heroes beyond this count are not
	 * shown.
	 */
	private int length;

	public HeroArmyView(Context context, final List<HeroData> list,
			final int length) {
		super(context);
		heroList = list;
		this.length = length;
		initUI();
	}

	private void initUI() {
		rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.hero_army_list, null);
		ViewGroup heroArmyList = (ViewGroup) rootView
				.findViewById(R.id.hero_army_list);
		// With length 5 and three heroes, slots 0 to 2 get hero data and slots 3 and 4 are blank.
		for (int i = 0; i < length; i++) {
			View item = LayoutInflater.from(getContext()).inflate(
					R.layout.hero_army_list_item, null);
			if (i < heroList.size()) {
				bindHeroItemView(heroList.get(i), item);
			} else {
				bindEmptyItemView(item);
			}
			heroArmyList.addView(item);
		}
		// Clearing first makes a refresh replace the old layout rather than stack a second one
		// below it.
		this.removeAllViews();
		this.addView(rootView);
	}

	private void bindHeroItemView(HeroData data, View item) {
		int icon = data.getHeadImgId();
		ImageView heroIcon = (ImageView) item.findViewById(R.id.hero_head_big);
		heroIcon.setImageResource(CommonUtil.getHeroBigHeadIconId(icon));
		String level = data.getLevelString();
		TextView heroLevel = (TextView) item.findViewById(R.id.hero_level_big);
		heroLevel.setText(level);
		int star = data.getStar();
		ImageView starImage = (ImageView) item.findViewById(R.id.hero_star_big);
		// The star count picks a drawable by name, so a 3 star hero uses bstar3.
		starImage.setImageResource(CommonUtil.getDrawableId("bstar" + star));
		String name = data.getName();
		TextView heroName = (TextView) item.findViewById(R.id.hero_name);
		heroName.setText(name);
		int troopType = data.getTrooptype();
		ImageView heroTroopType = (ImageView) item
				.findViewById(R.id.hero_troop_type);
		heroTroopType.setImageResource(CommonUtil
				.getWarTroopIconId(troopType));
		int troopCount = data.getTroopcount();
		TextView troopValue = (TextView) item.findViewById(R.id.hero_troop);
		troopValue.setText(String.valueOf(troopCount));
	}

	private void bindEmptyItemView(View item) {
		ImageView heroIcon = (ImageView) item.findViewById(R.id.hero_head_big);
		heroIcon.setImageDrawable(null);
		TextView heroLevel = (TextView) item.findViewById(R.id.hero_level_big);
		heroLevel.setText("");
		ImageView starImage = (ImageView) item.findViewById(R.id.hero_star_big);
		starImage.setImageDrawable(null);
		TextView heroName = (TextView) item.findViewById(R.id.hero_name);
		heroName.setText("");
		ImageView heroTroopType = (ImageView) item
				.findViewById(R.id.hero_troop_type);
		heroTroopType.setImageDrawable(null);
		TextView troopValue = (TextView) item.findViewById(R.id.hero_troop);
		troopValue.setText("");
	}

	/**
	 * Rebuilds every slot from fresh inflations; the slot count stays as given to the constructor.
	 */
	public void refreshWithHeroList(List<HeroData> list) {
		heroList = list;
		initUI();
	}

}
