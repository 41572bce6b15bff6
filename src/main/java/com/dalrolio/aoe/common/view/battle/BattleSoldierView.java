/*
 * Draws one troop in a battle scene as a ViewGroup holding a soldier image, a troop-count label, a
 * floating damage number and a hit-effect overlay. The constructor loads the stand, attack, hurt
 * and hit-effect drawables for the troop type, mirrors images by side and sums frame durations to
 * get animation lengths. Callers drive it with start(), attack() and defense(); the last two
 * return how many milliseconds their animation runs, so the caller can schedule the next step.
 * Drawables are swapped back to standing by postDelayed callbacks on this view's message queue.
 */
package com.dalrolio.aoe.common.view.battle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.dalrolio.aoe.data.BattleData;
import com.dalrolio.aoe.main.R;

public class BattleSoldierView extends ViewGroup {
	private static final int TIME_MOVE = 200;
	private static final int TIME_HURT = 800;
	private static final String TAG="BattleSoldierView";
	/**
	 * Sum of every attack frame's duration in ms, accumulated from zero in initWithTroops.
	 */
	private int timeAttack;
	/**
	 * Stays zero unless the troop type is 1 or 2; zero makes attackAni start the attack frames at
	 * once, with no move toward the target.
	 */
	private int timeMove;
	private int timeHurt;
	private int timeHitEffect;
	private int mIndex;
	private int mSide;
	private int mTroopType;
	private int mTroopCount;
	private TextView countText;
	private TextView hpText;
	private ImageView soldierImage;
	private AnimationDrawable soldierStandAniDrawable;
	private AnimationDrawable soldierAttackAniDrawable;
	private AnimationDrawable soldierHitEffectDrawable;
	private Drawable soldierHurtDrawable;
	private ImageView hurtEffect;

	@SuppressWarnings("deprecation")
	public BattleSoldierView(Context context, BattleData.Troops troops, int index, int side) {
		super(context);

		initWithTroops(context, side, troops, index);
	}

