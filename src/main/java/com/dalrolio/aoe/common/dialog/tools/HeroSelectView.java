/*
 * Shows a checkable row for every hero in AppData and keeps the list passed to the constructor in
 * step with the user's checks, adding and removing entries in place so getSelectedHero returns
 * that same list. The constructor stores the list, the limit and the wall flag before initUI
 * inflates the root and fills the rows, since refreshHeroList reads all three. A shared listener
 * vets each check: unchecking removes the hero, while a new check stays only if the hero may act,
 * has troops, is not already listed and the limit is not reached; otherwise the check is reverted.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.dialog.CheckableLinearLayout;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.HeroData;
import com.dalrolio.aoe.main.R;

import java.util.List;

public class HeroSelectView extends LinearLayout
{

	private List<HeroData> selectedHero;

	private View rootView;

	private int maxSelect = -1;

	private boolean inWall;

	private AbstractGoeDialog goeDialog;

	public AbstractGoeDialog getGoeDialog()
	{
		return goeDialog;
	}

	public void setGoeDialog(AbstractGoeDialog goeDialog)
	{
		this.goeDialog = goeDialog;
	}

	public HeroSelectView(Context context, List<HeroData> selectedHero,
			int maxSelect, boolean inWall)
	{
		super(context);
		this.selectedHero = selectedHero;
		this.maxSelect = maxSelect;
		this.inWall = inWall;
		initUI();
	}

	public List<HeroData> getSelectedHero()
	{
		return selectedHero;
	}

	private CheckableLinearLayout.OnCheckedChangeListener heroSelectedListener = new CheckableLinearLayout.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CheckableLinearLayout view,
				boolean isChecked)
		{
			// The HeroData is read from the tag of the row's hero_detail_item view.
			final HeroData hero = (HeroData) view.findViewById(
					R.id.hero_detail_item).getTag();
			if (!isChecked)
			{
				selectedHero.remove(hero);
			}
			else if (!hero.isIdle()
					&& (!hero.isCityWall() || !inWall))
			{
				// A busy hero is rejected unless it is a city-wall hero and the view was built
				// with inWall true; for example, a non-idle wall hero passes this step only when
				// inWall is true.
				view.setChecked(false);
			}
			else if (hero.getTroopcount() <= 0)
			{
				// A hero with zero troops is rejected, and when a dialog is attached the user may
				// confirm a jump to HeroView with this hero pre-checked to assign troops.
				view.setChecked(false);

				// offer to jump to the hero view to assign troops first
				if (goeDialog != null)
				{
					DialogUtil.showConfrimAlert(
							R.string.dialog_message_goto_hero_troops_assign_confirm,
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									HeroView heroView = new HeroView(
											getContext());
									heroView.refreshHeroList();
									heroView.setDefaultCheckedHero(
											hero.getHeroId());

									goeDialog
											.flipperNext(
													heroView,
													new View(
															goeDialog
																	.getContext()));
								}
							}, null);
				}
			}
			else if (selectedHero.size() >= maxSelect
					|| selectedHero.contains(hero))
			{
				// The check is reverted at the limit or on a duplicate; for example, with
				// maxSelect 3 and three heroes listed, a fourth check is undone, and with
				// maxSelect 0 every check is undone.
				view.setChecked(false);
			}
			else
			{
				selectedHero.add(hero);
			}
		}
	};

	public void refreshHeroList()
	{

		ViewGroup heroSelectList = (ViewGroup) rootView
				.findViewById(R.id.hero_select_list);
		// Existing rows are cleared first so that repeated refreshes do not stack duplicate rows.
		heroSelectList.removeAllViews();
		for (HeroData heroData : AppData.getInstance().getHeroList())
		{
			CheckableLinearLayout item = (CheckableLinearLayout) LayoutInflater
					.from(getContext()).inflate(
							R.layout.hero_select_list_item, null);
			// The listener is attached only after binding, so the initial checked state goes
			// through no selection rules and does not add the hero to the list a second time.
			bindHeroItemView(heroData, item, isHeroSelected(heroData));
			item.setOnCheckedChangeListener(heroSelectedListener);
			heroSelectList.addView(item);
		}
	}

	private void initUI()
	{
		rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.hero_select_list, null);

		// Needs rootView to be inflated first, because refreshHeroList looks up the list container
		// inside it.
		refreshHeroList();

		this.removeAllViews();
		this.addView(rootView);
	}

	private void bindHeroItemView(HeroData data, CheckableLinearLayout item,
			boolean selected)
	{

		item.setTag(data);

		item.setChecked(selected);

		int icon = data.getHeadImgId();
		ImageView heroIcon = (ImageView) item.findViewById(R.id.hero_head_icon);
		heroIcon.setImageResource(CommonUtil.getHeroSmallHeadIconId(icon));

		String name = data.getName();
		String level = data.getLevelString();
		TextView heroName = (TextView) item.findViewById(R.id.hero_name_level);
		// String.valueOf writes "null" for a missing name instead of failing.
		heroName.setText(new StringBuilder(String.valueOf(name)).append(" ")
				.append(level).toString());

		int defense = data.getDefense();
		TextView defenseValue = (TextView) item.findViewById(R.id.hero_defense);
		defenseValue.setText(String.valueOf(defense));

		int attack = data.getAttack();
		TextView attackValue = (TextView) item.findViewById(R.id.hero_attack);
		attackValue.setText(String.valueOf(attack));

		int troopType = data.getTrooptype();
		ImageView heroTroopType = (ImageView) item
				.findViewById(R.id.hero_troop_type);
		heroTroopType.setImageResource(CommonUtil.getWarTroopIconId(troopType));

		int troopCount = data.getTroopcount();
		int totalTroopCount = data.getLeadership();
		TextView troopValue = (TextView) item.findViewById(R.id.hero_troop);
		// Shows current troops over leadership, for example "120/300".
		troopValue.setText(new StringBuilder(String.valueOf(troopCount))
				.append("/").append(totalTroopCount).toString());

		String state = data.getStatusString();
		TextView stateValue = (TextView) item.findViewById(R.id.hero_state);
		stateValue.setText(state);

	}

	private boolean isHeroSelected(HeroData data)
	{
		// A null or empty list means nothing is pre-checked; matching uses hero ids, not object
		// identity.
		if (selectedHero != null && !selectedHero.isEmpty())
		{
			for (HeroData hero : selectedHero)
			{
				if (hero.getHeroId() == data.getHeroId())
				{
					return true;
				}
			}
		}
		return false;
	}
}
