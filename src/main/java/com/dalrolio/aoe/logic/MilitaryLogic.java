/*
 * Sends march list and march callback requests to the server extension and turns the replies into
 * dialog events. The constructor registers the object for extension responses. Each cs method
 * shows progress and sends a request, and dispatch matches the reply by its command, which is the
 * request name with an "e" in front (gal to egal, cb to ecb, cbh to ecbh). removeEvent must be
 * called to detach the listener.
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;
import android.util.Log;

import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.MilitaryData;
import com.dalrolio.aoe.main.R;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;

public class MilitaryLogic extends CommonLogic implements IEventListener {

    public MilitaryLogic(Handler dlgHandler) {
        super(dlgHandler);
        sfs.addEventListener("extensionResponse", this);
    }

    @Override
    public void dispatch(BaseEvent event) throws SFSException {
        if (event.getType().equalsIgnoreCase("extensionResponse")) {
            String cmd = event.getArguments().get("cmd").toString();
            ISFSObject param = (SFSObject) event.getArguments().get("params");
            if ("egal".equals(cmd)) {
                sendDlgEvent(11000, MilitaryData.fromSFSArray((SFSArray) param.getSFSArray("list")));
            }
            else if ("ecb".equals(cmd) || "ecbh".equals(cmd)) {
                // Both callback replies share this path; only status 1 counts as success, and any
                // other value shows the failure alert instead of an event.
                if (param.getInt("status") == 1) {
                    sendDlgEvent(11001, param);
                }
                else {
                    DialogUtil.showConfrimAlertDlg(R.string.march_callback_failure);
                }
            }
            else {
                Log.w("MilitaryLogic", "unhandled cmd " + cmd);
            }
        }
        // Progress is closed after every event, handled or not, which pairs with the showProgress
        // call in both cs methods.
        clseProgresss();
    }

    public void csActionList() {
        showProgress();
        ISFSObject obj = new SFSObject();
        sfs.send(new ExtensionRequest("gal", obj));
    }

    public void csActionCallback(int type, int id) {
        showProgress();
        ISFSObject obj = new SFSObject();
        obj.putInt("id", id);
        // type 159 is called back with its own request
        if (type == 159) {
            sfs.send(new ExtensionRequest("cbh", obj));
        }
        else {
            sfs.send(new ExtensionRequest("cb", obj));
        }
    }

    @Override
    public void removeEvent() {
        sfs.removeEventListener("extensionResponse", this);
    }
}
