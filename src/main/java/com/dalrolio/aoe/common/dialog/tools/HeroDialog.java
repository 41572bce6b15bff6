/*
 * Hosts a HeroView as the dialog body, which supplies the title, loads its hero list once the
 * dialog view is ready and is told about close before the base class handles it.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.widget.FrameLayout;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;

public class HeroDialog extends AbstractGoeDialog {
	private HeroView heroView;

	@Override
	protected void onClose() {
		heroView.onClosePress();
		super.onClose();
	}

	public HeroDialog(Context context) {
		super(context);
	}

	@Override
	protected String getTitle() {
		// heroView exists only after setMainArea, so the title can be read only after that.
		return heroView.getTitle();
	}

	@Override
	protected void setMainArea(FrameLayout container) {
		heroView = new HeroView(mContext);
		container.removeAllViews();
		container.addView(heroView);		
	}
	
	@Override
	protected void viewDidLoad(){
		heroView.refreshHeroList();
	}


}
