/*
 * Runs a two-tab shop dialog: a coin tab that lists pay packages and starts platform payments, and
 * a resource tab where gold is spent on resources. The coin list is read synchronously from
 * FormulaUtil, while the resource list, purchase results and charge results come back from
 * ResourceLogic as messages to ResourceHandler, which refreshes the lists, the footer gold figure
 * and shows toasts. The constructor registers payment-success callbacks that forward completed
 * orders to the logic and then asks the pay layer to check for lost local orders. Each resource
 * row keeps its seek bar, gold input and buy count in step, and remembers the chosen amount per
 * position across rebinds.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbsTabDialog;
import com.dalrolio.aoe.common.dialog.CommonAdapterDataBinder;
import com.dalrolio.aoe.common.dialog.CommonListAdapter;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.common.util.FormulaUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.PayItemData;
import com.dalrolio.aoe.data.ShopResourceItemData;
import com.dalrolio.aoe.logic.ResourceLogic;
import com.dalrolio.aoe.main.R;
import com.dalrolio.aoe.pay.AoePayImpl;
import com.dalrolio.core.util.DebugLog;
import com.mobclick.android.MobclickAgent;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopDialog extends AbsTabDialog implements View.OnClickListener {

	private static String TAG = "AOE-Shop";

	/**
	 * Field initializers run in source order, so the handler exists before it is passed to
	 * ResourceLogic below; the logic's replies arrive through it.
	 */
	private ResourceHandler mHandler = new ResourceHandler();
	private ResourceLogic mLogic = new ResourceLogic(mHandler);

	private ListView mCoinListView;// coin shop
	private View mCoinItem;
	private CommonListAdapter<PayItemData> mCoinListAdapter;
	private List<PayItemData> mPayList;

	private ListView mResListView;
	private View mResItemView;// res
	private List<ShopResourceItemData> mResList;
	private CommonListAdapter<ShopResourceItemData> mResListAdapter;

	/**
	 * Built in getFooterView; refreshGoldInfoInFooterView looks its gold label up here, so it can
	 * only run once the footer has been inflated.
	 */
	View mShopFooterBar;

	public ShopDialog(Context mContext) {
		super(mContext);
		// The listener is set on the shared AoePayImpl instance, so its callbacks reach this
		// dialog's mLogic.
		AoePayImpl.getInstance().setPayEventListener(new AoePayImpl.IPayEventListener() {
			public void onSuccessPay_byGross(String orderId,
					String payCurrency, float payGross) {
				DebugLog.d("IPlatformPay", "onSuccessPay_byGross-->Server:"
						+ orderId + "&" + payCurrency + "&" + String.valueOf(payGross));
				// After the order is reported to the logic with its currency and amount, the local
				// backup copy of the order is deleted.
				mLogic.csChargeSucessWithGross(orderId, payCurrency,
						payGross);
				AoePayImpl.getInstance()
						.deleteBakOrderInLocal(orderId);
			}

			public void onSuccessPay_byProductId(String productId,
					String orderId) {
				DebugLog.d("IPlatformPay", "onSuccessPay_byProductId-->Server:"
						+ productId + "&" + orderId);
				// The product id arrives as a string and is parsed into the int id that the
				// logic's charge call takes.
				mLogic.csChargeSuccessTemp(
						Integer.parseInt(productId), orderId);
				AoePayImpl.getInstance()
						.deleteBakOrderInLocal(orderId);
			}
		});
		// This runs only after the listener above is in place.
		AoePayImpl.getInstance().checkLostOrderInLocal();

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onClose() {
		super.onClose();

		// The base close runs first, then the logic's event hookup is removed.
		mLogic.removeEvent();
	}

	@Override
	protected View getFooterView() {
		mShopFooterBar = LayoutInflater.from(mContext).inflate(R.layout.shop_dlg_footer, null);

		TextView servicePhoneLable = (TextView) mShopFooterBar.findViewById(R.id.service_phone_label);
		TextView servicePhoneText = (TextView) mShopFooterBar.findViewById(R.id.service_phone);
		// The number comes from Mobclick online config params under a key held in a string
		// resource; when it is empty or null the label is hidden, and the text is set either way.
		String phoneNumber = MobclickAgent.getConfigParams(getContext(),
				getContext().getString(R.string.service_phone_key));
		if (TextUtils.isEmpty(phoneNumber)) {
			servicePhoneLable.setVisibility(View.GONE);
		} else {
			servicePhoneLable.setVisibility(View.VISIBLE);
		}
		servicePhoneText.setText(phoneNumber);

		refreshGoldInfoInFooterView();

		return mShopFooterBar;
	}

	private void refreshGoldInfoInFooterView() {
		TextView gold_number = (TextView) mShopFooterBar.findViewById(R.id.player_gold_number);
		gold_number.setText(String
				.valueOf(AppData.getInstance().getCityInfo().getGold()));
	}

	private void loadListData() {
		// Only the coin and resource tabs load anything; the sales-ad index and any other index
		// fall through with no action.
		switch (getCurrentIndex()) {
		case TAB_INDEX_COIN:
			mPayList = FormulaUtil.getPayList();
			refreshCoinList();
			break;

		case TAB_INDEX_RES:
			// Asynchronous: the list arrives later in ResourceHandler, which sorts it and binds
			// it.
			mLogic.getResource();
			break;
		}
	}

	@Override
	protected void onTabChanged(int index) {
		super.onTabChanged(index);

		loadListData();
	}

	public static final int TAB_INDEX_COIN = 0;
	public static final int TAB_INDEX_RES = 1;
	public static final int TAB_INDEX_SALES_AD = 2;

	@Override
	protected void addTab(GoeTabHost host) {
		// The order of tabs added here gives their indices, with coin first at 0 and resource
		// second at 1, which matches the constants above.
		host.addTabSpec(newTabSpec("tag1")
				.setTitle(mContext.getString(R.string.coin))
				.setContent(getCoinListView()));
		host.addTabSpec(newTabSpec("tag2")
				.setTitle(mContext.getString(R.string.resource))
				.setContent(getResListView()));
	}

	private View getCoinListView() {
		mCoinItem = LayoutInflater.from(mContext).inflate(
				R.layout.shop_list_content, null);
		mCoinListView = (ListView) mCoinItem.findViewById(R.id.list);
		return mCoinItem;
	}

	private View getResListView() {
		mResItemView = LayoutInflater.from(mContext).inflate(
				R.layout.shop_res_list_content, null);
		mResListView = (ListView) mResItemView.findViewById(R.id.list);
		return mResItemView;
	}

	private void refreshCoinList() {
		// A null list is logged and leaves the list view unchanged.
		if (mPayList == null) {
			DebugLog.e(TAG, "the mPayList list is null");
		} else {
			// The adapter is built on the first refresh, and later refreshes only notify it so
			// that rows rebind.
			if (mCoinListAdapter == null) {
				mCoinListAdapter = new CommonListAdapter<PayItemData>(
						R.layout.shop_coin_list_item, new CoinListBinder(),
						mPayList);
				mCoinListView.setAdapter(mCoinListAdapter);
			} else {
				mCoinListAdapter.notifyDataSetChanged();
			}
		}
	}

	private void refreshResList() {
		if (mResList == null) {
			DebugLog.e(TAG, "the mResList list is null");
		} else {
			if (mResListAdapter == null) {
				mResListAdapter = new CommonListAdapter<ShopResourceItemData>(
						R.layout.shop_res_list_item, new ResListBinder(),
						mResList);
				mResListView.setAdapter(mResListAdapter);
			} else {
				mResListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected String getTitle() {
		return mContext.getString(R.string.shop_text);
	}

	private class CoinListBinder implements CommonAdapterDataBinder {

		@Override
		public void bindView(View view, int position, Object data) {
			final PayItemData payItem = (PayItemData) data;
			TextView description = (TextView) view
					.findViewById(R.id.description);
			Button chargeGoldBtn = (Button) view.findViewById(R.id.pay_btn);
			description.setText(payItem.getDescription());
			chargeGoldBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DebugLog.d(ShopDialog.TAG, "PAY ITEM"
							+ payItem.getDescription());
					AoePayImpl.getInstance().onSubmitPayAction(
							payItem);
				}
			});
		}
	}

	private class ResourceHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9510:// resource list loaded
				// The list is sorted by resource type before it is displayed.
				mResList = (List<ShopResourceItemData>) msg.obj;
				reSortResList(mResList);
				// Clearing the adapter makes refreshResList build a new one around the new list,
				// along with a new ResListBinder, so the per-position amount cache starts empty.
				mResListAdapter = null;
				refreshResList();
				break;
			case 9511:// buy resource finished
				// Status 0 means success; 1 and any other value show two different failure toasts.
				int resultStatus = (Integer) msg.obj;
				if (resultStatus == 0) {
					refreshGoldInfoInFooterView();
					// Rebinding lets the bought row pick up the 0 that the buy handler wrote into
					// the cache.
					refreshResList();
				} else if (resultStatus == 1) {
					DialogUtil.showToast(R.string.buy_res_fail_1_tip);
				} else {
					DialogUtil.showToast(R.string.buy_res_fail_2_tip);
				}
				break;
			case 9512:// charge finished
				int status= (Integer) msg.obj;
				if (status==0) {
					refreshGoldInfoInFooterView();
					// Reloads whichever tab is current: the coin tab re-reads the pay list and the
					// resource tab asks the logic for a fresh list.
					loadListData();
					DialogUtil.showToast(R.string.purchase_success_tip);
					break;
				} else {
					DialogUtil.showToast(R.string.purchase_fail_tip);
					break;
				}
			}
		}
	}

	private class ResListBinder implements CommonAdapterDataBinder {

		/**
		 * Holds each row's chosen gold amount by position, so a rebound row shows what the user
		 * last picked; it lives only as long as this binder.
		 */
		private Map<Integer, Integer> mResNumCache = new HashMap<Integer, Integer>();// position
																						// <->
																						// num

		@Override
		public void bindView(View view, final int position, Object data) {
			final ShopResourceItemData resItem = (ShopResourceItemData) data;
			ImageView iconImage = (ImageView) view
					.findViewById(R.id.shop_res_icon);
			final SeekBar seekRes = (SeekBar) view
					.findViewById(R.id.shop_res_seek);
			// SeekBar notifications ----->start
			seekRes.setOnSeekBarChangeListener(null);
			// The old listener was cleared just above, so setting max and progress on a reused
			// view cannot fire the previous row's listener and write into another position's
			// cache.
			seekRes.setMax(resItem.getMaxBuyUnit());
			// SeekBar notifications <---------end
			final EditText costGoldET = (EditText) view.findViewById(R.id.shop_cost_gold);
			
			// EditText notifications ----->start,
			if (costGoldET.getTag() != null) {
				// The watcher added on an earlier bind of this view is kept in the tag; removing
				// it stops the default setText calls below from firing it.
				costGoldET.removeTextChangedListener((TextWatcher) costGoldET.getTag());
				costGoldET.setTag(null);
			}
			// A max of 0 means no unit can be bought, so typing is disabled.
			if (seekRes.getMax() <= 0) {
				costGoldET.setEnabled(false);
			}else {
				costGoldET.setEnabled(true);
			}

			final TextView resBuyCount = (TextView) view.findViewById(R.id.shop_res_buy_count);
			// default value ---->start
			seekRes.setProgress(0);
			costGoldET.setText("0");
			resBuyCount.setText("0");
			// For example, a cached 5 with a max of 10 restores progress 5, input "5" and a count
			// of 5 times the per-gold amount; if the max has dropped to 3, the cache is reset to 0
			// and the row keeps its defaults.
			if (mResNumCache.containsKey(position)) {
				int value = mResNumCache.get(position);
				if (value <= resItem.getMaxBuyUnit()) {
					seekRes.setProgress(value);
					resBuyCount.setText(String.valueOf(resItem.getBuyableNumUsing_1_Gold() * value));
					costGoldET.setText(String.valueOf(value));
				}else {
					mResNumCache.put(position, 0);
				}
			}
			// default value <<----end

			iconImage.setBackgroundResource(CommonUtil.getAssetsDrawableId(resItem.getResType()));
			
			
			Button resBuyBtn = (Button) view.findViewById(R.id.shop_res_buy_btn);
			resBuyBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String point = costGoldET.getText().toString().trim();
					if (point.length() <= 0) {
						DialogUtil.showToast(R.string.buy_unit_mustbe_more_than_0_tip);
						return;
					}
					final int buyUnit = Integer.valueOf(point);
					if (buyUnit > 0) {
						// If the amount fits the store it is bought at once; otherwise the
						// purchase runs only from the confirm dialog's positive button. Either way
						// the row's cache goes back to 0.
						if (resItem.canPutToStore(buyUnit)) {
							mLogic.buyResource(resItem.getId(), buyUnit);
							mResNumCache.put(position, 0);
						}else {
							String msg = CommonUtil.getStringName(R.string.store_has_no_enough_space_text);
							DialogUtil.showConfrimAlert(msg, Gravity.CENTER, new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
									mLogic.buyResource(resItem.getId(), buyUnit);
									mResNumCache.put(position, 0);
									
								}
							}, null);
						}
					}else {
						DialogUtil.showToast(R.string.buy_unit_mustbe_more_than_0_tip);
					}
					
				}
			});
			// keeps the gold input, seek bar and buy count in sync
			TextWatcher inputGoldListener = new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					// An empty field is rewritten as "0"; that setText re-enters this watcher,
					// which then reads "0" and goes on normally.
					String inputGold = costGoldET.getText().toString().trim();

					if (inputGold.length() <= 0) {
						inputGold = "0";
						costGoldET.setText(inputGold);
					}
					int costGold = Integer.parseInt(inputGold);
					// Clamps to the seek bar max. For example, with a max of 20, typing 35
					// rewrites the text as "20", and the re-entered pass sees 20 and changes
					// nothing.
					if (costGold > seekRes.getMax()) {
						costGold = seekRes.getMax();
						costGoldET.setText(String.valueOf(costGold));
					}
					// Rewriting the text moves the caret, so it is put back at the end.
					costGoldET.setSelection(costGoldET.getText().length());

					resBuyCount.setText(String
							.valueOf(resItem.getBuyableNumUsing_1_Gold() * costGold));
					// setProgress fires onProgressChanged, which sets this text again and
					// re-enters the watcher; skipping the call when the values already match ends
					// that cycle.
					if (seekRes.getProgress() != costGold) {
						seekRes.setProgress(costGold);
					}

					mResNumCache.put(position, costGold);
				}
			};
			// Stored so the next bind of this view can find and remove it.
			costGoldET.setTag(inputGoldListener);
			costGoldET.addTextChangedListener(inputGoldListener);
			seekRes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// This setText triggers the watcher, which finds the progress already equal
					// and leaves the seek bar alone, so the two listeners do not loop.
					costGoldET.setText(String.valueOf(progress));
					resBuyCount.setText(String.valueOf(resItem.getBuyableNumUsing_1_Gold() * progress));
					mResNumCache.put(position, progress);
				}
			});
		}
	}

	private void reSortResList(List<ShopResourceItemData> resList) {
		Collections.sort(resList, new Comparator<ShopResourceItemData>() {

			@Override
			public int compare(ShopResourceItemData object1, ShopResourceItemData object2) {
				// Orders rows by ascending resource type.
				return object1.getResType() > object2.getResType() ? 1 : -1;
			}
		});		
	}
}
