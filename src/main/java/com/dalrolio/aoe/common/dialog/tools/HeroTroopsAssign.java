/*
 * Dialog for choosing a troop type and a soldier count for one hero, then reporting the choice
 * through a callback. A radio button for each troop type is labelled with the soldiers available
 * for that type, and checking a type caps a seek bar at the smaller of that supply and the hero's
 * leadership. The seek bar and an edit text mirror each other, with the seek bar clamping typed
 * values. Done passes {type index, count} to the callback and dismisses; close dismisses without
 * calling back.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.HeroData;
import com.dalrolio.aoe.main.R;

public class HeroTroopsAssign extends Dialog
{

	private View rootView;

	private AbstractGoeDialog.DialogCallBackInterface<Integer[]> callBack;

	private HeroData heroData;

	public HeroTroopsAssign(Context context,
			AbstractGoeDialog.DialogCallBackInterface<Integer[]> callBack,
			HeroData heroData)
	{
		super(context);
		this.callBack = callBack;
		this.heroData = heroData;
		initUI();
	}

	private void initUI()
	{
		rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.hero_config_soldiers_dialog, null);

		final SeekBar seekBar = (SeekBar) rootView
				.findViewById(R.id.soldier_count_seek);
		final EditText countText = (EditText) rootView
				.findViewById(R.id.soldier_count_text);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{
				// Only drags by the user are copied to the text, so the setProgress call from the
				// text watcher does not echo back.
				if (fromUser)
				{
					countText.setText(String.valueOf(progress));
				}
			}
		});

		countText.addTextChangedListener(new TextWatcher()
		{
			// guards against re-entry while the text is rewritten to the clamped value
			private boolean isModifyByCode = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (s.toString().length() > 0)
				{
					// setProgress clamps to the bar's range; with a max of 200, typing 500 leaves
					// progress at 200, and the text is rewritten to "200".
					seekBar.setProgress(Integer.valueOf(s.toString()));

					if (!isModifyByCode)
					{
						// Rewriting the Editable fires afterTextChanged again; the flag stops that
						// nested call from rewriting a second time.
						isModifyByCode = true;
						s.clear();
						s.append(String.valueOf(seekBar.getProgress()));
						isModifyByCode = false;
					}
				}
			}
		});

		// The counts are indexed by troop type, the same index the radio buttons and getTroopType
		// use.
		final int[] unusedSoldierCount = AppData.getInstance().getCityInfo()
				.getUnusedSoldierCount();

		// the hero's current troops can be reassigned as well
		unusedSoldierCount[heroData.getTrooptype()] += heroData
				.getTroopcount();

		RadioGroup troopsType = (RadioGroup) rootView
				.findViewById(R.id.troop_type);

		// Child i labels troop type i, so the group must have at least as many buttons as there
		// are count entries.
		for (int i = 0; i < unusedSoldierCount.length; i++)
		{
			RadioButton radioButton = (RadioButton) troopsType.getChildAt(i);
			radioButton.setText(String.valueOf(unusedSoldierCount[i]));
		}

		troopsType
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId)
					{
						int troopType = getTroopType();

						// For example, with 500 soldiers available and leadership 300, the bar
						// tops out at 300.
						int max = Math.min(unusedSoldierCount[troopType],
								heroData.getLeadership());
						seekBar.setMax(max);
						// Switching type zeroes the count, because the old value may exceed the
						// new cap.
						countText.setText(String.valueOf(0));
					}
				});

		((RadioButton) troopsType.getChildAt(heroData.getTrooptype()))
				.setChecked(true);
		// Set after the hero's own type is checked, since that check's listener sets the cap and
		// zeroes the text, which would otherwise overwrite the hero's current count.
		countText.setText(String.valueOf(heroData.getTroopcount()));

		Button done = (Button) rootView.findViewById(R.id.done);

		done.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The callback receives the checked type index and the clamped seek bar value, not
				// the raw text.
				callBack.onCallBack(new Integer[] { getTroopType(),
						seekBar.getProgress() });
				dismiss();
			}
		});

		Button close = (Button) rootView.findViewById(R.id.btn_close);
		close.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (isShowing())
				{
					dismiss();
				}
			}
		});

		this.setContentView(rootView);

		Window window = this.getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		// A fully transparent window background leaves only the inflated layout visible.
		window.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
	}

	/**
	 * Returns the index of the first checked button in the troop type group and throws when none
	 * is checked.
	 */
	private int getTroopType()
	{
		RadioGroup troopsType = (RadioGroup) rootView
				.findViewById(R.id.troop_type);

		for (int i = 0; i < troopsType.getChildCount(); i++)
		{
			RadioButton radioButton = (RadioButton) troopsType.getChildAt(i);
			if (radioButton.isChecked())
			{
				return i;
			}
		}

		throw new RuntimeException("配兵类型不可能无选择！");
	}
}
