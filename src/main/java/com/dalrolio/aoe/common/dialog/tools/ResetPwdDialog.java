/*
 * Collects a login name and e-mail address, validates them, and posts them with the UI language to
 * a password-reset endpoint whose host comes from the login data. The request runs on a background
 * thread, and the plain-text reply is matched on the UI thread against three fixed codes. Any
 * other reply shows a generic failure. On success, saved account data is wiped if the name
 * matches, and the dialog closes.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.util.AccountStorage;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.main.R;
import com.dalrolio.core.util.DebugLog;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 忘记密码，重置密码的对话框
 */
public class ResetPwdDialog extends AbstractGoeDialog implements View.OnClickListener
{
	/**
	 * Replies are compared with equals against the whole body, so the trailing newline must be
	 * present: "0\n" matches, but "0" falls to the generic failure branch.
	 */
	private static final String RESPONES_OK = "0\n";
	private static final String RESPONES_FAILED_DIFF = "1\n";
	private static final String RESPONES_FAILED_UNBIND = "3\n";
	/**
	 * Placeholders are host, username, email and language, in that order; %4$d requires an integer
	 * argument, or format throws.
	 */
	private static final String RESET_PWD_URL = "http://%1$s/uuidgetter/resetpassword?username=%2$s&email=%3$s&lan=%4$d";

	public ResetPwdDialog(Context context)
	{
		super(context);
	}

	protected String getTitle()
	{
		return  getContext().getString(R.string.forgot_pwd);
	}

	@Override
	protected void setMainArea(FrameLayout container)
	{
		// Inflated with no parent, then attached to the container supplied by the base dialog.
		View mainView = LayoutInflater.from(mContext).inflate(R.layout.reset_password, null);
		mainView.findViewById(R.id.ok_btn).setOnClickListener(this);
		container.addView(mainView);
	}

	public void onClick(View v)
	{
		if(v.getId() == R.id.ok_btn)
		{
			// Final so the UI-thread runnable can compare it with the saved username.
			final String login_username = ((EditText)findViewById(R.id.login_username)).getText().toString();
			String bind_email_addr = ((EditText)findViewById(R.id.bind_email_addr)).getText().toString();
			// The name is checked first, so when both fields are invalid only the login-name
			// prompt appears.
			if(CommonUtil.isEmpty(login_username))
			{
				DialogUtil.showConfrimAlertDlg(R.string.dialog_message_please_input_loginname);
				return;
			}
			else if(! CommonUtil.isValidEmailAddress(bind_email_addr))
			{
				DialogUtil.showConfrimAlertDlg(R.string.invalid_mail_addr);
				return;
			}
			
			// user input is escaped so it cannot alter the query string
			String httpUrl = String.format(RESET_PWD_URL
					,AppData.getInstance().getLoginData().getResetPwdUrl()
					,Uri.encode(login_username)
					,Uri.encode(bind_email_addr)
					,CommonUtil.getLanguage());
			
			// Final so the anonymous thread below can use them.
			final HttpPost request = new HttpPost(httpUrl);
			final HttpClient httpClient = new DefaultHttpClient();
			
			// the sign-in service is waited for off the UI thread, and its answer shown on it
			new Thread()
			{
				public void run()
				{
					try {
						HttpResponse response = httpClient.execute(request);

						HttpEntity httpEntity = response.getEntity();
						final String respCode = EntityUtils.toString(httpEntity);
						DebugLog.d("AOE", "pwd-resp code:"+respCode);
				
						// Dialogs and dismiss are touched only here, on the activity's UI thread.
						GameContext.getActivityInstance().runOnUiThread(new Runnable()
						{
							public void run()
							{
								if(RESPONES_OK.equals(respCode))
								{
									// Local credentials are cleared only for the same username;
									// resetting another account leaves the saved one intact.
									if(login_username.equals(AccountStorage.getInstance().getUsername()))
										AccountStorage.getInstance().deleteAllAccountInfo();
									dismiss();
									DialogUtil.showConfrimAlertDlg(R.string.reset_pwd_sucess);
								}
								else if(RESPONES_FAILED_DIFF.equals(respCode))
								{
									DialogUtil.showConfrimAlertDlg(R.string.reset_pwd_failed_diff);
								}
								else if(RESPONES_FAILED_UNBIND.equals(respCode))
								{
									DialogUtil.showConfrimAlertDlg(R.string.reset_pwd_failed_unbind);
								}
								else
								{
									DialogUtil.showConfrimAlertDlg(R.string.STATUS_ERROR_OP_FAILURE);
								}
							}
						});
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
}
