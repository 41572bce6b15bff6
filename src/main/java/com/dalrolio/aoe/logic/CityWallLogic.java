/*
 * Loads and saves the heroes defending the city wall. The "ecwi" reply's array "a" becomes the
 * troops list and array "b" the full hero list of a new CityWallInfoData, which is sent as 2007.
 * csCityWallTroops sends the chosen heroes under "a" with "cws"; the "ecws" reply's status is
 * forwarded unchanged as 2008, so the dialog decides what it means.
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;

import com.dalrolio.aoe.data.CityWallInfoData;
import com.dalrolio.aoe.data.HeroData;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.List;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;

public class CityWallLogic extends CommonLogic implements IEventListener {

	public CityWallLogic(Handler dialogHandler) {
		super(dialogHandler);
		sfs.addEventListener("extensionResponse", this);
	}

	/**
	 * The reply, ecwi, builds the wall info.
	 */
	public void csCityWallInfo() {
		showProgress();
		ISFSObject sfso = new SFSObject();

		sfs.send(new ExtensionRequest(
				"cwi", sfso));
	}

	/**
	 * The hero array is sent as given; the ecws reply reports only a status.
	 */
	public void csCityWallTroops(SFSArray heroAry) {
		showProgress();
		ISFSObject sfso = new SFSObject();

		sfso.putSFSArray("a", heroAry);
		sfs.send(new ExtensionRequest(
				"cws", sfso));

	}

	@Override
	public void dispatch(BaseEvent event) throws SFSException {
		if (event.getType().equalsIgnoreCase("extensionResponse")) {
			String cmd = event.getArguments().get("cmd")
					.toString();
			ISFSObject params = (SFSObject) event.getArguments().get(
					"params");
			if ("ecwi".equals(cmd)) {
				CityWallInfoData cityWall = new CityWallInfoData();
				// Both arrays go through the same HeroData.setHeroList parsing.
				SFSArray troopAry = (SFSArray) params.getSFSArray("a");
				List<HeroData> troopsList = HeroData.setHeroList(troopAry);
				cityWall.setTroopsList(troopsList);
				SFSArray heroAry = (SFSArray) params.getSFSArray("b");
				List<HeroData> heroList = HeroData.setHeroList(heroAry);
				cityWall.setAllHeroList(heroList);

				sendDlgEvent(2007, cityWall);
			} else if ("ecws".equals(cmd)) { 
				sendDlgEvent(2008, params.getInt("status"));
			}
		}
		// The progress dialog closes after any event, even commands this class does not handle.
		clseProgresss();
	}

	@Override
	public void removeEvent() {
		sfs.removeEventListener("extensionResponse", this);
	}
}
