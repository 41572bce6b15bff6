/*
 * Registration screen: it inflates the register layout and wires the confirm and back buttons. On
 * confirm it reads the username, two password fields and an optional email, and checks them in a
 * fixed order, showing the first failure as an alert. Only input that passes every check reaches
 * LoginLogic.aoeRegister, and the password goes as its MD5 string.
 */
package com.dalrolio.aoe.common.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dalrolio.aoe.common.dialog.CommonProgressDialog;
import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.util.AccountStorage;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.logic.LoginLogic;
import com.dalrolio.aoe.main.R;
import com.dalrolio.core.view.AbstractView;

import java.util.regex.Pattern;

public class RegisterView extends AbstractView implements View.OnClickListener {
	
	/**
	 * Each view creates its own logic object, built with a new LoginView.LoginHandler; the
	 * register request is sent through it.
	 */
	private LoginLogic logic = new LoginLogic(new LoginView.LoginHandler());
	public RegisterView(Context context) {
		super(context);
	}

	@Override
	protected int getWidgetId() {
		return R.layout.register;
	}

	@Override
	protected void parseUI() {
		this.findViewById(R.id.ok_btn).setOnClickListener(this);
		this.findViewById(R.id.ui_btn_back).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.ui_btn_back == id) {
			GameScene.getInstance().goLoginScene();
		} else if (R.id.ok_btn == id) {
			String username = ((EditText) findViewById(R.id.login_username)).getText().toString();
			String password = ((EditText) findViewById(R.id.login_password)).getText().toString();
			String password2 = ((EditText) findViewById(R.id.login_password2)).getText().toString();
			String mailAddr=((EditText)findViewById(R.id.bind_email_addr)).getText().toString();
			// Checks stop at the first failure, in this order: empty username, empty password,
			// empty confirmation, mismatch, then format. For example, "abc" with matching
			// passwords passes the emptiness checks but fails the username pattern.
			if (username.length() <= 0) {
				DialogUtil.showConfrimAlertDlg(R.string.dialog_message_please_input_loginname);
				CommonProgressDialog.clseProgresss();
			} else if (password.length() <= 0) {
				DialogUtil.showConfrimAlertDlg(R.string.dialog_message_please_input_password);
				CommonProgressDialog.clseProgresss();
			} else if (password2.length() <= 0) {
				DialogUtil.showConfrimAlertDlg(R.string.dialog_message_please_input_password2);
				CommonProgressDialog.clseProgresss();
			} else if (!password2.equals(password)) {
				DialogUtil.showConfrimAlertDlg(R.string.dialog_message_password_password2_not_match);
				CommonProgressDialog.clseProgresss();
			} else if (!Pattern.matches("^[\\w]{6,12}$", username)) {
				DialogUtil.showConfrimAlertDlg(R.string.dialog_message_username_format_error);
				CommonProgressDialog.clseProgresss();
			} else if (!Pattern.matches("^[\\w]{6,12}$", password)) {
				DialogUtil.showConfrimAlertDlg(R.string.dialog_message_password_format_error);
				CommonProgressDialog.clseProgresss();
			} else if(!CommonUtil.isEmpty(mailAddr)&&!CommonUtil.isValidEmailAddress(mailAddr)){
				DialogUtil.showConfrimAlertDlg(R.string.invalid_mail_addr);
			} else {
				// Only the MD5 string of the password is passed on; the raw text stays in this
				// method.
				logic.aoeRegister(username, AccountStorage.MD5.getMD5Str(password),mailAddr);
			}
		}
	}

}
