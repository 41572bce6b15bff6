/*
 * Builds the alliance-creation page: a main view holding the name field and a footer with the
 * create button. On click it checks the entered name and, only when it passes, hands it to the
 * dialog's logic through csAllianceCreate; failed checks show an alert and send nothing.
 */
package com.dalrolio.aoe.common.dialog.alliance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.main.R;

import java.util.regex.Pattern;

public class Create {
	
	private View mainView;
	private View footerView;
	
	public View getMainView() {
		return mainView;
	}

	public View getFooterView() {
		return footerView;
	}
	
	public Create(Context context,final AllianceDialog allianceDialog) {
		
		mainView = LayoutInflater.from(context).inflate(R.layout.alliance_create_main_view, null);
		
		footerView = LayoutInflater.from(context).inflate(R.layout.alliance_create_footer_view, null);
		
		Button createBtn = (Button) footerView.findViewById(R.id.alliance_create);
		
		createBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				EditText nameText = (EditText) mainView.findViewById(R.id.name);
				
				String name = nameText.getText().toString();
				
				// The empty case is checked first so it gets its own prompt instead of the format
				// message.
				if (name.length() <= 0) {
					DialogUtil.showConfrimAlertDlg(R.string.alliance_dialog_message_please_input_name);
				} else if (!Pattern.matches("^[^\\\\'\"()]{4,10}$", name)) {
					DialogUtil.showConfrimAlertDlg(R.string.alliance_dialog_message_name_format_error);
				} else {
					allianceDialog.getLogic().csAllianceCreate(name);
				}
				
			}
		});

	}
}
