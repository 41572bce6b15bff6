/*
 * Sends trading-market requests to the server extension and relays the replies through
 * sendDlgEvent with codes 4000 to 4005. The request methods sit below dispatch, and each one shows
 * the progress dialog before sending a single command. dispatch closes that dialog and then
 * matches the reply by its "e"-prefixed command. Listing replies are parsed into MarketData or
 * lists of MarketItemData, while action replies forward only their status. removeEvent detaches
 * the listener registered in the constructor.
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;

import com.dalrolio.aoe.common.dialog.CommonProgressDialog;
import com.dalrolio.aoe.data.MarketData;
import com.dalrolio.aoe.data.MarketItemData;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.List;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.requests.ExtensionRequest;

public class MarketLogic extends CommonLogic implements IEventListener{

	public MarketLogic(Handler mHandler){
		super(mHandler);
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
	}
		
	@Override
	public void removeEvent() {
		sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
	}

	@Override
	public void dispatch(BaseEvent arg0) throws SFSException {
		if(arg0.getType().equalsIgnoreCase("extensionResponse")){
			// Closed before the command is matched, so any extension response dismisses the
			// dialog, including ones meant for other commands.
			CommonProgressDialog.clseProgresss();
			String cmd = arg0.getArguments().get("cmd").toString();
			ISFSObject param = (SFSObject)arg0.getArguments().get("params");
			if("egm".equals(cmd)){
				//交易市场列表返回
				MarketData market = new MarketData();
				// "d" is read as the next-page flag and "u" as the previous-page flag.
				market.setIsHaveNextPage(param.getBool("d"));
				market.setIsHaveUpPage(param.getBool("u"));
				SFSArray markets = (SFSArray)param.getSFSArray("list");
				market.setMarketBuyList(MarketItemData.setMarketList(markets));
				sendDlgEvent(4000, market);
			}else if("egs".equals(cmd)){
				//我出售的物品列表返回
				SFSArray ary = (SFSArray)param.getSFSArray("list");
				int saleMaxAmount = param.getInt("a");
				int remainSaleNum = param.getInt("c");
				List<MarketItemData> sellList = MarketItemData.setSellList(ary);
				// This event carries three values in order: the sell list, the maximum sale amount
				// from "a" and the remaining count from "c".
				sendDlgEvent(4005, sellList,saleMaxAmount,remainSaleNum);
			}else if("egsi".equals(cmd)){
				SFSArray ary = (SFSArray)param.getSFSArray("list");
				List<MarketItemData> sellingList = MarketItemData.setMyTransactionList(ary);
				sendDlgEvent(4001, sellingList);
			}else if("esi".equals(cmd)){
			    int status = param.getInt("status");
			    // Status 7 is renumbered to 100 before forwarding, so the receiver sees 100 for
			    // it; every other status passes through unchanged.
			    if ( 7 == status ) {
			        status = 100;
			    }
				//出售交易物品返回
				sendDlgEvent(4003,status );
			}else if("ect".equals(cmd)){
			    //取消交易物品返回
				sendDlgEvent(4004, param.getInt("status"));
			}else if("etr".equals(cmd)){
			    //购买物品
				sendDlgEvent(4002, param.getInt("status"));
			}
		}
	}
	
	public void csMarketSellList(){ //获得出售市场列表
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		sfs.send(new ExtensionRequest("gs", obj));
	}
	
	public void marketCancel(int tradeid){ //撤销交易
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		obj.putInt("tradeid", tradeid);
		// The trade id names the listing to withdraw, and the "ect" reply is posted as 4004.
		sfs.send(new ExtensionRequest("ct", obj));
	}
	
	public void marketTransactionList(){ //获得交易列表
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		sfs.send(new ExtensionRequest("gsi", obj));
	}
	
	/**
	 * The unit price is sent as a float, while the item type and amount are ints; the "esi" reply
	 * is posted as 4003.
	 */
	public void marketSell(int type, float price, int num){ //出售物品入市场
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		obj.putInt("itemtype",type);
    	obj.putFloat("unitprice", price);
    	obj.putInt("amount", num);
		sfs.send(new ExtensionRequest("si", obj));
    }
	
	/**
	 * The trade id names the listing to buy, and the "etr" reply is posted as 4002.
	 */
	public void marketBuy(int type, int tradeid){ //购买物品
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		obj.putInt("tradeid", tradeid);
		obj.putInt("type", type);
		sfs.send(new ExtensionRequest("tr", obj));
	}
	
	/**
	 * Requests one page of listings of the given type; the "egm" reply is posted as 4000 together
	 * with its paging flags.
	 */
	public void marketList(int type, int page){ //获得交易市场列表
		CommonProgressDialog.showProgess();
		ISFSObject obj = new SFSObject();
		obj.putInt("type",type);
		obj.putInt("page", page);
		sfs.send(new ExtensionRequest("gm", obj));
	}

}
