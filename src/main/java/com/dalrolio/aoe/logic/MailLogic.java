/*
 * Sends mail requests (list, read, delete, send) to the server extension and relays the replies
 * through sendDlgEvent with codes from 5102 to 5108. mailList records the requested list type in
 * listType. dispatch reads it back when the "egl" reply arrives, both to parse the list and to
 * choose the event code. A list reply is therefore read with the type of the most recent mailList
 * call. removeEvent detaches the listener registered in the constructor.
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;

import com.dalrolio.aoe.common.dialog.CommonProgressDialog;
import com.dalrolio.aoe.data.MailData;
import com.dalrolio.aoe.data.MailInfoData;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.requests.ExtensionRequest;

public class MailLogic extends CommonLogic implements IEventListener{
	/**
	 * Defaults to 1, so an "egl" reply that arrives before any mailList call is parsed as type 1
	 * and posted as 5106.
	 */
	private int listType=1;
	public MailLogic(Handler mHandler){
		super(mHandler);
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
	}
	
	public void mailList(int page,int type){
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		// Stored before sending because the reply handling depends on it rather than on anything
		// in the reply.
		listType = type;
		obj.putInt("page", page);
		obj.putInt("type", type);
		sfs.send(new ExtensionRequest("gl", obj));
	}
	
	
	/**删除所有邮件*/
	public void delAllMail(){
		// The delete and read requests show no progress dialog, yet the clseProgresss call at the
		// end of dispatch still runs when their replies arrive.
		ISFSObject obj = new SFSObject();
		sfs.send(new ExtensionRequest("dal", obj));
	}
	
	/**删除单个邮件*/
	public void delMail(int mailId){
		ISFSObject obj = new SFSObject();
		obj.putInt("id", mailId);
		sfs.send(new ExtensionRequest("dl", obj));
	}
	
	/**阅读邮件*/
	public void readMail(int mailId){
		ISFSObject obj = new SFSObject();
		obj.putInt("id", mailId);
		sfs.send(new ExtensionRequest("rl", obj));
	}
	
	/**阅读系统邮件*/
	public void readSystemMail(int mailId){
		ISFSObject obj = new SFSObject();
		obj.putInt("id", mailId);
		sfs.send(new ExtensionRequest("rsl", obj));
	}
	
	/** 发送邮件*/
	public void sendMail(String title,String content,String user){
		showProgress();
		ISFSObject obj = new SFSObject();
		obj.putUtfString("n", user);
		obj.putUtfString("t", title);
		obj.putUtfString("m", content);
		sfs.send(new ExtensionRequest("sl", obj));
	}
	
	@Override
	public void removeEvent() {
		sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
	}

	@Override
	public void dispatch(BaseEvent arg0) throws SFSException {
		if(arg0.getType().equalsIgnoreCase("extensionResponse")){
			String cmd = arg0.getArguments().get("cmd").toString();
			ISFSObject param = (SFSObject)arg0.getArguments().get("params");
			
			if("egl".equals(cmd)){
				
				CommonProgressDialog.clseProgresss();
				MailInfoData mail = new MailInfoData();
				// "d" is read as the next-page flag and "n" as the previous-page flag.
				mail.setHasNextPage(param.getBool("d"));
				mail.setHasPreviousPage(param.getBool("n"));
				SFSArray ary=(SFSArray)param.getSFSArray("list");
				mail.setMailListType(listType);
				mail.setMailList(MailData.mailList(listType, ary));
				// Types 1, 2 and 3 map to events 5106, 5107 and 5108. Any other type still parses
				// the list but posts nothing.
				switch (listType) {
				case 1:
					sendDlgEvent(5106, mail);
					break;
				case 2:
					sendDlgEvent(5107, mail);
					break;
				case 3:
					sendDlgEvent(5108, mail);
					break;
				default:
					break;
				}

			} else if("esl".equals(cmd)){
				sendDlgEvent(5105, param.getInt("status"));
			} else if("edl".equals(cmd)){
				sendDlgEvent(5103, param.getInt("status"));
			} else if("edal".equals(cmd)){
				sendDlgEvent(5102, param.getInt("status"));
			} else if("erl".equals(cmd)){
				ISFSObject letter = (SFSObject)param.getSFSObject("letter");
				// Only the message text of the letter is forwarded, and other fields in it are not
				// read.
				String msg = letter.getUtfString("message");
				sendDlgEvent(5104, msg);
			}
			// Runs for every extension response, whether or not a command matched, after any event
			// has been posted.
			clseProgresss();
		}
	}

}
