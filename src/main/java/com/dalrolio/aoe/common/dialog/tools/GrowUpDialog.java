/*
 * Shows a dialog that lists resource growth entries, each with an icon, a total, a capacity and an
 * action button. When the dialog loads, it asks the logic object for resource info. The logic
 * answers through the handler, and message 5300 supplies the list that the adapter renders. A
 * row's button either opens the shop or stores the row's type and requests a buff; message 5301
 * then opens the buff dialog for that stored type.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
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
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.data.GrowupItemData;
import com.dalrolio.aoe.logic.GrowUpLogic;
import com.dalrolio.aoe.main.R;

import java.util.List;

public class GrowUpDialog extends AbstractGoeDialog {
	// view
	private View footer;
	private GrowupAdapter mGrowupAdapter;
	private ListView mList;
	/**
	 * Null until the first 5300 message arrives; until then the adapter reports zero rows.
	 */
	private List<GrowupItemData> growList;
	/**
	 * Written on a row button click and read when message 5301 arrives, so it carries the clicked
	 * type across the asynchronous round trip.
	 */
	private int mSelectedBuffType;
	// logic
	private GrowupHandler mHandler = new GrowupHandler();
	/**
	 * Field initializers run in declaration order, so mHandler already exists when it is passed to
	 * the logic here.
	 */
	private GrowUpLogic mLogic = new GrowUpLogic(mHandler);

	public GrowUpDialog(Context context) {
		super(context);
	}

	@Override
	protected void setMainArea(FrameLayout container) {
		mList = (ListView) LayoutInflater.from(mContext).inflate(
				R.layout.common_dialog_list_content, null);
		View headerView = LayoutInflater.from(mContext).inflate(
				R.layout.growup_list_content, null);
		// The header is added before setAdapter, because older ListView versions reject headers
		// once an adapter is attached.
		mList.addHeaderView(headerView);
		mGrowupAdapter = new GrowupAdapter();

		container.addView(mList);
		mList.setAdapter(mGrowupAdapter);
	}

	@Override
	protected View getFooterView() {
		// Inflated on the first call only; later calls return the cached footer with its listener
		// already set.
		if (footer == null) {
			footer = LayoutInflater.from(mContext).inflate(
					R.layout.growup_list_footer, null);
			View button = footer.findViewById(R.id.growup_buy_res_btn);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The footer opens shop tab 1, whereas a type 7 row opens tab 0.
					gotoShop(1);
				}
			});
		}
		return footer;
	}

	@Override
	protected String getTitle() {
		return mContext.getString(R.string.resource);
	}

	private void showGrowUpBuffDlg() {
		// Dismissed first so the shop or buff dialog replaces this one rather than stacking on it.
		this.dismiss();
		GrowUpBuffDialog dlg = new GrowUpBuffDialog(
				GameContext.getActivityInstance());
		dlg.show();
		// Applied after show(); the stored assets type is converted to a buff type before
		// selection.
		dlg.setSelectedBuffWithType(CommonUtil
				.getBuffTypeByAssetsType(mSelectedBuffType));
	}

	private void gotoShop(int shopIndex) {
		this.dismiss();
		ShopDialog shopDlg = new ShopDialog(GameContext.getActivityInstance());
		shopDlg.show();
		shopDlg.setCurrentTab(shopIndex);
	}

	@Override
	protected void viewDidLoad() {
		mLogic.csGrowResourceInfo();
	}

	@Override
	protected void onClose() {
		super.onClose();
		// Removes the logic's event registration after the base close handling.
		mLogic.removeEvent();
	}

	private class GrowupAdapter extends BaseAdapter {
		public GrowupAdapter() {

		}

		public int getCount() {
			// Returning 0 while the list is null means getItem and getItemId are never called
			// before data arrives.
			return growList != null ? growList.size() : 0;
		}

		public Object getItem(int position) {
			return growList.get(position);
		}

		public long getItemId(int position) {
			return growList.get(position).getType();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View newView = null;
			if (convertView == null) {
				newView = LayoutInflater.from(mContext).inflate(
						R.layout.growup_list_item, parent, false);
			} else {
				newView = convertView;
			}
			bindView(position, newView);
			return newView;
		}

		private void bindView(int position, View view) {
			ImageView icon = (ImageView) view.findViewById(R.id.growup_type);
			TextView tGrowupTotal = (TextView) view
					.findViewById(R.id.growup_total);
			TextView tGrowupCapactity = (TextView) view
					.findViewById(R.id.growup_capacity);
			Button btnOp = (Button) view.findViewById(R.id.growup_op);
			// 显示图标
			btnOp.setVisibility(View.VISIBLE);
			final GrowupItemData growpItem = (GrowupItemData) this
					.getItem(position);
			int drawable = CommonUtil.getResTypeIcon(growpItem.getType());
			icon.setImageResource(drawable);
			tGrowupTotal.setText(growpItem.getTotal());
			tGrowupCapactity.setText(growpItem.getCapacity());
			// Type 7 shows a buy button, types 5 and 6 hide it, and any other type shows the buff
			// label; for example, type 3 gets the buff background.
			if (7 == growpItem.getType()) {
				btnOp.setBackgroundResource(R.drawable.btn_buy_coin2x);
				btnOp.setText(R.string.buy);
			} else if (5 != growpItem.getType()
					&& 6 != growpItem.getType()) {
				btnOp.setBackgroundResource(R.drawable.btn_res_buff);
				btnOp.setText(R.string.growup_buf_active_label);
			} else {
				btnOp.setVisibility(View.INVISIBLE);
			}

			btnOp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (7 == growpItem.getType()) {
						gotoShop(0);
					} else {
						mSelectedBuffType = growpItem.getType();
						mLogic.csGetBuff();
					}
				}
			});

		}

	}

	private class GrowupHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5300:
				// Replaces the whole list, and the adapter is then refreshed, or created if
				// setMainArea has not built it.
				growList = (List<GrowupItemData>) msg.obj;
				if (mGrowupAdapter == null) {
					mGrowupAdapter = new GrowupAdapter();
					mList.setAdapter(mGrowupAdapter);
				} else {
					mGrowupAdapter.notifyDataSetChanged();
				}
				break;
			case 5301:
				// Arrives after csGetBuff and opens the buff dialog for mSelectedBuffType.
				showGrowUpBuffDlg();
				break;

			default:
				break;
			}
		}
	}

}
