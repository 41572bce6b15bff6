/*
 * A full-screen tutorial overlay that points at a screen position with a guide dialog, a pulsing
 * wave and a finger animation. updateNewbie takes the message and target point, works out
 * offsetX/offsetY so the dialog moves off the target, and sets the text. onLayout applies those
 * offsets around the screen centre. showFinger places the wave and finger images directly on the
 * point, apart from the parent's onLayout, which never positions them.
 */
package com.dalrolio.aoe.common.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.main.R;

public class NewbieLayer extends ViewGroup {

	/**
	 * Stacks the dialog background along the bottom edge, the girl at top-left, and the message
	 * starting 50px left of the girl's right edge.
	 */
	private class GirlAndTextView extends ViewGroup {
		private ImageView girlImageView;
		private ImageView newbieBackground;
		private TextView messageText;
		private boolean isLayoutUp = false;
		public GirlAndTextView(Context context) {
			super(context);
			newbieBackground = new ImageView(context);
			newbieBackground.setImageResource(R.drawable.newbie_dialog_bg);
			addView(newbieBackground);

			girlImageView = new ImageView(context);
			girlImageView.setImageResource(R.drawable.newbie_girl1);
			addView(girlImageView);

			messageText = new TextView(context);
		    messageText.setMaxWidth((int)context.getResources().getDimension(R.dimen.newbie_text_width));
			addView(messageText);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// A raw size passed as a spec has zero mode bits, so it reads as UNSPECIFIED with that
			// size.
			newbieBackground.measure(newbieBackground.getDrawable()
					.getMinimumWidth(), newbieBackground.getDrawable()
					.getMinimumHeight());
			girlImageView.measure(girlImageView.getDrawable().getMinimumWidth(),
					girlImageView.getDrawable().getMinimumHeight());

			// The width limit comes from the girl's right edge set by the previous layout pass,
			// not this measure.
			messageText.measure(girlImageView.getRight()-50, 100);
			
			setMeasuredDimension(newbieBackground.getMeasuredWidth(),
					girlImageView.getMeasuredHeight());
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {

			int yOf=0;
			if(isLayoutUp)
				yOf=50;
			girlImageView.layout(0, 0+yOf, girlImageView.getMeasuredWidth(),
					girlImageView.getMeasuredHeight()+yOf);

			// The background is pinned to the bottom, so the girl's extra height sits above it.
			newbieBackground.layout(0, getMeasuredHeight()
					- newbieBackground.getMeasuredHeight(), getMeasuredWidth(),
					getMeasuredHeight());

			int left = girlImageView.getRight() - 50;
			// This centres the text on the background's midline. Example: height 300, background
			// 120, text 40 gives top 220, so the text spans 220 to 260 around the midline at 240.
			int top = getMeasuredHeight() - newbieBackground.getMeasuredHeight()
					/ 2 - messageText.getMeasuredHeight() / 2;
			messageText.layout(left, top, left + messageText.getMeasuredWidth(),
					top + messageText.getMeasuredHeight());
		}

		public void setNewbieText(String text) {
			messageText.setText(text);
		}
		public void setLayoutUp(boolean value) {
			isLayoutUp=value;
		}

	}

