/*
 * Last step of the battle animation: posted by FightResultRunnable 2000 ms after the result flag
 * appears, it dismisses the fight dialog.
 */
package com.dalrolio.aoe.common.util;

import android.app.Dialog;

class DismissFlashRunnable implements Runnable {
	private final Dialog fightFlashDlg;
	private final boolean win;
	
	DismissFlashRunnable(FightResultRunnable fightResultRunnable, final Dialog fightFlashDlg,
					final boolean win) {
		this.fightFlashDlg = fightFlashDlg;
		this.win = win;
	}
	
	@Override
	public void run() {
		fightFlashDlg.dismiss();
	}
};
