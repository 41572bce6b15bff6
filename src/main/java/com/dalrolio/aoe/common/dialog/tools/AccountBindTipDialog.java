/*
 * Shows a prompt with the current user name and a footer with bind and continue buttons. Both
 * buttons close the prompt. Only the bind button then opens an AccountDialog on the game activity
 * and moves it straight to its bind form.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.main.R;

public class AccountBindTipDialog extends AbstractGoeDialog implements View.OnClickListener{
    
	public AccountBindTipDialog(Context context) {
		super(context);
	}	

	@Override
	protected String getTitle() {
		return getContext().getString(R.string.btn_bind_account);
	}

	protected void setMainArea(FrameLayout container) {
        // Inflated with no parent and added to the container given by the base dialog.
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.account_bind_tip, null);
        TextView bind_tip_username = (TextView)mainView.findViewById(R.id.bind_tip_username);
        bind_tip_username.setText(AppData.getInstance().getCityInfo().getUserName());
        container.addView(mainView);

	}
    
    @Override
    protected View getFooterView() {
        // The same listener serves both buttons, and onClick tells them apart by view id.
        View view = View.inflate(mContext, R.layout.account_bind_tip_footer, null);
        View bind_btn = view.findViewById(R.id.bind_btn);
        View continue_btn = view.findViewById(R.id.continue_btn);
        bind_btn.setOnClickListener(this);
        continue_btn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the id check, so continue only closes the prompt.
        dismiss();
        if (v.getId() == R.id.bind_btn){
            // Built on the activity from GameContext, not on this dialog's context. show() runs
            // before gotoBindView(), which pushes the bind form with flipperNext.
            AccountDialog dlg = new AccountDialog(GameContext.getActivityInstance());
            dlg.show();
            dlg.gotoBindView();
        }
        
    }
}
