/*
 * Shows the purchasable buffs from the shared item list as a scrolling list under a strip of eight
 * header icons, with the player's gold in a footer. Header icons switch between active and
 * inactive art per buff type, and tapping one scrolls the list to that type's first row. Active
 * rows run a one-second countdown timer, while inactive rows offer a buy button that, after a
 * confirm alert, hands the purchase to GrowUpLogic. That logic reports back through
 * GrowupBuffHandler, and closing the dialog cancels every running timer.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DateUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.xml.BufferData;
import com.dalrolio.aoe.logic.GrowUpLogic;
import com.dalrolio.aoe.main.R;

import java.util.ArrayList;
import java.util.List;

public class GrowUpBuffDialog extends AbstractGoeDialog {
	View mMainView;
	private View footer;
	private BuffAdapter mBuffAdapter;
	private ListView mList;
	private TextView player_gold_number;
	/**
	 * Every countdown timer started by the rows, kept so onClose can cancel them all; a timer
	 * leaves this list when its text view gets a new one.
	 */
	private List<TickBuffCountDownTimer> mTickCacheList = new ArrayList<TickBuffCountDownTimer>();
	// logic
	private GrowupBuffHandler mHandler = new GrowupBuffHandler();
	/**
	 * Field initializers run in source order, so mHandler is already built when passed here;
	 * moving this line above it would pass null.
	 */
	private GrowUpLogic mLogic = new GrowUpLogic(mHandler);
	/**
	 * Read once when the dialog is built; the adapter, header and type lookup share this list
	 * object, and the timers update its entries in place.
	 */
	private List<BufferData> buffList = AppData.getInstance().getItemList()
			.getBuffList();

	@Override
	protected void setMainArea(FrameLayout container) {
		mMainView = LayoutInflater.from(mContext).inflate(
				R.layout.growup_buf_list_content, null);
		mList = (ListView) mMainView.findViewById(R.id.buff_listview);
		mBuffAdapter = new BuffAdapter();

		container.addView(mMainView);
		mList.setAdapter(mBuffAdapter);
		// Header icons can be set here because mMainView now exists; the gold text is skipped if
		// the footer has not been inflated yet.
		refreshUI();
		praseHeadUI();
	}

	@Override
	protected View getFooterView() {
		// Inflated only on the first call so repeated calls return the same footer, while the gold
		// count is refreshed every time.
		if (footer == null) {
			footer = LayoutInflater.from(mContext).inflate(
					R.layout.growup_buf_footer, null);
			player_gold_number = (TextView) footer
					.findViewById(R.id.player_gold_number);

		}
		refreshUI();
		return footer;
	}

	@Override
	protected String getTitle() {
		return mContext.getString(R.string.growup_buf_dlg_title);
	}

	public GrowUpBuffDialog(Context context) {
		super(context);
	}

	private void praseHeadUI() {
		View buf_a1 = mMainView.findViewById(R.id.buf_a1);
		View buf_a2 = mMainView.findViewById(R.id.buf_a2);
		View buf_a3 = mMainView.findViewById(R.id.buf_a3);
		View buf_a4 = mMainView.findViewById(R.id.buf_a4);
		View buf_a5 = mMainView.findViewById(R.id.buf_a5);
		View buf_a6 = mMainView.findViewById(R.id.buf_a6);
		View buf_a7 = mMainView.findViewById(R.id.buf_a7);
		View buf_a8 = mMainView.findViewById(R.id.buf_a8);

		// One listener serves all eight header views, mapping each view id to buff type 1 to 8.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.buf_a1) {
					setSelectedBuffWithType(1);
				} else if (id == R.id.buf_a2) {
					setSelectedBuffWithType(2);
				} else if (id == R.id.buf_a3) {
					setSelectedBuffWithType(3);
				} else if (id == R.id.buf_a4) {
					setSelectedBuffWithType(4);
				} else if (id == R.id.buf_a5) {
					setSelectedBuffWithType(5);
				} else if (id == R.id.buf_a6) {
					setSelectedBuffWithType(6);
				} else if (id == R.id.buf_a7) {
					setSelectedBuffWithType(7);
				} else if (id == R.id.buf_a8) {
					setSelectedBuffWithType(8);
				}
			}
		};

		buf_a1.setOnClickListener(onClickListener);
		buf_a2.setOnClickListener(onClickListener);
		buf_a3.setOnClickListener(onClickListener);
		buf_a4.setOnClickListener(onClickListener);
		buf_a5.setOnClickListener(onClickListener);
		buf_a6.setOnClickListener(onClickListener);
		buf_a7.setOnClickListener(onClickListener);
		buf_a8.setOnClickListener(onClickListener);
	}

	/**
	 * Scans in order and scrolls to the first entry of the given type; with no match the list
	 * stays put. With types [3, 1, 2] and type 1, row 1 is selected.
	 */
	public void setSelectedBuffWithType(int type) {
		int len = buffList.size();
		for (int i = 0; i < len; i++) {
			if (buffList.get(i).getType() == type) {
				mList.setSelection(i);
				break;
			}

		}
	}

	private void refreshBuffStateUI() {
		for (BufferData buff : buffList) {
			setBuffState(buff.getType(), buff.isActive());
		}
	}

	private void refreshUI() {
		refreshBuffStateUI();
		if (player_gold_number != null) {
			player_gold_number.setText(String.valueOf(AppData.getInstance()
					.getCityInfo().getGold()));
		}
	}

	/**
	 * Inverse of the click mapping: types 1 to 8 give buf_a1 to buf_a8, anything else gives -1.
	 */
	private int getBuffImageIdWithType(int type) {
		int imageId;
		switch (type) {
		case 1:
			imageId = R.id.buf_a1;
			break;
		case 2:
			imageId = R.id.buf_a2;
			break;
		case 3:
			imageId = R.id.buf_a3;
			break;
		case 4:
			imageId = R.id.buf_a4;
			break;
		case 5:
			imageId = R.id.buf_a5;
			break;
		case 6:
			imageId = R.id.buf_a6;
			break;
		case 7:
			imageId = R.id.buf_a7;
			break;
		case 8:
			imageId = R.id.buf_a8;
			break;
		default:
			imageId = -1;
		}
		return imageId;
	}

	private void setBuffState(int bufType, boolean isActive) {
		int viewId = getBuffImageIdWithType(bufType);
		ImageView bufFlag = (ImageView) mMainView.findViewById(viewId);
		if (isActive) {
			bufFlag.setImageResource(CommonUtil.getBuffTypeIcon(bufType));
		} else {
			bufFlag.setImageResource(CommonUtil.getBuffTypeIcon_unable(bufType));
		}
	}

	private void purchaseBuffWithType(int type) {
		mLogic.csPurchaseBuffWithType(type);
	}

	private void startCountDownForBuff(BufferData item, View btn, TextView tv) {
		// ListView recycles row views, so this label may still hold the timer of the row it showed
		// before; cancelling it keeps two timers from writing into one label.
		if (tv.getTag() != null) {
			TickBuffCountDownTimer oldTicker = (TickBuffCountDownTimer) tv
					.getTag();
			oldTicker.cancel();
			mTickCacheList.remove(oldTicker);
		}

		// The stored time is in seconds and is turned into milliseconds; a countdown time of 90
		// gives a 90000 ms timer ticking every 1000 ms.
		TickBuffCountDownTimer ticker = new TickBuffCountDownTimer(
				item.getCountdownTime() * 1000, 1000);

		mTickCacheList.add(ticker);
		tv.setTag(ticker);

		// Views and buff must be attached before start, since onTick and onFinish use them.
		ticker.setTickData(tv, btn, item);
		ticker.start();
	}

	private void releaseBuffTicker() {
		for (TickBuffCountDownTimer ticker : mTickCacheList) {
			ticker.cancel();
		}
		mTickCacheList.clear();
	}

	@Override
	protected void onClose() {
		super.onClose();
		mLogic.removeEvent();
		// Runs after removeEvent on the logic, so no timer keeps updating rows once the dialog is
		// closed.
		releaseBuffTicker();
	}

	private class BuffAdapter extends BaseAdapter {
		public BuffAdapter() {
		}

		public int getCount() {
			return buffList != null ? buffList.size() : 0;
		}

		public Object getItem(int position) {
			return buffList.get(position);
		}

		public long getItemId(int position) {
			return buffList.get(position).getType();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View newView = null;
			// Reuses a recycled row when offered; bindView overwrites every field and visibility,
			// so nothing of the previous row remains.
			if (convertView == null) {
				newView = LayoutInflater.from(mContext).inflate(
						R.layout.growup_buf_list_item, parent, false);
			} else {
				newView = convertView;
			}
			bindView(position, newView);
			return newView;
		}

		private void bindView(int position, View view) {
			final BufferData item = (BufferData) this.getItem(position);
			ImageView icon = (ImageView) view
					.findViewById(R.id.buf_growup_type);
			int drawable = CommonUtil.getBuffTypeIcon(item.getType());
			icon.setImageResource(drawable);

			TextView cost_gold_label = (TextView) view
					.findViewById(R.id.buf_growup_cost_gold_label);
			cost_gold_label.setText(String.valueOf(item.getPrice()));

			TextView buf_growup_desc = (TextView) view
					.findViewById(R.id.buf_growup_desc);
			buf_growup_desc.setText(item.getLanguageDesc());

			final Button active_buff_btn = (Button) view
					.findViewById(R.id.active_buff_btn);
			final TextView buff_countdown_text = (TextView) view
					.findViewById(R.id.buff_countdown_text);
			if (item.isActive()) {
				active_buff_btn.setVisibility(View.GONE);
				buff_countdown_text.setVisibility(View.VISIBLE);
				startCountDownForBuff(item, active_buff_btn,
						buff_countdown_text);
			} else {
				active_buff_btn.setVisibility(View.VISIBLE);
				buff_countdown_text.setVisibility(View.GONE);
				active_buff_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.showConfrimAlert(R.string.confirm_to_buy,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Runs only on the confirm alert's positive choice; the
										// captured item supplies the type to buy.
										purchaseBuffWithType(item.getType());

									}
								}, null);
					}
				});
			}

		}

	}

	private class GrowupBuffHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message code 5302 redraws header icons and gold, then rebinds the visible rows,
			// which restarts their timers from the stored remaining time.
			case 5302:
				refreshUI();
				mBuffAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	/***
	 * 倒计时逻辑
	 */
	class TickBuffCountDownTimer extends CountDownTimer {
		private TextView tv;
		private View viewBtn;
		private BufferData buffer;

		public TickBuffCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void setTickData(TextView tv, View viewBtn, BufferData buffer) {
			this.tv = tv;
			this.viewBtn = viewBtn;
			this.buffer = buffer;
		}

		@Override
		public void onFinish() {
			// When time runs out the buff is marked inactive and the row swaps its countdown text
			// for the buy button without a rebind.
			buffer.setActive(false);
			tv.setVisibility(View.GONE);
			viewBtn.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Stores the remaining whole seconds in the buff so a later rebind restarts from here;
			// 45500 ms left stores 45.
			buffer.setCountdownTime((int) (millisUntilFinished / 1000));
			tv.setText(DateUtil.changeMillisToTime((int) millisUntilFinished));
		}

	}
}
