/*
 * Handles the resource shop and the reporting of in-app charges. getResource fetches the shop list
 * (pri to epri), and buyResource buys an item (prc to eprc) and remembers the amount it sent. The
 * two charge methods report a completed payment with abs. A purchase reply rewrites the four
 * stores and money in CityInfoData and, on success, deducts the remembered amount and shows a
 * toast; a successful charge reply sets gold to the server's total.
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;

import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.CityInfoData;
import com.dalrolio.aoe.data.ShopResourceItemData;
import com.dalrolio.aoe.debug.DebugUtil;
import com.dalrolio.aoe.debug.DeviceUtil;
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

public class ResourceLogic extends CommonLogic implements IEventListener {

    /**
     * Holds num from the latest buyResource call until its eprc reply deducts it; a second
     * purchase made before the first reply overwrites it.
     */
    private int gold = 0;

    public ResourceLogic(Handler dlgHandler) {
        super(dlgHandler);
        sfs.addEventListener("extensionResponse", this);
    }

    @Override
    public void removeEvent() {
        sfs.removeEventListener("extensionResponse", this);
    }

    /**
     * None of the requests in this class show a progress dialog.
     */
    public void getResource() {
        ISFSObject obj = new SFSObject();
        sfs.send(new ExtensionRequest("pri", obj));
    }

    public void buyResource(int tid, int num) {
        gold = num;
        ISFSObject obj = new SFSObject();
        obj.putInt("tid", tid);
        obj.putInt("n", num);
        sfs.send(new ExtensionRequest("prc", obj));
    }

    private final static byte ANDROID_CHANNEL = 1;

    /**
     * Reports a charge by product index. This method and the gross variant both send
     * ANDROID_CHANNEL and the device info under the same abs command, so they share the eabs
     * reply.
     */
    public void csChargeSuccessTemp(int productId, String serialId) {
        ISFSObject obj = new SFSObject();
        obj.putByte("channel", ANDROID_CHANNEL);
        obj.putInt("index", productId);
        obj.putUtfString("serialId", serialId);
        obj.putUtfString("deviceInfo" ,DeviceUtil.getDeviceInfos(GameContext.getActivityInstance()));
        sfs.send(new ExtensionRequest("abs", obj));
    }

    /**
     * Reports the charge by currency and amount instead of a product index.
     */
    public void csChargeSucessWithGross(String serialId, String currency, double gross) {
        ISFSObject obj = new SFSObject();
        obj.putByte("channel", ANDROID_CHANNEL);
        obj.putUtfString("currency", currency);
        obj.putDouble("gross", gross);
        obj.putUtfString("serialId", serialId);
        obj.putUtfString("deviceInfo" , DeviceUtil.getDeviceInfos(GameContext.getActivityInstance()));
        sfs.send(new ExtensionRequest("abs", obj));
    }

    @Override
    public void dispatch(BaseEvent event) throws SFSException {
        if (event.getType().equalsIgnoreCase("extensionResponse")) {
            String cmd = event.getArguments().get("cmd").toString();
            ISFSObject param = (SFSObject) event.getArguments().get("params");
            if ("epri".equals(cmd)) {
                SFSArray ary = (SFSArray) param.getSFSArray("list");
                List<ShopResourceItemData> shopResList = ShopResourceItemData.setShopResource(ary);
                sendDlgEvent(9510, shopResList);
            }
            else if ("eprc".equals(cmd)) {
                int status = param.getInt("status");
                SFSObject resObj = (SFSObject) param.getSFSObject("resource");
                double crop = resObj.getDouble("crop");
                CityInfoData cityInfo = AppData.getInstance().getCityInfo();
                // store types: 1 wood, 2 stone, 3 iron, 4 crop
                boolean isFullTip = cityInfo.isFirstFulled_Store(4, crop);
                cityInfo.setCrop(crop);
                double wood = resObj.getDouble("wood");
                isFullTip |= cityInfo.isFirstFulled_Store(1, wood);
                cityInfo.setWood(wood);
                double iron = resObj.getDouble("iron");
                isFullTip |= cityInfo.isFirstFulled_Store(3, iron);
                cityInfo.setIron(iron);
                double stone = resObj.getDouble("stone");
                isFullTip |= cityInfo.isFirstFulled_Store(2, stone);
                cityInfo.setStone(stone);
                // money is read as an int and widened; it takes no part in the full-store check.
                double money = resObj.getInt("money");
                cityInfo.setMoney(money);
                // gold is only spent on a successful purchase
                if (status == 0) {
                    // Deducts the amount that buyResource sent as n, read from the field rather
                    // than from the reply.
                    AppData.getInstance().getCityInfo().decreaseGold(gold);
                    if (isFullTip) {
                        DialogUtil.showToast(R.string.alert_buy_suc_full_store);
                    }
                    else {
                        DialogUtil.showToast(R.string.alert_buy_suc);
                    }
                }
                // The status event goes out on success and failure alike, after the stores have
                // been updated either way.
                sendDlgEvent(9511, status);
            }
            // ERROR
            else if ("epc".equals(cmd)) {
                int status = param.getInt("status");
                // Only logged; no event or dialog follows.
                DebugUtil.getInstance().debug("Err-IOS---recv--epc:" + status);
            }
            else if ("eabs".equals(cmd)) {
                int status = param.getInt("status");
                DebugLog.d("Android---recv--eabs:" + status);
                if (status == 0) {
                    // This local shadows the field; the server total replaces the stored gold
                    // instead of being added to it.
                    int gold = param.getInt("gold");
                    AppData.getInstance().getCityInfo().setGold(gold);
                }
                // Sent for every status, so the dialog sees failures too.
                sendDlgEvent(9512, status);
            }
        }
    }

}
