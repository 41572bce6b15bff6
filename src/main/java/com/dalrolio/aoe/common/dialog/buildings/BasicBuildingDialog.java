/*
 * Shows a building's dialog as a list. Each row is either one soldier type to train (production
 * mode) or one level-indexed building item to upgrade, with its costs, build time and buttons for
 * normal and paid fast actions. setMainArea reads the product ids and item data from subclass
 * hooks, then builds the ListView and adapter. getView binds each row, stores an ItemDataCache as
 * the row's tag and registers one tick observer per product id with TickManager, so running jobs
 * show a countdown instead of the controls. Button and seek bar listeners read the row's cache to
 * send requests to the upgrade logic. onClose unregisters every observer tracked in observerCache
 * and drops the resource_changed subscription made in the constructor.
 */
package com.dalrolio.aoe.common.dialog.buildings;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.CommonAlertDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.manager.Newbie;
import com.dalrolio.aoe.common.manager.NotificationCenter;
import com.dalrolio.aoe.common.manager.TickManager;
import com.dalrolio.aoe.common.util.DateUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.common.util.FormulaUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.xml.ItemData;
import com.dalrolio.aoe.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses must supply the item data map and can switch to production mode through
 * isProduceEnable; the other protected hooks change icons, headers, level lookup and newbie-guide
 * reactions.
 */
public abstract class BasicBuildingDialog extends AbsBuildingDialog {
	
	/**
	 * Per-row state kept as the row view's tag, so click and seek listeners know the product, the
	 * chosen count and the total time. In production mode time is base time multiplied by
	 * produceCount.
	 */
	private class ItemDataCache {
		public int productId;

		public int produceCount;

		public int index;

		public int level;

		public int time;
	}

	/**
	 * Builds rows from mProductIds and mItemDataMap; each bind creates a fresh cache, so a rebind
	 * resets the chosen count to 0.
	 */
	private class MyListAdapter extends BaseAdapter {
		
		private Context mContext;
		
		private View firstItemView;

		public MyListAdapter(Context context) {
			mContext = context;
		}

