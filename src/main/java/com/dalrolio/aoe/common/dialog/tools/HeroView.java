/*
 * Shows the hero management panel: a horizontal row of hero head slots and a detail area for
 * whichever head is checked, both read from the shared hero list in AppData. Requests go out
 * through HeroLogic (list, dismiss, troop dispatch, slot expansion), and replies come back as
 * Handler messages that show error dialogs or ask for the list again. Only message 3000 rebuilds
 * the row. Rebuilding fills radioButtonCache, which maps each hero head button to its index in the
 * hero list, and the selection listener uses that map to keep one head checked and bind that
 * hero's details.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.HeroData;
import com.dalrolio.aoe.data.HeroInfoData;
import com.dalrolio.aoe.logic.HeroLogic;
import com.dalrolio.aoe.main.R;

import java.util.HashMap;
import java.util.Map;

public class HeroView extends LinearLayout
{
    private View dialogRootView; 

    /**
     * Replies from HeroLogic arrive here. Branches 3003 and 3004, and 3007 with status 0, ask for
     * the hero list again, so the row is redrawn only once fresh data comes back as 3000.
     */
    private HeroLogic logic = new HeroLogic( new Handler(){
    	
		public void handleMessage(Message msg)
    	{
    		if ( msg.what == 3000 )
    		{
    			assert AppData.getInstance().getHeroList() != null  : "即使一个英雄都没有，英雄列表对象也不应该为null！";
    			refreshHeroListView();
    		}
    		else if ( msg.what == 3007 )
    		{
    			// msg.obj is unboxed, so this branch needs an Integer there. 0 counts as success
    			// and any other value shows the generic error.
    			int status = (Integer)msg.obj;
    			if ( status == 0 )
    			{
    				logic.csHeroList();
    			}
	    		else
	    		{
	    			DialogUtil.showConfrimAlertDlg( R.string.dialog_message_error );
	    		}
    		}    		
    		else if ( msg.what == 3003 )
    		{
    			logic.csHeroList();
    		}
    		else if ( msg.what == 3004 )
    		{
	    		int status = (Integer)msg.obj;
	    		// Status 1 and 16 get their own dialogs and any other status falls to the generic
	    		// error. The list is requested again after the switch whatever the status.
	    		switch( status )
	    		{
	    			case Upgrade_Error_LIMIT_EXCEED:
	    			{
	    				DialogUtil.showConfrimAlertDlg( R.string.dialog_message_hero_space_full );
	    				break;
	    			}
	    			case Upgrade_Error_LACK_COIN:
	    			{
	    				DialogUtil.showCashNoEnough( );
	    				break;
	    			}
	    			default:
	    			{
	    				DialogUtil.showConfrimAlertDlg( R.string.dialog_message_error );
	    			}
	    		}
	    		logic.csHeroList();
    		}
    	}  
    	
		// These are the status codes compared in the 3004 branch. Declared inside the anonymous
		// handler, they are visible only to handleMessage.
		private static final int Upgrade_Error_LIMIT_EXCEED = 1;
		private static final int Upgrade_Error_LACK_COIN = 16;
    } );
	
    public HeroView( Context context )
    {
        super( context );
        // The content is built at construction, so the panel shows its frame before any hero data
        // arrives. The head row stays empty until message 3000 runs refreshHeroListView.
        setMainArea();
    }

    /**
     * Forwards to HeroLogic.removeEvent, for the owner to call when the panel closes.
     */
    public void onClosePress()
    {
    	logic.removeEvent();
    }

    public String getTitle()
    {
    	return getContext().getString( R.string.hero_text ); 
    }
    
    protected void setMainArea()
    {
    	// Inflation and button wiring happen only on the first call. Later calls reuse the same
    	// root, and removeAllViews keeps it from being added twice.
    	if ( dialogRootView == null )
    	{
	        dialogRootView = LayoutInflater.from(getContext()).inflate(R.layout.hero_dialog_view, null);
	        
	        Button btnLaidOff = (Button)dialogRootView.findViewById(R.id.btn_hero_laid_off);
	        btnLaidOff.setOnClickListener( new View.OnClickListener()
			{
				
				@Override
				public void onClick( View v )
				{
					// With one hero left the request is refused before any confirmation. Otherwise
					// the hero to dismiss is looked up when the user confirms, not when the button
					// is pressed.
					if ( AppData.getInstance().getHeroList().size() == 1 )	// 剩下一个英雄就不能解雇了
					{
						DialogUtil.showConfrimAlertDlg( R.string.dialog_message_can_not_laid_off_the_last_hero );
					}
					else
					{
						DialogUtil.showConfrimAlert( R.string.dialog_message_laid_off_confirm, 
								new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick( DialogInterface dialog, int which )
							{
								int position = getCurrentSelectedHeroPosition();
								logic.csDelHero(AppData.getInstance().getHeroList().get(position).getHeroId());
							}
						}, 
						null 
						);
					}
				}
			} );
	        
	        Button btnConfigSoldiers = (Button)dialogRootView.findViewById(R.id.btn_hero_config_soldiers);
	        btnConfigSoldiers.setOnClickListener( new View.OnClickListener()
			{				
				@Override
				public void onClick( View v )
				{
					// Unlike the dismiss button, this index is fixed at click time, and the
					// callback below applies the result to that list position.
					int currentIndex = getCurrentSelectedHeroPosition();
					AbstractGoeDialog.DialogCallBackInterface<Integer[]> callBack = new AbstractGoeDialog.DialogCallBackInterface<Integer[]>()
					{					
						@Override
						public void onCallBack(Integer[] soldierInfo)
						{
							HeroData hero = AppData.getInstance().getHeroList().get( currentIndex );
							// The old type and count are copied before the setters overwrite them,
							// because the old troops go back to the city's unused pool.
							int[] oldSoldierInfo = new int[]{hero.getTrooptype(), hero.getTroopcount()};
							hero.setTrooptype( soldierInfo[0] );
							hero.setTroopcount( soldierInfo[1] );
														
							// Example: a hero with 50 of type 2 reassigned to 30 of type 1 returns
							// 50 to type 2's unused count and takes 30 from type 1's. Local state
							// and the detail view are updated before csDispatchTroop sends the
							// change.
							AppData.getInstance().getCityInfo().addUnusedSoldierCount( oldSoldierInfo[0], oldSoldierInfo[1] );
							AppData.getInstance().getCityInfo().addUnusedSoldierCount( soldierInfo[0], -soldierInfo[1] );
							bindHeroDetailView( hero, dialogRootView.findViewById( R.id.hero_detail ) );
							logic.csDispatchTroop( hero.getHeroId(), soldierInfo[0], soldierInfo[1] );
						}
					};
					// 选中的英雄数据传给分配兵力界面
					new HeroTroopsAssign( getContext(), callBack, 
							AppData.getInstance().getHeroList().get( currentIndex ) ).show();
				}
			});	        
    	}
    	
    	this.removeAllViews();
		this.addView( dialogRootView );
    }
    
    /**
     * Only sends the list request. The head row changes when the handler receives 3000.
     */
    public void refreshHeroList()
    {    		
		logic.csHeroList();
    }
    
    /**
     * Rebuilds the row from scratch with one slot per possible hero: a selectable head for each
     * existing hero, an empty slot up to the city's current limit, and a locked slot beyond it.
     * With 2 heroes, a city limit of 4 and a maximum of 6, slots 0–1 are heads, 2–3 are empty and
     * 4–5 are locked.
     */
    private void refreshHeroListView()
    {
    	LinearLayout list = (LinearLayout) dialogRootView.findViewById(R.id.hero_list);
    	HorizontalScrollView scrollView = (HorizontalScrollView) dialogRootView.findViewById(R.id.hero_head_scrollview);  
		list.removeAllViews();
		// The cache is cleared together with the views, so it only holds buttons in the new row.
		radioButtonCache.clear();
		HeroInfoData heroInfoData = AppData.getInstance().getHeroInfoData();
		

		for( int position = 0; position < heroInfoData.getHeroMaximum(); ++position )
		{						
			if( position < AppData.getInstance().getHeroList().size() )	// 有英雄
			{
				View view = LayoutInflater.from( getContext() ).inflate( R.layout.hero_head_small, list, false );
				bindHeroHeadSmall( AppData.getInstance().getHeroList().get( position ), view );
				list.addView( view );
				RadioButton heroIcon = (RadioButton)view.findViewById( R.id.btn_hero_head_small );
				// The button is cached and given its listener before any setChecked below, so
				// checking it fires heroSelectListener and binds the detail view.
				radioButtonCache.put( heroIcon, position );
				heroIcon.setOnCheckedChangeListener( heroSelectListener );
				
				// 把指定的默认英雄变为选中状态，并滚动到该英雄
				if ( mDefaultCheckedHeroId != 0 && 
						AppData.getInstance().getHeroList().get( position ).getHeroId() == mDefaultCheckedHeroId )
				{
					// If hero 0 was checked earlier in the loop, checking this later head makes
					// heroSelectListener uncheck it, so the default hero wins.
					heroIcon.setChecked( true );
					// The offset is slot index times 63, scaled. For example, index 3 at scale 1.5
					// gives 283.5, truncated to 283.
					final int scrollX = (int ) (position * 63 * AppData.getInstance().getSystemData().getScaleXY());
					ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener()
					{
						@Override
						public void onGlobalLayout()
						{
							scrollView.scrollTo(scrollX, 0);
						}
					};
					// The scroll runs from a global layout callback, after the row has been laid
					// out with its new children, rather than right away.
					list.getViewTreeObserver().addOnGlobalLayoutListener( listener );					
				}
				else if ( position == 0 )	// 否则默认选中第一个英雄
				{
					// Hero 0 is checked unless it is itself the default. A matching default later
					// in the loop then takes the selection.
					heroIcon.setChecked( true );
				}
			}
			else if( position < AppData.getInstance().getCityInfo().getHeroMax() )	// 有空位可招募英雄，显示一个空位图标
			{
				View view = LayoutInflater.from( getContext() ).inflate( R.layout.hero_head_small_empty, list, false );
				list.addView( view );
			}
			else	// 未开启的英雄位
			{								
				View view = LayoutInflater.from( getContext() ).inflate( R.layout.hero_head_small_locked, list, false );
				list.addView( view );
				RadioButton heroIcon = (RadioButton)view.findViewById( R.id.btn_hero_head_small );
				// Locked slots are not cached, so they never count as the selected hero. Their
				// button only opens the expansion prompt.
				heroIcon.setOnCheckedChangeListener( unlockListener );							
			}
		}
    }
    
    /**
     * 获取当前选中的英雄 
     * @return 位于英雄列表中的位置
     */
    private int getCurrentSelectedHeroPosition()
    {
    	// Returns the list index of the checked cached head, or -1 if none is checked. HashMap
    	// order doesn't matter, because heroSelectListener leaves at most one head checked.
    	for ( RadioButton radio : radioButtonCache.keySet() )
		{
			if ( radio.isChecked() )
			{
				return radioButtonCache.get( radio );
			}
		}
    	
    	return -1;
    }
    
    private void bindHeroHeadSmall( HeroData data, View view )
    {
        // Star artwork is looked up by name: star 3 gives "sstar3". The detail view uses the
        // "bstar" prefix the same way.
        int icon = data.getHeadImgId();
        RadioButton heroIcon = (RadioButton)view.findViewById( R.id.btn_hero_head_small );
        heroIcon.setButtonDrawable( CommonUtil.getHeroMiddingHeadIconId( icon ) );

        String level = data.getLevelString();
        TextView heroLevel = (TextView) view.findViewById(R.id.hero_level_small);
        heroLevel.setText(level);

        int star = data.getStar();		  
        ImageView starImage = (ImageView) view.findViewById(R.id.hero_star_small);
        starImage.setImageResource( CommonUtil.getDrawableId("sstar" + star ) );
    }
    
    /**
     * 绑定界面数据
     * @param data
     * @param heroDetail
     */
    private void bindHeroDetailView( HeroData data, View heroDetail )
    {
        int icon = data.getHeadImgId();
        ImageView heroIcon = (ImageView) heroDetail.findViewById(R.id.hero_head_big);
        heroIcon.setImageResource( CommonUtil.getHeroBigHeadIconId(icon) );

        String level = data.getLevelString();
        TextView heroLevel = (TextView) heroDetail.findViewById(R.id.hero_level_big);
        heroLevel.setText(level);

        int star = data.getStar();
        ImageView starImage = (ImageView) heroDetail.findViewById(R.id.hero_star_big);
        starImage.setImageResource( CommonUtil.getDrawableId("bstar" + star) );

        String name = data.getName();
        TextView heroName = (TextView) heroDetail.findViewById(R.id.hero_name);
        heroName.setText( name );

        int defense = data.getDefense();
        TextView defenseValue = (TextView) heroDetail.findViewById(R.id.hero_defense);
        defenseValue.setText(String.valueOf(defense));
        
        int potential = data.getGrowth();
        TextView potentialValue = (TextView) heroDetail.findViewById(R.id.hero_potential);
        potentialValue.setText( String.valueOf( potential ) );
        int exp = data.getExp();                        
        int levelupExp = data.getNextExp();
        TextView expValue = (TextView) heroDetail.findViewById(R.id.hero_exp);
        // Experience shows as current/needed, so 120 of 300 reads "120/300". Troops below use
        // count/leadership the same way.
        expValue.setText( new StringBuilder(String.valueOf(exp)).append("/").append(levelupExp).toString() );

        int attack = data.getAttack();
        TextView attackValue = (TextView) heroDetail.findViewById(R.id.hero_attack);
        attackValue.setText(String.valueOf(attack));

        String state = data.getStatusString();
        TextView stateValue = (TextView) heroDetail.findViewById(R.id.hero_state);
        stateValue.setText( state );

        int troopCount = data.getTroopcount();
        int totalTroopCount = data.getLeadership();
        TextView troopValue = (TextView) heroDetail.findViewById(R.id.hero_troop);
        troopValue.setText(new StringBuilder(String.valueOf(troopCount)).append("/").append(totalTroopCount).toString());

        int troopType = data.getTrooptype();
        // The troop type is used as a child index of the group, so it must be below the group's
        // button count. The level labels then fill the first getTroopLevelString().length buttons
        // in order.
        RadioGroup heroTroopType = (RadioGroup) heroDetail.findViewById(R.id.hero_troop_type);
        ((RadioButton)heroTroopType.getChildAt(troopType)).setChecked( true);
        String[] troopLevel = data.getTroopLevelString();
        for (int i = 0; i < troopLevel.length; i++)
        {
            RadioButton b = (RadioButton)heroTroopType.getChildAt(i);
            b.setText(troopLevel[i]);
        }

        // 判断是否可解雇
        boolean isCanLaidOff = data.isIdle();
        Button laidOff = (Button) heroDetail.findViewById(R.id.btn_hero_laid_off);
        // Both buttons are enabled again from the hero's state each time a hero is bound: dismiss
        // only for an idle hero, troop config only when isTroopsAssignable holds.
        laidOff.setEnabled( isCanLaidOff );
        
        Button config = (Button) heroDetail.findViewById(R.id.btn_hero_config_soldiers);
        config.setEnabled( data.isTroopsAssignable() );        
    }
    
    /**
     * Attached only to locked slots. A check opens a confirmation quoting the expansion cost and
     * size, and csEpHero is sent only if the user confirms.
     */
    private CompoundButton.OnCheckedChangeListener unlockListener = new CompoundButton.OnCheckedChangeListener()
	{
		
		@Override
		public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
		{
			// 弹出扩充英雄位确认框，并恢复未选中状态
			if ( isChecked )
			{
				Resources res = getContext().getResources();
				HeroInfoData heroInfoData = AppData.getInstance().getHeroInfoData();
				String message = res.getString( R.string.dialog_message_add_hero_space_confirm
						, heroInfoData.getCostCoin(), heroInfoData.getExpandSize() );
				DialogUtil.showConfrimAlert( message, 
						new DialogInterface.OnClickListener()
				{					
					@Override
					public void onClick( DialogInterface dialog, int which )
					{
						logic.csEpHero( AppData.getInstance().getHeroInfoData().getCostCoin() );						
					}
				}, null );	
				
				// The button is unchecked at once, before the dialog is answered, so a locked slot
				// never stays selected. The resulting false event is ignored above.
				buttonView.setChecked( false );
			}
		}
		
	}; 
    
	/**
	 * Keeps one hero head selected. The heads live in separately inflated views rather than one
	 * group, so this listener unchecks every other cached button and then binds the chosen hero's
	 * details. The unchecks fire it again with false, which does nothing.
	 */
	private CompoundButton.OnCheckedChangeListener heroSelectListener = new CompoundButton.OnCheckedChangeListener()
	{
		
		@Override
		public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
		{
			if ( isChecked )
			{
				// 改变其他元素状态
				for ( RadioButton radio : radioButtonCache.keySet() )
				{
					if ( !buttonView.equals( radio )  )
					{
						radio.setChecked( false );
					}
				}				
				
				// 绑定详细信息
				int position = radioButtonCache.get( buttonView );
				HeroData data = AppData.getInstance().getHeroList().get( position );
				View heroDetail = dialogRootView.findViewById( R.id.hero_detail );
				bindHeroDetailView( data, heroDetail );				
			}			
		}
	};
	
	/**
	 * Maps each hero head button to its index in AppData's hero list. It is valid only for the row
	 * built by the latest refreshHeroListView.
	 */
	private Map<RadioButton, Integer> radioButtonCache = new HashMap<RadioButton, Integer>();
	
	/**
	 * Hero id to preselect and scroll to. 0 means none, and then slot 0 is selected.
	 */
	private int mDefaultCheckedHeroId = 0;
	
	/**
	 * Takes effect on the next row rebuild and leaves the current selection unchanged.
	 */
	public void setDefaultCheckedHero( int id )
	{
		this.mDefaultCheckedHeroId = id;
	}

}
