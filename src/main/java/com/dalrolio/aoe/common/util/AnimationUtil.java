/*
 * Two ImageView animation helpers: an endless linear spin about the view's own center, and a slide
 * loaded from an animation resource that can hide the view when it finishes.
 */
package com.dalrolio.aoe.common.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class AnimationUtil {
	private static final long ROTATE_DURATION = 3000;

	/**
	 * 绕中心不停旋转
	 */
	public static void startRoateAnimation(ImageView view) {
		// Pivots at 0.5 of the view's own width and height, i.e. its center, turning 360 degrees
		// every 3000 ms with a linear interpolator so the speed stays even across repeats.
		RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(ROTATE_DURATION);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setRepeatCount(Animation.INFINITE);
		view.startAnimation(rotate);
	}

	/**
	 * 滑入/滑出
	 * @param animRes 动画资源
	 * @param duration 时长(毫秒)
	 * @param hideWhenDone 结束后隐藏(滑出)
	 */
	public static void startSlideAnimation(int animRes, long duration, final boolean hideWhenDone,
			final ImageView view) {
		Animation slide = AnimationUtils.loadAnimation(view.getContext(), animRes);
		// The given duration replaces any duration set in the resource.
		slide.setDuration(duration);
		slide.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				if (hideWhenDone) {
					view.setVisibility(View.INVISIBLE);
				}
			}
		});
		// The view is made visible before starting so a slide-in from a hidden state is seen;
		// after a slide-out, INVISIBLE keeps the view's layout space.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(slide);
	}
}
