/*
 * Drives the arena screens by sending server requests and turning the replies into city updates, a
 * fight screen, or numbered messages for the dialog handler. Each cs* method shows the progress
 * dialog and sends one extension request. For every request handled here, dispatch matches a reply
 * command that is the request name prefixed with "e". A successful fight reply stores the reward
 * in mRewardArray and launches FightActivity; the reward reaches the dialog only when a
 * "fight_scene_end" notification carrying 1 calls onFightSceneEnd. The constructor registers both
 * listeners, and removeEvent must be called to drop them.
 */
package com.dalrolio.aoe.logic;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.dalrolio.aoe.common.activity.FightActivity;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.manager.NotificationCenter;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.ArenaData;
import com.dalrolio.aoe.data.CityInfoData;
import com.dalrolio.aoe.data.RankData;
import com.dalrolio.aoe.data.RankItemData;
import com.dalrolio.aoe.main.R;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.List;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;

public class ArenaLogic extends CommonLogic implements IEventListener {

    /**
     * Copy of the last successful fight's reward list, held for onFightSceneEnd; it stays null
     * until a fight reply with status 0 arrives.
     */
    private ISFSArray mRewardArray;

    public ArenaLogic(Handler dialogHandler) {
        super(dialogHandler);
        // The shared client delivers every extension response to this instance, including replies
        // meant for other logic classes, until removeEvent runs.
        sfs.addEventListener("extensionResponse", this);
        // The observer method is given as the string "onFightSceneEnd", so that string must keep
        // matching the method's name.
        NotificationCenter.sharedNotifCenter().addObserver(this,
                "onFightSceneEnd",
                "fight_scene_end", null);
    }

    @Override
    public void dispatch(BaseEvent event) throws SFSException {
        if (event.getType().equalsIgnoreCase("extensionResponse")) {
            String cmd = event.getArguments().get("cmd")
                    .toString();
            ISFSObject params = (SFSObject) event.getArguments().get(
                    "params");
            if ("eoar".equals(cmd)) {
                ArenaData arenaData = ArenaData.fromSFSObject(params);
                // Message 120000 carries the parsed arena overview.
                sendDlgEvent(120000, arenaData);
            } else if ("efar".equals(cmd)) {
                // Only status 0 changes city data and opens the fight; 1, 11 and 22 each show
                // their own fixed alert, and any other value shows a generic failure alert.
                int status = params.getInt("status");
                if (status == 0) {
                    ISFSArray array = params.getSFSArray("reward");
                    // The reward is copied int by int into a new array that is kept after params
                    // is gone.
                    mRewardArray = new SFSArray();
                    int count = array.size();
                    for (int i = 0; i < count; i++) {
                        mRewardArray.addInt(array.getInt(i));
                    }
                    CityInfoData cityInfo = AppData.getInstance().getCityInfo();
                    // a five-entry reward starts with prestige, followed by wood, stone, iron and crop
                    if (array.size() == 5) {
                        // Example: a reward [10, 100, 50, 20, 300] raises prestige by 10 and adds
                        // 100 wood, 50 stone, 20 iron and 300 crop.
                        cityInfo.setPrestige(cityInfo.getPrestige()
                                + array.getInt(0));
                        cityInfo.addWood(array.getInt(1));
                        cityInfo.addStone(array.getInt(2));
                        cityInfo.addIron(array.getInt(3));
                        cityInfo.addCrop(array.getInt(4));
                    } else {
                        cityInfo.addWood(array.getInt(0));
                        cityInfo.addStone(array.getInt(1));
                        cityInfo.addIron(array.getInt(2));
                        cityInfo.addCrop(array.getInt(3));
                    }
                    String fightResult = params.getUtfString("result");
                    // The server's battle result string is passed unparsed to FightActivity,
                    // together with a common extra of 1.
                    Intent fightIntent = new Intent(
                            GameContext.getActivityInstance(),
                            FightActivity.class);
                    fightIntent.putExtra("battle_result", fightResult);
                    fightIntent.putExtra("common_extra_key", 1);
                    GameContext.getActivityInstance().startActivity(fightIntent);
                } else if (status == 1) {
                    DialogUtil.showConfrimAlertDlg("\u4eca\u65e5\u53ef\u4ee5\u6311\u6218\u7684\u6b21\u6570\u5df2\u7ecf\u7528\u5b8c!");
                } else if (status == 11){
                	DialogUtil.showConfrimAlertDlg("\u65e0\u6cd5\u6311\u6218\u81ea\u5df1!");
                } else if (status == 22){
                	DialogUtil.showConfrimAlertDlg("\u60a8\u8fd8\u672a\u4fdd\u5b58\u9635\u578b!");
                } else {
                    DialogUtil.showConfrimAlertDlg("操作失败!");
                }
            } else if ("egbr".equals(cmd)) {
                // Battle reports are forwarded as 120002 only on status 0. Any other status posts
                // no message, but the progress dialog still closes below.
                if (params.getInt("status").intValue() == 0) {
                    List<ArenaData.Report> reports = ArenaData.Report.fromSFSArray(params.getSFSArray("battles"));
                    sendDlgEvent(120002, reports);
                }
            } else if ("erwa".equals(cmd)) {
                if (params.getInt("status") == 0) {
                    // On success the client deducts 10 gold itself; the reply carries no new
                    // balance that is read here.
                    AppData.getInstance().getCityInfo().decreaseGold(10);
                    sendDlgEvent(120003, null);
                } else {
                    // Failures go through the shared status-code error dialog.
                    DialogUtil.showErrorMessageDialog(params.getInt("status"));
                }
            } else if ("erar".equals(cmd)) {
                // Rank replies are not checked for a status. The u and d flags are optional and
                // copied only when present, so RankData otherwise keeps its own defaults.
                RankData rankData = new RankData();
                rankData.setRankList(RankItemData.arenaRankFromSFSArray(params
		                .getSFSArray("list")));
                rankData.setMyrank(params.getInt("me"));
                if(params.containsKey("u")){
                	rankData.setUp(params.getBool("u"));
                }
                if(params.containsKey("d")){
                	rankData.setDown(params.getBool("d"));
                }
                sendDlgEvent(120004, rankData);
            }else if ("egar".equals(cmd)) {
				if (params.getInt("status") == 0) {
					// On success, money and gold from the reply are added to the city, and the
					// reply's "next" value is sent with 120005.
					AppData.getInstance().getCityInfo()
							.addMoney(params.getDouble("money"));
					AppData.getInstance().getCityInfo()
							.addGold(params.getInt("gold"));
					sendDlgEvent(120005,
							params.getInt("next"));
				} else {
					DialogUtil
							.showConfrimAlertDlg(R.string.STATUS_ERROR_OP_FAILURE);
				}
			}else {
                // Unknown commands are only logged, and their replies still close the progress
                // dialog.
                Log.w("TaskLogic", "unhandled cmd " + cmd);
            }
            // This runs for every extension response, handled or not.
            clseProgresss();
        }
    }

