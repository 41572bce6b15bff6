/*
 * Shows a three-tab ranking dialog (prestige, alliance, tower) whose rows are fetched page by page
 * through RankingLogic. Replies come back to RankHandler as messages, and each message code feeds
 * one tab. The handler fills that tab's top-three panel, then either creates the tab's adapter or
 * appends to it, then either advances the tab's page counter or removes its "more" footer.
 * viewDidLoad requests the first prestige page. Selecting the alliance or tower tab clears that
 * list and requests page 1 again, and tapping a footer row requests the current tab's next page.
 * The footer text view, the page counters and the adapters are shared state between the tab
 * callbacks, the handler and the click listener.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbsTabDialog;
import com.dalrolio.aoe.common.dialog.CommonAdapterDataBinder;
import com.dalrolio.aoe.common.dialog.CommonListAdapter;
import com.dalrolio.aoe.data.RankData;
import com.dalrolio.aoe.data.RankItemData;
import com.dalrolio.aoe.logic.RankingLogic;
import com.dalrolio.aoe.main.R;

import java.util.List;

/**
 * The View.OnClickListener body is empty; only list item clicks drive behaviour, through
 * onItemClick.
 */
public class RankingDialog extends AbsTabDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView fameListView;
	private ListView allianceListView;
	private ListView towerListView;
	private View fameTop3View;
	private View allianceTop3View;
	private View towerTop3View;

	private CommonListAdapter<RankItemData> mFameListAdapter;
	private CommonListAdapter<RankItemData> mAllianceListAdapter;
	private CommonListAdapter<RankItemData> mTowerListAdapter;

	private TextView footerTextView;
	private View fameFooterView;
	private View allianceFooterView;
	private View towerFooterView;

	/**
	 * Set as the tag on every "more" footer row so onItemClick can tell it apart from ranking rows
	 * and the untagged header row.
	 */
	private static final int TAG_LIST_FOOTER = 101;

	/**
	 * Next page to request for each tab; they start at 1 and advance only after a reply whose
	 * isDown flag is true.
	 */
	private int famePage = 1;
	private int alliancePage = 1;
	private int towerPage = 1;

	/**
	 * Cached own prestige rank, used to restore the footer text when returning to tab 0, because
	 * that tab is never re-requested.
	 */
	private int fameRank = 0;

	/**
	 * Fields initialise in textual order, so mHandler is already non-null when it is passed to the
	 * RankingLogic constructor on the next line.
	 */
	private RankHandler mHandler = new RankHandler();
	private RankingLogic mLogic = new RankingLogic(mHandler);

	public RankingDialog(Context context) {
		super(context);
	}

	@Override
	protected void onClose() {
		super.onClose();
		mLogic.removeEvent();
	}

	@Override
	protected String getTitle() {
		return mContext.getString(R.string.ranking);
	}

	@Override
	protected View getFooterView() {
		// One text view serves all tabs; onTabChanged and every handler branch overwrite it with
		// the rank for the tab just loaded.
		footerTextView = new TextView(mContext);
		footerTextView.setTextAppearance(mContext, R.style.DialogTextH1);
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		pa.setMargins(50, 0, 0, 0);
		footerTextView.setLayoutParams(pa);
		return footerTextView;
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	protected void viewDidLoad() {
		// Only the prestige tab is loaded up front; the alliance and tower tabs load when
		// selected.
		mLogic.csRankFame(1);
	}

	@Override
	protected void addTab(GoeTabHost host) {
		LayoutInflater inflater = LayoutInflater.from(mContext);

		// tab 1 fame
		View view = inflater.inflate(R.layout.rank_content, null);
		fameTop3View = view.findViewById(R.id.rank_left);
		fameListView = (ListView) view.findViewById(R.id.list);

		// The footer is kept in a field so it can be removed when paging ends and re-added when
		// the tab is reloaded.
		fameFooterView = inflater.inflate(R.layout.rank_list_item_more, null);
		fameFooterView.setTag(TAG_LIST_FOOTER);

		// The item layout is reused as a column-title header; it carries no tag, so tapping it
		// requests nothing.
		View headerView = inflater.inflate(R.layout.rank_list_item, null);
		TextView rank = (TextView) headerView.findViewById(R.id.rank);
		TextView name = (TextView) headerView.findViewById(R.id.name);
		TextView value = (TextView) headerView.findViewById(R.id.value);

		rank.setText(R.string.ranking);
		name.setText(R.string.pve_rank_title_username);
		value.setText(R.string.prestige);

		fameListView.addHeaderView(headerView);
		fameListView.addFooterView(fameFooterView);
		fameListView.setOnItemClickListener(this);

		// Tabs are added in the order prestige, alliance, tower, which fixes the indexes 0, 1 and
		// 2 tested in onTabChanged, bindView, refreshTop3 and onItemClick.
		host.addTabSpec(newTabSpec("tag1").setTitle(mContext.getString(R.string.prestige)).setContent(view));

		// tab 2 alliance
		view = inflater.inflate(R.layout.rank_content, null);
		allianceTop3View = view.findViewById(R.id.rank_left);
		allianceListView = (ListView) view.findViewById(R.id.list);

		allianceFooterView = inflater.inflate(R.layout.rank_list_item_more, null);
		allianceFooterView.setTag(TAG_LIST_FOOTER);

		headerView = inflater.inflate(R.layout.rank_list_item, null);
		rank = (TextView) headerView.findViewById(R.id.rank);
		name = (TextView) headerView.findViewById(R.id.name);
		value = (TextView) headerView.findViewById(R.id.value);

		rank.setText(R.string.ranking);
		name.setText(R.string.alliance_name);
		value.setText(R.string.prestige);

		allianceListView.addHeaderView(headerView);
		allianceListView.addFooterView(allianceFooterView);
		allianceListView.setOnItemClickListener(this);

		host.addTabSpec(newTabSpec("tag2").setTitle(mContext.getString(R.string.alliance_title)).setContent(view));

		// tab 3 tower
		view = inflater.inflate(R.layout.rank_content, null);
		towerTop3View = view.findViewById(R.id.rank_left);
		towerListView = (ListView) view.findViewById(R.id.list);

		towerFooterView = inflater.inflate(R.layout.rank_list_item_more, null);
		towerFooterView.setTag(TAG_LIST_FOOTER);

		headerView = inflater.inflate(R.layout.rank_list_item, null);
		rank = (TextView) headerView.findViewById(R.id.rank);
		name = (TextView) headerView.findViewById(R.id.name);
		value = (TextView) headerView.findViewById(R.id.value);

		rank.setText(R.string.ranking);
		name.setText(R.string.pve_rank_title_username);
		value.setText(R.string.pve_rank_title_layer);

		towerListView.addHeaderView(headerView);
		towerListView.addFooterView(towerFooterView);
		towerListView.setOnItemClickListener(this);

		host.addTabSpec(newTabSpec("tag3").setTitle(mContext.getString(R.string.building_tower)).setContent(view));
	}

	@Override
	protected void onTabChanged(int index) {
		super.onTabChanged(index);
		// Prestige data is kept across tab switches; only the footer text is restored from
		// fameRank.
		if (index == 0) {
			if (footerTextView != null) {
				footerTextView.setText("\t"
				        + mContext.getString(R.string.rank_self, fameRank));
			}
		} else if(index == 1) {
			// Old rows are cleared first because the handler appends to an existing adapter;
			// without this, page 1 would be added after the previous rows.
			if (mAllianceListAdapter != null && mAllianceListAdapter.getDataList() != null) {
				mAllianceListAdapter.getDataList().clear();
				mAllianceListAdapter.notifyDataSetChanged();
			}
			alliancePage = 1;
			// The footer may have been removed when the last page arrived, so it is re-added to
			// make paging possible again.
			if (allianceListView.getFooterViewsCount() == 0) {
				allianceListView.addFooterView(allianceFooterView);
			}
			mLogic.csRankAlliance(1);
		} else if(index == 2) {
			if (mTowerListAdapter != null && mTowerListAdapter.getDataList() != null) {
				mTowerListAdapter.getDataList().clear();
				mTowerListAdapter.notifyDataSetChanged();
			}
			towerPage = 1;
			if (towerListView.getFooterViewsCount() == 0) {
				towerListView.addFooterView(towerFooterView);
			}
			mLogic.csRankTower(1);
		}
	}

	/**
	 * One binder class serves all three adapters and chooses fields by the currently selected tab
	 * rather than by the list it belongs to.
	 */
	private class RankItemDataBander implements CommonAdapterDataBinder {

		@Override
		public void bindView(View view, int position, Object obj) {
			int tabIndex = getCurrentIndex();

			RankItemData data = (RankItemData) obj;
			TextView rank = (TextView) view.findViewById(R.id.rank);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView value = (TextView) view.findViewById(R.id.value);

			rank.setText(String.valueOf(data.getRanknum()));
			if (tabIndex == 0) {
				name.setText(String.valueOf(data.getNickname()));
				value.setText(String.valueOf(data.getPrestige()));
				if (data.isVip()) {
					name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vip_on, 0);
				} else {
					// Clears a VIP icon left on a reused row view.
					name.setCompoundDrawables(null, null, null, null);
				}
			} else if(tabIndex == 1) {
				name.setText(String.valueOf(data.getAllianceName()));
				value.setText(String.valueOf(data.getPrestige()));
			} else if(tabIndex == 2) {
				name.setText(String.valueOf(data.getNickname()));
				value.setText(String.valueOf(data.getLayer()));
				if (data.isVip()) {
					name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vip_on, 0);
				} else {
					name.setCompoundDrawables(null, null, null, null);
				}
			}
		}
	}

	/**
	 * Sets up to three names from the first entries of the given list; with only two entries, the
	 * third slot keeps its earlier text. The alliance tab shows alliance names, the others show
	 * nicknames.
	 */
	private void refreshTop3(View leftView, List<RankItemData> dataList) {
		TextView rank_1_text = (TextView) leftView.findViewById(R.id.rank_1_name);
		TextView rank_2_text = (TextView) leftView.findViewById(R.id.rank_2_name);
		TextView rank_3_text = (TextView) leftView.findViewById(R.id.rank_3_name);

		int size = dataList.size();
		if (size > 0) {
			rank_1_text.setText(getCurrentIndex() == 1 ? dataList.get(0).getAllianceName() : dataList.get(0).getNickname());
		}
		if (size > 1) {
			rank_2_text.setText(getCurrentIndex() == 1 ? dataList.get(1).getAllianceName() : dataList.get(1).getNickname());
		}
		if (size > 2) {
			rank_3_text.setText(getCurrentIndex() == 1 ? dataList.get(2).getAllianceName() : dataList.get(2).getNickname());
		}
	}

	private class RankHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Code 5000 carries prestige data, 5003 alliance data and 5001 tower data.
			if (msg.what == 5000) {
				RankData data = (RankData) msg.obj;
				// The footer is updated whichever tab is visible when the reply arrives.
				footerTextView.setText("\t"
				        + mContext.getString(R.string.rank_self, data.getMyrank()));
				fameRank = data.getMyrank();
				
				// The top-three panel is refreshed only when the reply's isUp flag is false.
				if (!data.isUp()) {
					refreshTop3(fameTop3View, data.getRankList());
				}

				// The first reply's list becomes the adapter's own list; later replies append to
				// it. For example, two replies of 20 rows each give 40 rows.
				if (mFameListAdapter == null) {
					mFameListAdapter = new CommonListAdapter<RankItemData>(R.layout.rank_list_item,
					        new RankItemDataBander(), data.getRankList());
					fameListView.setAdapter(mFameListAdapter);
				} else {
					mFameListAdapter.getDataList().addAll(data.getRankList());
					mFameListAdapter.notifyDataSetChanged();
				}

				// For example, viewDidLoad asks for page 1; that reply has isDown true, so
				// famePage becomes 2 and the next footer tap requests page 2. A reply with isDown
				// false removes the footer, so no further requests can be made.
				if (data.isDown()) {
					famePage++;
				} else {
					fameListView.removeFooterView(fameFooterView);
				}
			} else if(msg.what == 5003) {
				RankData data = (RankData) msg.obj;
				// A rank of 0 shows the alert_chat_no_an string instead of a rank number.
				if(data.getMyrank() == 0) {
					footerTextView.setText("\t" + mContext.getString(R.string.alert_chat_no_an));
				} else {
					footerTextView.setText("\t"
					        + mContext.getString(R.string.rank_self, data.getMyrank()));
				}

				if (!data.isUp()) {
					refreshTop3(allianceTop3View, data.getRankList());
				}

				if (mAllianceListAdapter == null) {
					mAllianceListAdapter = new CommonListAdapter<RankItemData>(R.layout.rank_list_item,
					        new RankItemDataBander(), data.getRankList());
					allianceListView.setAdapter(mAllianceListAdapter);
				} else {
					mAllianceListAdapter.getDataList().addAll(data.getRankList());
					mAllianceListAdapter.notifyDataSetChanged();
				}

				if (data.isDown()) {
					alliancePage++;
				} else {
					allianceListView.removeFooterView(allianceFooterView);
				}
			} else if (msg.what == 5001) {
				RankData data = (RankData) msg.obj;
				// The tower rank is not cached, because this tab is re-requested on every
				// selection.
				footerTextView.setText("\t" + mContext.getString(R.string.rank_self, data.getMyrank()));

				if (!data.isUp()) {
					refreshTop3(towerTop3View, data.getRankList());
				}

				if(mTowerListAdapter == null) {
					mTowerListAdapter = new CommonListAdapter<RankItemData>(R.layout.rank_list_item,
					        new RankItemDataBander(), data.getRankList());
					towerListView.setAdapter(mTowerListAdapter);
				} else {
					mTowerListAdapter.getDataList().addAll(data.getRankList());
					mTowerListAdapter.notifyDataSetChanged();
				}
		
				if (data.isDown()) {
					towerPage++ ;
				} else {
					towerListView.removeFooterView(towerFooterView);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// Only taps on a footer row trigger a request; ranking rows and the header fall through
		// with no action.
		if (view.getTag() instanceof Integer && (Integer) view.getTag() == TAG_LIST_FOOTER) {
			if(getCurrentIndex() == 0) {
				mLogic.csRankFame(famePage);
			} else if(getCurrentIndex() == 1) {
				mLogic.csRankAlliance(alliancePage);
			} else if(getCurrentIndex() == 2) {
				mLogic.csRankTower(towerPage);
			}
		}
	}
}
