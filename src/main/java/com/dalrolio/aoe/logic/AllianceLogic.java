/*
 * Sends alliance requests (info, list, join, accept or refuse applicants, create, search, donate,
 * notice, dismiss, quit, set position, kick) over the SmartFox connection. Each request registers
 * this object as the extension-response listener before sending. dispatch removes the listener
 * after handling one of the known reply commands. Replies update AppData's alliance flag, alliance
 * id and city resources where needed, and are forwarded to the dialog handler as numeric events.
 * Donation amounts are kept in fields between the "ad" request and its "ead" reply.
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;

import com.dalrolio.aoe.common.dialog.CommonProgressDialog;
import com.dalrolio.aoe.data.AllianceData;
import com.dalrolio.aoe.data.AllianceInfoData;
import com.dalrolio.aoe.data.AppData;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.requests.ExtensionRequest;

public class AllianceLogic extends CommonLogic implements IEventListener{
	/**
	 * Amounts of the donation awaiting its "ead" reply; they are deducted locally only when that
	 * reply reports status 0, then reset to 0.
	 */
	private int donteGold = 0;
	private int donteMoney = 0;
	/**
	 * No listener is registered here; each cs request method adds it just before sending.
	 */
	public AllianceLogic(Handler dlgHandler){
		super(dlgHandler);
	}
	
	public void csAllianceInfo(){
		// Adding the listener per request and removing it in dispatch after the reply means this
		// object only listens while a request is outstanding.
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		sfs.send(new ExtensionRequest("gai", obj));
	}
	
	public void csAllianceList(int page){
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		obj.putInt("page", page);
		sfs.send(new ExtensionRequest("fa", obj));
	}
	
	public void csAllianceJoin(String name){
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		obj.putUtfString("name", name);
		sfs.send(new ExtensionRequest("aa", obj));
	}
	
	public void csAllianceDisagree(int aid){
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		obj.putInt("aid", aid);
		sfs.send(new ExtensionRequest("raa", obj));
	}
	
	public void csAllianceAgree(int aid){
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		obj.putInt("aid", aid);
		sfs.send(new ExtensionRequest("paa", obj));
	}
	
	public void csAllianceCreate(String name){
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		obj.putUtfString("name", name);
		sfs.send(new ExtensionRequest("ca", obj));
	}
	
	public void csAllianceApplyList(){
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		sfs.send(new ExtensionRequest("gaa", obj));
	}
	
	public void csAllianceMemberList(int page){
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		obj.putInt("page", page);
		sfs.send(new ExtensionRequest("gam", obj));
	}
	
	public void csSearchAlliance(String name){
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		obj.putUtfString("search", name);
		sfs.send(new ExtensionRequest("sa", obj));
	}
	
	public void csAllianceDonateList(int page){
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		obj.putInt("page", page);
		sfs.send(new ExtensionRequest("ra", obj));
	}
	
	public void csAllianceNotice(String notice){
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		obj.putUtfString("n", notice);
		sfs.send(new ExtensionRequest("cn", obj));
	}
	
	public void csAllianceDismiss(){
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		sfs.send(new ExtensionRequest("da", obj));
	}
	
	public void csAllianceQuit(){
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		sfs.send(new ExtensionRequest("qa", obj));
	}
	
	/**
	 * The listener is removed right after sending, and no progress dialog is shown, so nothing
	 * here reacts to the server's answer for this mail.
	 */
	public void csMailAllianceSend(String topic,String content){
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
		ISFSObject obj = new SFSObject();
		obj.putUtfString("topic",topic);
		obj.putUtfString("message",content);
		sfs.send(new ExtensionRequest("sal", obj));
		sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
	}
	
	/**
	 * No progress dialog is shown. Both amounts are remembered so the "ead" handler can subtract
	 * them from the city only after the server accepts.
	 */
	public void csDonateWithMoney(int money,int gold){
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
		ISFSObject obj = new SFSObject();
		obj.putInt("money", money);
		obj.putInt("gold", gold);
		donteGold = gold;
		donteMoney = money;
		sfs.send(new ExtensionRequest("ad", obj));
	}
	/**
	 * The dialog is shown before the listener is added; both stay until an "easp" reply arrives.
	 */
	public void csAllianceSetPosition(int posId,int memberId){
		CommonProgressDialog.showProgess();
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
		ISFSObject obj = new SFSObject();
		obj.putInt("mid", memberId);
		obj.putInt("po", posId);
		sfs.send(new ExtensionRequest("asp", obj));
	}
	public void csAllianceKick(int memberId) {
		CommonProgressDialog.showProgess();
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
		ISFSObject obj = new SFSObject();
		obj.putInt("id", memberId);
		sfs.send(new ExtensionRequest("km", obj));
	}


	@Override
	public void dispatch(BaseEvent event) throws SFSException {
        	if(event.getType().equalsIgnoreCase(SFSEvent.EXTENSION_RESPONSE)){
        		// The dialog closes for any extension response. An unhandled command leaves the
        		// listener registered, because removal happens only inside the matched branches.
        		CommonProgressDialog.clseProgresss();
        		String cmd = event.getArguments().get("cmd").toString();
            	ISFSObject param = (SFSObject) event.getArguments().get("params");

            	if ("egai".equals(cmd)) {
            		SFSObject info = (SFSObject) param.getSFSObject("info");
            		// AppData is updated before the event is sent, so the handler already sees the
            		// new flag. With 0 the screen gets 9021; otherwise the alliance id is stored
            		// and the parsed info is sent as 9022.
            		int hasalliance = info.getInt("hasalliance");
            		AppData.getInstance().setHasalliance(hasalliance);
            		if(hasalliance == 0){
            			sendDlgEvent(9021, hasalliance);
            		} else {
            			SFSObject alliance = (SFSObject) info.getSFSObject("alliance");
            			AllianceInfoData anInfo = AllianceInfoData.setAnInfo(alliance);
            			AppData.getInstance().setAllianceId(anInfo.getId());
            			sendDlgEvent(9022, anInfo);
            		}
            		sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
            	} else if ("efa".equals(cmd)) {
            		// Paged alliance list; search, member list and donation ranking reuse this
            		// parser with codes 9024, 9012 and 9023.
            		AllianceData data = AllianceData.setAnData(param);
            		sendDlgEvent(9000,data);
            		sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
        		} else if ("eaa".equals(cmd)) {
        			sendDlgEvent(9003,param.getInt("status"));
        			sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
        		} else if ("eca".equals(cmd)) {
        			int status = param.getInt("status");
        			// Here status 1 marks a created alliance: the flag is set and 2000.00 money is
        			// taken from the local city. Any other status clears the flag.
        			if(1 == status){
        				AppData.getInstance().setHasalliance(1);
        				AppData.getInstance().getCityInfo().decreaseMoney(2000.00);
        			} else {
        				AppData.getInstance().setHasalliance(0);
        			}
        			sendDlgEvent(9002,status);
        			sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
        		} else if ("eraa".equals(cmd)) {
        			sendDlgEvent(9015,param.getInt("status"));
        			sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
        		} else if ("epaa".equals(cmd)) {
        			sendDlgEvent(9014,param.getInt("status"));
        			sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
        		} else if ("egaa".equals(cmd)) {
        			// The applicant list is parsed from the "list" array and sent as 9013.
        			sendDlgEvent(9013,AllianceInfoData.setAnList((SFSArray) param.getSFSArray("list")));
        			sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
        		} else if ("egam".equals(cmd)) {
        			AllianceData data = AllianceData.setAnData(param);
            		sendDlgEvent(9012,data);
        			sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
        		} else if ("era".equals(cmd)) {
        			AllianceData data = AllianceData.setAnData(param);
            		sendDlgEvent(9023,data);
        			sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
        		} else if ("esa".equals(cmd)) {
        			AllianceData data = AllianceData.setAnData(param);
            		sendDlgEvent(9024,data);
        			sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
        		} else if ("ecn".equals(cmd)) {
        			sendDlgEvent(9007,param.getInt("status"));
        			sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
        		} else if ("eda".equals(cmd)) {
        			int status = param.getInt("status");
        			// A dismissed alliance (status 1) clears the flag; other statuses leave it as
        			// it was.
        			if(1 == status){
        				AppData.getInstance().setHasalliance(0);
        			}
        			sendDlgEvent(9006,status);
        			sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
        		} else if ("eqa".equals(cmd)) {
        			int status = param.getInt("status");
        			// Quitting follows the same rule as dismissing: only status 1 clears the flag.
        			if(1 == status){
        				AppData.getInstance().setHasalliance(0);
        			}
        			sendDlgEvent(9005,status);
        			sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
        		} else if ("ead".equals(cmd)) {
        			// The status and lottery result are sent before any deduction, so the handler
        			// sees the old city amounts.
        			AllianceData data = new AllianceData();
        			data.setStatus(param.getInt("status"));
        			data.setLettery(param.getInt("lottery"));
        			sendDlgEvent(9010,data);
        			// a refused donation (status != 0) takes nothing
        			if (data.getStatus() == 0) {
        				AppData.getInstance().getCityInfo().decreaseGold(donteGold);
        				// The int money is converted through its string to a Double; for example
        				// gold 5 and money 300 lead to decreaseGold(5) and decreaseMoney(300.0).
        				AppData.getInstance().getCityInfo().decreaseMoney(Double.valueOf(String.valueOf(donteMoney)));
        			}
        			sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
        			// Reset after every "ead" reply, whatever its status, so a later donation
        			// never reuses stale amounts.
        			donteGold = 0;
        			donteMoney = 0;
        		} else if ("easp".equals(cmd)) {
        			int status = param.getInt("status");
        			// 9009: Management reloads its member list (9023 is the donation ranking)
        			sendDlgEvent(9009,status);
        			sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
        		} else if ("ekm".equals(cmd)) {
        			// A kick reply reuses event 9009, so the handler cannot tell it from a
        			// position change by code alone.
        			sendDlgEvent(9009,param.getInt("status"));
        			sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
        		}
        		
        	}
	}
	
	@Override
	public void removeEvent() {
		// Lets a screen stop listening while a request is still outstanding, since otherwise only
		// a matched reply removes the listener.
		sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
	}
}
