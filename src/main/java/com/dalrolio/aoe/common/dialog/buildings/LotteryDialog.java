/*
 * Shows the lottery screen: three lottery offers, two alternating banner images, and a footer that
 * opens a bag panel or the shop. Requests go through a LotteryLogic built with the inner
 * LotteryHandle, whose handleMessage routes each reply by its what code to a handler method here.
 * viewDidLoad asks for the lottery data, and the reply fills the three LotteryItemView offers and
 * starts the banners. Pressing an offer's start button plays a flash dialog, then after 1.5 s
 * records the cost in mLotteryCostGold and sends the draw request; the result reply deducts that
 * cost, lists the prizes and closes the flash. Bag replies are forwarded to the LotteryBagView,
 * which is created on first use.
 */
package com.dalrolio.aoe.common.dialog.buildings;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.dialog.tools.ShopDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.scene.MainScene;
import com.dalrolio.aoe.common.util.AnimationUtil;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.LotteryBagData;
import com.dalrolio.aoe.data.LotteryData;
import com.dalrolio.aoe.data.LotteryItemData;
import com.dalrolio.aoe.data.LotteryPrizeItem;
import com.dalrolio.aoe.data.LotteryResultData;
import com.dalrolio.aoe.logic.LotteryLogic;
import com.dalrolio.aoe.main.R;
import com.dalrolio.core.util.DebugLog;

import java.util.List;

/**
 * Acts as click listener only for the footer's bag and shop buttons; each offer panel has its own
 * listener in LotteryItemView.
 */
public class LotteryDialog extends AbstractGoeDialog implements View.OnClickListener{
    
    private static final String TAG = "Lottery";
    /**
     * Built in the constructor with the LotteryHandle, so every reply for this dialog arrives
     * through that handler; onClose unregisters it via removeEvent.
     */
    private LotteryLogic mLogic;
    /**
     * Set by message 2000 just before handleResponseLottery reads it.
     */
    private LotteryData mLotteryData;
    /**
     * True while the bag panel is flipped in; onBackPress acts only while it is set.
     */
    private boolean isShowBagPanel;
    /**
     * Created on the first draw and reused afterwards; openLotteryBox dismisses it one second
     * after a result arrives.
     */
    private Dialog mLotteryFlashDlg;
    /**
     * Gold price of the pending draw, captured just before the request is sent; it is deducted
     * locally and reset to 0 only when the result status is 0.
     */
    private int mLotteryCostGold;
    
    private ImageView  mBannerAd1,mBannerAd2;
    /**
     * Message codes for mAdHandle: each one shows its banner and schedules the other code, so the
     * two banners alternate.
     */
    final  int  MSG_SWITCH_TO_AD_1 = 0x1001;
    final  int  MSG_SWITCH_TO_AD_2 = 0x1002;
    /**
     * Milliseconds each banner stays before the swap: 10 * 1000 = 10 s.
     */
    final  int  AD_DISPLAY_TIME = 10 * 1000;
    /**
     * Filled by handleResponseLottery from list entries 0, 1 and 2 in that order; after a draw
     * only the first has its free state refreshed.
     */
    private LotteryItemView mLottery_pay0_free, mLottery_pay1, mLottery_pay2;
    /**
     * Created by enterBagPanel; the bag, use and sell reply handlers call into it without a null
     * check.
     */
    private LotteryBagView mLotteryBagPanel;
    
    public LotteryDialog(Context context) {
        super(context);
        mLogic = new LotteryLogic(new LotteryHandle());
    }

    @Override
    protected void setMainArea(FrameLayout mainPanel) {
        // The offer wrappers built here hold no data until handleResponseLottery fills them.
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.lottery_content, null);
        mBannerAd1 = (ImageView) mainView.findViewById(R.id.lotery_ad_banner_1);
        mBannerAd2 = (ImageView) mainView.findViewById(R.id.lotery_ad_banner_2);
        
