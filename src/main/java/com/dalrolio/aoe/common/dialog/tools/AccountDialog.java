/*
 * Account management dialog. Its main page has one of two layouts, chosen by whether the account
 * is registered, with buttons to change server, log out or bind, rename, change the password and
 * contact service. Rename, password and bind open sub-forms with flipperNext, check input locally,
 * then send a LoginLogic request. Replies come back as Messages to the Handler built in
 * setMainArea, keyed by msg.what: 1002 is bind, 1005 is nickname, 1004 is password and 1006
 * disconnects. The newname field carries the requested name from a request to its reply.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.util.AccountStorage;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.CityInfoData;
import com.dalrolio.aoe.logic.LoginLogic;
import com.dalrolio.aoe.logic.NetworkLogic;
import com.dalrolio.aoe.main.R;
import com.mobclick.android.MobclickAgent;

import java.util.regex.Pattern;

public class AccountDialog extends AbstractGoeDialog {
    /**
     * Created at the end of setMainArea. onClose and every form handler call it, so setMainArea
     * must have run first.
     */
    private LoginLogic logic;
    private View dialogRootView;
    /**
     * Set to the typed login name by the bind form and to the typed nickname by changeNickname.
     * The 1002 and 1005 replies read it as the value to store.
     */
    private String newname;
    @Override
    protected void onClose() {
        logic.removeEvent();
        super.onClose();
    }
    public AccountDialog(Context context) {
		super(context);
	}
	
	@Override
	protected String getTitle() {
		return getContext().getString(R.string.account_view_title);
	}
	
	@Override
	protected void setMainArea(FrameLayout container) {
	    CityInfoData cityInfo = AppData.getInstance().getCityInfo();
            int viewId;
            // Registered accounts get account_dialog_view and others get account_bind_view. Both
            // layouts must hold the shared ids looked up below. The first also needs
            // change_account_btn and the second bind_account_btn.
            if (cityInfo.isRegister()){
                viewId = R.layout.account_dialog_view;
            }else {
                viewId = R.layout.account_bind_view;
            }
        dialogRootView = LayoutInflater.from(getContext()).inflate(viewId, null);
        TextView username = (TextView)dialogRootView.findViewById(R.id.account_username);
        username.setText(cityInfo.getUserName());
        
        TextView nickname = (TextView)dialogRootView.findViewById(R.id.account_nickname);
        nickname.setText(cityInfo.getNickName());
        
        TextView serverName = (TextView)dialogRootView.findViewById(R.id.server_name);
        serverName.setText(cityInfo.getServerName());
        
        TextView serviceEmail = (TextView)dialogRootView.findViewById(R.id.service_email);
        serviceEmail.setText(AppData.getInstance().getSystemData().getServiceMail());
        Button changeServerBtn = (Button)dialogRootView.findViewById(R.id.modify_server_btn);
        changeServerBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Closes this dialog and opens ServerDialog on the game activity.
                dismiss();
                ServerDialog sDlg = new ServerDialog(GameContext.getActivityInstance());
                sDlg.show();
            }

        });
        if (cityInfo.isRegister()){
            Button changeAccountBtn = (Button)dialogRootView.findViewById(R.id.change_account_btn);
            changeAccountBtn.setOnClickListener(new View.OnClickListener(){
    
                @Override
                public void onClick(View v) {
                    // After confirmation the order is logout request, then dismiss, then the
                    // switch to the login scene.
                    DialogUtil.showConfrimAlert(R.string.dialog_message_logout_confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    logic.logout();
                                    dismiss();
                                    GameScene.getInstance().goLoginScene();    
                                }
                            }, null);
                }     
            });
        }else {
            Button bindAccountBtn = (Button)dialogRootView.findViewById(R.id.bind_account_btn);
            bindAccountBtn.setOnClickListener(new View.OnClickListener(){
                
                @Override
                public void onClick(View v) {
                    gotoBindView();
                }     
            });
        }
        
        
        Button modifyNicknameBtn = (Button)dialogRootView.findViewById(R.id.modify_nickname_btn);
        modifyNicknameBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // A value of 1 from getChangeName() shows the change_nickname_alert confirmation
                // before the form. Any other value opens the form directly.
                if (AppData.getInstance().getCityInfo().getChangeName() == 1){
                    DialogUtil.showConfrimAlert(R.string.change_nickname_alert, new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            goChangeNameView();
                        }
                    }, null);
                }
                else {
                    goChangeNameView();
                }
            }
            
            private void goChangeNameView()
            {
                // The form starts filled with the current nickname, and its ok button passes the
                // whole form to changeNickname.
                final View nicknameView = LayoutInflater.from(getContext()).inflate(R.layout.nickname, null);
                EditText nicknameEdit = (EditText)nicknameView.findViewById(R.id.account_nickname);
                nicknameEdit.setText(AppData.getInstance().getCityInfo().getNickName());
                nicknameView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        changeNickname(nicknameView);
                    }     
                });
                flipperNext(nicknameView);
            }
                
        });
        
        
        Button modifyPasswordBtn = (Button)dialogRootView.findViewById(R.id.modify_password_btn);
        modifyPasswordBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                final View passwordView = LayoutInflater.from(getContext()).inflate(R.layout.password, null);
                passwordView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        String oldpassword = ((EditText)passwordView.findViewById(R.id.login_oldpassword)).getText().toString();
                        String newpassword = ((EditText)passwordView.findViewById(R.id.login_newpassword)).getText().toString();
                        String newpassword2 = ((EditText)passwordView.findViewById(R.id.login_newpassword2)).getText().toString();
                        String bindMail = ((EditText)passwordView.findViewById(R.id.bind_email_addr)).getText().toString();
                        // Checks run in order and only the first failure is shown: old, new and
                        // repeated passwords each non-empty, new equal to repeated, old and new
                        // each 6 to 12 word characters (letters, digits, underscore), and an
                        // email, if given, valid. For example, old "abc12" with matching new
                        // passwords fails at the format check with 5 characters.
                        if (oldpassword.length() <= 0) {
                            DialogUtil.showConfrimAlertDlg(R.string.dialog_message_please_input_oldpassword);
                        } else if (newpassword.length() <= 0) {
                            DialogUtil.showConfrimAlertDlg(R.string.dialog_message_please_input_newpassword);
                        } else if (newpassword2.length() <= 0) {
                            DialogUtil.showConfrimAlertDlg(R.string.dialog_message_please_input_password2);
                        } else if (!newpassword2.equals(newpassword)) {
                            DialogUtil.showConfrimAlertDlg(R.string.dialog_message_password_password2_not_match);
                        } else if (!Pattern.matches("^[\\w]{6,12}$", oldpassword)) {
                            DialogUtil.showConfrimAlertDlg(R.string.dialog_message_password_format_error);
                        } else if (!Pattern.matches("^[\\w]{6,12}$", newpassword)) {
                           DialogUtil.showConfrimAlertDlg(R.string.dialog_message_password_format_error);
                        } else if (!CommonUtil.isEmpty(bindMail) && !CommonUtil.isValidEmailAddress(bindMail)){
                            DialogUtil.showConfrimAlertDlg(R.string.invalid_mail_addr);
                        } else {
                            // The result comes back to the handler as what 1004.
                            logic.csChangePw(oldpassword, newpassword, bindMail);
                        }
                    }     
                });
                flipperNext(passwordView);
            }     
        });
        
        Button eMailUsBtn = (Button)dialogRootView.findViewById(R.id.email_us_btn);
        eMailUsBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                CommonUtil.sendSeviceMail();
            }     
        });
        
        Button callUsBtn = (Button)dialogRootView.findViewById(R.id.call_us_btn);
        callUsBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                CommonUtil.callServicePhone();
            }
        });
        TextView servicePhoneText = (TextView)dialogRootView.findViewById(R.id.service_phone);
        // The phone number is read from MobclickAgent online config parameters under the key held
        // in service_phone_key.
        String phoneNumber = MobclickAgent.getConfigParams(getContext(), getContext().getString(R.string.service_phone_key));
        servicePhoneText.setText(phoneNumber);
        
        // Cleared first so the container holds only this root view.
        container.removeAllViews();
		container.addView(dialogRootView);
		// The no-argument Handler binds to the looper of the thread running setMainArea, so
		// replies are handled there. msg.obj is unboxed before the switch, so every message, 1006
		// included, must carry an Integer.
		logic=new LoginLogic(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int status = (Integer) msg.obj;
                switch (msg.what) {                                
                    case 1002:
                        // For bind, status 1 is success, while nickname and password use 0. On
                        // success it marks the account registered, stores newname as the user
                        // name, updates the stored credentials and goes to the main scene. Status
                        // 2 is a failure, 4 a duplicate name and anything else a system error.
                        if (status == 1) {
                            DialogUtil.showConfrimAlertDlg(R.string.dialog_message_register_success);
                            dismiss();
                            AppData.getInstance().getCityInfo().setRegister(true);
                            AppData.getInstance().getCityInfo().setUsername(newname);
                            AccountStorage.getInstance().updateUserNameAndPwd_AfterBind();
                            GameScene.getInstance().goMainScene();
                        } else if (status == 2) {
                            DialogUtil.showConfrimAlertDlg(R.string.dialog_message_register_failed);
                        }
                        else if(status == 4){
                            DialogUtil.showConfrimAlertDlg(R.string.dialog_message_loginname_duplicate);
                        }
                        else {
                            DialogUtil.showConfrimAlertDlg(R.string.login_error_system);
                        }
                        break;
                        
                    case 1005:
                        int result = status;
                        // On 0 newname becomes the nickname. 5 means the nickname is taken. 16 is
                        // passed on to showErrorMessageDialog, and other codes show a system
                        // error.
                        if (result == 0) {
                            AppData.getInstance().getCityInfo().setNickName(newname);
                            dismiss();
                        } else if (5 == result) {
                            DialogUtil.showConfrimAlertDlg(R.string.dialog_message_nickname_duplicate);
                        } else if (16 == result) {
                            DialogUtil.showErrorMessageDialog(16);
                        } else {
                            DialogUtil.showConfrimAlertDlg(R.string.login_error_system);
                        }
                        break;
                    case 1004:
                        int result_pw = status;
                        // Only 0 counts as success, and it updates the stored password before the
                        // dialog closes.
                        if (result_pw == 0) {
                            AccountStorage.getInstance().updatePwd_AfterModifyPwd();
                            DialogUtil.showConfrimAlertDlg(R.string.dialog_message_modify_password_success);
                            dismiss();
                        } else {
                            DialogUtil.showConfrimAlertDlg(R.string.dialog_message_modify_password_failed);
                        }
                        break;
                    case 1006:
                        // Reads no status: it closes the dialog, removes the network listener and
                        // disconnects the sfsClient.
                        dismiss();
                        NetworkLogic.instance().removeListener();
                        AppData.sfsClient.disconnect();
                        break;  
                }
            }
        });
	}
	
    /**
     * The base back handling runs first, then flipperBack returns to the previous page.
     */
    @Override
    protected void onBackPress() {
        super.onBackPress();
        flipperBack();
    }
    
    /**
     * The unchanged-name check comes before the empty check, so an empty input with an empty
     * current nickname just closes the dialog. A changed, non-empty name is sent, and its reply
     * arrives as 1005. newname is assigned even when no request is sent.
     */
    private void changeNickname(View nicknameView) {
        newname = ((EditText)nicknameView.findViewById(R.id.account_nickname)).getText().toString();
        if (AppData.getInstance().getCityInfo().getNickName().equals(newname)){
            dismiss();
        }
        else if (newname.length() <= 0) {
            DialogUtil.showConfrimAlertDlg(R.string.dialog_message_please_input_nickname);
        } else {
            logic.csChangeNickName(newname);
        }
        
    }
	
    /**
     * Public so AccountBindTipDialog can open this dialog straight on the bind form. The
     * unregistered page's bind button uses it too.
     */
    public void gotoBindView() {
        final View bindView = LayoutInflater.from(getContext()).inflate(R.layout.bind, null);
        bindView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // newname is assigned before validation, so it keeps the last typed name even when
                // a check fails.
                newname = ((EditText)bindView.findViewById(R.id.login_username)).getText().toString();
                String password = ((EditText)bindView.findViewById(R.id.login_password)).getText().toString();
                String password2 = ((EditText)bindView.findViewById(R.id.login_password2)).getText().toString();
                String email = ((EditText)bindView.findViewById(R.id.bind_email_addr)).getText().toString();
                // Same order as the password form, with a login name check added: name, password
                // and repeat non-empty, passwords equal, then name and password each 6 to 12 word
                // characters, then an optional valid email. The request's reply arrives as 1002.
                if (newname.length() <= 0) {
                    DialogUtil.showConfrimAlertDlg(R.string.dialog_message_please_input_loginname);
                } else if (password.length() <= 0) {
                    DialogUtil.showConfrimAlertDlg(R.string.dialog_message_please_input_password);
                } else if (password2.length() <= 0) {
                    DialogUtil.showConfrimAlertDlg(R.string.dialog_message_please_input_password2);
                } else if (!password2.equals(password)) {
                    DialogUtil.showConfrimAlertDlg(R.string.dialog_message_password_password2_not_match);
                } else if (!Pattern.matches("^[\\w]{6,12}$", newname)) {
                    DialogUtil.showConfrimAlertDlg(R.string.dialog_message_username_format_error);
                } else if (!Pattern.matches("^[\\w]{6,12}$", password)) {
                    DialogUtil.showConfrimAlertDlg(R.string.dialog_message_password_format_error);
                } else if (!CommonUtil.isEmpty(email) && !CommonUtil.isValidEmailAddress(email)){
                    DialogUtil.showConfrimAlertDlg(R.string.invalid_mail_addr);
                } else {
                    logic.csBind(newname, password,email);
                }
            }     
        });
        flipperNext(bindView);
    }
}
