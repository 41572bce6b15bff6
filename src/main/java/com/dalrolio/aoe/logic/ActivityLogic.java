/*
 * Requests the activity list ("oagl") and claims an activity reward ("oac") over the SmartFox
 * connection, showing the progress dialog for each request. Replies arrive in dispatch, which
 * closes the dialog and turns "eoagl" and "eoac" into handler events with parsed data. The
 * listener is registered once in the constructor and stays until removeEvent is called.
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;

import com.dalrolio.aoe.common.dialog.CommonProgressDialog;
import com.dalrolio.aoe.data.ActivityData;
import com.dalrolio.aoe.data.ActivityRewardData;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.List;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.requests.ExtensionRequest;

public class ActivityLogic extends CommonLogic implements IEventListener{
	public ActivityLogic(Handler dlgHandler){
		super(dlgHandler);
		// Registered for this object's whole life, so removeEvent must be called when the screen
		// is done; otherwise responses keep arriving here.
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
	}
	
	public void csGetActivityList(){
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		sfs.send(new ExtensionRequest("oagl", obj));
	}

	public void csGetActivityReward(int oa_id){
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		obj.putInt("oa_id", oa_id);
		sfs.send(new ExtensionRequest("oac", obj));
	}
	
	@Override
	public void dispatch(BaseEvent event) throws SFSException {
        	if(event.getType().equalsIgnoreCase(SFSEvent.EXTENSION_RESPONSE)){
        		String cmd = event.getArguments().get("cmd").toString();
            	ISFSObject param = (SFSObject) event.getArguments().get("params");
            	// Closed for every extension response, including commands this class does not
            	// handle.
            	CommonProgressDialog.clseProgresss();
            	if("eoagl".equals(cmd)){
        			// Status 0 sends the parsed list as 120010; any other status sends 120012 with
        			// the code itself as payload.
        			if(param.getInt("status") == 0){
	        			SFSArray sfsAry = (SFSArray) param.getSFSArray("activities");
	        			List<ActivityData> ary = ActivityData.setActivityData(sfsAry);
	        			sendDlgEvent(120010, ary);
        			}else{
	        			sendDlgEvent(120012, 120012);
        			}
        		}else if("eoac".equals(cmd)){
        			// A non-zero status sends nothing, so the dialog closes but the screen gets no
        			// event.
        			if(param.getInt("status") == 0){
	        			SFSArray sfsAry = (SFSArray) param.getSFSArray("type");
	        			List<ActivityRewardData> ary = ActivityRewardData.setRewardData(sfsAry);
	        			sendDlgEvent(120011, ary);
        			}
        		}
        	}
	}
	@Override
	public void removeEvent() {
		sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);	
	}
}
