/*
 * Requests the hero list, hero-slot expansion, troop dispatch and hero removal from the server
 * extension, and turns each reply into a dialog-handler event. The expansion cost passed to
 * csEpHero is kept in costCoin and only used when the "eph" reply arrives, to reduce city gold
 * locally. Every request shows the progress dialog, and each handled reply closes it. removeEvent
 * unregisters the listener added in the constructor.
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;
import android.util.Log;

import com.dalrolio.aoe.common.dialog.CommonProgressDialog;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.HeroData;
import com.dalrolio.aoe.data.HeroInfoData;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.requests.ExtensionRequest;

public class HeroLogic extends CommonLogic implements IEventListener{
	
	/**
	 * Holds the price from the latest csEpHero call; a second call before the reply overwrites it,
	 * and that later price is what gets charged.
	 */
	private int costCoin;
	
	public HeroLogic(Handler dlgHandler) {
		super(dlgHandler);
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
	}

	public void csHeroList(){
		CommonProgressDialog.showProgess();
		ISFSObject sfso = new SFSObject();
		sfs.send(new ExtensionRequest("ghi", sfso));
	}
	
	public void csEpHero(int costCoin){
		CommonProgressDialog.showProgess();
		this.costCoin = costCoin;
		ISFSObject sfso = new SFSObject();
		sfs.send(new ExtensionRequest("ph", sfso));
	}
	
	public void csDispatchTroop(int hid,int type,int num){
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		obj.putInt("id", hid);
		// The server expects type one higher than the caller's index, so a caller type of 0 is
		// sent as 1.
		obj.putInt("type", type + 1);
		obj.putInt("num", num);
		sfs.send(new ExtensionRequest("dt",obj));
	}
	
	public void csDelHero(int hid){
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		obj.putInt("id", hid);
		sfs.send(new ExtensionRequest("dh", obj));
	}

	@Override
	public void dispatch(BaseEvent event) throws SFSException {
		if (event.getType().equalsIgnoreCase(SFSEvent.EXTENSION_RESPONSE)) {
			String cmd = event.getArguments().get("cmd").toString();
			ISFSObject param = (SFSObject) event.getArguments().get("params");
			if ("eghi".equals(cmd)) {
				HeroInfoData heroInfo = new HeroInfoData();
				heroInfo.setExpandSize(param.getInt("size"));
				heroInfo.setCostCoin(param.getInt("price"));
				SFSArray ary = (SFSArray) param.getSFSArray("list");
				// The whole hero list in AppData is replaced by the parsed "list" array.
				AppData.getInstance().setHeroList(HeroData.setHeroList(ary));
				Log.d("EVENT", "HERO LIST");
				AppData.getInstance().setHeroInfoData(heroInfo);
				
				sendDlgEvent(3000, null);
				
				CommonProgressDialog.clseProgresss();
			} else if ("eph".equals(cmd)) {
				int status = param.getInt("status");
				switch (status) {
				case 0:
					// For example, gold 500 with costCoin 120 becomes 380; the server's "price" is
					// only passed on as the next expansion cost.
					int gold = AppData.getInstance().getCityInfo().getGold() - costCoin;
					AppData.getInstance().getCityInfo().setGold(gold);
					HeroInfoData expData = new HeroInfoData();
					expData.setExpandSize(param.getInt("size"));
					expData.setCostCoin(param.getInt("price"));
					AppData.getInstance().getCityInfo().setHeroMax(param.getInt("hero_max"));
					sendDlgEvent(3003, expData);
					break;
				default:
					// Any nonzero status is forwarded as-is for the dialog to report, and no gold
					// is taken.
					sendDlgEvent(3004, Integer.valueOf(status));
					break;
				}
				CommonProgressDialog.clseProgresss();
			}else if ("edt".equals(cmd)) {
				// Troop dispatch and hero deletion results carry only the status code, leaving
				// interpretation to the dialog.
				sendDlgEvent(3006, Integer.valueOf(param.getInt("status")));
				CommonProgressDialog.clseProgresss();
			}else if("edh".equals(cmd)){
				sendDlgEvent(3007, Integer.valueOf(param.getInt("status")));
				CommonProgressDialog.clseProgresss();
			}
		}
	}

	@Override
	public void removeEvent() {
		sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
	}
}
