/*
 * Builds the alliance mail panel from two inflated layouts (a body with subject and content
 * fields, and a footer with a send button) and exposes both views for the owning dialog to place.
 * On send, the fields are read, an alert is shown for the first empty one, and otherwise the text
 * goes to the dialog's logic object.
 */
package com.dalrolio.aoe.common.dialog.alliance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.main.R;

public class Mail {
	private View mainView;
	private View footerView;

	public Mail(Context context, final AllianceDialog allianceDialog) {
		mainView = LayoutInflater.from(context).inflate(R.layout.alliance_mail_main_view, null);
		footerView = LayoutInflater.from(context).inflate(R.layout.alliance_mail_footer_view, null);
        Button sendBtn = (Button) footerView.findViewById(R.id.alliance_sendmail);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are looked up from mainView on every click, so whatever text is present
                // at send time is used.
                EditText subjectText = (EditText)mainView.findViewById(R.id.subject_text);
                String subject = subjectText.getText().toString();

                EditText contentText = (EditText)mainView.findViewById(R.id.mail_content_text);
                String content = contentText.getText().toString();
                // Subject is checked before content, so if both are empty only the subject alert
                // appears.
                if (CommonUtil.isEmpty(subject)){
                    DialogUtil.showConfrimAlertDlg(R.string.check_input_mail_subject);
                }
                else if(CommonUtil.isEmpty(content)){
                    DialogUtil.showConfrimAlertDlg(R.string.check_input_mail_content);
                }
                else{
                    // Reached only when CommonUtil.isEmpty rejects neither field.
                    allianceDialog.getLogic().csMailAllianceSend(subject, content);
                }
            }
        });
	}

	public View getMainView(){
		return mainView;
	}

	public View getFooterView(){
		return footerView;
	}
}