    /**
     * Only an Integer equal to 1 triggers the message; other values and types are ignored.
     * mRewardArray is sent as it stands, so a repeated notification resends the same reward.
     */
    public void onFightSceneEnd(Object o) {
        if ((o instanceof Integer) && (Integer) o == 1) {
            sendDlgEvent(120001, mRewardArray);
        }
    }

    /**
     * The reply, eoar, is posted as 120000.
     */
    public void csOpenArena() {
        showProgress();
        ISFSObject params = new SFSObject();
        sfs.send(new ExtensionRequest("oar", params));
    }

    /**
     * No handler here matches a reply to "sat", so the progress dialog shown here closes on
     * whichever extension response this instance dispatches next.
     */
    public void csSaveArenaHero(ISFSArray array) {
        showProgress();
        ISFSObject params = new SFSObject();
        params.putSFSArray("h", array);
        sfs.send(new ExtensionRequest("sat", params));
    }

    /**
     * The opponent id goes under "opponent"; the efar reply applies the reward and opens the
     * fight.
     */
    public void csArenaFight(int uid) {
        showProgress();
        ISFSObject params = new SFSObject();
        params.putInt("opponent", uid);
        sfs.send(new ExtensionRequest("far", params));
    }

    /**
     * The reply, egbr, carries the list of battle reports.
     */
    public void csGetArenaRecode() {
        showProgress();
        ISFSObject params = new SFSObject();
        sfs.send(new ExtensionRequest("gbr", params));
    }

    /**
     * A successful erwa reply costs 10 gold locally.
     */
    public void csResetArenaTime() {
        showProgress();
        ISFSObject params = new SFSObject();
        sfs.send(new ExtensionRequest("rwa", params));
    }

    /**
     * The page number is sent as given; the erar reply is posted as 120004.
     */
    public void csArenaRank(int page) {
        showProgress();
        ISFSObject params = new SFSObject();
        params.putInt("page", page);
        sfs.send(new ExtensionRequest("rar", params));
    }
    /**
     * The egar reply adds money and gold on success.
     */
    public void csGetArenaReward() {
    	showProgress();
    	ISFSObject params = new SFSObject();
    	sfs.send(new ExtensionRequest("gar", params));
    }
    @Override
    public void removeEvent() {
        sfs.removeEventListener("extensionResponse", this);
        NotificationCenter.sharedNotifCenter()
                .removeObserver(this, "fight_scene_end");
    }
}
