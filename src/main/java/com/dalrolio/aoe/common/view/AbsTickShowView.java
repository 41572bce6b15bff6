/*
 * Builds a list of countdown rows, one inflated row per UpgradeData, labelled by the data's type
 * code. The constructor hooks a TickViewResponser into the TickManager singleton so later tick
 * requests add rows. It then seeds the list either from the manager's existing tip data or, when
 * the manager reports no timer tick, by handing the city's saved tips to the manager. Each row
 * registers an observer that rewrites its countdown text on every tick. On finish, the observer
 * removes the row through a Handler and drops itself from the observer cache.
 */
package com.dalrolio.aoe.common.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.aoe.common.manager.TickManager;
import com.dalrolio.aoe.common.manager.TickManager.TickListViewInterface;
import com.dalrolio.aoe.common.manager.TickManager.TickObserver;
import com.dalrolio.aoe.common.manager.TickManager.UnionKeyObserver;
import com.dalrolio.aoe.common.util.DateUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.UpgradeData;
import com.dalrolio.aoe.main.R;
import com.dalrolio.core.view.AbstractView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsTickShowView extends AbstractView {
	private static final String TAG = "AbsTickShowView";
	private Context mContext;
	private LinearLayout tickListLayout;
	private TickViewResponser tickViewResponser;
	private Handler mUIHandler;
	private List<TickObserver> mObserverCache;
	public AbsTickShowView(Context context) {
		super(context);
		mContext = context;
		// The Handler binds to the looper of the thread running the constructor, so row removals
		// posted from onFinish run on that thread whichever thread calls onFinish.
		mUIHandler = new Handler();
		 mObserverCache = new ArrayList<TickObserver>();
		// A subclass returning false here skips registration and seeding, leaving
		// tickViewResponser null and the list empty.
		if(shouldShowTickList()){
			tickViewResponser = new TickViewResponser();
			TickManager.getInstance().setTickListView(tickViewResponser);
			boolean hasTimerTick = TickManager.getInstance().hasTimerTick();
			if(hasTimerTick){
				// Existing ticks become rows directly.
				initTickData();
			}
			else {
				List<UpgradeData> list = AppData.getInstance().getCityInfo().getTips();
				// A null or empty tips list skips seeding entirely.
				if (list != null && list.size() > 0)
				{
					// City tips are only passed to the manager here; rows are built solely by
					// addTickData, which is reached from initTickData() or onTickRequest.
					initTickData(list);
				}
			}
		}
	}
	
	private void initTickData()
	{
		List<UpgradeData> list = TickManager.getInstance().getAllTipData();
		if(list != null)
		{
			for(UpgradeData data : list)
			{
				addTickData(data);
			}
		}
	}
	
	private void initTickData(List<UpgradeData> list)
	{
		for(UpgradeData data : list)
		{
			TickManager.getInstance().addNewTick(data);
		}
	}
	
	protected boolean shouldShowTickList(){
		return true;
	}
	@Override
	protected void parseUI() {
		tickListLayout = (LinearLayout)findViewById(R.id.tick_list_layout);
	}
	
	/**
	 * Cached observers are unregistered one by one, but the cache itself is left holding them.
	 */
	public void unrigisterAllObservers(){
		for(TickObserver ob : mObserverCache){
			TickManager.getInstance().unregisterObserver(ob);
		}
	}
	
	/**
	 * tickListLayout must already be set by parseUI, or addView throws a NullPointerException.
	 * Each row is appended at the end, so rows keep the order in which ticks arrive.
	 */
	private void addTickItemView(UpgradeData data){
		LinearLayout tickItem = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tick_item, null);
		tickListLayout.addView(tickItem);
		bindItem(data,tickItem);
	}
	
	private void bindItem(final UpgradeData data, final View view){
		TextView discription = (TextView)view.findViewById(R.id.discription);
		discription.setText(getTickString(data));
		final TextView countDownText = (TextView)view.findViewById(R.id.countdownText);
		ImageView icon = (ImageView)view.findViewById(R.id.icon);
		// marches are shown in red without an icon
		if(data.getMoveType() >0 || (data.getType() >= 150 && data.getType() <= 199) ){
			discription.setTextColor(Color.RED);
			countDownText.setTextColor(Color.RED);
			icon.setVisibility(View.GONE);
		}

		// onTick formats the remaining milliseconds through DateUtil into the row's countdown
		// text; onStart ignores the start time; getId reports the data's id.
		UnionKeyObserver ob = new UnionKeyObserver() {
			
			@Override
			public void onTick(long millisUntilFinished) {
				countDownText.setText(DateUtil.changeMillisToTime(millisUntilFinished));
			}			

			@Override
			public void onStart(int time) {
			}

			@Override
			public int getId() {
				return data.getId();
			}

			@Override
			public void onFinish() {
				// Posting the removal keeps the layout change on the handler's thread instead of
				// whichever thread delivers onFinish.
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						tickListLayout.removeView(view);
					}
				});
				mObserverCache.remove(this);
			}
		};
		
		// The observer is registered under the data's type and cached so unrigisterAllObservers
		// can remove it later.
		TickManager.getInstance().registerObserver(ob,data.getType());
		synchronized (mObserverCache) {
			mObserverCache.add(ob);
		}
	}
	
	
	/**
	 * Maps a tick type code to its label. Codes 1–16 form four resource groups of four, each
	 * suffixed 1 to 4; for example, type 7 gives the wood field text followed by "3".
	 */
	private String getTickString(UpgradeData data){
		String str = null;
		switch(data.getType()){
			case 0:
				str = mContext.getString(R.string.city_hall_text);
				break;
			case 1:
				str = mContext.getString(R.string.corn_text) + "1";
				break;
			case 2:
				str = mContext.getString(R.string.corn_text) + "2";
				break;
			case 3:
				str = mContext.getString(R.string.corn_text) + "3";
				break;
			case 4:
				str = mContext.getString(R.string.corn_text) + "4";
				break;
			case 5:
				str = mContext.getString(R.string.wood_field_text) + "1";
				break;
			case 6:
				str = mContext.getString(R.string.wood_field_text) + "2";
				break;
			case 7:
				str = mContext.getString(R.string.wood_field_text) + "3";
				break;
			case 8:
				str = mContext.getString(R.string.wood_field_text) + "4";
				break;
			case 9:
				str = mContext.getString(R.string.iron_mines_text) + "1";
				break;
			case 10:
				str = mContext.getString(R.string.iron_mines_text) + "2";
				break;
			case 11:
				str = mContext.getString(R.string.iron_mines_text) + "3";
				break;
			case 12:
				str = mContext.getString(R.string.iron_mines_text) + "4";
				break;
			case 13:
				str = mContext.getString(R.string.stone_mines_text) + "1";
				break;
			case 14:
				str = mContext.getString(R.string.stone_mines_text) + "2";
				break;
			case 15:
				str = mContext.getString(R.string.stone_mines_text) + "3";
				break;
			case 16:
				str = mContext.getString(R.string.stone_mines_text) + "4";
				break;
			case 17:
				str = mContext.getString(R.string.barracks_text);
				break;
			case 18:
				str = mContext.getString(R.string.warehouse_text);
				break;
			case 20:
				// Research labels show the next level: a woodcutting level of 3 displays 4.
				str = mContext.getString(R.string.tech_wood,AppData.getInstance().getCityInfo().getWoodCuttingLv()+1);
				break;
			case 21:
				str = mContext.getString(R.string.tech_stone,AppData.getInstance().getCityInfo().getDigging()+1);
				break;
			case 22:
				str = mContext.getString(R.string.tech_iron,AppData.getInstance().getCityInfo().getSmeltingLv()+1);
				break;
			case 23:
				str = mContext.getString(R.string.tech_crop,AppData.getInstance().getCityInfo().getPlanting()+1);
				break;
			case 31:
				str = mContext.getString(R.string.walls_text);
				break;
			case 100:
				str = mContext.getString(R.string.training)+mContext.getString(R.string.soldier_1);
				break;
			case 101:
				str = mContext.getString(R.string.training)+mContext.getString(R.string.soldier_2);
				break;
			case 102:
				str = mContext.getString(R.string.training)+mContext.getString(R.string.soldier_3);
				break;
			case 103:
				str = mContext.getString(R.string.training)+mContext.getString(R.string.soldier_4);
				break;
			case 150:
				str = mContext.getString(R.string.march_marching);
				break;
			case 151:
				str = mContext.getString(R.string.march_occupying);
				break;
			case 152:
				str = mContext.getString(R.string.march_hunting);
				break;
			case 153:
				str = mContext.getString(R.string.map_dispatch);
				break;
			case 154:
				str = mContext.getString(R.string.map_callback_attack);
				break;
			case 155:
				str = mContext.getString(R.string.map_callback_occupy);
				break;
			case 156:
				str = mContext.getString(R.string.map_callback_hunt);
				break;
			case 157:
				str = mContext.getString(R.string.map_giveup_occupy);
				break;
			case 159:// hero march, called back with cbh (MilitaryLogic)
				str = mContext.getString(R.string.hs_movement);
				break;
			case 158:
				// A null or empty username falls back to the variant without name and coordinates.
				if(TextUtils.isEmpty(data.getUsername())){
					str = mContext.getString(R.string.map_march_attacked_2);
				}
				else{
					str = mContext.getString(R.string.map_march_attacked,data.getUsername(),data.getX(),data.getY());
				}
				break;
			case 160:
				if(TextUtils.isEmpty(data.getUsername())){
					str = mContext.getString(R.string.map_march_wild_attacked_2);
				}
				else{
					str = mContext.getString(R.string.map_march_wild_attacked,data.getUsername(),data.getX(),data.getY(),data.getOx(),data.getOy());
				}
				break;
			// Any unlisted type, such as 19 or 104, throws here, which aborts bindItem before the
			// row gets an observer, leaving the row already added to the layout.
			default:
				throw new IllegalStateException("getTickString::unknown type : "+data.getType());
		} 
		return str;
	}
	
	private void addTickData(UpgradeData tickData) {
		addTickItemView(tickData);
	}
	

	
	
	/**
	 * onTickRequest adds one row per request; onClear leaves existing rows in place.
	 */
	private class TickViewResponser implements TickListViewInterface{

		@Override
		public void onTickRequest(UpgradeData data) {
			addTickData(data);
		}

		@Override
		public void onClear() {
			
		}
	}
}
