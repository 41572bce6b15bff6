/*
 * Base for the screen logic classes. It holds the dialog handler and the shared SmartFox client,
 * and wraps posting numbered messages to that handler and showing or closing the shared progress
 * dialog. Subclasses must implement removeEvent to unregister whatever they registered.
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;
import android.os.Message;

import com.dalrolio.aoe.common.dialog.AoeProgressDialog;
import com.dalrolio.aoe.common.dialog.CommonProgressDialog;
import com.dalrolio.aoe.data.AppData;

import sfs2x.client.SmartFox;

public abstract class CommonLogic {
    protected Handler dlgHandler;
    /**
     * Read from AppData.sfsClient when each object is created, so every subclass uses that one
     * client.
     */
    protected SmartFox sfs = AppData.sfsClient;
    protected AoeProgressDialog progressDialog;

    public CommonLogic(Handler dialogHandler) {
        this.dlgHandler = dialogHandler;
    }

    protected void sendDlgEvent(int dialogEvent, Object obj) {
        // A null handler makes sending a no-op, so the logic can run without a dialog attached.
        if (dlgHandler != null) {
            dlgHandler.sendMessage(Message.obtain(dlgHandler, dialogEvent, obj));
        }
    }

    /**
     * Same as the two-argument form, but also fills arg1 and arg2 on the message.
     */
    protected void sendDlgEvent(int dialogEvent, Object obj, int arg1, int arg2) {
        if (dlgHandler != null) {
            Message msg = Message.obtain(dlgHandler, dialogEvent, obj);
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            dlgHandler.sendMessage(msg);
        }
    }

    protected void showProgress() {
        CommonProgressDialog.showProgess();
    }

    public void clseProgresss() {
        CommonProgressDialog.clseProgresss();
    }

    public abstract void removeEvent();
}