		/**
		 * 如果该listview只支持生产的话，其大小由生产的ID列表决定，否则的话大小就为4了
		 */
		@Override
		public int getCount() {
			return mProductIds != null ? mProductIds.length : 4;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public Object getItem(int position) {
			// The row data comes from mItemDataMap inside getView, so the item is just the boxed
			// position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * The view most recently bound for position 0, or null until row 0 has been drawn; the
		 * newbie guide uses it to find that row's buttons.
		 */
		public View getFirstItemView(){
			return firstItemView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new cache on every bind, so a recycled view does not keep the previous row's
			// count.
			ItemDataCache cache = new ItemDataCache();
			View view = null;
			ItemData data = null;
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.construct_building_list_item, parent, false);				
			} else {
				view = convertView;
			}
			
			if(position == 0){
				firstItemView = view;
			}

			int productId = -1;

			if (mProductIds != null) {
				// Keeps row positions and product ids in step; getCount returns the array length
				// whenever the array exists.
				if (position > mProductIds.length - 1) {
					throw new IllegalArgumentException(
							"product count is different with list item's count. position="
									+ position + " products count="
									+ mProductIds.length);
				}
				productId = mProductIds[position];
			}
			cache.index = position;
			cache.productId = productId;

			// mItemDataMap为空则无法显示其对联的行为列表的值
			if (mItemDataMap != null && !mItemDataMap.isEmpty()) {
				// For soldier product
				if (isProduceEnable()) {
					// Soldier product ids are offset by 100 from the map keys, e.g. product 102
					// reads key 2.
					int key = productId - 100;
					if (!mItemDataMap.containsKey(key)) {
						Log.e("AbstractGoeDialog", "invalid key " + key + " for mItemDataMap");
						// A row with no data is returned without a tag, listeners or bound values.
						return view;
					}
					data = mItemDataMap.get(key);
					view.setTag(cache);
				} else {
					// In upgrade mode the map is keyed by level, and the subclass maps each row
					// position to the level it shows.
					int requiredLevel = getBuildingLevelByIndex(position);
					cache.level = requiredLevel;
					data = mItemDataMap.get(requiredLevel);
					view.setTag(cache);
				}
				
				// Starts as the time for one unit; afterTextChanged rescales it once a count is
				// entered.
				cache.time = data.getTime();				
			}
			
			// Copied into a final local so the text watcher below can compute total time.
			final int fBaseTime = data.getTime();

			// view's button click listener
			final GoeDialogBtnClickListener listener = new GoeDialogBtnClickListener(
					view);

			Button upgradeBtn = (Button) view.findViewById(R.id.upgrade);
			upgradeBtn.setTag(productId);
			upgradeBtn.setOnClickListener(listener);
			upgradeBtn.setVisibility(View.VISIBLE);

			TextView countDownTimeText = (TextView) view
					.findViewById(R.id.upgrade_countdown_text);
			View upgradeStatusLayout = view
					.findViewById(R.id.upgrade_status_layout);
			upgradeStatusLayout.setVisibility(View.GONE);

			// A recycled view may still carry the observer of the row it showed before. That
			// observer is unregistered so it stops driving these widgets, and the cache entry for
			// this product is dropped; the new observer's constructor adds it back.
			Object obj = upgradeStatusLayout.getTag();
			if (obj != null) {
				TickManager.getInstance().unregisterObserver(
						(UpgradeOrProduceTickObserver) obj);
				observerCache.remove(productId);
			}

			// The constructor puts the observer into observerCache under productId, which is how
			// onClose finds it later.
			UpgradeOrProduceTickObserver ob = new UpgradeOrProduceTickObserver(
					productId);
			ob.setCountDownTimeText(countDownTimeText);
			ob.setUpgradeBtn(upgradeBtn);
			ob.setUpgradeLayout(upgradeStatusLayout);
			// TickManager then calls onStart, onTick and onFinish for this product's running job.
			TickManager.getInstance().registerObserver(ob, productId);
			upgradeStatusLayout.setTag(ob);

			Button fastUpgrade = (Button) view
					.findViewById(R.id.fast_upgrade);
			fastUpgrade.setOnClickListener(listener);
			fastUpgrade.setTag(productId);
			
			// Production mode relabels both buttons as training; upgrade mode only swaps their
			// backgrounds.
			if( isProduceEnable() ){
				upgradeBtn.setBackgroundResource(R.drawable.ui_btn_train);
				fastUpgrade.setBackgroundResource(R.drawable.ui_btn_fast_train);
				upgradeBtn.setText(R.string.train_btn_label);
				fastUpgrade.setText(R.string.fast_training);
			}else{
				upgradeBtn.setBackgroundResource(R.drawable.ui_btn_upgrade);
				fastUpgrade.setBackgroundResource(R.drawable.ui_btn_fast_upgrade);
			}

			View countControlLayout = view
					.findViewById(R.id.product_count_layout);
			if (isProduceEnable()) {
				countControlLayout.setVisibility(View.VISIBLE);

				SeekBar seekbar = (SeekBar) view.findViewById(R.id.seek);
				ob.setSeekBar(seekbar);
				// The limit comes from FormulaUtil for the map key (productId - 100), the same key
				// used for the row data.
				seekbar.setMax(getSeekBarMax(productId - 100));
				SeekBarChangeListener ls = new SeekBarChangeListener(view);
				seekbar.setOnSeekBarChangeListener(ls);

				EditText seekbarText = (EditText) view
						.findViewById(R.id.product_count_text);
				ob.setSoldierCountText(seekbarText);
				// Typing a count updates the cache. For example, a base time of 30 and a count of
				// 4 gives cache.time 120, which doFastUpgrade prices. An empty field leaves the
				// cache unchanged. While a job for this product is running, the fast button stays
				// enabled so the job can be sped up even with a count of 0.
				seekbarText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

						if (!TextUtils.isEmpty(s)) {
							cache.produceCount = Integer.parseInt(s.toString());
							cache.time = fBaseTime * cache.produceCount;
							upgradeBtn.setEnabled(cache.produceCount > 0);
							if( TickManager.getInstance().isExistTick(cache.productId)){
								fastUpgrade.setEnabled(true);
							}else{
								fastUpgrade.setEnabled(cache.produceCount>0);
							}
						}
					}
				});
			} else {
				countControlLayout.setVisibility(View.GONE);
			}

			// Runs after the tag is set, because bindItemView reads the cache back from the view.
			bindItemView(position, view, data);

			return view;
		}

		// 计算seekbar的最大可生产数目
		private int getSeekBarMax(int type) {
			return FormulaUtil.canDoSoldierCount(type);
		}

		/**
		 * Fills in the icon, the level and rate line, the resource costs, the time and the count
		 * controls.
		 */
		private void bindItemView(int position, View view, ItemData item) {

			ItemDataCache cache = (ItemDataCache) view.getTag();

			ImageView itemIcon = (ImageView) view.findViewById(R.id.item_icon);
			TextView index = (TextView) view.findViewById(R.id.number);
			TextView upgradeProgress = (TextView) view
					.findViewById(R.id.item_upgrade_progress);

			TextView wood = (TextView) view.findViewById(R.id.wood_text);
			TextView stone = (TextView) view.findViewById(R.id.stone_text);
			TextView iron = (TextView) view.findViewById(R.id.iron_text);
			TextView crop = (TextView) view.findViewById(R.id.crop_text);
			TextView person = (TextView) view.findViewById(R.id.person_text);
			TextView time = (TextView) view.findViewById(R.id.time_text);

			SeekBar seekbar = (SeekBar) view.findViewById(R.id.seek);
			EditText seekbarText = (EditText) view
					.findViewById(R.id.product_count_text);
			Button upgrade = (Button) view.findViewById(R.id.upgrade);
			Button fastUpgrade = (Button) view.findViewById(R.id.fast_upgrade);

			View leftLayout = view.findViewById(R.id.item_left_layout);

			TextView soldierTypeText = (TextView) view
					.findViewById(R.id.soldier_type_text);

			itemIcon.setImageDrawable(mContext.getResources().getDrawable(
					getItemIcon(position)));

			// Needed workers default to 1. In upgrade mode they are the difference to the next
			// level: level 2 needing 10 and level 3 needing 14 gives 4. A map of size 5 treats
			// level 4 as the top, which shows one level and disables both buttons.
			int needPerson = 1;
			if( isItemUpgradeTextEnable() ){
				upgradeProgress.setVisibility( View.VISIBLE);
				if (item.getLevel() < mItemDataMap.size() - 1) {
					ItemData nextLevelItem = mItemDataMap
							.get(item.getLevel() + 1);
					upgradeProgress.setText("Lv" + item.getLevel() + " "
							+ item.getRate() + "/h-->Lv"
							+ nextLevelItem.getLevel() + " "
							+ nextLevelItem.getRate() + "/h");
					needPerson	= nextLevelItem.getPerson() - item.getPerson();
					upgrade.setEnabled(true);
					fastUpgrade.setEnabled(true);
				} else {
					upgradeProgress.setText("Lv" + item.getLevel() + " "
							+ item.getRate() + "/h");
					needPerson = 0;
					upgrade.setEnabled(false);
					fastUpgrade.setEnabled(false);
				}
			}else{
				upgradeProgress.setVisibility( View.GONE );
			}
			
			// Each cost is red when it is above the city's stock; otherwise the style is applied
			// again so a recycled row drops an earlier red.
			if (item.getWood() > AppData.getInstance().getCityInfo().getWood()) {
				wood.setTextColor(Color.RED);
			} else {
				wood.setTextAppearance(mContext, R.style.DialogTextTD);
			}
			wood.setText(String.valueOf(item.getWood()));

			if (item.getStone() > AppData.getInstance().getCityInfo()
					.getStone()) {
				stone.setTextColor(Color.RED);
			} else {
				stone.setTextAppearance(mContext, R.style.DialogTextTD);
			}
			stone.setText(String.valueOf(item.getStone()));

			if (item.getIntiron() > AppData.getInstance().getCityInfo()
					.getIron()) {
				iron.setTextColor(Color.RED);
			} else {
				iron.setTextAppearance(mContext, R.style.DialogTextTD);
			}
			iron.setText(String.valueOf(item.getIntiron()));

			if (item.getCrop() > AppData.getInstance().getCityInfo().getCrop()) {
				crop.setTextColor(Color.RED);
			} else {
				crop.setTextAppearance(mContext, R.style.DialogTextTD);
			}
			crop.setText(String.valueOf(item.getCrop()));

			if (needPerson > AppData.getInstance().getCityInfo()
					.getFreePerson()) {
				person.setTextColor(Color.RED);
			} else {
				person.setTextAppearance(mContext, R.style.DialogTextTD);
			}
			person.setText(String.valueOf(needPerson));

			// Item time is in seconds, and the formatter takes milliseconds.
			time.setText(DateUtil.changeMillisToTime(item.getTime() * 1000));

			// The seek bar and text follow the fresh cache (0 after a rebind). The number label
			// shows the soldiers of this type, and the count controls stay hidden while a training
			// job for this product runs.
			if (isProduceEnable()) {
				seekbar.setProgress(cache.produceCount);
				seekbarText.setText(String.valueOf(cache.produceCount));
				AppData.getInstance().getCityInfo().getInfantryNum();
				int soidlerCount = FormulaUtil.getSoidlerCount(cache.productId);
				index.setText(String.valueOf(soidlerCount));
				upgrade.setEnabled(cache.produceCount > 0);
				//设置士兵类型名字
				soldierTypeText.setVisibility(View.VISIBLE);
				soldierTypeText.setText(getSoldierTextByType(cache.productId));
				if( TickManager.getInstance().isExistTick(cache.productId)){
					seekbar.setVisibility( View.INVISIBLE);
					seekbarText.setVisibility( View.INVISIBLE);
				}else{
					seekbar.setVisibility( View.VISIBLE);
					seekbarText.setVisibility( View.VISIBLE);
				}
			} else {
				// Upgrade rows show a one-based row number and drop the left background.
				index.setText("No." + (position + 1));
				leftLayout.setBackgroundDrawable(null);
			}
			// Sets the count text again in both modes, so upgrade rows also show the cache's
			// count.
			seekbarText.setText(String.valueOf(cache.produceCount));			
		}

	}
	/**
	 * Re-binds every row, which creates new caches with count 0, then zeroes each entry in
	 * cacheList; onFinish calls this when a job ends.
	 */
	private void refreshUI(){
		mAdapter.notifyDataSetChanged();
		//升级完成之后 produceCount 设为 0
		if( cacheList != null ){
			Iterator<ItemDataCache> it = cacheList.iterator();
			while(it.hasNext()){
				ItemDataCache cache = it.next();
				cache.produceCount = 0;
			}
		}
	}
	
	/**
	 * Mirrors seek progress into the count field and the row cache. Setting the text also fires
	 * the row's text watcher, which recomputes cache.time.
	 */
	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		private View mRootView;

		public SeekBarChangeListener(View rootView) {
			mRootView = rootView;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			EditText text = (EditText) mRootView
					.findViewById(R.id.product_count_text);
			text.setText(String.valueOf(progress));

			ItemDataCache cache = (ItemDataCache) mRootView.getTag();
			cache.produceCount = progress;

			Button upgrade = (Button) mRootView.findViewById(R.id.upgrade);
			Button button = (Button) mRootView.findViewById(R.id.fast_upgrade);
			upgrade.setEnabled(progress > 0);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

	private class GoeDialogBtnClickListener implements View.OnClickListener {
		private int mBuildingId;
		private View mRootView;

		public GoeDialogBtnClickListener(View root) {
			mRootView = root;
		}

		@Override
		public void onClick(View view) {

			// The tag is the productId set in getView; mBuildingId is only logged.
			Object obj = view.getTag();

			if (view.getId() == R.id.upgrade) {
				if (obj != null && obj instanceof Integer) {
					mBuildingId = (Integer) obj;
				}
				doUpgrade();
			} else if (view.getId() == R.id.fast_upgrade) {
				if (obj != null && obj instanceof Integer) {
					mBuildingId = (Integer) obj;
				}
				doFastUpgrade();
			}
		}

		/**
		 * True when FormulaUtil rejects the count as over the soldier limit.
		 */
		private boolean checkWhetherExceedMax(int count) {
			return !FormulaUtil.checkSoldierMax(count);
		}

		/**
		 * Production mode checks the chosen count against the limit before sending a training
		 * request. Upgrade mode sends an upgrade for cache.productId, which is -1 when the
		 * subclass gives no product ids.
		 */
		private void doUpgrade() {

			ItemDataCache cache = (ItemDataCache) mRootView.getTag();

			if (isProduceEnable()) {
				if (checkWhetherExceedMax(cache.produceCount)) {
					DialogUtil
							.showConfrimAlertDlg(R.string.alert_produce_count_exceed);
				} else {
					Log.d("AbstractGoeDialog", "begin to produce : building id = "
							+ mBuildingId + ", produce count = "
							+ cache.produceCount);
					TickManager.getInstance().getUpgradeLogic()
							.csTraining(cache.productId, cache.produceCount);
				}
			} else {
				Log.d("AbstractGoeDialog", "begin to upgrade : building id = " + mBuildingId);

				TickManager.getInstance().getUpgradeLogic()
						.csUpgrade(cache.productId);
			}
		}

		/**
		 * Prices the speed-up from the remaining seconds when a job for this product is running,
		 * otherwise from cache.time. It asks for confirmation before sending a speed request, with
		 * type 1 for training and 0 for upgrading.
		 */
		private void doFastUpgrade() {
			ItemDataCache cache = (ItemDataCache) mRootView.getTag();
			
			final int time = cache.time;
			final int coin;
			if( TickManager.getInstance().isExistTick(cache.productId)){
				coin = FormulaUtil.updatedCoin(TickManager.getInstance().getFinishSeconds(cache.productId));
			}else{
				coin = FormulaUtil.updatedCoin(time);
			}
			
			CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(
					mContext);
			builder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if( isProduceEnable() ){
								
								final int fastType = 1;
								
								TickManager.getInstance().getUpgradeLogic()
										.csSpeedTraining(fastType, cache.productId, coin, cache.produceCount);
							}else{
								
								final int fastType = 0;
								
								TickManager.getInstance().getUpgradeLogic()
										.csSpeedUpgrade(fastType, cache.productId, coin);
							}
							
							dialog.dismiss();
							
							// During the newbie guide, a confirm on the first row moves the guide
							// to the close button.
							if( Newbie.getInstance().isNewbie() ){
								if( getFirstItemView() == mRootView ){
									Newbie.getInstance().triggerNewbie(6000, FormulaUtil.getPositionForView( getCloseBtn() ), null);
								}
							}
						}
					});
			builder.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// The coin cost is formatted into the confirmation text for the current mode.
			if (isProduceEnable()) {
				builder.setMessage(mContext.getString(
						R.string.produce_by_cash_confirm, coin));
			} else {
				builder.setMessage(mContext.getString(
						R.string.upgrade_by_cash_confirm, coin));
			}

			builder.show();
		}
	}

	protected ListView mList;// The main list view

	private MyListAdapter mAdapter;

	/**
	 * Null means upgrade mode with four rows, resolved through getBuildingLevelByIndex.
	 */
	private int[] mProductIds;// buildings or soldiers

	/**
	 * Keyed by level in upgrade mode, or by productId - 100 in production mode.
	 */
	private Map<Integer, ItemData> mItemDataMap;

	/**
	 * Product id to its current observer, at most one per id; onClose unregisters each one.
	 */
	private Map<Integer, TickManager.TickObserver> observerCache = new HashMap<Integer, TickManager.TickObserver>();

	/**
	 * One cache per product id, created in setMainArea and zeroed by refreshUI.
	 */
	private ArrayList<ItemDataCache> cacheList;

	/**
	 * Switches a row between idle (upgrade button and count controls shown) and running (status
	 * layout with countdown shown).
	 */
	private class UpgradeOrProduceTickObserver implements
			TickManager.TickObserver {

		private View upgradeBtn;

		private View fastUpgradeBtn;

		private View upgradeLayout;

		private TextView countDownTimeText;

		private SeekBar seekBar;

		private EditText soldierCountText;

		public UpgradeOrProduceTickObserver(int id) {
			observerCache.put(id, this);
		}

		public void setUpgradeBtn(View upgradeBtn) {
			this.upgradeBtn = upgradeBtn;
		}

		public void setFastUpgradeBtn(View fastUpgradeBtn) {
			this.fastUpgradeBtn = fastUpgradeBtn;
		}

		public void setUpgradeLayout(View upgradeLayout) {
			this.upgradeLayout = upgradeLayout;
		}

		public void setCountDownTimeText(TextView countDownTimeText) {
			this.countDownTimeText = countDownTimeText;
		}

		public void setSeekBar(SeekBar view) {
			seekBar = view;
		}

		public void setSoldierCountText(EditText view) {
			soldierCountText = view;
		}

		/**
		 * Restores the idle controls, then rebinds the list so costs and counts reflect the
		 * finished job.
		 */
		@Override
		public void onFinish() {
			if (upgradeBtn != null) {
				upgradeBtn.setVisibility(View.VISIBLE);
				upgradeBtn.setEnabled(true);
			}
			if (upgradeLayout != null) {
				upgradeLayout.setVisibility(View.GONE);
			}
			if (seekBar != null && seekBar.getVisibility() == View.INVISIBLE) {
				seekBar.setVisibility(View.VISIBLE);
			}
			if (soldierCountText != null
					&& soldierCountText.getVisibility() == View.INVISIBLE) {
				soldierCountText.setVisibility(View.VISIBLE);
			}
			refreshUI();
			notifyDataChanged();
		}

		/**
		 * Changes visibility only when it is not already in the running state, then writes the
		 * remaining time.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			if (upgradeBtn.getVisibility() == View.VISIBLE) {
				upgradeBtn.setVisibility(View.GONE);
			}
			if (upgradeLayout.getVisibility() == View.GONE) {
				upgradeLayout.setVisibility(View.VISIBLE);
			}
			countDownTimeText.setText(DateUtil.changeMillisToTime((int) millisUntilFinished));
		}

		/**
		 * When the newbie guide is active and this observer belongs to the first row's button, the
		 * subclass hook for that step runs.
		 */
		@Override
		public void onStart(int time) {
			upgradeBtn.setVisibility(View.GONE);
			upgradeLayout.setVisibility(View.VISIBLE);
			if (seekBar != null && seekBar.getVisibility() == View.VISIBLE) {
				seekBar.setVisibility(View.INVISIBLE);
			}
			if (soldierCountText != null
					&& soldierCountText.getVisibility() == View.VISIBLE) {
				soldierCountText.setVisibility(View.INVISIBLE);
			}
			if (Newbie.getInstance().isNewbie()) {
				View view = mAdapter.getFirstItemView();
				View firstUpgradeBtn = view.findViewById(R.id.upgrade);
				if (upgradeBtn == firstUpgradeBtn) {
					onFirstItemUpgradeBtnClicked();
				}
			}
		}

	}

	/**
	 * Ids and data are read first because getCount and getView depend on them. When the map is
	 * null or empty, no list or adapter is created.
	 */
	@Override
	protected void setMainArea(FrameLayout container) {

		mProductIds = getProductIds();
		mItemDataMap = getItemDataList();

		cacheList = new ArrayList<ItemDataCache>();

		if (mProductIds != null) {
			for (int i : mProductIds) {
				ItemDataCache itemCache = new ItemDataCache();
				cacheList.add(itemCache);
			}
		}

		if (mItemDataMap != null && !mItemDataMap.isEmpty()) {
			mList = (ListView) LayoutInflater.from(mContext).inflate(
					R.layout.common_dialog_list_content, null);

			// A custom header view takes precedence; otherwise a non-null header text is shown in
			// a simple one-line item.
			View headerView = getCustomizedListHeaderView();
			CharSequence headerText = getSimpleListHeaderText();
			if (headerView != null || headerText != null) {
				if (headerView == null) {
					headerView = LayoutInflater.from(mContext).inflate(
							android.R.layout.simple_list_item_1, null);
					TextView text1 = (TextView) headerView
							.findViewById(android.R.id.text1);
					text1.setText(getSimpleListHeaderText());
					text1.setTextAppearance(mContext, R.style.DialogTextH1);
				}

				// The header is added before setAdapter, which older Android versions require.
				mList.addHeaderView(headerView);
			}

			mAdapter = new MyListAdapter(mContext);
			container.addView(mList);
			mList.setAdapter(mAdapter);
		}
	}

	/**
	 * Subscribes onResourceChanged by name to resource_changed notifications; onClose removes the
	 * subscription.
	 */
	public BasicBuildingDialog(Context context) {
		super(context);
		NotificationCenter.sharedNotifCenter().addObserver(this,
				"onResourceChanged", "resource_changed", null);
	}

	protected CharSequence getSimpleListHeaderText() {
		return null;
	}

	protected View getCustomizedListHeaderView() {
		return null;
	}

	protected int getItemIcon(int position) {
		return R.drawable.crop_origin;
	}

	/**
	 * The default null selects upgrade mode with four rows.
	 */
	protected int[] getProductIds() {
		return null;
	}

	/**
	 * The default false selects upgrade mode: upgrade labels, no count controls, rows keyed by
	 * level.
	 */
	protected boolean isProduceEnable() {
		return false;
	}

	/**
	 * When true, rows show the current and next level rate and enable or disable buttons by level.
	 */
	protected boolean isItemUpgradeTextEnable() {
		return true;
	}

	/**
	 * The default gives level 0 to every row.
	 */
	protected int getBuildingLevelByIndex(int position) {
		return 0;
	}

	protected void setBuildingLevelByIndex(int position, int value) {
	}

	protected abstract Map<Integer, ItemData> getItemDataList();
	
	/**
	 * Maps product ids 100 to 103 to their names; any other id gives the literal text "null".
	 */
	private String getSoldierTextByType( int type ){
		String ret = null;
		switch (type) {
		case 100:
			ret = mContext.getString( R.string.soldier_1);
			break;
		case 101:
			ret = mContext.getString( R.string.soldier_2);
			break;
		case 102:
			ret = mContext.getString( R.string.soldier_3);
			break;
		case 103:
			ret = mContext.getString( R.string.soldier_4);
			break;
		default:
			ret = "null";
			break;
		}
		return ret;
	}

	/**
	 * Unregisters every cached observer with its product id so TickManager stops updating this
	 * dialog's views.
	 */
	@Override
	protected void onClose() {
		super.onClose();
		if (observerCache != null && observerCache.size() > 0) {
			Set<Integer> set = observerCache.keySet();
			Iterator<Integer> it = set.iterator();
			while (it.hasNext()) {
				int type = it.next();
				TickManager.TickObserver ob = observerCache.get(type);
				TickManager.getInstance().unregisterObserver(type, ob);
			}
		}
		NotificationCenter.sharedNotifCenter().removeObserver(this,
                "resource_changed");
	}
	
	/**
	 * Screen positions of the first row's buttons for the newbie guide; row 0 must already be
	 * bound.
	 */
	protected Point getFirstItemUpgradeBtnPosition(){
		View view = mAdapter.getFirstItemView();
		View upgradeView = view.findViewById(R.id.upgrade);
		return FormulaUtil.getPositionForView(upgradeView);
		
	}
	
	protected Point getFirstItemFastUpgradeBtnPosition(){
		View view = mAdapter.getFirstItemView();
		View fastupgradeView = view.findViewById(R.id.fast_upgrade);
		return FormulaUtil.getPositionForView(fastupgradeView);
	}
	
	protected View getFirstItemView(){
		return mAdapter.getFirstItemView();
	}
	
	protected void onFirstItemUpgradeBtnClicked(){
		
	}
	
	protected void onFirstItemFastUpgradeBtnClicked(){
		
	}
	
	
	/**
	 * Posts the work to the activity's main looper so it runs on the UI thread whatever thread
	 * sends the notification. A Boolean true payload invalidates the adapter so rows rebind and
	 * recolor their costs. The building information view is then refreshed when canBuildingUpgrade
	 * returns true.
	 */
	public void onResourceChanged(final Object obj) {
		Handler mHandler = new Handler(GameContext.getActivityInstance()
				.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if( obj != null && obj instanceof Boolean && (Boolean)obj == true  ){
					mAdapter.notifyDataSetInvalidated();
				}
				
				if (canBuildingUpgrade()) {
					refreshBuildingInformationView();
				}
			}
		};
		mHandler.sendEmptyMessage(0);
	}

}
