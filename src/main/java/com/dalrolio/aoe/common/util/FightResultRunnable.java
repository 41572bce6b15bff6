/*
 * Second step of the battle animation, posted 3000 ms in by DialogUtil.showSimpleBattleAni. It
 * hides both fighters, reveals the win or lose flag, and schedules DismissFlashRunnable to close
 * the dialog 2000 ms later.
 */
package com.dalrolio.aoe.common.util;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

class FightResultRunnable implements Runnable {
	private final ImageView fighter1ImgView;
	private final ImageView fighter2ImgView;
	private final ImageView fightResultFlag;
	private final Dialog fightFlashDlg;
	private final boolean win;
	
	FightResultRunnable(ImageView fighter1ImgView, ImageView fighter2ImgView,
			ImageView fightResultFlag, Dialog fightFlashDlg, boolean win) {
		super();
		this.fighter1ImgView = fighter1ImgView;
		this.fighter2ImgView = fighter2ImgView;
		this.fightResultFlag = fightResultFlag;
		this.fightFlashDlg = fightFlashDlg;
		this.win = win;
	}
	
	@Override
	public void run() {
		// INVISIBLE hides the fighters while keeping their space in the layout.
		fighter1ImgView.setVisibility(View.INVISIBLE);
		fighter2ImgView.setVisibility(View.INVISIBLE);
		fightResultFlag.setVisibility(View.VISIBLE);

		fightResultFlag.postDelayed(new DismissFlashRunnable(this,
				fightFlashDlg,
				win),
				2000);
	}
};
