/*
 * Plays back a prerecorded battle as an animated screen. The constructor builds the header bar,
 * hero portraits, names, troop counts, step counter and one soldier view per troop group with a
 * positive count on each side. The measure and layout passes size and place these children from
 * the screen ratio and the top bar's bounds. startBattle runs a FightThread that walks the step
 * list with fixed sleeps and posts messages to UIHandler, which drives the soldier animations and
 * text updates and finally shows the result dialog. Closing that dialog finishes the hosting
 * Activity.
 */
package com.dalrolio.aoe.common.view.battle;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.tools.BattleResultDialog;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.BattleData;
import com.dalrolio.aoe.data.BattleData.BattleStep;
import com.dalrolio.aoe.data.BattleData.Troops;
import com.dalrolio.aoe.main.R;

import java.util.ArrayList;
import java.util.List;

public class BattleView extends FrameLayout{

    /**
     * Source of every value shown: the begin data for names and counts, the ordered step list for
     * playback, and the result for the closing dialog.
     */
    private BattleData mBattleData;

    private int screenWidth ;
    private int screenHeight ;
    /**
     * Screen scale factor that multiplies every hard-coded pixel size and offset below; for
     * example, a ratio of 1.5 makes each hero portrait 180 px square.
     */
    private float ratio;

    private List<BattleSoldierView> attackSoldiers;
    private ImageView heroImageAttackSide;
    private TextView attackerTroopCountText;
    private List<BattleSoldierView> defenseSoldiers;
    private ImageView heroImageDefenseSide;
    private TextView defenseTroopCountText;
    private TextView attackerNameText;
    private TextView defenseNameText;
    private TextView attackerAllianceNameText;
    private TextView defenseAllianceNameText;
    private TextView stepTextView;

    private static final String TAG = "BattleView";
    /**
     * Created with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that built this view, normally the UI thread; the fight thread only posts to it.
     */
    private UIHandler mHandler;
    /**
     * A Thread object can be started once, so startBattle may be called only once per instance;
     * replay swaps in a fresh thread instead.
     */
    private FightThread mThread;

    private ImageView battleStartImage;
    private ImageView topBar;

