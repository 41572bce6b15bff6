/*
 * Sends the buy-VIP request and handles its ebv reply through the shared extension-response
 * listener. csBuyVip shows a progress dialog that the reply closes. On status 0 the returned VIP
 * time is stored in the city info and event 110005 is raised; any other status opens an error
 * dialog for that code.
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;

import com.dalrolio.aoe.common.dialog.CommonProgressDialog;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.core.util.DebugLog;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;

public class VipLogic extends CommonLogic implements IEventListener{

	public VipLogic(Handler dlgHandler) {
		super(dlgHandler);
		// The listener stays registered until removeEvent is called, and it receives every
		// extension response, not only ebv.
		sfs.addEventListener("extensionResponse", this);
	}
	//请求成为贵宾
	public void csBuyVip(){
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		sfs.send(new ExtensionRequest("bv", obj));
	}

	@Override
	public void dispatch(BaseEvent event) throws SFSException {
		if (event.getType().equalsIgnoreCase("extensionResponse")) {
			String cmd = event.getArguments().get("cmd").toString();
			ISFSObject param = (SFSObject) event.getArguments().get("params");
			if ("ebv".equals(cmd)) {//返回成为VIP是否成功
				// The progress dialog is closed before the status is read, so it is closed on
				// failure as well as on success.
				CommonProgressDialog.clseProgresss();
				// Here 0 means success, unlike TaskLogic's reward reply, where 1 means success.
				int status =param.getInt("status");
				if(status == 0){
					int viptime = param.getInt("vipt");
					DebugLog.d("VIP","---viptime " + viptime);
					AppData.getInstance().getCityInfo().setVipt(viptime);
					// Event 110005 carries no data; the new VIP time is available only through
					// AppData.
					sendDlgEvent(110005, null);
					CommonProgressDialog.clseProgresss();
				}else{
					DialogUtil.showErrorMessageDialog(status);
				}

			}
		}
	}

	@Override
	public void removeEvent() {
		sfs.removeEventListener("extensionResponse", this);
	}

}
