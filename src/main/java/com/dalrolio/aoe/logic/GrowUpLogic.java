/*
 * Sends growth-resource and buff requests to the server extension and applies the replies to the
 * shared AppData state. Each cs method shows the progress dialog and sends a short command;
 * dispatch, registered for extension responses in the constructor, matches the reply command,
 * updates item or city data, notifies the dialog handler with a code from 5300 to 5302 and closes
 * the progress dialog. removeEvent detaches the listener; until it is called, this instance keeps
 * receiving every extension response.
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;

import com.dalrolio.aoe.common.dialog.CommonProgressDialog;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.GrowupData;
import com.dalrolio.aoe.data.GrowupItemData;
import com.dalrolio.aoe.data.xml.BufferData;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.List;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.requests.ExtensionRequest;

public class GrowUpLogic extends CommonLogic implements IEventListener {

	public GrowUpLogic(Handler dlgHandler) {
		super(dlgHandler);
		// Registration happens on construction, so each new instance adds another listener until
		// removeEvent runs.
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
	}

	public void csGrowResourceInfo() {
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		sfs.send(new ExtensionRequest("pr", obj));
	}
	
	public void csGetBuff(){
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		sfs.send(new ExtensionRequest("gb", obj));
	}
	
	/**
	 * The type is sent under key "t"; the reply echoes it back as "type".
	 */
	public void csPurchaseBuffWithType(int type){
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		obj.putInt("t", type);
		sfs.send(new ExtensionRequest("pb", obj));
	}

	@Override
	public void dispatch(BaseEvent event) throws SFSException {
		if (event.getType().equalsIgnoreCase(SFSEvent.EXTENSION_RESPONSE)) {
			// Every extension response reaches this listener, so commands not matched below are
			// silently ignored.
			String cmd = event.getArguments().get("cmd").toString();
			ISFSObject param = (SFSObject) event.getArguments().get("params");
			if ("epr".equals(cmd)) {
				GrowupData grow = GrowupData.setGrowup(param);
				List<GrowupItemData> growList = GrowupItemData.setGrowList(grow);
				sendDlgEvent(5300, growList);
				CommonProgressDialog.clseProgresss();
			}else if("egb".equals(cmd)){
				SFSArray dataA = (SFSArray) param.getSFSArray("a");
				// Each entry in "a" activates one buff on the item list for its given time; an
				// empty array activates nothing but still sends 5301.
				for (int i = 0; i < dataA.size(); i++) {
					SFSObject bufObj = (SFSObject) dataA.getSFSObject(i);
					int type = bufObj.getInt("type");
					int time = bufObj.getInt("time");
					AppData.getInstance().getItemList().activeBuff(type,time);
				}
				sendDlgEvent(5301, null);
				CommonProgressDialog.clseProgresss();
			}else if("epb".equals(cmd)){
				// The progress dialog closes before the status check, so it is dismissed on both
				// success and failure.
				CommonProgressDialog.clseProgresss();
				int status = param.getInt("status");
				if(status == 0){
					int type = param.getInt("type");
					int time = param.getInt("time");
					BufferData buffer = AppData.getInstance().getItemList().getBufferData(type);
					// An unknown buff type skips activation and the gold charge, yet 5302 is still
					// sent with that type.
					if(buffer!=null){
						buffer.activeBuff(time);
						// Gold is deducted by the locally stored buffer price, not by any amount
						// from the reply.
						AppData.getInstance().getCityInfo().decreaseGold(buffer.getPrice());
					}
					sendDlgEvent(5302, Integer.valueOf(type));
				}else{
					DialogUtil.showErrorMessageDialog(status);
				}
			}
		}
	}

	@Override
	public void removeEvent() {
		sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
	}
}
