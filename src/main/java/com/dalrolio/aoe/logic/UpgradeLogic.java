/*
 * Sends building-upgrade, training, speed-up, finish-tip, city, map, wall and world-chat requests
 * to the server extension and routes extension replies to dialog events by their cmd string.
 * Replies that carry a status are screened by statusError first, and only a success passes on to
 * the data updates and the dialog event. The speed-up requests save their tip id and coin cost in
 * fields so the later ef or eft reply can be forwarded with them. The constructor also starts a
 * world-chat poll on the dialog handler that stops once removeEvent has run.
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;
import android.util.Log;

import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.common.util.FormulaUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.ChatItemData;
import com.dalrolio.aoe.data.UpgradeData;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.List;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;

/**
 * 升级兵种,训练士兵
 * 
 */
public class UpgradeLogic extends CommonLogic implements IEventListener{

	/**
	 * fastId and fastCoin hold the arguments of the latest csSpeedUpgrade or csSpeedTraining call,
	 * so each speed-up reply is paired with whichever of those calls was sent last.
	 */
	private int fastId;
	private int fastCoin;
	/**
	 * Set by removeEvent; the chat poll checks it before each fetch and stops rescheduling itself
	 * once it is true.
	 */
	private boolean isRemoved = false;

	public UpgradeLogic(Handler dlgHandler){
		super(dlgHandler);
		sfs.addEventListener("extensionResponse", this);
		// The first chat fetch runs 1000 ms after construction, and each run re-posts the same
		// Runnable 30000 ms later, so fetches repeat every 30 seconds on the handler's thread
		// until isRemoved is set.
		dlgHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				if(!isRemoved){
					// lastChatMsgId starts at 0 and is advanced by each egwc reply, so every poll
					// sends the id of the newest message already shown.
					csChatWorldGet(lastChatMsgId);//每30秒拉取世界聊天信息
					dlgHandler.postDelayed(this, 30000);
				}
			}
		}, 1000);
	}
	
	@Override
	public void dispatch(BaseEvent event) throws SFSException {

		if (event.getType().equalsIgnoreCase("extensionResponse")) {
			String cmd = event.getArguments().get("cmd").toString();
			ISFSObject param = (SFSObject) event.getArguments().get("params");
			// These six upgrade replies share one path: the reply is parsed, resources are
			// deducted for its type with amount 0, and the result reaches the dialog as event
			// 2002.
			if ("ebru".equals(cmd) || "ewhu".equals(cmd)
					|| "embu".equals(cmd) || "ebu".equals(cmd)
					|| "ecwu".equals(cmd)|| "etcu".equals(cmd)) {// 城墙升级,农场升级,伐木场,石料场,金矿,市场需要
																	// 后端数据和前端分开处理
				if (!statusError(param)) {
					UpgradeData up = UpgradeData.fromUpgradeOrTrain(param);
					FormulaUtil.deductResourceFromUpdateOrProduce(up.getType(), 0);
					sendDlgEvent(2002, up);
					
					clseProgresss();
				}
			} else if ("ef".equals(cmd)) {// 升级或者训练加速
				if (!statusError(param)) {
					// The reply is forwarded together with the tip id and coin cost saved by the
					// speed-up request.
					sendDlgEvent(2003, param,
							fastId, fastCoin);
					clseProgresss();
				}

			} else if ("efp".equals(cmd)) {// 升级或者训练结束  获取tip列表
				if (!statusError(param)) {
					// The returned tips replace the city's stored tip list before the dialog
					// receives the same list as event 2004.
					SFSArray tipsArray = (SFSArray) param.getSFSArray("tips");
					List<UpgradeData> tipList = UpgradeData
							.fromSyncTips(tipsArray);
					AppData.getInstance().getCityInfo().setTips(tipList);
					sendDlgEvent(2004, tipList);
					clseProgresss();
				}
			} else if ("et".equals(cmd)) {// 训练返回
				if (!statusError(param)) {
					UpgradeData training = UpgradeData.fromUpgradeOrTrain(param);
					//扣除升级或者生产所需要的资源
					FormulaUtil.deductResourceFromUpdateOrProduce(training.getType(), training.getAmount());
					AppData.getInstance().getCityInfo().addTroop(training.getAmount());
					sendDlgEvent(2005, training);
					clseProgresss();
				}
			} else if ("eft".equals(cmd)) {// 训练加速
				if (!statusError(param)) {
					sendDlgEvent(2006, param, fastId, fastCoin);
					clseProgresss();
				}
			} else if ("egof".equals(cmd)) {// 地图资源消息回报
				// From egof through p the replies skip the status check and each branch closes the
				// progress indicator; co shares event 8006 with ca, and br passes on only its a
				// string.
				sendDlgEvent(7004, param);
				clseProgresss();
			} else if ("ca".equals(cmd)) {// 创建联盟回调
				sendDlgEvent(8006,
						param);
				clseProgresss();
			} else if ("co".equals(cmd)) {//获取联盟回调
				sendDlgEvent(8006,
						param);
				clseProgresss();
			} else if ("cma".equals(cmd)) {//申请加入联盟回调
				sendDlgEvent(8007,
						param);
				clseProgresss();
			} else if ("cl".equals(cmd)) {//联盟聊天回调
				sendDlgEvent(100000,
						param);
				clseProgresss();
			} else if ("br".equals(cmd)) {//战报
				String str = param.getUtfString("a");
				sendDlgEvent(100001,
						str);
				clseProgresss();
			} else if ("nt".equals(cmd)) {// new task in
				sendDlgEvent(
						100003,param
						);
				clseProgresss();
			}else if ("p".equals(cmd)) {// 联盟成员列表
				sendDlgEvent(100004, param);
				clseProgresss();
			}else if ("egwc".equals(cmd)) {// 世界聊天
				SFSArray ary = (SFSArray) param.getSFSArray("list");
				// Only the last entry of list is shown, as name:content, and its id becomes
				// lastChatMsgId; for entries with ids 5 and 6 the dialog shows entry 6 and the
				// next poll sends 6, while an empty list sends no event and leaves the id
				// unchanged.
				if(ary.size() > 0){
					ChatItemData chatData = ChatItemData.fromSFSObject(ary.getSFSObject(ary.size() -1));
					lastChatMsgId = chatData.getId();
					String showText  = chatData.getUserName() + ":" + chatData.getContent();
					sendDlgEvent(100005,showText);
				}
				clseProgresss();
			}else {
				// Unknown cmds are only logged, and the progress indicator is not closed on this
				// path.
				Log.w("UpgradeLogic", "return cmd " + cmd
						+ " has not be handled");
			}
		}
	}
	private int lastChatMsgId = 0;
	/**
	 * Returns true only when the reply has a status above zero, after showing the matching error
	 * dialog and closing the progress indicator; a missing status or one of 0 or less counts as
	 * success, and callers then close the indicator themselves.
	 */
	private boolean statusError(ISFSObject param) {
		boolean status = false;
		if (param.containsKey("status")) {
			if(param.getInt("status") > 0){
				DialogUtil.showErrorMessageDialog(param.getInt("status"));
				clseProgresss();
				status = true;
			}
		}
		return status;
	}

	/**
	 * client request
	 */

	/**
	 * @param itemId
	 *            升级项类型
	 */
	public void csUpgrade(int itemId) {
		showProgress();
		ISFSObject obj = new SFSObject();
		obj.putInt("type", itemId);
		sfs.send(new ExtensionRequest("u", obj));
	}

	/**
	 * 建筑加速
	 * 
	 * @param fastType
	 *            类型
	 * @param type
	 *            提示id
	 * @param coin
	 *            需要的金币数量
	 */
	public void csSpeedUpgrade(int fastType, int type, int coin) {
		showProgress();
		ISFSObject obj = new SFSObject();
		obj.putInt("f", fastType);
		obj.putInt("t", type);
		obj.putInt("c", coin);
		// Saved so the ef reply can be forwarded with this tip id and coin cost.
		fastId = type;
		fastCoin = coin;
		sfs.send(new ExtensionRequest("f", obj));
	}

	/**
	 * 训练兵种
	 * 
	 * @param type
	 *            兵种类型
	 * @param count
	 *            训练的数量
	 */
	public void csTraining(int type, int count) {
		showProgress();
		ISFSObject obj = new SFSObject();
		obj.putInt("amount", count);
		obj.putInt("type", type);
		sfs.send(new ExtensionRequest("t", obj));
	}

	
	//加速训练
	public void csSpeedTraining(int fastType, int type, int coin, int num) {
		showProgress();
		ISFSObject obj = new SFSObject();
		obj.putInt("f", fastType);
		obj.putInt("t", type);
		obj.putInt("c", coin);
		obj.putInt("a", num);
		// Uses the same f command and saved fields as csSpeedUpgrade, adding the amount a;
		// whichever ef or eft reply comes back is forwarded with these values.
		fastId = type;
		fastCoin = coin;
		sfs.send(new ExtensionRequest("f", obj));
	}

	/**
	 * 升级或者训练完成，拉取TIP列表
	 * @param id 升级或者训练Tip的Id
	 * @param type 升级或者训练的类型
	 */
	public void csFinishTip(int id, int type) {
		// No progress indicator is shown, and FormulaUtil.increaseLevel is called right after
		// sending, without waiting for the efp reply.
		ISFSObject obj = new SFSObject();
		obj.putInt("i", id);
		obj.putInt("y", type);
		sfs.send(new ExtensionRequest("fp", obj));
		FormulaUtil.increaseLevel(type, 0, 0);
	}

	/**
	 * 训练完成
	 * @param id tip的id
	 * @param type 完成的类型
	 * @param count 完成的数量
	 */
	public void trainingComplete(int id, int type, int count) {
		// Sends the same fp request as csFinishTip, then calls FormulaUtil.increateSoldierCount
		// with type and count instead of increaseLevel.
		ISFSObject obj = new SFSObject();
		obj.putInt("i", id);
		obj.putInt("y", type);
		sfs.send(new ExtensionRequest("fp", obj));	
		FormulaUtil.increateSoldierCount(type, count);
	}

	@Override
	public void removeEvent() {
		// The flag is set before the listener is removed, so the next posted chat run finds it set
		// and neither fetches nor re-posts.
		isRemoved = true;
		sfs.removeEventListener("extensionResponse", this);
	}
	
	/**
	 * This and the remaining request methods send without showing a progress indicator.
	 */
	public void csCityInfo(){
		ISFSObject obj = new SFSObject();
		sfs.send(new ExtensionRequest("gci", obj));
	}
	
	// 获取地图上的兵种和村庄信息
	public void csGetAllWild() {
		ISFSObject obj = new SFSObject();
		sfs.send(new ExtensionRequest("gof", obj));
	}
	//获取城墙上的部队信息
	public void csCityWallInfo(){
		ISFSObject obj = new SFSObject();
		sfs.send(new ExtensionRequest("cwi", obj));
	}
	//调动城墙驻兵
	public void csCityWallTroops(SFSArray heroAry){
		ISFSObject sfso  = new SFSObject();
		sfso.putSFSArray("a", heroAry);
		sfs.send(new ExtensionRequest("cws", sfso));
	}
	
	//拉取最新的世界聊天信息
	public void csChatWorldGet(int cid){
		ISFSObject obj = new SFSObject();
		obj.putInt("id", cid);
		sfs.send(new ExtensionRequest("gwc", obj));
	}
}
