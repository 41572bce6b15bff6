/*
 * Shows a battle result as a scrolling dialog with a header row naming the two sides, then one row
 * per troop index with attacker and defender troop icons, dead counts in red and recovery counts
 * in green. Both constructors store a BattleData.BattleResult; the Context-only one parses the
 * embedded JSON string to get it. setMainArea builds the scroll container that viewDidLoad then
 * fills, so it must run first. Dismissing the dialog runs an optional close callback.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.data.BattleData;
import com.dalrolio.aoe.main.R;

public class BattleResultDialog extends AbstractGoeDialog{
    
    /**
     * Parsed only by the one-argument constructor.
     */
    private static final String TEST_JSON = "[[0,[\"sampleplayer\",\"\",[3,24,2,24,1,24,2,24]],[\"NPC\",\"\",[4,10,2,30,3,30,1,30]]],[[0,0,0,2,624,90,0],[0,1,1,2,672,72,12],[1,1,1,2,168,94,22],[0,2,2,2,552,53,11],[1,2,2,2,121,93,23],[0,3,3,2,672,37,14],[1,3,3,2,140,92,23],[0,0,1,3,861,25,0],[0,1,2,2,523,14,0],[0,2,3,2,460,2,2],[0,3,3,2,644,0,0]],[0,\"sampleplayer\",\"NPC\",[3,24,0,0,2,24,2,0,1,24,1,0,2,24,1,0],[4,10,10,0,2,30,30,0,3,30,30,0,1,30,30,0]]]";
    
    private BattleData.BattleResult mResult;
    /**
     * Vertical list inside the ScrollView; it is null until setMainArea runs, and viewDidLoad
     * appends every row to it.
     */
    private LinearLayout mContentView;
    private Runnable mOnCloseCallback;
    
    public BattleResultDialog(Context context) {
        super(context);
        
        //test data
        BattleData d = BattleData.parseJson(TEST_JSON);
        mResult = d.getBattleResult();
    }

    public BattleResultDialog(Context context, BattleData.BattleResult result){
        super(context);
        mResult = result;
    }
    
    public void setOnCloseCallback(Runnable r){
        mOnCloseCallback = r;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog){
        super.onDismiss(dialog);
        // The callback is optional, so a dialog with none set dismisses without error; it runs
        // after the superclass has handled the dismissal.
        if (mOnCloseCallback != null) {
            mOnCloseCallback.run();
        }
    }
    
    @Override
    protected void setMainArea(FrameLayout container) {
        ScrollView scrollView = new ScrollView(mContext);
        
        mContentView = new LinearLayout(mContext);
        mContentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        mContentView.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mContentView);
        container.addView(scrollView);
        
    }

    @Override
    protected String getTitle() {
        // viewDidLoad overwrites the title view's text with WIN or LOSE from the result.
        return "WIN";
    }
    
    @Override
    protected void viewDidLoad(){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        getTitleView().setText( mResult.isWin() ? "WIN" : "LOSE");
        // The header reuses the row layout with the icons removed (GONE) and the side names shown.
        View titleItem = inflater.inflate(R.layout.battle_result, null);
        TextView attackNameText = (TextView)titleItem.findViewById(R.id.attack_name);
        TextView defenseNameText = (TextView) titleItem.findViewById(R.id.defense_name);
        titleItem.findViewById(R.id.attack_icon).setVisibility(View.GONE);
        titleItem.findViewById(R.id.defense_icon).setVisibility(View.GONE);
        
        attackNameText.setVisibility(View.VISIBLE);
        defenseNameText.setVisibility(View.VISIBLE);
        attackNameText.setText(mResult.getAttackName());
        defenseNameText.setText(mResult.getDefenseName());
        
        mContentView.addView(titleItem);
        
        // Row i reads index i from each troop list independently, so one side can have fewer
        // troops than the row count.
        final int size = mResult.size();
        for(int i=0;i<size; ++i){
            //row content
            View item = inflater.inflate(R.layout.battle_result, null);
            ImageView attackIcon = (ImageView)item.findViewById(R.id.attack_icon);
            ImageView defenseIcon = (ImageView)item.findViewById(R.id.defense_icon);
            
            TextView attackDead = (TextView)item.findViewById(R.id.attack_dead);
            attackDead.setTextColor(Color.RED);            
            TextView attackRecovery = (TextView)item.findViewById(R.id.attack_recovery);
            attackRecovery.setTextColor(Color.GREEN);
            
            TextView defenseDead = (TextView)item.findViewById(R.id.defense_dead);
            defenseDead.setTextColor(Color.RED);  
            TextView defenseRecovery = (TextView)item.findViewById(R.id.defense_recovery);
            defenseRecovery.setTextColor(Color.GREEN);
            
            // If there are 4 rows but only 2 attacking troops, rows 2 and 3 leave the attack cells
            // empty.
            if(mResult.getAttackTroops().size() > i){
                BattleData.Troops t = mResult.getAttackTroops().get(i);
                int resId = getTroopDrawable(t.type);
                attackIcon.setImageResource(resId);                       
                attackDead.setText(String.valueOf(t.dead));
                attackRecovery.setText(String.valueOf(t.recovery));                
            } 
            else {
                // INVISIBLE rather than GONE keeps the empty cells' space so the defender column
                // stays aligned with rows that are full.
                attackIcon.setVisibility(View.INVISIBLE);
                attackDead.setVisibility(View.INVISIBLE);
                attackRecovery.setVisibility(View.INVISIBLE);
            }
            
            if(mResult.getDefenseTroops().size() > i){
                BattleData.Troops t = mResult.getDefenseTroops().get(i);
                int resId = getTroopDrawable(t.type);
                defenseIcon.setImageResource(resId);
                defenseDead.setText(String.valueOf(t.dead));
                defenseRecovery.setText(String.valueOf(t.recovery));
                
                // mirror the defender's icon horizontally
                Matrix m = new Matrix();
                m.postScale(-1.0f, 1.0f);
                // getDrawable is read after setImageResource above, so it holds the icon just set.
                m.postTranslate(defenseIcon.getDrawable().getMinimumWidth(), 0);
                defenseIcon.setImageMatrix(m);
                // The matrix only has an effect with scale type MATRIX.
                defenseIcon.setScaleType(ImageView.ScaleType.MATRIX);
            }
            else {
                defenseIcon.setVisibility(View.INVISIBLE);
                defenseDead.setVisibility(View.INVISIBLE);
                defenseRecovery.setVisibility(View.INVISIBLE);
            }
            
            mContentView.addView(item);
        }
    }
    
    /**
     * Maps troop types 1 to 4 to their drawable; any other value, such as 0 or 5, falls back to
     * the type 1 image rather than failing.
     */
    private int getTroopDrawable(int type){
        int resId;
        switch(type){
        case 1:
            resId = R.drawable.war_troop1_2x;
            break;
        case 2:
            resId = R.drawable.war_troop2_2x;
            break;
        case 3:
            resId = R.drawable.war_troop3_2x;
            break;
        case 4:
            resId = R.drawable.war_troop4_2x;
            break;
        default:
            resId = R.drawable.war_troop1_2x;
            break;
        }  
        return resId;
    }
}
