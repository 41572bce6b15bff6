/*
 * Drives the PVE tower screens: each cs method sends one extension request, and dispatch turns the
 * matching reply into a dialog event or a follow-up request. Opening runs po, whose epo reply
 * either asks for status with op (a == 0) or goes straight to the tower refresh (a == 1). Starting
 * a run with ep refreshes on success, and the rpt refresh reply stores the full and selected hero
 * lists in AppData. A fight with cpt reports its result and then refreshes again, so the tower
 * view is rebuilt after each battle.
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;
import android.util.Log;

import com.dalrolio.aoe.common.dialog.CommonProgressDialog;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.FightUpgradeData;
import com.dalrolio.aoe.data.HeroData;
import com.dalrolio.aoe.data.PveBattleDispositionData;
import com.dalrolio.aoe.data.PveFightResultData;
import com.dalrolio.aoe.data.PveMainData;
import com.dalrolio.aoe.data.PveRankItemData;
import com.dalrolio.aoe.main.R;
import com.dalrolio.core.util.DebugLog;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.List;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;

public class PVETowerLogic extends CommonLogic implements IEventListener {

    private SFSArray selectedHeroAry;

    /**
     * Stays registered for the life of the object; removeEvent must be called to detach it.
     */
    public PVETowerLogic(Handler dlgHandler) {
        super(dlgHandler);
        sfs.addEventListener("extensionResponse", this);
    }

    @Override
    public void removeEvent() {
        sfs.removeEventListener("extensionResponse", this);

    }

    public void csPveStatus() {
        CommonProgressDialog.showProgess();
        ISFSObject sfso = new SFSObject();
        sfs.send(new ExtensionRequest("op", sfso));
    }

    public void csPveOpen() {
        CommonProgressDialog.showProgess();
        ISFSObject sfso = new SFSObject();
        sfs.send(new ExtensionRequest("po", sfso));
    }

    public void csStartPve(int type) {
        CommonProgressDialog.showProgess();
        ISFSObject sfso = new SFSObject();
        // The type goes through its decimal string into Byte.valueOf, so values outside -128..127
        // throw NumberFormatException; for example 2 becomes "2" and then byte 2.
        sfso.putByte("type", Byte.valueOf(String.valueOf(type)));
        sfs.send(new ExtensionRequest("ep", sfso));
    }

    /**
     * Builds the hero id array from the PVE selection held in AppData and sends it as a refresh.
     * Callers in dispatch pass false, so no progress dialog opens for these follow-up refreshes.
     */
    private void csRequestRefreshPVE(boolean isShowWaiting) {
        if (isShowWaiting) {
            CommonProgressDialog.showProgess();
        }
        SFSArray heroAry = new SFSArray();
        List<HeroData> heroList = AppData.getInstance().getSelectedHeroListInPVE();
        for (HeroData hero : heroList) {
            heroAry.addInt(hero.getHeroId());
        }
        // pad the empty slots up to four heroes
        for (int i = heroAry.size(); i < 4; i++) {
            heroAry.addInt(0);
        }
        csPveRefresh(heroAry);
    }

    private void csPveRefresh(SFSArray heroAry) {
        ISFSObject sfso = new SFSObject();
        sfso.putSFSArray("a", heroAry);
        sfs.send(new ExtensionRequest("rpt", sfso));
    }

    /**
     * Unlike most senders here this shows no progress; the eept reply only emits event 9507.
     */
    public void csPveExit() {
        ISFSObject sfso = new SFSObject();
        sfs.send(new ExtensionRequest("ept", sfso));
    }

    public void csRefill(SFSArray heroAry) {
        CommonProgressDialog.showProgess();
        ISFSObject sfso = new SFSObject();
        sfso.putSFSArray("a", heroAry);
        sfs.send(new ExtensionRequest("fh", sfso));
    }

    /**
     * Keeps the array in selectedHeroAry and logs each slot. For example, ids 7 and 12 log "send
     * csPveFight:ids:0-id:7,1-id:12, size=2". Every entry must be an int, since getInt reads them.
     */
    public void csPveFight(SFSArray heroAry) {
        CommonProgressDialog.showProgess();
        ISFSObject sfso = new SFSObject();
        selectedHeroAry = heroAry;
        sfso.putSFSArray("a", heroAry);
        StringBuffer logBuf = new StringBuffer("ids:");
        for (int i = 0; i < heroAry.size(); i++) {
            logBuf.append(i + "-id:").append(heroAry.getInt(i)).append(",");
        }
        DebugLog.d("PVE", "send csPveFight:" + logBuf.toString() + " size=" + heroAry.size());
        sfs.send(new ExtensionRequest("cpt", sfso));
    }

    /**
     * Sends without progress; the ecp reply returns a power value that becomes event 9509.
     */
    public void csConfirHero(SFSArray heroAry) {
        Log.d("PVE", "csConfirHero");
        ISFSObject sfso = new SFSObject();
        sfso.putSFSArray("a", heroAry);
        sfs.send(new ExtensionRequest("cp", sfso));
    }

    @Override
    public void dispatch(BaseEvent event) throws SFSException {
        if (event.getType().equalsIgnoreCase("extensionResponse")) {
            // Progress is closed on every extension reply before branching. Follow-up requests
            // sent from here therefore run without the dialog, except csPveStatus, which reopens
            // it.
            CommonProgressDialog.clseProgresss();
            ISFSObject param = (SFSObject) event.getArguments().get("params");
            String cmd = event.getArguments().get("cmd").toString();
            // onOpenPve
            if ("eop".equals(cmd)) {
                SFSArray ary = (SFSArray) param.getSFSArray("rank");
                PveMainData pve = new PveMainData();
                pve.setRankList(PveRankItemData.setPveRankingList(ary));
                pve.setPayEnterCount(param.getInt("pay"));
                pve.setCur_floor(param.getInt("cur_floor"));
                pve.setFreeEnterCount(param.getInt("free"));
                pve.setMaxPayEnterCount(param.getInt("pay_max"));
                pve.setMaxFreeEnterCount(param.getInt("free_max"));
                pve.setTop_floor(param.getInt("top_floor"));
                Log.d("PVE", "UI1");
                sendDlgEvent(9503, pve);
            }
            // OnOpenPveRespond
            else if ("epo".equals(cmd)) {
                // Only 0 and 1 lead anywhere; any other value ends the chain with no event.
                int pevUi = param.getInt("a");
                switch (pevUi) {
                    case 0:
                        csPveStatus();
                        break;
                    case 1:
                        csRequestRefreshPVE(false);
                        break;
                    default:
                        break;
                }
            }
            // EnterPveRespond
            else if ("eep".equals(cmd)) {
                int status = param.getInt("status");
                // Any positive status is an error code passed on as the event payload; zero or a
                // negative value goes on to the refresh.
                if (status > 0) {
                    Log.d("PVE", "COIN ERR");
                    sendDlgEvent(9505, status);
                }
                else {
                    csRequestRefreshPVE(false);
                }
            }
            // RefreshPvtTowerRespond
            else if ("erpt".equals(cmd)) {
                PveBattleDispositionData pveBad = new PveBattleDispositionData();
                pveBad.setFloor(param.getInt("floor"));
                pveBad.setMypower(param.getInt("mypower"));
                pveBad.setPower(param.getInt("power"));
                pveBad.setTop(param.getBool("top"));
                SFSArray heros = (SFSArray) param.getSFSArray("all");
                // Both lists are replaced in AppData before the event, so whatever reads them on
                // 9506 sees this reply's heroes. The selected ids also feed the next
                // csRequestRefreshPVE.
                AppData.getInstance().setHeroList(HeroData.setHeroList(heros));

                SFSArray selectedHeros = (SFSArray) param.getSFSArray("hero");
                AppData.getInstance().setSelectedHeroIdListInPVE(HeroData.getHeroIdList(selectedHeros));

                Log.d("PVE", "UI2");
                sendDlgEvent(9506, pveBad);
            }
            // ExitPulitValtazarTowerRespond
            else if ("eept".equals(cmd)) {
                sendDlgEvent(9507, true);
            }
            // fight
            else if ("ecpt".equals(cmd)) {
                PveFightResultData result = new PveFightResultData();
                SFSObject newhero = (SFSObject) param.getSFSObject("newhero");
                result.setPlace(newhero.getInt("place"));
                SFSArray sfsArray = (SFSArray) param.getSFSArray("t");
                result.setType(param.getInt("type"));
                result.setResult(param.getInt("result"));
                String fightProess = param.getUtfString("a");
                result.setBattleDataString(fightProess);
                SFSArray upAry = (SFSArray) param.getSFSArray("upgrade");
                result.setUpgradeList(FightUpgradeData.setFgUpList(upAry));

                // The result event goes out first; then a refresh without progress rebuilds the
                // tower state, and its erpt reply arrives later as 9506.
                sendDlgEvent(9508, result);
                csRequestRefreshPVE(false);
            }
            // fh 血量
            else if ("efh".equals(cmd)) {
                int status = param.getInt("status");
                // Only status 0 updates the hero list and reports the new power; any other value
                // shows the refill failure alert.
                if (status == 0) {
                    int power = param.getInt("power");
                    SFSArray heros = (SFSArray) param.getSFSArray("all");
                    AppData.getInstance().setHeroList(HeroData.setHeroList(heros));
                    sendDlgEvent(9513, power);
                }
                else {
                    DialogUtil.showConfrimAlertDlg(R.string.pve_refill_fial);
                }
            }
            // 战争准备
            // HeroId => power
            else if ("ecp".equals(cmd)) {
                // ecp={power=15242, heroId=0}
                int myPower = param.getInt("power");
                Log.d("PVE", "Log=" + String.valueOf(myPower));
                sendDlgEvent(9509, myPower);
            }
        }
    }
}
