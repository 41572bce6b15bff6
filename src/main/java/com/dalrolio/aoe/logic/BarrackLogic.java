/*
 * Fetches the barrack summary: csBarrackInfo sends "ai", and the "eai" reply overwrites the shared
 * city's resources, free people, population and unit counts before posting message 0 to the dialog
 * handler. The listener added in the constructor stays until removeEvent.
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;

import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.CityInfoData;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;

public class BarrackLogic extends CommonLogic implements IEventListener {

	public BarrackLogic(Handler dialogHandler) {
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
			if ("eai".equals(cmd)) {
				// Values are set, not added, so each field mirrors the totals in the server's
				// reply.
				CityInfoData cityInfoData = AppData.getInstance().getCityInfo();
				cityInfoData.setWood(params.getDouble("wood"));
				cityInfoData.setStone(params.getDouble("stone"));
				cityInfoData.setIron(params.getDouble("iron"));
				cityInfoData.setCrop(params.getDouble("crop"));
				cityInfoData.setFreePerson(params
						.getInt("free"));
				cityInfoData.setPopulation(params
						.getDouble("population"));

				cityInfoData.setTroop(params
						.getInt("troop"));
				cityInfoData.setInfantryNum(params
						.getInt("infantry"));
				cityInfoData.setCavalryNum(params
						.getInt("cavalry"));
				cityInfoData
						.setArcherNum(params.getInt("archer"));
				cityInfoData.setCatapultNum(params
						.getInt("catapult"));

				// Message 0 carries no object; the dialog must read the updated values from the
				// shared city data.
				sendDlgEvent(0, null);
			}
			// The progress dialog closes for any extension response, including commands this class
			// does not handle.
			clseProgresss();
		}
	}

	/**
	 * The reply command is eai.
	 */
	public void csBarrackInfo() {
		showProgress();
		ISFSObject sfso = new SFSObject();

		sfs.send(new ExtensionRequest("ai", sfso));
	}

	@Override
	public void removeEvent() {
		sfs.removeEventListener("extensionResponse", this);
	}

}
