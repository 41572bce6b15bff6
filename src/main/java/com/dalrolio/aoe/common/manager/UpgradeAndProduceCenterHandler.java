/*
 * Routes messages that arrive on the main looper by their what code. Depending on the code it
 * starts, finishes or cancels timers in TickManager, updates city state in AppData, shows dialogs
 * or toasts, or forwards a new message to the current GameScene's scene. One instance exists,
 * created lazily on the first getInstance call, which needs GameContext's activity to be
 * available. Because handleMessage runs on that looper's thread, its toasts, dialogs and activity
 * starts all happen on the main thread.
 */
package com.dalrolio.aoe.common.manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dalrolio.aoe.common.activity.FightActivity;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.common.util.FormulaUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.BattleData;
import com.dalrolio.aoe.data.UpgradeData;
import com.dalrolio.aoe.main.R;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.List;

public class UpgradeAndProduceCenterHandler extends Handler {

    private static final String TAG = "UpgradeAndProduceCenterHandler";
    /**
     * Singleton slot. It is set only inside the synchronized getInstance, so concurrent first
     * calls cannot create two handlers.
     */
    private static UpgradeAndProduceCenterHandler sInstance;

    private UpgradeAndProduceCenterHandler(Looper loop) {
        super(loop);
    }

    /**
     * The first call binds the handler to the activity's main looper, and later calls return that
     * same instance. GameContext.getActivityInstance() must not be null at the first call.
     */
    synchronized public static UpgradeAndProduceCenterHandler getInstance() {
        if (sInstance == null) {
            sInstance = new UpgradeAndProduceCenterHandler(GameContext.getActivityInstance().getMainLooper());
        }
        return sInstance;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.d(TAG, "on received message from UpgradeLogic, msg.what=" + msg.what);
        // A code with no matching case is only logged.
        switch (msg.what) {
            case 2002:
            case 2005:
                // A positive status counts as a failure and shows the error message. A status of
                // zero or less registers the data as a new tick. An obj of the wrong type is
                // logged as an error.
                if (msg.obj != null && msg.obj instanceof UpgradeData) {
                    UpgradeData data = (UpgradeData) msg.obj;
                    if (data.getStatus() > 0) {
                        // show error
                        DialogUtil.showConfrimAlertDlg(data.getErrMsg());
                    } else {
                        // add this request as a timer and notify its observers
                        TickManager.getInstance().addNewTick(data);  
                    }
                } else {
                    Log.e(TAG, "in handleMessage, upgradedata from msg object is null");
                }

                break;
            case 2003:
            case 2006:
                // obj must be an ISFSObject. arg1 is the fallback type when the "y" key is
                // missing, and arg2 is the count handed to increaseLevel.
                if (msg.obj != null && msg.obj instanceof ISFSObject) {
                    ISFSObject sfso = (ISFSObject) msg.obj;
                    int tipId = msg.arg1;
                    int count = msg.arg2;
                    UpgradeData data = UpgradeData.fromUpgradeOrTrain(sfso);
                    // The type has to be set before the next three calls, because each of them
                    // reads getType. For example, with no "y" key and arg1 = 5, type 5 drives the
                    // resource deduction, the level increase and the tick completion.
                    if (sfso.containsKey("y")) {
                        data.setType(sfso.getInt("y"));
                    } else {
                        data.setType(tipId);
                    }

                    FormulaUtil.deductResourceFromUpdateOrProduce(data.getType(), data.getAmount());
                    FormulaUtil.increaseLevel(data.getType(), count, data.getAmount());

                    // The tick is finished only after resources and level have been applied.
                    TickManager.getInstance().notifyTickFinish(data.getType(), data.getId());
                }
                break;
            case 2004:
                List<UpgradeData> tipsData = (List<UpgradeData>) msg.obj;
                break;
            case 8001:
                // Finishes the tick with no resource or level change. Any obj that is not an
                // UpgradeData is silently ignored.
                if (msg.obj != null && msg.obj instanceof UpgradeData) {
                    UpgradeData data = (UpgradeData) msg.obj;
                    TickManager.getInstance().notifyTickFinish(data.getType(), data.getId());
                }
                break;
            case 8006:
                // obj is cast without a check, so it must be an ISFSObject.
                UpgradeData attackedData = UpgradeData.fromAttackedNotification((ISFSObject) msg.obj);
                TickManager.getInstance().addNewTick(attackedData);
                break;
            case 8007:
                // The "i" key holds the id of the tick to cancel.
                int tipId = ((ISFSObject) msg.obj).getInt("i");
                TickManager.getInstance().cancelTick(tipId);
                Toast.makeText(GameContext.getActivityInstance(), R.string.canceled_attack, 2000).show();
                break;
            case 100000:
                // A new Message copying what and obj is sent, because the Looper recycles msg once
                // handleMessage returns.
                Message smsg = new Message();
                smsg.what = 100000;
                smsg.obj = msg.obj;
                GameScene.getInstance().getCurrentScene().sendMessage(smsg);
                break;
            case 100001:
                // The string is final so both listeners can capture it. The first listener opens
                // FightActivity with the string as "battle_result". The second parses it locally
                // and plays the win or lose animation instead.
                final String str = (String) msg.obj;
                DialogUtil.showConfrimAlert(R.string.map_battle_start_notification,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(GameContext.getActivityInstance(), FightActivity.class);
                            intent.putExtra("battle_result", str);
                            GameContext.getActivityInstance().startActivity(intent);
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            BattleData battle = BattleData.parseJson(str);
                            DialogUtil.showSimpleBattleAni(battle.isWin());
                            dialog.dismiss();
                        }
                    }
                );
                break;
            case 100003:
                // A status of 1 stores the task number from "n". Any other status, for a newbie
                // only, marks the current task as 1 and clears the doing-task flag.
                int taskStatus = ((SFSObject)msg.obj).getInt("t");

                AppData.getInstance().getCityInfo().setTaskStatus(taskStatus);
                if (taskStatus == 1) {
                    AppData.getInstance().getCityInfo().setTaskNum(((SFSObject)msg.obj).getInt("n"));
                } else if (Newbie.getInstance().isNewbie()) {
                    AppData.getInstance().getCityInfo().setCurrentTaskStatus(1);
                    Newbie.getInstance().setDoingTask(false);
                }
                // The scene is notified with the what code alone, so it must read the updated
                // state from AppData.
                Message smsg1 = new Message();
                smsg1.what = 100003;
                GameScene.getInstance().getCurrentScene().sendMessage(smsg1);
                break;
            case 100004:
                int prestige = ((SFSObject)msg.obj).getInt("prestige");
                GameContext.getActivityInstance().getApplication().isRestricted();
                // The toast is shown only while the app is in the foreground, but the prestige is
                // added either way. For example, a current 120 plus 30 stores 150.
                if (FormulaUtil.isAppOnForeground(GameContext.getActivityInstance())) {
                    Toast.makeText(GameContext.getActivityInstance(), "+" + prestige + 
                            GameContext.getActivityInstance().getString(R.string.prestige), 1500).show();
                    }
                int cur = AppData.getInstance().getCityInfo().getPrestige();
                AppData.getInstance().getCityInfo().setPrestige(cur + prestige);
                break;
            case 100005:
                // Forwarded the same way as 100000, with a fresh message carrying the same what
                // and obj.
                Message smsg2 = new Message();
                smsg2.what = 100005;
                smsg2.obj = msg.obj;
                GameScene.getInstance().getCurrentScene().sendMessage(smsg2);
                break;
        }
    }
}