    /**
     * Children are added in drawing order, and FrameLayout draws later children above earlier
     * ones. The soldiers, portraits and texts therefore paint over the start animation, which
     * paints over the top bar.
     */
    public BattleView(Context context, BattleData battleData) {
        super(context);

        mBattleData = battleData;

        screenWidth = AppData.getInstance().getSystemData().getScreenWidth();
        screenHeight = AppData.getInstance().getSystemData().getScreenHeigh();
        ratio = AppData.getInstance().getSystemData().getScreenRatio();

        mHandler = new UIHandler();
        mThread = new FightThread();

        // set battle background
        setBackgroundResource(R.drawable.scene_battlebg);

        topBar = new ImageView(context);
        topBar.setImageResource(R.drawable.battle_ui_top);
        addView(topBar);

        battleStartImage = new ImageView(context);
        battleStartImage.setImageResource(R.drawable.battle_begin_animation);
        addView(battleStartImage);

        // Soldier lists hold only the groups with a positive count, so a step's indices refer to
        // positions in these filtered lists, not in the begin data's troop lists.
        attackSoldiers = new ArrayList<BattleSoldierView>();
        List<Troops> attackHeroList = battleData.getBeginData().getAttackTroops();
        for (int i = 0; i < attackHeroList.size(); i++) {
            if (attackHeroList.get(i).count > 0) {
                BattleSoldierView soldierView = new BattleSoldierView(context,attackHeroList.get(i), i, 0);
                attackSoldiers.add(soldierView);
                addView(soldierView);
            }
        }

        heroImageAttackSide = new ImageView(context);
        heroImageAttackSide.setImageResource(R.drawable.bha20);
        addView(heroImageAttackSide);

        defenseSoldiers = new ArrayList<BattleSoldierView>();
        List<Troops> defenseHeroList = battleData.getBeginData().getDefenseTroops();
        for (int i = 0; i < defenseHeroList.size(); i++) {
            if (defenseHeroList.get(i).count > 0) {
                BattleSoldierView soldierView = new BattleSoldierView(context,defenseHeroList.get(i), i, 1);
                defenseSoldiers.add(soldierView);
                addView(soldierView);
            }
        }

        heroImageDefenseSide = new ImageView(context);
        heroImageDefenseSide.setImageResource(R.drawable.bha101);
        addView(heroImageDefenseSide);

        attackerNameText = new TextView(context);
        attackerNameText.setTextAppearance(context, R.style.DialogTextH1);
        attackerNameText.setText(mBattleData.getBeginData().getAttackName());
        addView(attackerNameText);

        attackerTroopCountText = new TextView(context);
        attackerTroopCountText.setTextAppearance(context, R.style.DialogTextH3);
        attackerTroopCountText.setText(String.valueOf(mBattleData.getBeginData().getAttackTroopsCount()));
        addView(attackerTroopCountText);

        defenseNameText = new TextView(context);
        defenseNameText.setTextAppearance(context, R.style.DialogTextH1);
        defenseNameText.setText(mBattleData.getBeginData().getDefenseName());
        addView(defenseNameText);

        defenseTroopCountText = new TextView(context);
        defenseTroopCountText.setTextAppearance(context, R.style.DialogTextH3);
        defenseTroopCountText.setText(String.valueOf(mBattleData.getBeginData().getDefenseTroopsCount()));
        addView(defenseTroopCountText);

        attackerAllianceNameText = new TextView(context);
        attackerAllianceNameText.setTextAppearance(context, R.style.DialogTextH3);
        attackerAllianceNameText.setText(mBattleData.getBeginData().getAttackAllianceName());
        addView(attackerAllianceNameText);

        defenseAllianceNameText = new TextView(context);
        defenseAllianceNameText.setTextAppearance(context, R.style.DialogTextH3);
        defenseAllianceNameText.setText(mBattleData.getBeginData().getDefenseAllianceName());
        addView(defenseAllianceNameText);

        stepTextView = new TextView(context);
        stepTextView.setTextAppearance(context, R.style.DialogTextH2);
        // Starts as the total number of steps; during playback the fight thread counts it down.
        stepTextView.setText(String.valueOf(mBattleData.getStep().size()));
        addView(stepTextView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After the default pass, each child is measured again with fixed pixel sizes scaled by
        // ratio, or with its drawable's minimum size for the bar and start image.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = topBar.getDrawable().getMinimumWidth();
        int height = topBar.getDrawable().getMinimumHeight();
        topBar.measure(width,height);
        heroImageAttackSide.measure((int) (ratio * 120), (int) (ratio * 120));
        heroImageDefenseSide.measure((int) (ratio * 120), (int) (ratio * 120));
        battleStartImage.measure(battleStartImage.getDrawable().getMinimumWidth(),battleStartImage.getDrawable().getMinimumHeight());
        attackerNameText.measure((int) (ratio * 120), (int) (ratio * 20));
        defenseNameText.measure((int) (ratio * 120), (int) (ratio * 20));
        attackerAllianceNameText.measure((int) (ratio * 80), (int) (ratio * 20));
        defenseAllianceNameText.measure((int) (ratio * 80), (int) (ratio * 20));
        attackerTroopCountText.measure((int) (ratio * 40), (int) (ratio * 20));
        defenseTroopCountText.measure((int) (ratio * 40), (int) (ratio * 20));
        stepTextView.measure((int) (ratio * 30), (int) (ratio * 20));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int initX,initY;
        // The bar is centred on the screen width rather than on this view's width, and all header
        // items below are positioned as fractions of its bounds.
        initX = screenWidth/2 - topBar.getMeasuredWidth()/2;
        initY = 0;
        topBar.layout(initX,initY,screenWidth/2 + topBar.getMeasuredWidth()/2,initY + topBar.getMeasuredHeight());

        // The start animation is centred in this view itself.
        initX = getWidth()/2 - battleStartImage.getMeasuredWidth()/2;
        initY = getHeight()/2 - battleStartImage.getMeasuredHeight()/2;
        battleStartImage.layout(initX, initY, getWidth()/2 + battleStartImage.getMeasuredWidth()/2, getHeight()/2 + battleStartImage.getMeasuredHeight()/2);

        // attack side
        initX = (int) (topBar.getLeft() + 0.03f * topBar.getMeasuredWidth());
        initY = (int) (topBar.getTop() + 0.15f * topBar.getMeasuredHeight());
        // Attack-side header items are placed from the bar's left edge; the matching defense items
        // further down mirror them from the right edge and are right-aligned at the computed x.
        heroImageAttackSide.layout(initX,initY,initX + heroImageAttackSide.getMeasuredWidth(),initY + heroImageAttackSide.getMeasuredHeight());

        initX = (int) (topBar.getLeft() + 0.16f * topBar.getMeasuredWidth());
        initY = (int) (topBar.getTop() + 0.22f * topBar.getMeasuredHeight());
        attackerNameText.layout(initX,initY,initX + attackerNameText.getMeasuredWidth(),initY+attackerNameText.getMeasuredHeight());

        initX = (int) (topBar.getLeft() + 0.18f * topBar.getMeasuredWidth());
        initY = (int) (topBar.getTop() + 0.45f * topBar.getMeasuredHeight());
        attackerAllianceNameText.layout(initX,initY,initX+attackerAllianceNameText.getMeasuredWidth(),initY+attackerAllianceNameText.getMeasuredHeight());

        // defense side
        initX = (int) (topBar.getRight() - 0.03f * topBar.getMeasuredWidth());
        initY = (int) (topBar.getTop() + 0.15f * topBar.getMeasuredHeight());
        heroImageDefenseSide.layout(initX - heroImageDefenseSide.getMeasuredWidth(),initY,initX,initY + heroImageDefenseSide.getMeasuredHeight());

        initX = (int) (topBar.getRight() - 0.16f * topBar.getMeasuredWidth());
        initY = (int) (topBar.getTop() + 0.22f * topBar.getMeasuredHeight());
        defenseNameText.layout(initX - defenseNameText.getMeasuredWidth(),initY,initX,initY+defenseNameText.getMeasuredHeight());

        initX = (int) (topBar.getRight() - 0.18f * topBar.getMeasuredWidth());
        initY = (int) (topBar.getTop() + 0.45f * topBar.getMeasuredHeight());
        defenseAllianceNameText.layout(initX - defenseAllianceNameText.getMeasuredWidth(),initY,initX,initY+defenseAllianceNameText.getMeasuredHeight());

        // layout soldiers
        initY = topBar.getMeasuredHeight();
        // Soldiers stack downward from just below the top bar. They use each view's current width
        // and height rather than a measured size.
        int soldierCount = attackSoldiers.size();
        for (int i = 0; i < soldierCount; i++) {
            BattleSoldierView view = attackSoldiers.get(i);
            // Builds a staircase that moves toward the centre going down. With width 800, ratio 1,
            // view width 100 and three groups, x comes out as 260, 240 and 220.
            initX = (int) (getWidth() / 2 - view.getWidth() - ratio * 100 + ratio * 20 * (soldierCount - i))  ;
            view.layout(initX, initY, initX + view.getWidth(), initY + view.getHeight());
            // Each row drops 70 px at ratio 1; the compound assignment truncates the float back to
            // int.
            initY += (105 * ratio * 2 / 3);
        }

        initY = topBar.getMeasuredHeight();
        soldierCount = defenseSoldiers.size();
        for (int i = 0; i < soldierCount; i++) {
            BattleSoldierView view = defenseSoldiers.get(i);
            // Mirror of the attack column. With width 800, ratio 1 and three groups, x comes out
            // as 490, 510 and 530, again approaching the centre going down.
            initX = (int) (getWidth() / 2 + ratio * 150 - ratio * 20 * (soldierCount - i)) ;
            view.layout(initX, initY, initX + view.getWidth(), initY + view.getHeight());
            initY += (105 * ratio * 2 / 3);
        }

        // The step counter sits centred at 35% of the bar height, and both troop counts share that
        // row.
        initX = screenWidth / 2 - stepTextView.getMeasuredWidth()/2;
        initY = (int)(topBar.getTop() + 0.35f * topBar.getMeasuredHeight());
        stepTextView.layout(initX, initY, initX+stepTextView.getMeasuredWidth(), initY+stepTextView.getMeasuredHeight());

        // The attacker count starts 10% of the bar width left of centre. The defender count is
        // right-aligned 10% right of centre, so the two frame the step counter.
        initX = (int) (screenWidth / 2 - 0.1f * topBar.getMeasuredWidth());
        attackerTroopCountText.layout(initX, initY, initX+attackerTroopCountText.getMeasuredWidth(), initY+attackerTroopCountText.getMeasuredHeight());
        initX = (int) (screenWidth / 2 + 0.1f * topBar.getMeasuredWidth());
        defenseTroopCountText.layout(initX-defenseTroopCountText.getMeasuredWidth(), initY, initX , initY+defenseTroopCountText.getMeasuredHeight());
    }

    public void startBattle() {
        mThread.start();
    }

    /**
     * Clearing the flag stops the step loop at its next check, and the interrupt cuts short any
     * sleep in progress.
     */
    public void stopBattle() {
        if(mThread != null){
            mThread.setRunning(false);
            mThread.interrupt();
        }
    }

    /**
     * Runs on the handler thread when the fight thread begins, about 1.8 s before the first step
     * is played.
     */
    private void battleBegin() {
        for (int i = 0; i < attackSoldiers.size(); i++) {
            BattleSoldierView view = attackSoldiers.get(i);
            view.start();
        }
        for (int i = 0; i < defenseSoldiers.size(); i++) {
            BattleSoldierView view = defenseSoldiers.get(i);
            view.start();
        }

        // The cast requires the start image's resource to be an animation drawable; it is stopped
        // and hidden 600 ms later, well inside the fight thread's 1.8 s opening pause.
        final AnimationDrawable drawable = (AnimationDrawable) battleStartImage.getDrawable();
        drawable.start();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                drawable.stop();
                battleStartImage.setVisibility(GONE);
            }
        }, 600);
    }

    /**
     * The Activity is finished only from the dialog's close callback, so the battle screen stays
     * behind the dialog until the player closes it.
     */
    private void battleEnd() {
        BattleResultDialog dialog = new BattleResultDialog(getContext(),mBattleData.getBattleResult());
        dialog.show();
        dialog.setOnCloseCallback(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if(context instanceof Activity){
                    ((Activity)context).finish();
                }
            }
        });
    }

    /**
     * Resolves the acting view (isAttack true) or the struck view (false). When the attacking side
     * acts, attackerIndex picks from attackSoldiers and defenseIndex from defenseSoldiers;
     * otherwise the roles swap, so attackerIndex always indexes the acting side's list and
     * defenseIndex the other side's.
     */
    private BattleSoldierView findViewByStepInfoData(BattleStep data, boolean isAttack) {
        int aIndex = data.attackerIndex;
        int dIndex = data.defenseIndex;
        return (data.isAttackerAction ? (isAttack ? attackSoldiers.get(aIndex) : defenseSoldiers.get(dIndex)) :
                (isAttack ? defenseSoldiers.get(aIndex) : attackSoldiers.get(dIndex)));
    }

    /**
     * Passes the attacker the offset from its own position to the target's, not absolute
     * coordinates.
     */
    private void attack(BattleStep data) {
        BattleSoldierView targetView = findViewByStepInfoData(data,false);
        BattleSoldierView attackerView = findViewByStepInfoData(data,true);
        // Stops the mover 40 px short of the target on the side it comes from. For example, with
        // target left 500 and attacker left 200 on an attacking-side turn, x = 500 - 200 - 40 =
        // 260.
        int x = data.isAttackerAction ? -40 : 40;
        x = targetView.getLeft() - attackerView.getLeft() + x;
        int y = targetView.getTop() - attackerView.getTop();
        attackerView.attack(data.defenseIndex, x, y);
    }

    private void defense(BattleStep data) {
        BattleSoldierView attackerView = findViewByStepInfoData(data,true);
        BattleSoldierView defenseTroops = findViewByStepInfoData(data,false);
        defenseTroops.defense(data, attackerView.getTroopsType());
        // The struck side's count text takes the step's hurtTotalTroopsCount: defense when the
        // attacking side acted, attacker otherwise.
        if(data.isAttackerAction){
            defenseTroopCountText.setText(String.valueOf(data.hurtTotalTroopsCount));
        }else {
            attackerTroopCountText.setText(String.valueOf(data.hurtTotalTroopsCount));
        }
    }

    private void hpLost(BattleStep data) {

    }

    private void troopDecrease(BattleStep data) {

    }

    /**
     * Starts a new thread only when none exists or the current one is not flagged running, since a
     * finished Thread cannot be restarted.
     */
    private void replay() {
        if(mThread == null || !mThread.isRuning()){
            mThread = new FightThread();
            mThread.start();
        }
    }

    /**
     * Paces playback on a background thread so the sleeps never block the UI; all view work is
     * handed to mHandler as messages.
     */
    private  class FightThread extends Thread{

        /**
         * Volatile because stopBattle writes it from another thread while this loop reads it.
         */
        private volatile boolean running;

        public boolean isRuning(){
            return running;
        }

        public void setRunning(boolean value){
            running = value;
        }

        public void run(){
            try {
                Message msg = mHandler.obtainMessage(UIHandler.MESSAGE_BATTLE_BEGIN);
                mHandler.sendMessage(msg);
                // Opening pause that lets the start animation play before any step.
                Thread.sleep(1800);
                List<BattleStep> list = mBattleData.getStep();
                // With no steps, the result dialog appears right after the opening pause.
                if(list == null || list.isEmpty()){
                    msg = mHandler.obtainMessage(UIHandler.MESSAGE_BATTLE_END);
                    mHandler.sendMessage(msg);
                    return;
                }

                // The flag is raised only here, after the opening pause and empty check, so
                // isRuning reports false during that first 1.8 s.
                running = true;

                int stepCount = list.size();
                for(int i = 0; i < stepCount; i++) {

                    Message msg1 = mHandler.obtainMessage(UIHandler.MESSAGE_STEP_COUNT);
                    // Remaining steps including this one. With 10 steps the counter shows 10, 9,
                    // and so on down to 1.
                    msg1.arg1 = stepCount - i;
                    mHandler.sendMessage(msg1);

                    // Checked after posting the counter but before each step, so a stop skips the
                    // remaining steps and the end message.
                    if(!running){
                        return ;
                    }
                    tick(list.get(i));
                }

                // Each step takes about 1.9 s, so ten steps finish roughly 1.8 + 19 + 1 = 21.8 s
                // after start, when the end message is posted.
                Thread.sleep(1000);

                Message msg1 = mHandler.obtainMessage(UIHandler.MESSAGE_BATTLE_END);
                mHandler.sendMessage(msg1);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            running = false;
        }

        /**
         * One step is the attack animation, then a 900 ms wait, then the defense, HP and troop
         * messages together, then a 1 s hold. An interrupt in either sleep is caught here, so the
         * caller's loop continues until it sees the running flag.
         */
        private void tick(BattleStep data) {
            try {
                Message message = mHandler.obtainMessage(UIHandler.MESSAGE_ATTACK_ANI);
                message.obj = data;
                mHandler.sendMessage(message);

                Thread.sleep(900);

                message = mHandler.obtainMessage(UIHandler.MESSAGE_DEFENSE_ANI);
                message.obj = data;
                mHandler.sendMessage(message);

                message = mHandler.obtainMessage(UIHandler.MESSAGE_HP_LOST);
                message.obj = data;
                mHandler.sendMessage(message);

                message = mHandler.obtainMessage(UIHandler.MESSAGE_TROOP_DECREASE);
                message.obj = data;
                mHandler.sendMessage(message);

                Thread.sleep(1000);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Message codes only need to be distinct; the fight thread posts them in the order begin, then
     * counter and attack/defense/HP/troop per step, then end.
     */
    private class UIHandler extends Handler {

        public static final int MESSAGE_ATTACK_ANI = 100;
        public static final int MESSAGE_DEFENSE_ANI = 101;
        public static final int MESSAGE_HP_LOST = 102;
        public static final int MESSAGE_TROOP_DECREASE = 104;
        public static final int MESSAGE_BATTLE_BEGIN = 105;
        public static final int MESSAGE_BATTLE_END = 106;
        public static final int MESSAGE_STEP_COUNT = 99;

        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            // Only step messages carry a BattleStep; for begin, end and counter messages obj is
            // null, and casting null is allowed.
            BattleStep data = (BattleStep) obj;

            switch (msg.what) {
                case MESSAGE_ATTACK_ANI:
                    attack(data);
                    break;
                case MESSAGE_DEFENSE_ANI:
                    defense(data);
                    break;
                case MESSAGE_HP_LOST:
                    hpLost(data);
                    break;
                case MESSAGE_TROOP_DECREASE:
                    troopDecrease(data);
                    break;
                case MESSAGE_BATTLE_BEGIN:
                    battleBegin();
                    break;
                case MESSAGE_BATTLE_END:
                    battleEnd();
                    break;
                // The counter value arrives in arg1 rather than obj.
                case MESSAGE_STEP_COUNT:
                    stepTextView.setText(String.valueOf(msg.arg1));
                default:
                    break;
            }
        }
    }
}
