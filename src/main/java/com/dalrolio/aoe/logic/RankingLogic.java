/*
 * Requests paged fame, alliance and tower rankings and delivers each reply as a RankData through a
 * dialog event. Each cs method shows progress and sends the page number. dispatch matches the
 * reply command, fills the list, the player's own rank and the u and d flags, and closes progress
 * after any event. The three replies differ only in the list parser, the event code (5000, 5003,
 * 5001) and, for alliances, the own-rank key "m" instead of "me".
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;
import android.util.Log;

import com.dalrolio.aoe.data.RankData;
import com.dalrolio.aoe.data.RankItemData;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;

public class RankingLogic extends CommonLogic implements IEventListener {
    /**
     * Listens from construction until removeEvent; any command not matched below lands in the
     * warning branch.
     */
    public RankingLogic(Handler dlgHandler) {
        super(dlgHandler);
        sfs.addEventListener("extensionResponse", this);
    }

    @Override
    public void removeEvent() {
        sfs.removeEventListener("extensionResponse", this);
    }

    @Override
    public void dispatch(BaseEvent event) throws SFSException {
        if (event.getType().equalsIgnoreCase("extensionResponse")) {
            String cmd = event.getArguments().get("cmd").toString();
            ISFSObject param = (SFSObject) event.getArguments().get("params");
            // rp => erp
            if ("erp".equals(cmd)) {
                RankData data = new RankData();
                data.setRankList(RankItemData.fameRankFromSFSArray(param.getSFSArray("list")));
                data.setMyrank(param.getInt("me"));
                data.setUp(param.getBool("u"));
                data.setDown(param.getBool("d"));
                sendDlgEvent(5000, data);
            }
            // fa => efa
            else if ("efa".equals(cmd)) {
                RankData data = new RankData();
                data.setRankList(RankItemData.allianceRankFromSFSArray(param.getSFSArray("list")));
                data.setMyrank(param.getInt("m"));
                data.setUp(param.getBool("u"));
                data.setDown(param.getBool("d"));
                sendDlgEvent(5003, data);
            }
            // rt => ert
            else if ("ert".equals(cmd)) {
                RankData data = new RankData();
                data.setRankList(RankItemData.towerRankFromSFSArray(param.getSFSArray("list")));
                data.setMyrank(param.getInt("me"));
                data.setUp(param.getBool("u"));
                data.setDown(param.getBool("d"));
                sendDlgEvent(5001, data);
            }
            else {
                Log.w("RankingLogic", "unhandled cmd " + cmd);
            }
        }
        // Runs for handled and unhandled events alike, so a reply to an unrelated command also
        // closes a progress dialog opened here.
        clseProgresss();
    }

    /**
     * page is sent unchanged; no range check is made here.
     */
    public void csRankFame(int page) {
        showProgress();
        ISFSObject obj = new SFSObject();
        obj.putInt("page", page);
        sfs.send(new ExtensionRequest("rp", obj));
    }

    public void csRankAlliance(int page) {
        showProgress();
        ISFSObject obj = new SFSObject();
        obj.putInt("page", page);
        sfs.send(new ExtensionRequest("fa", obj));
    }

    public void csRankTower(int page) {
        showProgress();
        ISFSObject obj = new SFSObject();
        obj.putInt("page", page);
        sfs.send(new ExtensionRequest("rt", obj));
    }

}
