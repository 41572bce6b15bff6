/*
 * Holds the shared payment state in a lazily created singleton: the host Activity, the platform
 * payment implementation, the last requested item and the result callback. pay() records the item
 * and forwards it to the platform implementation, so setPlatformPayImpl must be called before any
 * purchase can start.
 */
package com.dalrolio.pay.main;

import android.app.Activity;

import com.dalrolio.aoe.data.PayItemData;
import com.dalrolio.pay.platform.IPlatformPay;

public class ElexPay {

    private static ElexPay instance = null;


    private Activity parent;
    private IPlatformPay platformPayImpl;
    private PayItemData payItemData;
    private ElexPayCallBack elexPayCallBack;

    public static ElexPay getInstance() {
        if (instance == null) {
            instance = new ElexPay();
        }
        return instance;
    }

    private ElexPay() {

    }

    public void pay(PayItemData goodsInfo) {
        payItemData = goodsInfo;
        // With no implementation set, the item is still stored for getGoodsOrder but no payment is
        // started.
        if(platformPayImpl!=null){
            platformPayImpl.pay(goodsInfo);
        }
    }

    public PayItemData getGoodsOrder() {
        return payItemData;
    }


    public IPlatformPay getPlatformPayImpl() {
        return platformPayImpl;
    }

    public void setPlatformPayImpl(IPlatformPay platformPayImpl) {
        this.platformPayImpl = platformPayImpl;
    }

    public void setParent(Activity parent){
        this.parent=parent;
    }

    public Activity getParent(){
        return parent;
    }

    public ElexPayCallBack getElexPayCallBack() {
        return elexPayCallBack;
    }

    public void setElexPayCallBack(ElexPayCallBack elexPayCallBack) {
        this.elexPayCallBack = elexPayCallBack;
    }


}