	private void initWithTroops(Context context, int side,
			BattleData.Troops troops, int index) {
		mSide = side;
		mTroopType = troops.type;
		mTroopCount = troops.count;

		// Only types 1 and 2 walk to their target before attacking.
		if (mTroopType == 1 || mTroopType == 2) {
			timeMove = TIME_MOVE;
		}
		timeHurt = TIME_HURT;

		soldierAttackAniDrawable = (AnimationDrawable) context.getResources()
				.getDrawable(getSoldierAttackDrawable(mTroopType));
		// Each frame adds its duration; for example, four frames of 100 ms give timeAttack 400.
		int size = soldierAttackAniDrawable.getNumberOfFrames();
		for (int i = 0; i < size; i++) {
			timeAttack += soldierAttackAniDrawable.getDuration(i);
		}
		
		soldierHurtDrawable = context.getResources().getDrawable(getSoldierHurtDrawable(mTroopType));
		
		soldierImage = new ImageView(context);
		soldierImage.setImageResource(getSoldierStandDrawable(mTroopType));
		// Read back from the ImageView so the stand animation started later is the same instance
		// the view shows; the cast requires the resource to be an animation list.
		soldierStandAniDrawable = (AnimationDrawable) soldierImage
				.getDrawable();
		addView(soldierImage);
		//反转
		if(mSide == 1)
		{
			// Scaling x by -1 mirrors the image about x=0, and translating by the image width
			// moves it back into view. Side 1 mirrors the soldier, while side 0 mirrors the hit
			// effect below.
			Matrix matrix = new Matrix();
			matrix.postScale(-1f, 1f); 
			matrix.postTranslate(soldierStandAniDrawable.getMinimumWidth(), 0f); 
			soldierImage.setImageMatrix(matrix);
			soldierImage.setScaleType(ScaleType.MATRIX);
		}

		// The stand loop starts one second after construction, posted through a Handler on the
		// constructing thread's looper.
		new Handler() {
		}.postDelayed(new Runnable() {

			@Override
			public void run() {
				soldierStandAniDrawable.start();
				
			}

		}, 1000);

		countText = new TextView(context);
		countText.setText(String.valueOf(troops.count));
		countText.setTextColor(Color.GREEN);
		countText.setTextSize(16f);
		addView(countText);

		hpText = new TextView(context);
		hpText.setTextSize(22f);
		hpText.setTextColor(Color.RED);
		hpText.setVisibility(View.INVISIBLE);
		addView(hpText);

		soldierHitEffectDrawable = (AnimationDrawable) context.getResources().getDrawable(getHitEffectDrawable(mTroopType));
		hurtEffect = new ImageView(context);
		hurtEffect.setImageDrawable(soldierHitEffectDrawable);
		hurtEffect.setVisibility(View.INVISIBLE);
		addView(hurtEffect);
		//反转
		if(mSide == 0)
		{
			Matrix matrix = new Matrix();
			matrix.postScale(-1f, 1f); 
			matrix.postTranslate(soldierHitEffectDrawable.getMinimumWidth(), 0f); 
			hurtEffect.setImageMatrix(matrix);
			hurtEffect.setScaleType(ScaleType.MATRIX);
		}

		// The effect's length is taken from the drawable loaded here for this troop's own type,
		// and defense() reuses it.
		int hitEffctCount = soldierHitEffectDrawable.getNumberOfFrames();
		for (int i = 0; i < hitEffctCount; i++) {
			timeHitEffect += soldierHitEffectDrawable.getDuration(i);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The extra 100 px leaves room for the count label, which is measured 100 wide beside the
		// soldier.
		int width = soldierStandAniDrawable.getMinimumWidth() + 100;
		int height = soldierStandAniDrawable.getMinimumHeight();
		countText.measure(100, 20);
		soldierImage.measure(width, height);
		hpText.measure(100, 30);
		hurtEffect.measure(hurtEffect.getDrawable().getMinimumWidth(), hurtEffect.getDrawable().getMinimumHeight());
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int left = 0;
		int top = 0;
		
		// Side 0 puts the label on the left and the soldier after it, while any other side
		// reverses this. In both cases the label starts at half the view's height.
		if (mSide == 0) {
			countText.layout(left, getMeasuredHeight() / 2, left
					+ countText.getMeasuredWidth(), top
					+ countText.getMeasuredHeight()
					+ getMeasuredHeight() / 2);
			left += countText.getMeasuredWidth();
			soldierImage.layout(left, top, left
					+ soldierImage.getMeasuredWidth(), top
					+ soldierImage.getMeasuredHeight());
			hurtEffect.layout(left, top, left + hurtEffect.getMeasuredWidth(), top + hurtEffect.getMeasuredHeight());
		} else {
			soldierImage.layout(left, top, left
					+ soldierImage.getMeasuredWidth(), top
					+ soldierImage.getMeasuredHeight());
			hurtEffect.layout(left, top, left + hurtEffect.getMeasuredWidth(), top + hurtEffect.getMeasuredHeight());
			left += soldierImage.getMeasuredWidth();
			countText.layout(left, top + getMeasuredHeight() / 2, left
					+ countText.getMeasuredWidth(), top
					+ countText.getMeasuredHeight()
					+ getMeasuredHeight() / 2);
		}
		// The damage number is centred in the view before it floats up.
		top = getHeight() / 2 - hpText.getMeasuredHeight() / 2;
		left = getWidth() / 2 - hpText.getMeasuredWidth() / 2;
		hpText.layout(left, top, left + hpText.getMeasuredWidth(),
				top + hpText.getMeasuredHeight());
	}

	/**
	 * Slides the whole view in over 500 ms from 100 px off its rest position, coming from the left
	 * for side 0 and from the right otherwise.
	 */
	public void start() {
		float xDelta = 0;

		if (mSide == 0) {
			xDelta = -100;
		} else {
			xDelta = 100;
		}
		TranslateAnimation ta = new TranslateAnimation(xDelta, 0, 0f, 0f);
		ta.setDuration(500);
		startAnimation(ta);
	}

	private void slash(int time) {
		
	}

	/**
	 * Returns the attack's total length, timeMove plus timeAttack.
	 */
	public int attack(int beginTime, int x, int y) {
		int aniTime = 0;
		aniTime = attackAni(beginTime, x, y);
		return aniTime;
	}

	/**
	 * x and y are pixel offsets to the target. For example, with timeMove 200 and timeAttack 600,
	 * the move ends at 200 ms, attack frames run until 800 ms, and the view holds at the target
	 * until 1000 ms.
	 */
	private int attackAni(int beginTime, final int x, final int y) {
		soldierStandAniDrawable.stop();
		final TranslateAnimation endAni;
		if (mTroopType == 1 || mTroopType == 2) {
			float xDelta = 0;
			float yDelta = 0;
			TranslateAnimation ta = new TranslateAnimation(xDelta, x, yDelta, y);
			ta.setDuration(timeMove);
			startAnimation(ta);
			// A zero-length move from x,y to x,y that keeps the view drawn at the target while the
			// attack plays. A finished TranslateAnimation does not change layout, so the view
			// would otherwise snap back.
			endAni = new TranslateAnimation(x, x, y, y);
			endAni.setDuration(timeAttack+200);

			postDelayed(new Runnable() {

				@Override
				public void run() {
					startAnimation(endAni);					
				}
				
			}, timeMove);
		}

		if (timeMove != 0) {
			postDelayed(new Runnable() {
	
				@Override
				public void run() {
					soldierImage.setImageDrawable(soldierAttackAniDrawable);
					soldierAttackAniDrawable.start();
				}
	
			}, timeMove);
		} else {
			soldierImage.setImageDrawable(soldierAttackAniDrawable);
			soldierAttackAniDrawable.start();
		}
		
		// Restores the stand loop once the move and attack frames have both finished.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				soldierAttackAniDrawable.stop();
				soldierImage.setImageDrawable(soldierStandAniDrawable);
				soldierStandAniDrawable.start();
			}
		}, timeMove + timeAttack);

		return timeMove + timeAttack;
	}

	/**
	 * Nudges the view 10 px away from the attacker and shows the hurt drawable for timeHurt. The
	 * damage number floats up 120 px, fading to half opacity. The return value is always
	 * TIME_HURT, even when a hit effect plays.
	 */
	public int defense(final BattleData.BattleStep data ,int attacktType) {
		float xDelta = 0;
		float yDelta = 0;

		if (mSide == 0) {
			xDelta = -10;
		} else {
			xDelta = 10;
		}

		TranslateAnimation ta = new TranslateAnimation(0, xDelta, 0, yDelta);
		ta.setDuration(timeHurt);
		startAnimation(ta);

		soldierStandAniDrawable.stop();
		soldierImage.setImageDrawable(soldierHurtDrawable);
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				soldierImage.setImageDrawable(soldierStandAniDrawable);
				soldierStandAniDrawable.start();
			}
		}, timeHurt);
		
		hpText.setVisibility(View.VISIBLE);
		hpText.setText(String.valueOf(data.hurtHp));
		AnimationSet hpAniSet = new AnimationSet(false);
		TranslateAnimation hpUpAni = new TranslateAnimation(0, 0, 0, -120);
		AlphaAnimation hpFadeOut = new AlphaAnimation(1.0f, 0.5f);
		hpAniSet.addAnimation(hpUpAni);
		hpAniSet.addAnimation(hpFadeOut);
		hpAniSet.setDuration(800);
		hpText.startAnimation(hpAniSet);
		
		// The remaining troop count is applied only after the hurt animation, so the label changes
		// when the damage number disappears.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				hpText.setVisibility(View.INVISIBLE);
				changeSoldierImage(data);
				
			}
		}, timeHurt);
		
		// Attack types 3 and 4 play an overlay. The drawable is reloaded for the attacker's type,
		// because the one loaded at construction used this troop's own type.
		if(attacktType == 3 || attacktType ==4)
		{
			hurtEffect.setVisibility(View.VISIBLE);
			soldierHitEffectDrawable = (AnimationDrawable) getContext().getResources().getDrawable(getHitEffectDrawable(attacktType));
			hurtEffect.setImageDrawable(soldierHitEffectDrawable);
			soldierHitEffectDrawable.start();
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					soldierHitEffectDrawable.stop();
					hurtEffect.setVisibility(View.INVISIBLE);
				}
			}, timeHitEffect);
		}
		return TIME_HURT;
	}

	/**
	 * A count of zero hides both the label and the soldier. Any other count replaces the label
	 * text.
	 */
	private void changeSoldierImage(BattleData.BattleStep data)
	{
		int count = data.hurtCurrentTroopsCount;
		if(count == 0)
		{
			countText.setVisibility(View.INVISIBLE);
			soldierImage.setVisibility(View.INVISIBLE);
		}
		else
		{
			countText.setText(String.valueOf(count));
		}
	}
	
	/**
	 * Integer arithmetic runs left to right. For example, with height 90, x = 2 and mIndex 0, the
	 * result is 90*2/3 = 60, and 60*2 = 120.
	 */
	private float getYDelta(int x) {
		int measureH = getHeight();
		return measureH * 2 / 3 * (x - mIndex);
	}

	/**
	 * The y argument is ignored. Side 0 gives +(100 + 20*mIndex) and side 1 the same value
	 * negated.
	 */
	private float getXDelta(int y) {
		int measureW = 100;
		int side = 1;
		if (mSide == 1) {
			side = -1;
		}
		return (side * (measureW + 20 * mIndex));
	}
	
	/**
	 * Types outside 1 to 4 fall back to the troop 1 drawables, and the two lookups below do the
	 * same.
	 */
	private int getSoldierStandDrawable(int troopTyle)
	{
		int resource;
		switch( troopTyle  )
		{
			case 1:
				resource = R.drawable.battle_troop1_stand;
				break;
			case 2:
				resource = R.drawable.battle_troop2_stand;
				break;
			case 3:
				resource = R.drawable.battle_troop3_stand;
				break;
			case 4:
				resource = R.drawable.battle_troop4_stand;
				break;
			default:
				resource = R.drawable.battle_troop1_stand;
				break;
		}
		return resource;
	}
	
	private int getSoldierAttackDrawable(int troopTyle)
	{
		int resource;
		switch( troopTyle  )
		{
			case 1:
				resource = R.drawable.battle_troop1_attack;
				break;
			case 2:
				resource = R.drawable.battle_troop2_attack;
				break;
			case 3:
				resource = R.drawable.battle_troop3_attack;
				break;
			case 4:
				resource = R.drawable.battle_troop4_attack;
				break;
			default:
				resource = R.drawable.battle_troop1_attack;
				break;
		}
		return resource;
	}
	
	private int getSoldierHurtDrawable(int troopTyle)
	{
		int resource;
		switch( troopTyle  )
		{
			case 1:
				resource = R.drawable.troop1_2_0;
				break;
			case 2:
				resource = R.drawable.troop2_2_0;
				break;
			case 3:
				resource = R.drawable.troop3_2_0;
				break;
			case 4:
				resource = R.drawable.troop4_2_0;
				break;
			default:
				resource = R.drawable.troop1_2_0;
				break;
		}
		return resource;
	}
	
	/**
	 * Type 4 gives the stone effect; every other type gives the arrow effect.
	 */
	private int getHitEffectDrawable(int type)
	{
		int hitEffct = R.drawable.battle_arrow_effect;
		switch (type) {
		case 3:
			hitEffct = R.drawable.battle_arrow_effect;
			break;
		case 4:
			hitEffct = R.drawable.battle_stone_effect;
			break;
		default:
			hitEffct = R.drawable.battle_arrow_effect;
			break;
		}
		return hitEffct;
	}
	
	
	public int getTroopsType() {
		return mTroopType;
	}
}
