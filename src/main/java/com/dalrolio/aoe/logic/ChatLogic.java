/*
 * Sends chat messages and requests chat history, then turns the history replies into dialog
 * messages. csChat records a send type for each channel, and dispatch checks it. The first history
 * reply after a nonzero send type gets a distinct message code and resets the flag to 0; later
 * replies get the ordinary code. Unlike the other logic classes here, it never shows or closes the
 * progress dialog.
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;

import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.ChatItemData;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;

public class ChatLogic extends CommonLogic implements IEventListener {

	/**
	 * World-channel send flag. It starts at 1, so the first world history reply is reported as
	 * 5201.
	 */
	private int mSendType = 1;
	/**
	 * Alliance-channel send flag; it chooses between 5205 and 5202 in the same way.
	 */
	private int mSendAnType = 1;

	public ChatLogic(Handler dialogHandler) {
		super(dialogHandler);
		sfs.addEventListener("extensionResponse", this);
	}

	/**
	 * The cid value is sent under "id"; the reply is egwc.
	 */
	public void csChatWorldGet(int cid) {
		ISFSObject sfso = new SFSObject();
		sfso.putInt("id", cid);
		sfs.send(new ExtensionRequest("gwc", sfso));
	}
	public void csChatAllianceGet() {
		ISFSObject sfso = new SFSObject();
		sfs.send(new ExtensionRequest("gac", sfso));
	}

	/**
	 * Private messages add the sender's nickname and ignore uid and sendType. Alliance messages
	 * send uid as "aid". Any other chatType falls to default, goes out as world chat "wc", and
	 * updates neither flag.
	 */
	public void csChat(String message, int chatType, int uid, int sendType) {
		ISFSObject sfso = new SFSObject();
		String cmd = "wc";
		sfso.putUtfString("m", message);
		// 0: private, 1: alliance, 2: world
		switch (chatType) {
		case 0:
			cmd = "spm";
			sfso.putUtfString("u", AppData.getInstance().getCityInfo()
					.getNickName());
			break;
		case 1:
			mSendAnType = sendType;
			cmd = "ac";
			sfso.putInt("aid", uid);
			break;
		case 2:
			mSendType = sendType;
			cmd = "wc";
			break;
		default:
			break;
		}
		sfs.send(new ExtensionRequest(cmd, sfso));
	}

	@Override
	public void dispatch(BaseEvent event) throws SFSException {
		if (event.getType().equalsIgnoreCase("extensionResponse")) {
			String cmd = event.getArguments().get("cmd")
					.toString();
			ISFSObject params = (SFSObject) event.getArguments().get(
					"params");
			if ("egwc".equals(cmd)) {
				// The list is stored in ChatItemData before the message is sent, and the message
				// object is just its own code.
				SFSArray arr = (SFSArray) params.getSFSArray("list");
				ChatItemData.setChatList(arr);
				// Example: after csChat(msg, 2, uid, 1), the next egwc posts 5201 and resets the
				// flag to 0, so the following one posts 5200.
				if (mSendType == 0) {
					sendDlgEvent(5200,
							Integer.valueOf(5200));
				} else {
					mSendType = 0;
					sendDlgEvent(5201,
							Integer.valueOf(5201));
				}
			} else if ("egac".equals(cmd)) {
				SFSArray arr = (SFSArray) params.getSFSArray("list");
				// The alliance list returned by setAnChatList travels with the message. Other
				// commands are ignored silently.
				if (mSendAnType == 0) {
					sendDlgEvent(5202,
							ChatItemData.setAnChatList(arr));
				} else {
					mSendAnType = 0;
					sendDlgEvent(5205,
							ChatItemData.setAnChatList(arr));
				}
			}
		}
	}

	@Override
	public void removeEvent() {
		sfs.removeEventListener("extensionResponse", this);
	}
}
