/*
 * Manages the friend list. csFriendsList, csFriendRemove and csFriendAdd each show the progress
 * dialog and send "gfl", "rf" or "af". dispatch posts egfl as 11000 with the parsed list and erf
 * as 11002. An eaf reply shows a toast for each known status and posts 11001 only when the status
 * is 1. The progress dialog closes after every event.
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;
import android.util.Log;

import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.FriendsData;
import com.dalrolio.aoe.main.R;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;

public class FriendsLogic extends CommonLogic implements IEventListener {

	public FriendsLogic(Handler dialogHandler) {
		super(dialogHandler);
		sfs.addEventListener("extensionResponse", this);
	}

	@Override
	public void dispatch(BaseEvent event) throws SFSException {
		if (event.getType().equalsIgnoreCase("extensionResponse")) {
			String cmd = event.getArguments().get("cmd").toString();
			ISFSObject params = (SFSObject) event.getArguments().get("params");
			if ("egfl".equals(cmd)) {
				// The list is parsed by FriendsData.fromSFSArray before the message is posted.
				sendDlgEvent(11000, FriendsData.fromSFSArray(params.getSFSArray("list")));
			} else if ("erf".equals(cmd)) {
				// No status is read, so every erf reply posts 11002.
				sendDlgEvent(11002, null);
			} else if ("eaf".equals(cmd)) {
				// Status 1 is the only success. Statuses 2, 3, 4 and 6 each show a specific toast,
				// and any other status, such as 5, shows nothing.
				int status = params.getInt("status");
				if (status == 1) {
					DialogUtil.showToast(R.string.add_frd_sucess_tip);
					sendDlgEvent(11001, null);
				} else if (status == 2) {
					DialogUtil.showToast(R.string.add_frd_failed_tip);
				} else if (status == 3) {
					DialogUtil.showToast(R.string.add_frd_failed_no_exist_player_tip);
				} else if (status == 4) {
					DialogUtil.showToast(R.string.add_frd_failed_is_already_frd_tip);
				} else if (status == 6) {
					DialogUtil.showToast(R.string.add_frd_failed_dont_add_yourself_tip);
				}
			} else {
				Log.w("RankingLogic", "unhandled cmd " + cmd);
			}
		}
		// Outside the type check, so every event dispatched here closes the progress dialog.
		clseProgresss();
	}

	public void csFriendsList() {
		showProgress();
		ISFSObject params = new SFSObject();
		sfs.send(new ExtensionRequest("gfl", params));
	}

	/**
	 * The friend is named by the string sent under "u", not by an id; the same key is used when
	 * adding.
	 */
	public void csFriendRemove(final String name) {
		showProgress();
		ISFSObject params = new SFSObject();
		params.putUtfString("u", name);
		sfs.send(new ExtensionRequest("rf", params));
	}

	public void csFriendAdd(final String name) {
		showProgress();
		ISFSObject params = new SFSObject();
		params.putUtfString("u", name);
		sfs.send(new ExtensionRequest("af", params));
	}

	@Override
	public void removeEvent() {
		sfs.removeEventListener("extensionResponse", this);
	}
}