        mLottery_pay0_free = new LotteryItemView(mainView.findViewById(R.id.lottery_pay_0_free));
        mLottery_pay1 = new LotteryItemView(mainView.findViewById(R.id.lottery_pay_1));
        mLottery_pay2 = new LotteryItemView(mainView.findViewById(R.id.lottery_pay_2));
        
        mainPanel.addView(mainView);
    }

    @Override
    protected View getFooterView(){
        // Only these two footer buttons are wired to this dialog's onClick.
        View view=View.inflate(mContext, R.layout.lottery_footer, null);
        View bag_btn = view.findViewById(R.id.open_bag_btn);
        View open_shop_btn = view.findViewById(R.id.open_shop_btn);
        bag_btn.setOnClickListener(this);
        open_shop_btn.setOnClickListener(this);
        return view;
    }

    @Override
    protected void onClose() {
        // Clears the logic's event registration and every pending banner message, so neither
        // handler keeps updating the closed dialog's views.
        super.onClose();
        mLogic.removeEvent();
        // Passing null removes all callbacks and messages, which ends the banner loop that each
        // message would otherwise reschedule.
        mAdHandle.removeCallbacksAndMessages(null);
    }

    /**
     * Does nothing while the main lottery view shows; from the bag panel it restores background
     * and title, then delegates to the panel's own onBackPress.
     */
    @Override
    protected void onBackPress() {
        if(isShowBagPanel){
            isShowBagPanel = false;
            changeBackground(true);
            setTitle(getTitle());
            mLotteryBagPanel.onBackPress();
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.open_bag_btn) {
            // The panel is flipped in first, so it exists before the bag list reply requested by
            // csPacket reaches handleReceiveBagList.
            enterBagPanel();
            mLogic.csPacket();
        } else if (v.getId() == R.id.open_shop_btn) {
            // This dialog is dismissed before the shop is shown, so only the shop stays open.
            this.dismiss();
            ShopDialog shopDlg = new ShopDialog(GameContext.getActivityInstance());
            shopDlg.show();
        }
    }

    @Override
    protected String getTitle(){
        return mContext.getString(R.string.lottery_title);
    }
    
    @Override
    protected void viewDidLoad(){
        // The offers stay empty until the reply with code 2000 arrives.
        DebugLog.d(TAG, "csOpenLotter()");
        mLogic.csOpenLotter();
    }
    
    /**
     * Only the first swap is scheduled here; mAdHandle schedules every later one.
     */
    private void startBannerAdAnimation(){
        mAdHandle.sendEmptyMessageDelayed(MSG_SWITCH_TO_AD_2, AD_DISPLAY_TIME);
    }
    
    /**
     * Shows the flash dialog with a rotating light and starts the box frame animation 400 ms
     * later.
     */
    private void startLotteryAnimation() {
        if (mLotteryFlashDlg == null)
            mLotteryFlashDlg = DialogUtil.createDialogByThemePanel(R.layout.lottery_flash);
            
        final ImageView lotterylight = (ImageView) mLotteryFlashDlg.findViewById(R.id.lotterylight);
        final ImageView lottery_box_animation = (ImageView) mLotteryFlashDlg.findViewById(R.id.lottery_box_animation);
        // Set again on each call because openLotteryBox replaced it with the static opened-box
        // image.
        lottery_box_animation.setImageResource(R.anim.lottery_animation);
        // The cast holds only while this anim resource is an animation-list drawable.
        final AnimationDrawable lotteryBoxAni = (AnimationDrawable) lottery_box_animation.getDrawable();
        mLotteryFlashDlg.show();
        AnimationUtil.startRoateAnimation(lotterylight);
        lotterylight.postDelayed(new Runnable() {
            @Override
            public void run() {
                lotteryBoxAni.start();
            }
        }, 400);
    }
    
    private void enterBagPanel(){
        // Built once with this dialog, its context and the shared logic, then reused on later
        // visits.
        if(mLotteryBagPanel==null){
            mLotteryBagPanel  = new LotteryBagView(this,mContext,mLogic);
        }
        changeBackground(false);
        setTitle(mLotteryBagPanel.getTitle());
        flipperNext(mLotteryBagPanel.getMainView(), mLotteryBagPanel.getFootView());
        isShowBagPanel = true;
    }
    
    /**
     * Relies on the panel having been built by enterBagPanel, which the bag button does before
     * requesting the list.
     */
    private void handleReceiveBagList(LotteryBagData data) {
        mLotteryBagPanel.onReceiveData(data);
    }
    
    /**
     * Result layout: [0] status, and on status 0 also [1] money gained and [2] the updated bag;
     * e.g. status 0 with money 120 adds 120 to city money and shows the tip with 120 before
     * refreshing the bag. Any other status goes to the error dialog.
     */
    private void handleSellItemResult(Object[] result) {
        int status = (Integer) result[0];
        if (status == 0) {
            int money = (Integer) result[1];
            AppData.getInstance().getCityInfo().addMoney(money);
            String tip = String.format(CommonUtil.getStringName(R.string.sell_item_get_money_tip), money);
            DialogUtil.showToast(tip);
            LotteryBagData data = (LotteryBagData) result[2];
            mLotteryBagPanel.onReceiveData(data);
            DialogUtil.showToast(R.string.sell_item_sucess);
        } else {
            DialogUtil.showErrorMessageDialog(status);
        }
    }
    
    private void handleUsingItemResult(Object[] result) {
        // Here the array holds [0] status and, on 0, [1] the updated bag; there is no money field.
        int status = (Integer) result[0];
        if (status == 0) {
            LotteryBagData data = (LotteryBagData) result[1];
            // the prize is the used item's: add it before the new bag changes the selection
            mLotteryBagPanel.onSucessUsingItem();
            mLotteryBagPanel.onReceiveData(data);
            DialogUtil.showToast(R.string.using_item_sucess);
        } else {
            DialogUtil.showErrorMessageDialog(status);
        }
    }
    
    /**
     * Swaps the running frames for the static opened-box image, stops the light's rotation, and
     * closes the flash one second later. It expects startLotteryAnimation to have built the
     * dialog, which holds when the result follows a start button press.
     */
    private void openLotteryBox(){
        final ImageView lottery_box_animation = (ImageView) mLotteryFlashDlg.findViewById(R.id.lottery_box_animation);
        lottery_box_animation.setImageResource(R.drawable.lottery_animation_3);
        ImageView lotterylight = (ImageView) mLotteryFlashDlg.findViewById(R.id.lotterylight);
        lotterylight.clearAnimation();
        lotterylight.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLotteryFlashDlg.dismiss();
            }
        }, 1 * 1000);
    }
    private void handleLotteryResult(LotteryResultData lotteryResult){
        openLotteryBox();
        
        // Runs before the status check, so the first offer's free flag changes even on failure;
        // this also resets its selection to the first price option.
        mLottery_pay0_free.refreshLotteryFreeState(lotteryResult.isCanFreeLottery());
        
        if(lotteryResult.getStatus()==0){
            // Uses the cost captured when the draw was sent; e.g. an option costing 300 lowers
            // gold by 300, while a free draw captured 0 and changes nothing.
            AppData.getInstance().getCityInfo().decreaseGold(mLotteryCostGold);
            mLotteryCostGold = 0;
            // Prize icons are appended to this list view; nothing in this method removes icons
            // added by earlier draws.
            LinearLayout reward_list_view = (LinearLayout) findViewById(R.id.lottery_reward_list_view);
            List<LotteryPrizeItem> prizeList = lotteryResult.getPrizeItemList();
            int width = 50;
            // One 50 by 50 pixel params object, vertically centered with a 4 pixel left margin, is
            // shared by every icon.
            LinearLayout.LayoutParams lpCenterV = new LinearLayout.LayoutParams(width, width);
            lpCenterV.gravity = Gravity.CENTER_VERTICAL;
            lpCenterV.leftMargin=4;
            for (LotteryPrizeItem prizeItem : prizeList) {
                ImageView lotteryRewardItem  = new ImageView(mContext);
                lotteryRewardItem.setBackgroundResource(R.drawable.lottery_num_bg1);
                lotteryRewardItem.setPadding(2, 2, 2, 2);
                lotteryRewardItem.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Hero prizes use the bundled head icon when available locally and otherwise load
                // it from its URL; other prizes use their own drawable.
                if(prizeItem.isLotteryHero()){
                    if (prizeItem.isInLocal_LotteryHeadImg()) {
                        lotteryRewardItem.setImageResource(CommonUtil.getHeroBigHeadIconId(prizeItem.getHeroHeadIcon()));
                    } else {
                        CommonUtil.loadImgFromUrl(prizeItem.getHeroHeadImgUrl(), lotteryRewardItem);
                    }
                }else{
                    lotteryRewardItem.setImageResource(prizeItem.getLotteryResPrizeDrawableId());
                }
                reward_list_view.addView(lotteryRewardItem,lpCenterV);
            }
            // The free flag is saved to city info only on success, though the offer view above was
            // updated regardless.
            AppData.getInstance().getCityInfo().setLotteryFree(lotteryResult.isCanFreeLottery());
            
            // Refreshes the main city view only when the main scene is the current scene.
            if (GameScene.getInstance().getCurrentScene() instanceof MainScene) {
                 ((MainScene) GameScene.getInstance().getCurrentScene()).refreshMainCityView();
            }
        }else{
            int failedStats = lotteryResult.getStatus();
            // Status 15 is shown as error code 1404; every other failure code is shown as
            // received.
            if(failedStats==15){
                failedStats = 1404;
            }
            DialogUtil.showErrorMessageDialog(failedStats);
        }
    }

    private void handleResponseLottery(){
        // Requires the item list to hold at least three entries, otherwise get(2) throws.
        mLottery_pay0_free.onReceiveData(mLotteryData.getLotteryItemList().get(0));
        mLottery_pay1.onReceiveData(mLotteryData.getLotteryItemList().get(1));
        mLottery_pay2.onReceiveData(mLotteryData.getLotteryItemList().get(2));
        
        CommonUtil.loadImgFromUrl(mLotteryData.getLotteryImgAd1Url(), mBannerAd1);
        CommonUtil.loadImgFromUrl(mLotteryData.getLotteryImgAd2Url(), mBannerAd2);
        startBannerAdAnimation();
    }

    /**
     * Bound to the looper of the thread that constructs the dialog; each case casts msg.obj to the
     * type its handler expects, and unknown codes are ignored.
     */
    private class LotteryHandle extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case 2000:
                mLotteryData = (LotteryData) msg.obj;
                handleResponseLottery();
                break;
            case 20001:
                handleLotteryResult((LotteryResultData) msg.obj);
                break;
            case 20002:
                handleReceiveBagList((LotteryBagData) msg.obj);
                break;
            case 20003:
                handleUsingItemResult((Object[]) msg.obj);
                break;
            case 20004:
                handleSellItemResult((Object[]) msg.obj);
                break;
            }
        }

    }
    
    /**
     * Each message slides one banner in from the right over 1000 ms and the other out to the left,
     * then schedules the opposite message AD_DISPLAY_TIME later, so the banners alternate until
     * onClose clears the queue.
     */
    private Handler mAdHandle = new Handler(){
        final  long duration = 1000;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_SWITCH_TO_AD_1:
                AnimationUtil.startSlideAnimation(R.anim.right_in, duration, false, mBannerAd1);
                AnimationUtil.startSlideAnimation(R.anim.left_out, duration, true, mBannerAd2);
                mAdHandle.sendEmptyMessageDelayed(MSG_SWITCH_TO_AD_2, AD_DISPLAY_TIME);
                break;
            case MSG_SWITCH_TO_AD_2:
                AnimationUtil.startSlideAnimation(R.anim.right_in, duration, false, mBannerAd2);
                AnimationUtil.startSlideAnimation(R.anim.left_out, duration, true, mBannerAd1);
                mAdHandle.sendEmptyMessageDelayed(MSG_SWITCH_TO_AD_1, AD_DISPLAY_TIME);
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * Wraps one offer panel, showing its data and handling its start and price switch buttons;
     * mSelectIndex picks one of three price options, which the getters map to cost, draw count and
     * button image.
     */
    private class LotteryItemView implements View.OnClickListener{

        private View mItemView;
        private LotteryItemData mItemData;
        private int mSelectIndex; // 0: 1-n,1: 2-n,2: 3-n
        
        public LotteryItemView(View itemView) {
            mItemView = itemView;
        }
        
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.lotterr_switch_price_btn) {
                switchLotteryPriceOption();
            } else if (v.getId() == R.id.lotterr_start_btn) {
                // The gold check uses the selected cost, which is 0 while the offer is free.
                if (canLottery()) {
                    startLotteryAnimation();
                    // The request goes out 1500 ms after the flash starts, and cost and count are
                    // read only then, so a price switch during the delay changes what is charged
                    // and drawn.
                    v.postDelayed(new Runnable() {
                        @Override 
                        public void run() {
                            mLotteryCostGold = getSelectedLotteryCostPrice();
                            mLogic.csLotteryWithindex(mItemData.getIndex(),getSelectedLotteryNumber());
                        }
                    }, 1500);
                }else{
                    // Code 16 is shown when the selected cost exceeds the player's gold.
                    DialogUtil.showErrorMessageDialog(16);
                }
            }
        }
        
        
        private boolean canLottery(){
            return getSelectedLotteryCostPrice()<=AppData.getInstance().getCityInfo().getGold();
        }
        
        /**
         * Updates the free flag and start label, then resets the selection to the first option and
         * redraws the price fields.
         */
        private void refreshLotteryFreeState(boolean canFree){
            mItemData.setCanFreeLottery(canFree);
            
            Button lotterr_start_btn = (Button) mItemView.findViewById(R.id.lotterr_start_btn);
            lotterr_start_btn.setText(mItemData.getLotteryBtnLabelId());
            mSelectIndex = 0;
            refreshPriceOption();
        }
        
        private void switchLotteryPriceOption(){
            // Cycles through the options and wraps; e.g. with an option size of 3, taps move the
            // index 0, 1, 2, then back to 0.
            if(mSelectIndex<mItemData.getPriceOptionData().getOptionSize()-1){
                mSelectIndex++;
            }else{
                mSelectIndex = 0;
            }
            refreshPriceOption();
        }
        
        private void refreshPriceOption() {
            TextView lottery_cost_gold = (TextView) mItemView.findViewById(R.id.lottery_cost_gold);
            lottery_cost_gold.setText(String.valueOf(getSelectedLotteryCostPrice()));

            TextView lotterr_switch_price_btn = (TextView) mItemView.findViewById(R.id.lotterr_switch_price_btn);
            lotterr_switch_price_btn.setText(String.valueOf(getSelectedLotteryNumber()));
            lotterr_switch_price_btn.setBackgroundResource(getSelectedPriceDrawableId_Btn());
        }

        private int getSelectedLotteryCostPrice() {
            // While free the cost is 0 whatever the selection; otherwise index 0, 1 and any other
            // value choose pay1, pay2 and pay3.
            return mItemData.canFreeLottery() ? 0 : (mSelectIndex == 0 ? mItemData.getPriceOptionData().getCostPricePay1() : (mSelectIndex == 1 ? mItemData.getPriceOptionData().getCostPricePay2() : mItemData.getPriceOptionData()
                    .getCostPricePay3()));
        }

        private int getSelectedLotteryNumber() {
            // While free the count is always option one's, whatever mSelectIndex holds.
            return mItemData.canFreeLottery() ? mItemData.getPriceOptionData().getLotteryNumeber_1() : (mSelectIndex == 0 ? mItemData.getPriceOptionData().getLotteryNumeber_1() : (mSelectIndex == 1 ? mItemData
                    .getPriceOptionData().getLotteryNumber_2() : mItemData.getPriceOptionData().getLotteryNumber_3()));
        }

        private int getSelectedPriceDrawableId_Btn() {
            // Unlike cost and count, the button image ignores the free flag.
            return mSelectIndex == 0 ? mItemData.getPriceOptionData().getLotteryNumberDrawableId1() : (mSelectIndex == 1 ? mItemData.getPriceOptionData().getLotteryNumberDrawableId2() : mItemData.getPriceOptionData()
                    .getLotteryNumberDrawableId3());
        }
        
        public void onReceiveData(LotteryItemData data) {
            mItemData = data;
            // The selection is seeded from the item's own index; e.g. an item with index 1 starts
            // on the second option, taking cost pay2 and count number 2.
            mSelectIndex = data.getIndex();
            fillLotteryItem();
        }
        
        private void  fillLotteryItem() {
            ImageView lottery_hero_head = (ImageView) mItemView.findViewById(R.id.lottery_hero_head);
            // Local heads are set as the background, while remote heads load through
            // loadImgFromUrl into the same view.
            if (mItemData.isInLocal_HeadImg()) {
                lottery_hero_head.setBackgroundResource(CommonUtil.getHeroBigHeadIconId(mItemData.getType()));
            } else {
                DebugLog.d("download", "headIcon:" + mItemData.getType());
                CommonUtil.loadImgFromUrl(mItemData.getHeadImgUrl(), lottery_hero_head);
            }

            TextView lottery_buf_type = (TextView) mItemView.findViewById(R.id.lottery_buf_type);
            lottery_buf_type.setText(mItemData.getBufFlagStr());
            
            TextView lottery_cost_gold = (TextView) mItemView.findViewById(R.id.lottery_cost_gold);
            lottery_cost_gold.setText(String.valueOf(getSelectedLotteryCostPrice()));

            
            TextView lottery_hero_name = (TextView) mItemView.findViewById(R.id.lottery_hero_name);
            lottery_hero_name.setText(mItemData.getName());

            View lottery_hero_rate = mItemView.findViewById(R.id.lottery_hero_rate);
            int starDrawableId = CommonUtil.getStarDrawableId(mItemData.getStar());
            lottery_hero_rate.setBackgroundResource(starDrawableId);

            TextView lottery_attack_value = (TextView) mItemView.findViewById(R.id.lottery_attack_value);
            lottery_attack_value.setText(String.valueOf(mItemData.getAttack()));

            TextView lottery_defence_value = (TextView) mItemView.findViewById(R.id.lottery_defence_value);
            lottery_defence_value.setText(String.valueOf(mItemData.getDefence()));

            Button lotterr_start_btn = (Button) mItemView.findViewById(R.id.lotterr_start_btn);
            lotterr_start_btn.setText(mItemData.getLotteryBtnLabelId());
            lotterr_start_btn.setOnClickListener(this);
            
            TextView lotterr_switch_price_btn = (TextView) mItemView.findViewById(R.id.lotterr_switch_price_btn);
            lotterr_switch_price_btn.setText(String.valueOf(getSelectedLotteryNumber()));
            // The start listener is always set, but the switch listener and image only when
            // switching is allowed, so other offers show just the draw count.
            if (mItemData.canSwitchPrice()) {
                lotterr_switch_price_btn.setOnClickListener(this);
                lotterr_switch_price_btn.setBackgroundResource(getSelectedPriceDrawableId_Btn());
            }
        }
        
    }
}
