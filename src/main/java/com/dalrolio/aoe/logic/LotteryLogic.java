/*
 * Sends lottery-wheel and lottery-bag requests to the SmartFox server extension and turns the
 * replies into data objects passed to sendDlgEvent. The constructor registers this object for
 * every extension response. Each cs method sends one command. dispatch matches the reply by its
 * "e"-prefixed command name and posts a result under a numeric event code: 2000 or 20001 to 20004.
 * The bag view calls back through useItem and sellItem, which reuse the same send path, and
 * removeEvent detaches the listener when the owner is done.
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;

import com.dalrolio.aoe.common.dialog.CommonProgressDialog;
import com.dalrolio.aoe.common.dialog.buildings.LotteryBagView;
import com.dalrolio.aoe.data.LotteryBagData;
import com.dalrolio.aoe.data.LotteryData;
import com.dalrolio.aoe.data.LotteryItemData;
import com.dalrolio.aoe.data.LotteryPriceOptionData;
import com.dalrolio.aoe.data.LotteryPrizeItem;
import com.dalrolio.aoe.data.LotteryResultData;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.List;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.requests.ExtensionRequest;

public class LotteryLogic extends CommonLogic implements IEventListener, LotteryBagView.IHandlerBagItem{

	public LotteryLogic(Handler mHandler){
		super(mHandler);
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
	}
	
	public void csOpenLotter(){
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		sfs.send(new ExtensionRequest("ol", obj));
	}
	
	/**
	 * Converts the zero-based option index to the one-based value sent to the server and sends 1
	 * when number is 0. For example, index 0 with number 0 sends index 1 and number 1. Unlike the
	 * other requests here, it does not show the progress dialog.
	 */
	public void csLotteryWithindex(int index,int number){
		ISFSObject obj = new SFSObject();
		obj.putInt("index", index + 1);
		obj.putInt("number", number==0?number+1:number);
		sfs.send(new ExtensionRequest("slo", obj));
	}

	public void csPacket(){
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		sfs.send(new ExtensionRequest("opp", obj));
	}

	public void csUsePacketWithPid(int pid){
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		obj.putInt("pid", pid);
		sfs.send(new ExtensionRequest("up", obj));
	}

	public void csSellPacketWithPid(int pid){
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		obj.putInt("pid", pid);
		sfs.send(new ExtensionRequest("sp", obj));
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
			// The dialog is closed before the command is checked, so any extension response
			// dismisses it, including ones this class does not handle.
			CommonProgressDialog.clseProgresss();
			if("eol".equals(cmd)){
				//打开转盘返回
				LotteryData lotteryData = new LotteryData();
				String headPicUrl=param.getUtfString("pic_url");
				// "time" is read as the flag for whether option 1 may be drawn for free.
				boolean canFreeLottery = param.getBool("time");
				// The picture URL goes through a static setter, so it is held at class level
				// rather than in this lotteryData instance.
				LotteryData.setPicUrl(headPicUrl);
				SFSArray prizeAry = (SFSArray)param.getSFSArray("prize");
				List<LotteryItemData> itemList = LotteryData.praseLotteryItemList(prizeAry);
				SFSArray priceInfoAry = (SFSArray)param.getSFSArray("price");
				List<LotteryPriceOptionData> priceList = LotteryData.praseLotteryPriceList(priceInfoAry);
				lotteryData.setLotteryItemList(itemList, priceList);
				lotteryData.setLotteryOption1_FreeFlag(canFreeLottery);
				sendDlgEvent(2000, lotteryData);
			} else if ("eslo".equals(cmd)){
				int status = param.getInt("status");
				int free = param.getInt("free");
				LotteryResultData resultData = new LotteryResultData();
				resultData.setStatus(status);
				resultData.setCanFreeLottery(free!=0);
				// The prize list is parsed only when status is 0. For any other status, the result
				// carries only the status and the free flag.
				if(status==0){
					SFSArray prizeAry = (SFSArray)param.getSFSArray("type");
					List<LotteryPrizeItem> prizeList = LotteryResultData.praseLotteryPrizeItemList(prizeAry);
					resultData.setPrizeItemList(prizeList);
				}
				sendDlgEvent(20001, resultData);
			} else if ("eopp".equals(cmd)){
				//转盘背包返回
				CommonProgressDialog.clseProgresss();
				SFSArray bagItemAry = (SFSArray)param.getSFSArray("pack");
				LotteryBagData data = new LotteryBagData();
				data.setItemList(LotteryBagData.praseBagItemList(bagItemAry));
				sendDlgEvent(20002, data);
			} else if ("eup".equals(cmd)){
				//使用道具返回
				CommonProgressDialog.clseProgresss();
				int status = param.getInt("status");
				SFSArray bagItemAry = (SFSArray)param.getSFSArray("pack");
				LotteryBagData data = new LotteryBagData();
				data.setItemList(LotteryBagData.praseBagItemList(bagItemAry));
				// The receiver unpacks this array by position: index 0 is the status and index 1
				// is the refreshed bag.
				sendDlgEvent(20003, new Object[]{status,data});
			} else if ("esp".equals(cmd)){
				CommonProgressDialog.clseProgresss();
				int status = param.getInt("status");
				int money = param.getInt("money");
				SFSArray bagItemAry = (SFSArray)param.getSFSArray("pack");
				LotteryBagData data = new LotteryBagData();
				data.setItemList(LotteryBagData.praseBagItemList(bagItemAry));
				// Follows the same positional layout with money inserted: status, then money, then
				// the refreshed bag.
				sendDlgEvent(20004, new Object[]{status,money,data});
			}
		}
	}

	@Override
	public void useItem(int itemId) {
		// The bag item id is sent as "pid" in an "up" request, and its "eup" reply comes back
		// through dispatch.
		csUsePacketWithPid(itemId);
	}

	@Override
	public void sellItem(int itemId) {
		// Sent as an "sp" request, whose "esp" reply carries the money value as well as the bag.
		csSellPacketWithPid(itemId);
	}

}
