/*
 * Builds the alliance introduction page, whose footer offers create and join buttons. Each click
 * builds a new page module and pushes its main and footer views onto the dialog with flipperNext,
 * leaving this page underneath.
 */
package com.dalrolio.aoe.common.dialog.alliance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dalrolio.aoe.main.R;

public class Introduction {
	
	private View mainView;
	private View footerView;
	
	public View getMainView() {
		return mainView;
	}

	public View getFooterView() {
		return footerView;
	}
	
	public Introduction(final Context context, final AllianceDialog allianceDialog) {
		
		mainView = LayoutInflater.from(context).inflate(R.layout.alliance_introduction_main_view, null);
		
		footerView = LayoutInflater.from(context).inflate(R.layout.alliance_introduction_footer_view, null);
		
		Button createBtn = (Button) footerView.findViewById(R.id.alliance_create);
		
		createBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// A new Create is built on every click, so the name field starts empty each time.
				Create module = new Create(context, allianceDialog);
				allianceDialog.flipperNext(module.getMainView(), module.getFooterView());
			}
		});
		
		Button joinBtn = (Button) footerView.findViewById(R.id.alliance_join);
		
		joinBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Join receives only the context, not the dialog.
				Join module = new Join(context);
				allianceDialog.flipperNext(module.getMainView(), module.getFooterView());
			}
		});
	}
}
