/*
 * Hosts the alliance screens inside a dialog and swaps page modules as messages reach its handler.
 * AllianceLogic is built with this handler, and viewDidLoad asks it for alliance info. Message
 * codes pick the next view: 9002 is a creation status, 9010 a donation result, 9021 shows the
 * introduction page and 9022 the main page. Pages supply a main and a footer view, which become
 * the dialog content. Pages pushed with flipperNext are unwound by back press and by a successful
 * donation.
 */
package com.dalrolio.aoe.common.dialog.alliance;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AllianceData;
import com.dalrolio.aoe.logic.AllianceLogic;
import com.dalrolio.aoe.main.R;

public class AllianceDialog extends AbstractGoeDialog {

	/**
	 * Created with the no-argument Handler constructor, so messages run on the looper of the
	 * thread that builds the dialog.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// alliance creation result
				case 9002: {
					// 1 rebuilds the main page and toasts success, 0 opens error dialog 3, 2
					// reports that the name exists, -1 reports a creation error; any other value
					// does nothing.
					int status = (Integer) msg.obj;
					
					if (status == 1) {
						clearAll();
						Main module = new Main(mContext, AllianceDialog.this);
						setDialogContentView(module.getMainView(), module.getFooterView());
						Toast.makeText(mContext, R.string.alliance_toast_create_success, Toast.LENGTH_SHORT).show();
					} else if (status == 0) {
						DialogUtil.showErrorMessageDialog(3);
					} else if (status == 2) {
						Toast.makeText(mContext, R.string.alliance_toast_name_existed, Toast.LENGTH_SHORT).show();
					} else if (status == -1) {
						Toast.makeText(mContext, R.string.alliance_toast_create_error, Toast.LENGTH_SHORT).show();
					}
					
					break;
				}
				// donation result
				case 9010: {
					// Status 0 is success: flipperBackAll first unwinds pushed pages such as the
					// donation page, then the main page is rebuilt so it shows fresh data.
					AllianceData data = (AllianceData)msg.obj;
					if (data.getStatus() == 0) {
						flipperBackAll();
						Main module = new Main(mContext, AllianceDialog.this);
						setDialogContentView(module.getMainView(), module.getFooterView());
						Toast.makeText(getContext(), R.string.alliance_dialog_message_donate_success, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getContext(), R.string.alliance_dialog_message_donate_failed, Toast.LENGTH_SHORT).show();
					}
					
					break;
				}
				
				// show the introduction page
				case 9021: {
					clearAll();
					Introduction module = new Introduction(mContext, AllianceDialog.this);
					setDialogContentView(module.getMainView(), module.getFooterView());
					
					break;
				}
				// show the alliance main page
				case 9022: {
					clearAll();
					Main module = new Main(mContext, AllianceDialog.this);
					setDialogContentView(module.getMainView(), module.getFooterView());
					
					break;
				}
	
				default: break;
			}
		}
	};
	
	/**
	 * Java field initializers run in textual order, so handler is already set here; moving this
	 * line above the handler would pass null.
	 */
	private AllianceLogic logic = new AllianceLogic(handler);
	
	public AllianceDialog(Context context) {
		super(context);
	}

	public AllianceLogic getLogic(){
		return logic;
	}
	
	@Override
	protected void viewDidLoad() {
		super.viewDidLoad();
		// Runs after the base class has loaded its views, so the pages that the replies install
		// have a dialog to go into.
		logic.csAllianceInfo();
	}
	
	@Override
	protected String getTitle() {
		return mContext.getString(R.string.alliance_title);
	}

	/**
	 * Left empty because each page's views are installed later through setDialogContentView.
	 */
	@Override
	protected void setMainArea(FrameLayout container) {
	}
	
	@Override
	protected void onBackPress(){
		super.onBackPress();
		// After the base back handling, every page pushed with flipperNext is popped.
		flipperBackAll();
	}
}
