/*
 * Confirm action of the network error dialog. It clears a connect still marked in progress, or
 * drops the current connection, then shows the progress dialog. It starts a new connection whose
 * handler runs automatic login, and finally clears DialogUtil's dialog-open flag.
 */
package com.dalrolio.aoe.common.util;

import android.content.DialogInterface;
import android.util.Log;

import com.dalrolio.aoe.common.dialog.CommonProgressDialog;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.logic.ConnectionLogic;

import java.lang.reflect.Field;

import sfs2x.client.SmartFox;

class ReconnectClickListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
		ConnectionLogic connectionLogic = new ConnectionLogic(new ReconnectHandler());
	   // While the SmartFox client reports a connect in progress, its private isConnecting field
	   // is forced to false through reflection; any reflection failure is only printed.
	   if (AppData.sfsClient.isConnecting()) {
		   Log.d("AOE", "try to modify SmartFox field [isConnecting]");
		   try {
			   Field fIsConnecting = SmartFox.class.getDeclaredField("isConnecting");
			   fIsConnecting.setAccessible(true);
			   fIsConnecting.setBoolean(AppData.sfsClient, false);
		   } catch (SecurityException e) {
			   e.printStackTrace();
		   } catch (NoSuchFieldException e) {
			   e.printStackTrace();
		   } catch (IllegalArgumentException e) {
			   e.printStackTrace();
		   } catch (IllegalAccessException e) {
			   e.printStackTrace();
		   }
		   DialogUtil.showNetworkError();
	   } else {
		   connectionLogic.disconnect();
	   }
        CommonProgressDialog.showProgess();
        connectionLogic.conncet();
    	// Cleared last, so showNetworkError ignores new calls until the reconnect has been
    	// started.
    	DialogUtil.sIsNetWorkErrorDlgShowing.set(false);
        Log.d("AOE", "connect rest conn");
    }
}
