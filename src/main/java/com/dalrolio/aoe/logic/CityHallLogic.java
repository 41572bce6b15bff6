/*
 * Requests city info ("gci") or the wild list ("gof") and passes each reply's params unparsed to
 * the dialog handler: egci as 3008 and egof as 7004. Any other command is logged.
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;
import android.util.Log;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;

public class CityHallLogic extends CommonLogic implements IEventListener {

	public CityHallLogic(Handler dialogHandler) {
		super(dialogHandler);
		sfs.addEventListener("extensionResponse", this);
	}

	@Override
	public void dispatch(BaseEvent event) throws SFSException {
		if (event.getType().equalsIgnoreCase("extensionResponse")) {
			String cmd = event.getArguments().get("cmd")
					.toString();
			ISFSObject params = (SFSObject) event.getArguments().get(
					"params");
			if ("egci".equals(cmd)) {
				sendDlgEvent(3008, params);
			} else if ("egof".equals(cmd)) {
				sendDlgEvent(7004, params);
			}else {
				Log.w("CityHallLogic", "return cmd " + cmd
						+ " has not be handled");
			}
		}
		// This sits outside the type check, so the progress dialog closes for every event
		// dispatched here.
		clseProgresss();
	}

	@Override
	public void removeEvent() {
		sfs.removeEventListener("extensionResponse", this);
	}

	/**
	 * The reply, egci, goes to the dialog as raw params.
	 */
	public void csGetCityInfo() {
		showProgress();
		ISFSObject params = new SFSObject();
		sfs.send(new ExtensionRequest("gci", params));
	}

	/**
	 * The reply, egof, goes to the dialog as raw params.
	 */
	public void csGetAllWild() {
		showProgress();
		ISFSObject params = new SFSObject();
		sfs.send(new ExtensionRequest("gof", params));
	}
}
