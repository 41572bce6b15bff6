/*
 * Builds a three-tab alliance management panel: an apply list with agree and refuse buttons, a
 * notice editor, and a paged member list with deputy and kick buttons. Requests go through an
 * AllianceLogic built around this class's Handler, and each reply returns as a message whose
 * `what` code picks the branch that updates a list or shows a toast. Opening the first tab
 * requests the apply list, and opening the third tab attaches a scroll listener once, which asks
 * for further member pages as the user nears the end. Received pages build up in memberListData,
 * tracked by memberListNextPage and memberListLoading, and an anonymous adapter renders them.
 */
package com.dalrolio.aoe.common.dialog.alliance;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolio.aoe.common.dialog.CommonAdapterDataBinder;
import com.dalrolio.aoe.common.dialog.CommonListAdapter;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.data.AllianceData;
import com.dalrolio.aoe.data.AllianceInfoData;
import com.dalrolio.aoe.logic.AllianceLogic;
import com.dalrolio.aoe.main.R;

import java.util.List;

public class Management{
	private AllianceDialog allianceDialog;
	
	private View mainView;
	private TabHost tabHost;
	private ListView reqMemberListView;
	private ListView manageMemberListView;
	private AllianceLogic logic;
	private AllianceData memberListData;
	/**
	 * Set after a position change or kick so the next page received can replace the held list
	 * instead of being appended; a received page that reports an earlier page resets it.
	 */
	private boolean shouldClearData = false;
	/**
	 * Decides whether the deputy and kick buttons show on member rows; taken from the getIsl flag
	 * in the constructor.
	 */
	private boolean isLeader;
	private CommonListAdapter<AllianceInfoData> mReqMemberListAdapter;
	/**
	 * A Handler built with no Looper argument binds to the thread that creates it, so replies sent
	 * by AllianceLogic are handled on the thread that built this panel.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// any reply ends the logic's listening, so no page is still on its way
			memberListLoading = false;
			switch (msg.what) {
			case 9013: {// apply list received
				List<AllianceInfoData> listData = (List<AllianceInfoData>) msg.obj;
				onRecvReqMemberList(listData);
				break;
			}
			case 9015: {// refuse apply result
				// The result code arrives boxed as an Integer, and 1 means success. On success the
				// apply list is requested again, so the refused applicant drops out.
				int result = (Integer) msg.obj;
				if (result == 1) {
					Toast.makeText(allianceDialog.getContext(), R.string.an_status_ok, Toast.LENGTH_SHORT).show();
					logic.csAllianceApplyList();
				} else {
					Toast.makeText(allianceDialog.getContext(), R.string.STATUS_ERROR_OP_FAILURE, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
			case 9014: {// agree apply result
				// Here 1 means accepted, 2 means the alliance is full, and any other value is a
				// failure.
				int result = (Integer) msg.obj;
				if (result == 1) {
					Toast.makeText(allianceDialog.getContext(), R.string.an_status_ok, Toast.LENGTH_SHORT).show();
					logic.csAllianceApplyList();
				} else if (result == 2) {
					Toast.makeText(allianceDialog.getContext(), R.string.an_status_member_full, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(allianceDialog.getContext(), R.string.STATUS_ERROR_OP_FAILURE, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
			case 9007: {// edit notice result
				int result = (Integer) msg.obj;
				if(result == 1){//ok
					Toast.makeText(allianceDialog.getContext(), R.string.alliance_dialog_message_editnotice_success, Toast.LENGTH_SHORT)
					.show();
					// Asks for the alliance info again through the dialog's logic object, not this
					// panel's.
					allianceDialog.getLogic().csAllianceInfo();
				}else{//failed
					Toast.makeText(allianceDialog.getContext(), R.string.alliance_dialog_message_editnotice_failed, Toast.LENGTH_SHORT)
					.show();
				}
				break;
			}
			case 9012: {// member list page received
				AllianceData newData = (AllianceData) msg.obj;
				// The first request always asks for page 1, so after adopting it the next page to
				// ask for is 2.
				if (memberListData == null) {
					memberListData = newData;
					memberListNextPage = 2;
				} else {
					// The clear and counter steps run only if the held data still expected more
					// pages; otherwise the page is just appended.
					if (memberListData.getHasNextPage()) {
						// A page that has an earlier page is a continuation, so any pending clear
						// is cancelled.
						if (newData.getHasUpPage()) {
							shouldClearData = false;
						}
						if (shouldClearData) {
							memberListData.getAnList().clear();
						}

						// For example, with pages 1 and 2 held, the next page is 3; if page 3 says
						// more follow, the counter becomes 4. On the last page the counter stays
						// put, and the false flag copied below stops further requests.
						if (newData.getHasNextPage()) {
							memberListNextPage ++;
						}
					}
					// Copying hasNextPage is what lets the scroll listener decide whether to
					// request another page.
					memberListData.getAnList().addAll(newData.getAnList());
					memberListData.setHasNextPage(newData.getHasNextPage());
				}
				memberListAdapter.notifyDataSetChanged();
				break;
			}
			case 9009:{// set position result
					// Dropping the held data makes the reply to this page 1 request go through the
					// first-page branch, so it replaces the list.
					logic.csAllianceMemberList(1);
					memberListData = null;
					shouldClearData = true;
				break;
			}
			case 9023:{// kick result
				// The held data is kept here, and shouldClearData lets the returning page clear it
				// first.
				logic.csAllianceMemberList(1);
				shouldClearData = true;
				break;
			}
			}
		}
	};
	
	private int memberListNextPage = 1;
	private boolean memberListLoading = false;
	private BaseAdapter memberListAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// With no data the count is 0, so the list stays empty until the first page arrives.
			return memberListData == null ? 0 : memberListData.getAnList().size();
		}
 
		@Override
		public Object getItem(int position) {
			return memberListData == null ? null : memberListData.getAnList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return memberListData == null ? 0 : memberListData.getAnList().get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cvtView = convertView;
			if (cvtView == null) {
				cvtView = LayoutInflater.from(parent.getContext()).inflate(R.layout.alliance_senior_operation_list_item,
						parent, false);
			}
			// memberListData is non-null here, since getCount returns 0 while it is null.
			AllianceInfoData member = memberListData.getAnList().get(position);
			bindView(member, cvtView);
			return cvtView;
		}

		private void bindView(final AllianceInfoData data, View convertView) {
			TextView rank = (TextView) convertView.findViewById(R.id.alliance_rank);
			// A rank of 0 is shown as "-".
			rank.setText(data.getRank() == 0 ? "-" : String.valueOf(data.getRank()));
			TextView name = (TextView) convertView.findViewById(R.id.alliance_name);
			name.setText(data.getNickName());
			// Captured as final so the click listener below can read it.
			final int position = data.getPosition();
			TextView operation = (TextView) convertView.findViewById(R.id.operation);
			operation.setVisibility(View.GONE);
			TextView renown = (TextView) convertView.findViewById(R.id.alliance_renown);
			renown.setText(String.valueOf(data.getPrestige()));
			Button setAsDeputy = (Button) convertView.findViewById(R.id.set_as_deputy);
			// INVISIBLE rather than GONE keeps the row layout the same whether or not the button
			// shows.
			if(isLeader && position != 1){
				setAsDeputy.setVisibility(View.VISIBLE);
			}else{
				setAsDeputy.setVisibility(View.INVISIBLE);
			}
			Button kickOut = (Button) convertView.findViewById(R.id.kick_out);
			kickOut.setVisibility(View.VISIBLE);
			//1族长，2副族长
			if(position == 1){//族长
				kickOut.setVisibility(View.INVISIBLE);
			}else{
				if(position == 2){//副族长
					setAsDeputy.setText(R.string.alliance_remove_deputy);
					kickOut.setVisibility(View.INVISIBLE);
				}else{
					setAsDeputy.setText(R.string.alliance_set_as_deputy);
				}
			}
			// This line sets the final kick visibility, so the settings above do not last. A
			// leader sees kick on every row except the leader's, deputy rows included, and other
			// viewers never see it.
			kickOut.setVisibility(isLeader && position != 1 ? View.VISIBLE : View.INVISIBLE);
			setAsDeputy.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Toggles the position: a deputy (2) is set to 3, and anyone else is set to 2.
					// The result returns as message 9009.
					logic.csAllianceSetPosition(position==2?3:2,data.getId());
				}
			
			});
			kickOut.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The result returns as message 9023.
					logic.csAllianceKick(data.getId());
				}
			
			});
		}
	};

	/**
	 * infoData supplies the leader flag and the current notice text.
	 */
	public Management( final Context context,AllianceDialog allianceDlg,AllianceInfoData infoData) {
		allianceDialog=allianceDlg;
		// The logic gets this panel's handler, so all of its replies reach handleMessage above.
		logic = new AllianceLogic(handler);
		isLeader = infoData.getIsl()==1;
		mainView = LayoutInflater.from(context).inflate(R.layout.alliance_management_main_view, null);
		tabHost = (TabHost) mainView.findViewById(R.id.tab_host);
		// A TabHost that is not hosted by a TabActivity must have setup() called before tabs are
		// added.
		tabHost.setup();
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String arg0) {
				// Indices follow the order in which tabs are added below: 0 is the apply list, 1
				// the notice editor, 2 the member list.
				int currepTab=tabHost.getCurrentTab();
				
				switch (currepTab) {
				case 0:{
					logic.csAllianceApplyList();
					break;
				}
				case 2:{
					// The tag marks that the listener is installed, so returning to this tab does
					// not attach a second one.
					if (manageMemberListView.getTag() == null) {
						manageMemberListView.setOnScrollListener(new AbsListView.OnScrollListener() {

							@Override
							public void onScrollStateChanged(AbsListView view, int scrollState) {
							}

							@Override
							public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
									int totalItemCount) {
								int lastInScreen = firstVisibleItem + visibleItemCount;
								// This fires when the last item is visible. An empty list also
								// matches, since 0 + 0 == 0, so the first page is requested at
								// once. For example, first=10, visible=5, total=15 triggers a
								// request.
								if (lastInScreen == totalItemCount) {
									// onScroll fires repeatedly, so the loading flag keeps one
									// request in flight; any handler message clears it.
									if (!memberListLoading && (memberListData == null || memberListData.getHasNextPage())) {
										memberListLoading = true;
										logic.csAllianceMemberList(memberListNextPage);
									}
								}
							}
						});
						manageMemberListView.setTag(new Object());
					}
					break;
				}
				case 1:
				default:{
					break;
				}
				}
			
			}
		});
		
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// 申请列表
		String tabName = CommonUtil.getStringName(R.string.alliance_tab_apply_list);
		// Each tab's layout is inflated into the shared tab content container, then picked out by
		// id in setContent.
		inflater.inflate(R.layout.alliance_apply_list, tabHost.getTabContentView());
		Button infoIndicator = (Button) inflater.inflate(R.layout.alliance_main_tab_button, null);
		infoIndicator.setText(tabName);
		tabHost.addTab(tabHost.newTabSpec(tabName).setIndicator(infoIndicator).setContent(R.id.alliance_apply_layout));
		reqMemberListView = (ListView) tabHost.findViewById(R.id.alliance_apply_list);

		
		// 编辑公告
		String editAnnouncementName = CommonUtil.getStringName(R.string.alliance_edit_announcement);
		inflater.inflate(R.layout.alliance_edit_announcement, tabHost.getTabContentView());
		Button announcementIndicator = (Button) inflater.inflate(R.layout.alliance_main_tab_button, null);
		announcementIndicator.setText(editAnnouncementName);
		tabHost.addTab(tabHost.newTabSpec(editAnnouncementName).setIndicator(announcementIndicator)
				.setContent(R.id.alliance_edit_announcement));
		// set announcement
		EditText announcementContentText = (EditText)tabHost.findViewById(R.id.announcement_content_text);
		// Fills the editor with the notice the panel was opened with.
		announcementContentText.setText(infoData.getNotice());
		
		Button editBtn = (Button) tabHost.findViewById(R.id.alliance_edit_announcement_btn);
		editBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The text is read at click time, so it sends whatever the user has typed; the
				// result returns as message 9007.
				EditText announcementContentText = (EditText)tabHost.findViewById(R.id.announcement_content_text);
				String notice=announcementContentText.getText().toString();
				logic.csAllianceNotice(notice);
			}
		
		});

		//高级操作(踢人,任命副族长)
		String manageMemberName = CommonUtil.getStringName(R.string.alliance_tab_manage_member);
		inflater.inflate(R.layout.alliance_senior_operation, tabHost.getTabContentView());
		Button memberIndicator = (Button) inflater.inflate(R.layout.alliance_main_tab_button, null);
		memberIndicator.setText(manageMemberName);
		tabHost.addTab(tabHost.newTabSpec(manageMemberName).setIndicator(memberIndicator)
				.setContent(R.id.alliance_senior_oper_layout));
		manageMemberListView = (ListView) tabHost.findViewById(R.id.alliance_senior_oper_list);
		// The adapter is attached now but shows nothing until member pages arrive.
		manageMemberListView.setAdapter(memberListAdapter);

		
	}

	public View getMainView() {
		return mainView;
	}

	// 有新的成员申请
	private void onRecvReqMemberList(List<AllianceInfoData> listData) {
		// The first apply list creates and attaches the adapter; later lists go to the adapter's
		// notifyDataSetChanged overload.
		if (mReqMemberListAdapter == null) {
			mReqMemberListAdapter = new CommonListAdapter<AllianceInfoData>(R.layout.alliance_apply_list_item,
					new ReqMemberListBinder(), listData);
			reqMemberListView.setAdapter(mReqMemberListAdapter);
		} else {
			mReqMemberListAdapter.notifyDataSetChanged(listData);
		}
	}

	private class ReqMemberListBinder implements CommonAdapterDataBinder {

		@Override
		public void bindView(View convertView, int position, Object data) {
			final AllianceInfoData info = (AllianceInfoData) data;
			TextView name = (TextView) convertView.findViewById(R.id.applicant_name);
			name.setText(info.getNickName());
			TextView renown = (TextView) convertView.findViewById(R.id.applicant_renown);
			renown.setText(String.valueOf(info.getPrestige()));

			Button refuseBtn = (Button) convertView.findViewById(R.id.refuse_apply);
			refuseBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Applicants are identified by getAid here, not getId; the result returns as
					// message 9015.
					logic.csAllianceDisagree(info.getAid());
				}
			});
			Button agreeBtn = (Button) convertView.findViewById(R.id.agree_apply);
			agreeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The result returns as message 9014, where code 2 reports a full alliance.
					logic.csAllianceAgree(info.getAid());
				}
			});
		}
	}
}
