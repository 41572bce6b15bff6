/*
 * Builds the alliance main screen: a tab host with info, announcement, member-list and
 * donation-ranking tabs, plus a footer of action buttons. Requests go out through an AllianceLogic
 * built around this class's handler, and replies come back as Messages keyed by their what code.
 * The handler stores the data and then refreshes the info views or notifies the list adapters.
 * Both lists load page by page as they are scrolled: reaching the bottom sends a request and sets
 * a loading flag, and any reply clears it. Footer buttons are shown according to the member's
 * position, and they open confirm dialogs or push other modules onto the AllianceDialog flipper.
 */
package com.dalrolio.aoe.common.dialog.alliance;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AllianceData;
import com.dalrolio.aoe.data.AllianceInfoData;
import com.dalrolio.aoe.logic.AllianceLogic;
import com.dalrolio.aoe.main.R;

public class Main {
	/** 管理模块 */
	private AllianceDialog allianceDialog;
	/** 消息处理 */
	private Handler handler = new Handler() {
		// Created with the no-argument constructor, the handler is bound to the looper of the
		// thread that constructs Main, so every reply is handled on that thread.
		public void handleMessage(Message msg) {
			// 任何回复都结束逻辑的监听，请求中的页不会再到
			memberListLoading = false;
			donateListLoading = false;
			switch (msg.what) {
			case 9022:// 联盟信息
				allianceInfoData = (AllianceInfoData) msg.obj;
				refreshAllianceInfo(allianceInfoData);
				break;
			case 9012:// 成员列表
				AllianceData nData = (AllianceData) msg.obj;
				// The first page is taken as the whole list. The first request used page 1, so the
				// next page becomes 2. Trace: page 1 arrives with more pages, so next is 2; page 2
				// is appended with more pages, so next is 3; page 3 says no more, so next stays 3
				// and hasNextPage turns false.
				if (memberListData == null) {
					memberListData = nData;
					memberListNextPage = 2;
				} else if (memberListData.getHasNextPage()) {
					memberListData.getAnList().addAll(nData.getAnList());
					memberListData.setHasNextPage(nData.getHasNextPage());
					if (nData.getHasNextPage()) {
						memberListNextPage++;
					}
				}
				// The adapter is notified even when the reply was dropped; getCount reads
				// memberListData directly.
				memberListAdapter.notifyDataSetChanged();
				break;
			case 9023:// 捐献列表
				// Handled the same way as the member list, but with the donation data and its own
				// page counter.
				AllianceData nnData = (AllianceData) msg.obj;
				if (donateListData == null) {
					donateListData = nnData;
					donateListNextPage = 2;
				} else if (donateListData.getHasNextPage()) {
					donateListData.getAnList().addAll(nnData.getAnList());
					donateListData.setHasNextPage(nnData.getHasNextPage());
					if (nnData.getHasNextPage()) {
						donateListNextPage++;
					}
				}
				donateListAdapter.notifyDataSetChanged();
				break;
			case 9005:// 退出联盟
				// The server returns 1 for success. On success, alliance info is requested again,
				// so the info tab and footer buttons are rebuilt from the 9022 reply.
				int quitStatus = (Integer) msg.obj;
				if (quitStatus == 1) {
					Toast.makeText(allianceDialog.getContext(), R.string.alliance_dialog_message_quit_success,
							Toast.LENGTH_SHORT).show();
					allianceDialog.getLogic().csAllianceInfo();
				} else {
					Toast.makeText(allianceDialog.getContext(), R.string.alliance_dialog_message_quit_failed,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 9006:// 解散联盟
				// A status of 1 means success. On success, alliance info is requested again, as
				// for a quit.
				int dismissStatus = (Integer) msg.obj;
				if (dismissStatus == 1) {
					Toast.makeText(allianceDialog.getContext(), R.string.alliance_dialog_message_dismiss_success,
							Toast.LENGTH_SHORT).show();
					allianceDialog.getLogic().csAllianceInfo();
				} else {
					Toast.makeText(allianceDialog.getContext(), R.string.alliance_dialog_message_dismiss_failed,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	/** 逻辑处理 */
	private AllianceLogic logic;
	/** 主视图 */
	private View mainView;
	/** tab主模块 */
	private TabHost tabHost;
	/** 信息 */
	private View infoView;
	/** 公告 */
	private View announcementView;
	/** 成员列表 */
	private ListView memberListView;
	/** 捐献排名 */
	private ListView donateListView;
	/** 玩家联盟信息 */
	private AllianceInfoData allianceInfoData;
	/** 成员列表 */
	private AllianceData memberListData;
	/** 捐献列表 */
	private AllianceData donateListData;
	/** 成员列表下一页 */
	private int memberListNextPage = 1;
	/** 成员列表请求中 */
	private boolean memberListLoading = false;
	/** 成员列表适配器 */
	private BaseAdapter memberListAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// Until the first page arrives the list has zero rows, which is also what lets the
			// scroll listener start the first request.
			if (memberListData == null) {
				return 0;
			} else {
				return memberListData.getAnList().size();
			}
		}

		@Override
		public Object getItem(int position) {
			if (memberListData == null) {
				return null;
			} else {
				return memberListData.getAnList().get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			if (memberListData == null) {
				return 0;
			} else {
				// Row ids come from the member's own id, not from the position.
				return memberListData.getAnList().get(position).getId();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.alliance_main_member_item, parent,
						false);
			}
			// Android calls getView only for positions below getCount, so memberListData is
			// non-null here.
			bindView(memberListData.getAnList().get(position), convertView);
			return convertView;
		}

		/** 绑定视图 */
		private void bindView(AllianceInfoData data, View itemView) {
			TextView ltextView = (TextView) itemView.findViewById(R.id.alliance_rank);
			// A rank of 0 is shown as "-" instead of a number.
			ltextView.setText(data.getRank() == 0 ? "-" : String.valueOf(data.getRank()));
			ltextView = (TextView) itemView.findViewById(R.id.alliance_name);
			ltextView.setText(data.getNickName());
			ltextView = (TextView) itemView.findViewById(R.id.alliance_post);
			ltextView.setText(data.getPositionName());
			ltextView = (TextView) itemView.findViewById(R.id.alliance_renown);
			ltextView.setText(String.valueOf(data.getPrestige()));
			ltextView = (TextView) itemView.findViewById(R.id.alliance_last_login);
			// The last-login value is shown as its raw number, with no date formatting.
			ltextView.setText(String.valueOf(data.getLastLoginTime()));
		}
	};
	/**
	 * Next donation-list page to request; it starts at 1 and becomes 2 after the first reply.
	 */
	private int donateListNextPage = 1;
	/** 捐献列表请求中 */
	private boolean donateListLoading = false;
	/** 捐献列表适配器 */
	private BaseAdapter donateListAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			if (donateListData == null) {
				return 0;
			} else {
				return donateListData.getAnList().size();
			}
		}

		@Override
		public Object getItem(int position) {
			if (donateListData == null) {
				return null;
			} else {
				return donateListData.getAnList().get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			if (donateListData == null) {
				return 0;
			} else {
				return donateListData.getAnList().get(position).getId();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.alliance_main_donate_item, parent,
						false);
			}
			// Only reached when getCount is above zero, so donateListData is set.
			bindView(donateListData.getAnList().get(position), convertView);
			return convertView;
		}

		/** 绑定视图 */
		private void bindView(AllianceInfoData data, View itemView) {
			TextView ltextView = (TextView) itemView.findViewById(R.id.alliance_rank);
			// As in the member rows, rank 0 is shown as "-".
			ltextView.setText(data.getRank() == 0 ? "-" : String.valueOf(data.getRank()));
			ltextView = (TextView) itemView.findViewById(R.id.alliance_name);
			ltextView.setText(data.getNickName());
			ltextView = (TextView) itemView.findViewById(R.id.alliance_money);
			ltextView.setText(String.valueOf(data.getMoney()));
			ltextView = (TextView) itemView.findViewById(R.id.alliance_coin);
			ltextView.setText(String.valueOf(data.getGold()));
		}
	};
	/** 底部视图 */
	private View footerView;
	/** 解散联盟 */
	private Button dismissBtn;
	/** 管理联盟 */
	private Button manageBtn;
	/** 退出联盟 */
	private Button quitBtn;
	/** 群发邮件 */
	private Button mailBtn;

	/**
	 * 联盟主界面
	 * 
	 * @param context
	 *            上下文
	 * @param allianceDlg
	 *            联盟管理模块
	 */
	public Main(final Context context, AllianceDialog allianceDlg) {
		// 联盟管理模块
		this.allianceDialog = allianceDlg;
		// 逻辑处理
		this.logic = new AllianceLogic(handler);
		// 主模块
		this.mainView = LayoutInflater.from(context).inflate(R.layout.alliance_main_main_view, null);
		// Tab
		this.tabHost = (TabHost) this.mainView.findViewById(R.id.tab_host);
		// 初始化
		this.tabHost.setup();
		// 选项卡改变监听
		this.tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String paramString) {
				// 当前选项卡
				int tabIndex = Main.this.tabHost.getCurrentTab();
				// Only tab 0, the info tab, sends a request on selection; the list tabs load
				// through their scroll listeners.
				switch (tabIndex) {
				case 0:
					logic.csAllianceInfo();
					break;
				}
			}
		});
		// 布局加载器
		LayoutInflater inflater = LayoutInflater.from(context);
		// The same string serves as the tab's tag and as its indicator label.
		String name;
		Button btnTab;
		// 信息
		name = CommonUtil.getStringName(R.string.alliance_tab_info);
		// The tab layout is inflated straight into the tab content view, so setContent can find it
		// by id in the next steps.
		inflater.inflate(R.layout.alliance_main_info, this.tabHost.getTabContentView());
		btnTab = (Button) inflater.inflate(R.layout.alliance_main_tab_button, null);
		btnTab.setText(name);
		this.tabHost.addTab(this.tabHost.newTabSpec(name).setIndicator(btnTab).setContent(R.id.alliance_main_info));
		this.infoView = this.tabHost.findViewById(R.id.alliance_main_info);
		// 公告
		name = CommonUtil.getStringName(R.string.alliance_tab_announcement);
		inflater.inflate(R.layout.alliance_main_announcement, this.tabHost.getTabContentView());
		btnTab = (Button) inflater.inflate(R.layout.alliance_main_tab_button, null);
		btnTab.setText(name);
		this.tabHost.addTab(this.tabHost.newTabSpec(name).setIndicator(btnTab)
				.setContent(R.id.alliance_main_announcement));
		// This view is later cast to TextView in refreshAllianceInfo, so the id must name a
		// TextView.
		this.announcementView = this.tabHost.findViewById(R.id.alliance_announcement);
		// 成员列表
		name = CommonUtil.getStringName(R.string.alliance_tab_member);
		inflater.inflate(R.layout.alliance_main_memberlist, this.tabHost.getTabContentView());
		btnTab = (Button) inflater.inflate(R.layout.alliance_main_tab_button, null);
		btnTab.setText(name);
		this.tabHost.addTab(this.tabHost.newTabSpec(name).setIndicator(btnTab).setContent(R.id.alliance_main_memberlist));
		this.memberListView = (ListView) this.tabHost.findViewById(R.id.alliance_member_list);
		this.memberListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// This is the index just past the last visible row; it equals totalItemCount when
				// the bottom of the list is on screen.
				int lastScreenIndex = firstVisibleItem + visibleItemCount;
				// With no data, 0 + 0 equals a totalItemCount of 0, so the first onScroll call
				// requests page 1. After that, a request goes out only while more pages exist and
				// none is pending.
				if (lastScreenIndex == totalItemCount
						&& (Main.this.memberListData == null || Main.this.memberListData.getHasNextPage())
						&& !memberListLoading) {
					// The flag is set before the request so that the repeated onScroll calls
					// during one scroll do not send duplicate requests.
					memberListLoading = true;
					logic.csAllianceMemberList(memberListNextPage);
				}
			}
		});
		// The adapter is attached after the scroll listener.
		this.memberListView.setAdapter(this.memberListAdapter);
		// 捐献排名
		name = CommonUtil.getStringName(R.string.alliance_tab_donaterank);
		inflater.inflate(R.layout.alliance_main_donatelist, this.tabHost.getTabContentView());
		btnTab = (Button) inflater.inflate(R.layout.alliance_main_tab_button, null);
		btnTab.setText(name);
		this.tabHost.addTab(this.tabHost.newTabSpec(name).setIndicator(btnTab).setContent(R.id.alliance_main_donatelist));
		this.donateListView = (ListView) this.tabHost.findViewById(R.id.alliance_donate_list);
		this.donateListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int lastScreenIndex = firstVisibleItem + visibleItemCount;
				if (lastScreenIndex == totalItemCount
						&& (Main.this.donateListData == null || Main.this.donateListData.getHasNextPage())
						&& !donateListLoading) {
					// Works like the member list: one pending request at a time, using the current
					// donation page counter.
					donateListLoading = true;
					logic.csAllianceDonateList(donateListNextPage);
				}
			}
		});
		this.donateListView.setAdapter(this.donateListAdapter);
		// 底部视图
		this.footerView = LayoutInflater.from(context).inflate(R.layout.alliance_main_footer_view, null);
		// 解散联盟
		this.dismissBtn = (Button) this.footerView.findViewById(R.id.alliance_dismiss);
		this.dismissBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dismiss request is sent only from the confirm dialog's positive button; its
				// result comes back to the handler as code 9006.
				DialogUtil.showConfrimAlert(R.string.dialog_message_alliance_dismiss_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								logic.csAllianceDismiss();
							}
						}, null);
			}
		});
		// 管理联盟
		this.manageBtn = (Button) this.footerView.findViewById(R.id.alliance_manage);
		this.manageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Management module gets whatever alliance info is stored when the button is
				// clicked, which is null until a 9022 reply has arrived.
				Management module = new Management(context, allianceDialog, allianceInfoData);
				allianceDialog.flipperNext(module.getMainView());
			}
		});
		// 退出联盟
		this.quitBtn = (Button) this.footerView.findViewById(R.id.alliance_quit);
		// 退出联盟监听
		this.quitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showConfrimAlert(R.string.dialog_message_alliance_quit_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The quit request is sent only after confirmation, and its result
								// comes back as code 9005.
								logic.csAllianceQuit();
							}
						}, null);
			}
		});
		this.mailBtn = (Button) footerView.findViewById(R.id.alliance_mail);
		// 群发邮件
		this.mailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Mail module = new Mail(context, allianceDialog);
				// Unlike Management, Mail also supplies its own footer to the flipper.
				allianceDialog.flipperNext(module.getMainView(), module.getFooterView());
			}
		});
		// 前往捐献
		Button goDonateBtn = (Button) this.footerView.findViewById(R.id.alliance_go_donate);
		goDonateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Donate also receives the stored alliance info, together with its own footer
				// view.
				Donate module = new Donate(context, allianceDialog, allianceInfoData);
				allianceDialog.flipperNext(module.getMainView(), module.getFooterView());
			}
		});
	}

	/** 刷新联盟信息 */
	private void refreshAllianceInfo(AllianceInfoData data) {
		// 底部导航
		switch (data.getPosition()) {
		// Position 1 can dismiss, manage and mail but not quit; 2 can manage, quit and mail; 3 can
		// only quit. Any other value leaves visibility as it was. INVISIBLE hides a button but
		// keeps its space in the layout.
		case 1:// 盟主
			this.dismissBtn.setVisibility(View.VISIBLE);
			this.manageBtn.setVisibility(View.VISIBLE);
			this.quitBtn.setVisibility(View.INVISIBLE);
			this.mailBtn.setVisibility(View.VISIBLE);
			break;
		case 2:// 副盟主
			this.dismissBtn.setVisibility(View.INVISIBLE);
			this.manageBtn.setVisibility(View.VISIBLE);
			this.quitBtn.setVisibility(View.VISIBLE);
			this.mailBtn.setVisibility(View.VISIBLE);
			break;
		case 3:// 成员
			this.dismissBtn.setVisibility(View.INVISIBLE);
			this.manageBtn.setVisibility(View.INVISIBLE);
			this.quitBtn.setVisibility(View.VISIBLE);
			this.mailBtn.setVisibility(View.INVISIBLE);
			break;
		}
		// 等级
		TextView tvTemp = (TextView) this.infoView.findViewById(R.id.alliance_level);
		// The info fields are rewritten on every reply, whatever the position value was.
		tvTemp.setText(String.valueOf(data.getLevel()));
		// 盟主
		tvTemp = (TextView) this.infoView.findViewById(R.id.alliance_leader);
		tvTemp.setText(data.getLeadername());
		// 排名
		tvTemp = (TextView) this.infoView.findViewById(R.id.alliance_rank);
		// A rank of 0 is shown as "-", as in the list rows.
		tvTemp.setText(data.getRank() == 0 ? "-" : String.valueOf(data.getRank()));
		tvTemp = (TextView) this.infoView.findViewById(R.id.alliance_renown);
		tvTemp.setText(String.valueOf(data.getPrestige()));
		// 当前等级的总数字段
		tvTemp = (TextView) this.infoView.findViewById(R.id.alliance_money);
		tvTemp.setText(String.valueOf(data.getMoney()));
		tvTemp = (TextView) this.infoView.findViewById(R.id.alliance_coin);
		tvTemp.setText(String.valueOf(data.getGold()));
		tvTemp = (TextView) this.infoView.findViewById(R.id.alliance_wood);
		// Resource values are shown as percentage bonuses; for example, wood 5 displays as "+5%".
		tvTemp.setText("+" + data.getWood() + "%");
		tvTemp = (TextView) this.infoView.findViewById(R.id.alliance_stone);
		tvTemp.setText("+" + data.getStone() + "%");
		tvTemp = (TextView) this.infoView.findViewById(R.id.alliance_iron);
		tvTemp.setText("+" + data.getIron() + "%");
		tvTemp = (TextView) this.infoView.findViewById(R.id.alliance_crop);
		tvTemp.setText("+" + data.getCrop() + "%");
		// 下一等级的总数字段
		tvTemp = (TextView) this.infoView.findViewById(R.id.alliance_next_money);
		// The "next" fields show the totals for the next level next to the current ones.
		tvTemp.setText(String.valueOf(data.getNmoney()));
		tvTemp = (TextView) this.infoView.findViewById(R.id.alliance_next_coin);
		tvTemp.setText(String.valueOf(data.getNgold()));
		tvTemp = (TextView) this.infoView.findViewById(R.id.alliance_next_wood);
		tvTemp.setText("+" + data.getNwood() + "%");
		tvTemp = (TextView) this.infoView.findViewById(R.id.alliance_next_stone);
		tvTemp.setText("+" + data.getNstone() + "%");
		tvTemp = (TextView) this.infoView.findViewById(R.id.alliance_next_iron);
		tvTemp.setText("+" + data.getNiron() + "%");
		tvTemp = (TextView) this.infoView.findViewById(R.id.alliance_next_crop);
		tvTemp.setText("+" + data.getNcrop() + "%");
		// 成员数
		tvTemp = (TextView) this.infoView.findViewById(R.id.alliance_number_of_member);
		// Shown as current over maximum; for example, 12 members with a maximum of 30 gives
		// "12/30".
		tvTemp.setText(new StringBuilder(String.valueOf(data.getMember())).append("/").append(data.getMax()).toString());
		// 申请
		tvTemp = (TextView) this.infoView.findViewById(R.id.alliance_number_of_apply_member);
		// The pending-application count is also shown over the member maximum.
		tvTemp.setText(new StringBuilder(String.valueOf(data.getApply())).append("/").append(data.getMax()).toString());
		// 公告
		if (data.getNotice() != null && data.getNotice().length() > 0) {
			tvTemp = (TextView) this.announcementView;
			tvTemp.setText(data.getNotice());
		}
	}

	/** 获取主视图 */
	public View getMainView() {
		// Returns the tab host layout built in the constructor; the owner places it in its view
		// flipper.
		return this.mainView;
	}

	/** 获取底部视图 */
	public View getFooterView() {
		// Returns the button bar built in the constructor, separate from the main view, for the
		// owner to place.
		return this.footerView;
	}

}