	private GirlAndTextView girlAndText;
	private int offsetX, offsetY;
	private AnimationDrawable mWaveAniDrawable,mFingerAniDrawable;
	private ImageView mWaveImageView,mFingerImageView;
	public NewbieLayer(Context context) {
		super(context);

		girlAndText = new GirlAndTextView(context);
		addView(girlAndText);
		
		mWaveAniDrawable = (AnimationDrawable) context.getResources()
				.getDrawable(R.drawable.ani_newbie_wave);
		mFingerAniDrawable = (AnimationDrawable) context.getResources()
				.getDrawable(R.drawable.ani_newbie_finger);
		
		mWaveImageView = new ImageView(context);
		mWaveImageView.setImageDrawable(mWaveAniDrawable);		
		addView(mWaveImageView);

		mFingerImageView = new ImageView(context);
		mFingerImageView.setImageDrawable(mFingerAniDrawable);
		addView(mFingerImageView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size comes from the stored screen size, and the incoming specs are ignored here.
		setMeasuredDimension(AppData.getInstance().getSystemData()
				.getScreenWidth(), AppData.getInstance().getSystemData()
				.getScreenHeigh());
		girlAndText.measure(widthMeasureSpec, heightMeasureSpec);
		Drawable wave=getContext().getResources().getDrawable(R.drawable.an_wave1);
		mWaveImageView.measure(wave.getMinimumWidth(), wave.getMinimumHeight());
		Drawable finger=getContext().getResources().getDrawable(R.drawable.mouse_1);
		mFingerImageView.measure(finger.getMinimumWidth(), finger.getMinimumHeight());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The dialog is centred and raised 50px, then shifted by the offsets from updateNewbie.
		int left = getMeasuredWidth() / 2 - girlAndText.getMeasuredWidth() / 2;
		int top = getMeasuredHeight() / 2 - girlAndText.getMeasuredHeight() / 2
				- 50;

		girlAndText.layout(left + offsetX, top + offsetY, left
				+ girlAndText.getMeasuredWidth() + offsetX, top
				+ girlAndText.getMeasuredHeight() + offsetY);
	}

	public void updateNewbie(String text, Point pos) {
		// Shift the board so that it does not cover the pointed position
		Point selfPosition = new Point();
		// Halving each edge before adding gives the dialog's centre, and subtracting the current
		// offset recovers its unshifted centre.
		selfPosition.x = girlAndText.getRight() / 2 + girlAndText.getLeft() / 2
				- offsetX;
		selfPosition.y = girlAndText.getBottom() / 2 + girlAndText.getTop() / 2
				- offsetY;

		// A negative result means overlap on that axis. Example: distance 100, dialog 400 wide,
		// finger 60 gives 100 - 230 = -130.
		offsetX = (Math.abs(pos.x - selfPosition.x) - (girlAndText
				.getMeasuredWidth() + mFingerImageView.getMeasuredWidth()) / 2);
		offsetY = (Math.abs(pos.y - selfPosition.y) - (girlAndText
				.getMeasuredHeight() + mFingerImageView.getMeasuredHeight()) / 2);

		// The dialog only moves when the target overlaps it on both axes. Otherwise it returns to
		// centre.
		if (offsetX < 0 && offsetY < 0) {
			int xFlag = 1;
			// Each flag pushes the dialog away from the screen half that holds the target.
			if (AppData.getInstance().getSystemData().getScreenWidth() / 2 < pos.x)
				xFlag = -1;
			int yFlag = 1;
			if (AppData.getInstance().getSystemData().getScreenHeigh() / 2 < pos.y)
				yFlag = -1;
			
			// Only the axis with the smaller overlap is kept. Example: X -130 and Y -40 leaves a
			// vertical move of 40.
			if (Math.abs(offsetX) > Math.abs(offsetY))
				offsetX = 0;
			else
				offsetY = 0;
			
			
			
			// offsetY is still negative only when the vertical axis was kept, and then the girl
			// drops 50px.
			if (offsetY < 0){
				girlAndText.setLayoutUp(true);
			}
			else {
				girlAndText.setLayoutUp(false);
			}
			
			
			offsetX = Math.abs(offsetX) * xFlag;
			offsetY = Math.abs(offsetY) * yFlag;
			
			// This trims 50px only from downward moves, since yFlag is positive there.
			if(offsetY>50)
				offsetY -= 50;
			
		} else {
			offsetX = 0;
			offsetY = 0;
		}
		// Null or empty text hides the dialog, but the finger is still shown at pos.
		girlAndText.setVisibility(TextUtils.isEmpty(text)?INVISIBLE:VISIBLE);
		girlAndText.setNewbieText(text);
		showFinger(pos);
	}

	public void showFinger(final Point position) {
		
		// Posting defers the placement until queued work has run. Without it, measured sizes may
		// not be set yet.
		post(new Runnable() {
			
			@Override
			public void run() {
						
				int left=position.x - mWaveImageView.getMeasuredWidth() / 2;
				int top=position.y - mWaveImageView.getMeasuredHeight() / 2;
				
				mWaveImageView.layout(left,top,left+mWaveImageView.getMeasuredWidth(),top+mWaveImageView.getMeasuredHeight());
				mFingerImageView.layout(position.x,position.y,position.x+mFingerImageView.getMeasuredWidth(),position.y+mFingerImageView.getMeasuredHeight());
			
				// The animation drawables are reloaded and swapped in before each start().
				mWaveAniDrawable=(AnimationDrawable)getContext().getResources().getDrawable(R.drawable.ani_newbie_wave);
				mWaveImageView.setImageDrawable(mWaveAniDrawable);
				mWaveAniDrawable.start();
				
				mFingerAniDrawable=(AnimationDrawable)getContext().getResources().getDrawable(R.drawable.ani_newbie_finger);
				mFingerImageView.setImageDrawable(mFingerAniDrawable);
				mFingerAniDrawable.start();
				
			
			}
		});
	}
}
