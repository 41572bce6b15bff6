/*
 * Login screen: wires the register, login and forgot-password controls, checks the typed username
 * and password locally, and on success stores the credentials and sends a login request through
 * LoginLogic. The reply reaches LoginHandler, and message 1000 switches to the main scene, tells
 * the activity the scene is ready, then shows a chain of dialogs: an account-bind tip for
 * unregistered non-newbie players, then either the login reward or the rate-app check. The handler
 * and that dialog chain are static and reach the activity through GameContext rather than through
 * this view.
 */
package com.dalrolio.aoe.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.dalrolio.aoe.common.activity.CommonActivity;
import com.dalrolio.aoe.common.dialog.tools.AccountBindTipDialog;
import com.dalrolio.aoe.common.dialog.tools.LoginRewardDialog;
import com.dalrolio.aoe.common.dialog.tools.RateAppDialog;
import com.dalrolio.aoe.common.dialog.tools.ResetPwdDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.manager.Newbie;
import com.dalrolio.aoe.common.util.AccountStorage;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.logic.LoginLogic;
import com.dalrolio.aoe.main.R;
import com.dalrolio.core.view.AbstractView;

import java.util.regex.Pattern;

public class LoginView extends AbstractView implements View.OnClickListener {

    private LoginLogic logic;

    public LoginView(Context context) {
        super(context);
        // The no-argument Handler binds to the Looper of the thread running this constructor; the
        // logic's replies are handled there.
        logic = new LoginLogic(new LoginHandler());
    }

    @Override
    protected int getWidgetId() {
        return R.layout.login;
    }

    @Override
    protected void parseUI() {
        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.forgot_pwd_link).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.forgot_pwd_link == id) {
            ResetPwdDialog dlg = new ResetPwdDialog(GameContext.getActivityInstance());
            dlg.show();
        } else if (R.id.register_btn == id) {
            GameScene.getInstance().goRegisterScene();
        } else if (R.id.login_btn == id) {
            String username = ((EditText) findViewById(R.id.login_username)).getText().toString();
            String password = ((EditText) findViewById(R.id.login_password)).getText().toString();
            // Checks run in order and only the first failure is shown: empty username, empty
            // password, then each must be 6 to 12 word characters (letters, digits or underscore).
            if (username.length() <= 0)
                DialogUtil.showConfrimAlertDlg(R.string.dialog_message_please_input_loginname);
            else if (password.length() <= 0)
                DialogUtil.showConfrimAlertDlg(R.string.dialog_message_please_input_password);
            else if (!Pattern.matches("^[\\w]{6,12}$", username))
                DialogUtil.showConfrimAlertDlg(R.string.dialog_message_username_format_error);
            else if (!Pattern.matches("^[\\w]{6,12}$", password))
                DialogUtil.showConfrimAlertDlg(R.string.dialog_message_password_format_error);
            else {
                // The username and the MD5 hash of the password are saved before the request; the
                // request then passes getPasswordMD5's value rather than the plain password.
                AccountStorage.getInstance().setUsername(username);
                AccountStorage.getInstance().setPassword_aoe2_md5(AccountStorage.MD5.getMD5Str(password));
                logic.aoeLoginByUsername(username, AccountStorage.getInstance().getPasswordMD5());
            }
        }
    }

    public static class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int command = msg.what;
            switch (command) {
                // login succeeded
                case 1000:
                    enterGameMainScene();
                    break;
                default:
                    break;
            }
        }
    }

    private static void enterGameMainScene() {
        GameScene.getInstance().goMainScene();
        if (GameContext.getActivityInstance() instanceof CommonActivity) {
            CommonActivity activity = (CommonActivity) GameContext.getActivityInstance();
            activity.onGameSceneReady();
        }
        // Example: a player whose city is not registered and who is past the newbie stage sees the
        // bind tip first; everyone else goes straight to checkPopTip.
        if (!AppData.getInstance().getCityInfo().isRegister() && !Newbie.getInstance().isNewbie()) {
            // the dialog sets its own dismiss listener when it starts: hear the dismiss through it
            AccountBindTipDialog dlg = new AccountBindTipDialog(GameContext.getActivityInstance()) {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Keeps the dialog's own dismiss handling, then chains the next tip so it
                    // appears only after this one closes.
                    super.onDismiss(dialog);
                    checkPopTip();
                }
            };
            dlg.show();
        } else {
            checkPopTip();
        }
    }

    private static void checkPopTip() {
        // At most one of these appears: the login gift dialog when a gift is pending, otherwise
        // the rate-app check decides.
        if (AppData.getInstance().getCityInfo().hasLoginGift()) {
            LoginRewardDialog loginRewardDlg = new LoginRewardDialog(GameContext.getActivityInstance());
            loginRewardDlg.show();
        } else {
            RateAppDialog.checkIsNeedPopRateDlg();
        }
    }
}
