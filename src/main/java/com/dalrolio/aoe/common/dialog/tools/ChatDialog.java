/*
 * Shows a two-tab chat dialog, with world chat and alliance chat, plus a footer for sending a
 * message on the current tab. A tab change or the ChatRun poller asks ChatLogic for the current
 * tab's messages, and ChatLogic answers through ChatHandler. Each tab's adapter is built on its
 * first answer and is only refreshed after that. World rows come from the chat list shared in
 * AppData, which the constructor clears. Alliance rows come from the message object. Polling every
 * 5 seconds starts from the 5201 branch and runs until onDismiss sets stop and removes the pending
 * task.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbsTabDialog;
import com.dalrolio.aoe.common.dialog.CommonAdapterDataBinder;
import com.dalrolio.aoe.common.dialog.CommonListAdapter;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.ChatItemData;
import com.dalrolio.aoe.logic.ChatLogic;
import com.dalrolio.aoe.main.R;

import java.util.List;

/**
 * 
 * 聊天.
 * 
 * 
 */
public class ChatDialog extends AbsTabDialog implements View.OnClickListener {

	/**
	 * Tab positions follow the order in which addTab registers the tabs: world first, alliance
	 * second.
	 */
	private final static int TAB_INDEX_WORD = 0;

	private final static int TAB_INDEX_ALLIANCE = 1;

	private ListView mWorldChatListView;

	private ListView mAnChatListView;

	private ChatWorldListAdapter mWroldAdapter;

	private ChatAnListAdapter mAnAdapter;

	private List<ChatItemData> mChaList;

	private List<ChatItemData> mChaAnList;

	private View mWorldChatItem;

	private View mAnChatItem;

	private ChatLogic mLogic;

	private ChatRun run;

	private View footer;

	/**
	 * Set only by onDismiss, and checked by ChatRun before it polls or reschedules itself.
	 */
	private boolean stop = false;

	/**
	 * Built at field initialisation, so it already exists when the constructor passes it to
	 * ChatLogic.
	 */
	private final ChatHandler mHandler = new ChatHandler();

	public ChatDialog(Context context) {
		super(context);
		// ChatLogic posts its results to mHandler, so every response reaches ChatHandler.
		mLogic = new ChatLogic(mHandler);
		// 在dialog初始化的时候，置空
		AppData.getInstance().setChatId(0);
		// 初始化
		AppData.getInstance().getCityInfo().getChatList().clear();
	}

	/**
	 * Shared by both binders to fill one row. The else branch clears any VIP icon left on the same
	 * view by an earlier bind. A chat time of 12:30 is shown as "[12:30]".
	 */
	private void praseChatItem(ChatItemData itemData, View listItem) {
		TextView tv = (TextView) listItem.findViewById(R.id.chat_username);
		tv.setText(itemData.getUserName());
		if (itemData.isVip()) {
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vip_on, 0);
		} else {
			tv.setCompoundDrawables(null, null, null, null);
		}

		tv = (TextView) listItem.findViewById(R.id.chat_time);
		tv.setText("[" + itemData.getChatTime() + "]");

		tv = (TextView) listItem.findViewById(R.id.chat_content);
		tv.setText(itemData.getChatText());
	}

	@Override
	protected void onTabChanged(int index) {
		super.onTabChanged(index);
		loadListData();
	}

	@Override
	public void setCurrentTab(int index) {
		// A hasalliance value of 0 blocks the alliance tab with a toast, so the current tab stays
		// unchanged.
		int hasalliance = AppData.getInstance().getHasalliance();
		if (index == TAB_INDEX_ALLIANCE && hasalliance == 0) {
			// 没有联盟
			DialogUtil.showToast(R.string.alert_chat_no_an);
		} else {
			super.setCurrentTab(index);
		}
	}

	private void loadListData() {
		// The footer is built here if the base class has not yet asked for it, because onClick
		// reads its text field.
		if (footer == null) {
			getFooterView();
		}
		switch (getCurrentIndex()) {
		case TAB_INDEX_WORD:
			// Right after construction the stored chat id is 0, so the first world request passes
			// 0.
			mLogic.csChatWorldGet(AppData.getInstance().getChatId());
			break;
		case TAB_INDEX_ALLIANCE:
			mLogic.csChatAllianceGet();
			break;
		}
	}

	@Override
	protected void addTab(AbsTabDialog.GoeTabHost tabHost) {
		tabHost.addTabSpec(newTabSpec("tag1").setTitle(mContext.getString(R.string.chat_world_tab_title)).setContent(worldCharView()));
		tabHost.addTabSpec(newTabSpec("tag2").setTitle(mContext.getString(R.string.alliance_title)).setContent(anCharView()));
	}

	private View worldCharView() {
		mWorldChatItem = LayoutInflater.from(mContext).inflate(R.layout.chat_list_content, null);
		mWorldChatListView = (ListView) mWorldChatItem.findViewById(R.id.list);
		return mWorldChatItem;
	}

	private View anCharView() {
		mAnChatItem = LayoutInflater.from(mContext).inflate(R.layout.chat_list_content, null);
		mAnChatListView = (ListView) mAnChatItem.findViewById(R.id.list);
		return mAnChatItem;
	}

	@Override
	protected View getFooterView() {
		// Cached, so the send listener is set only once and onClick always reads the same
		// EditText.
		if (footer == null) {
			footer = LayoutInflater.from(mContext).inflate(R.layout.chat_send_footer, null);
			footer.findViewById(R.id.send_chat_btn).setOnClickListener(this);
		}
		return footer;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_chat_btn:
			EditText text = (EditText) footer.findViewById(R.id.send_chat_text);
			String chat = text.getText().toString();
			// Whether the input is empty or a request is sent, the field is cleared afterwards.
			if (CommonUtil.isEmpty(chat)) {
				// 不能为空
				DialogUtil.showToast(R.string.chat_input_alert);
			} else {
				switch (getCurrentIndex()) {
				case TAB_INDEX_WORD:
					// The world tab passes 2 with id 0, and the alliance tab below passes 1 with
					// the player's alliance id. Both pass a trailing 1.
					mLogic.csChat(chat, 2, 0, 1);
					break;
				// The literal 1 here equals TAB_INDEX_ALLIANCE.
				case 1:
					mLogic.csChat(chat, 1, AppData.getInstance().getAllianceId(), 1);
					break;
				}
			}
			text.setText("");
			break;
		}
	}

	@Override
	protected String getTitle() {
		return mContext.getString(R.string.chat_title);
	}

	/**
	 * 世界数据的适配器.
	 * 
	 * 
	 */
	private class ChatWorldListAdapterDataBinder implements CommonAdapterDataBinder {
		@Override
		public void bindView(View view, int position, Object obj) {
			ChatItemData item = (ChatItemData) obj;
			praseChatItem(item, view);
		}
	}

	/**
	 * 世界数据的适配器.
	 * 
	 * 
	 */
	private class ChatWorldListAdapter extends CommonListAdapter<ChatItemData> {

		public ChatWorldListAdapter(int resource, CommonAdapterDataBinder binder, List<ChatItemData> objects) {
			super(resource, binder, objects);

		}

	}

	/**
	 * 联盟数据的适配器.
	 * 
	 * 
	 */
	private class ChatAnListAdapterDataBinder implements CommonAdapterDataBinder {
		@Override
		public void bindView(View view, int position, Object obj) {
			ChatItemData item = (ChatItemData) obj;
			praseChatItem(item, view);
		}
	}

	/**
	 * 联盟的适配器.
	 * 
	 * 
	 */
	private class ChatAnListAdapter extends CommonListAdapter<ChatItemData> {

		public ChatAnListAdapter(int resource, ChatAnListAdapterDataBinder binder, List<ChatItemData> objects) {
			super(resource, binder, objects);

		}

	}

	/**
	 * Codes 5200 and 5201 refresh the world list from AppData, and 5202 and 5205 refresh the
	 * alliance list from msg.obj. Only 5201 and 5205 also scroll to the newest row.
	 */
	private class ChatHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5200:
				mChaList = AppData.getInstance().getCityInfo().getChatList();
				if (mWroldAdapter == null) {
					mWroldAdapter = new ChatWorldListAdapter(R.layout.chat_list_item, new ChatWorldListAdapterDataBinder(), mChaList);
					mWorldChatListView.setAdapter(mWroldAdapter);
					// 设置listview 的项目不显示分割线
					mWorldChatListView.setDividerHeight(0);
				} else {
					mWroldAdapter.notifyDataSetChanged();
				}
				break;
			case 5201:
				mChaList = AppData.getInstance().getCityInfo().getChatList();
				if (mWroldAdapter == null) {
					mWroldAdapter = new ChatWorldListAdapter(R.layout.chat_list_item, new ChatWorldListAdapterDataBinder(), mChaList);
					mWorldChatListView.setAdapter(mWroldAdapter);
					//每个5秒持续刷新
					run = new ChatRun();
					// The first poll runs 5000 ms after this response. ChatRun then reposts
					// itself.
					mHandler.postDelayed(run, 5000);
					mWorldChatListView.setDividerHeight(0);
				} else {
					mWroldAdapter.notifyDataSetChanged();
				}
				// Scrolls to the last row, so with 3 messages the list selects index 2.
				mWorldChatListView.setSelection(mChaList.size() - 1);
				break;
			case 5202:
				mChaAnList = (List<ChatItemData>) msg.obj;
				if (mAnAdapter == null) {
					mAnAdapter = new ChatAnListAdapter(R.layout.chat_list_item, new ChatAnListAdapterDataBinder(), mChaAnList);
					mAnChatListView.setAdapter(mAnAdapter);
					// 设置listview 的项目不显示分割线
					mAnChatListView.setDividerHeight(0);
				} else {
					mAnAdapter.notifyDataSetChanged(mChaAnList);
				}
				break;
			case 5205:
				mChaAnList = (List<ChatItemData>) msg.obj;
				if (mAnAdapter == null) {
					mAnAdapter = new ChatAnListAdapter(R.layout.chat_list_item, new ChatAnListAdapterDataBinder(), mChaAnList);
					mAnChatListView.setAdapter(mAnAdapter);
					mAnChatListView.setDividerHeight(0);
				} else {
					mAnAdapter.notifyDataSetChanged(mChaAnList);
				}
				mAnChatListView.setSelection(mChaAnList.size() - 1);
				break;
			}

		}
	};

	/**
	 * 刷新任务.
	 */
	class ChatRun implements Runnable{

		@Override
		public void run() {
			// The guard stops the task from polling or reposting once the dialog is dismissed.
			if(!stop){
				switch(getCurrentIndex()){
				case TAB_INDEX_WORD:
					mLogic.csChatWorldGet(AppData.getInstance().getChatId());
					break;
				case TAB_INDEX_ALLIANCE:
					mLogic.csChatAllianceGet();
					break;
				}
				// Reschedules itself, so polling repeats every 5 seconds on whichever tab is
				// current at that moment.
				mHandler.postDelayed(run, 5000);
			}
		}
		
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The flag is set before the callbacks are removed, so a run already executing does not
		// post itself again.
		stop = true;
		mHandler.removeCallbacks(run);
		mLogic.removeEvent();
	}

	@Override
	protected void onBackPress() {
		super.onBackPress();
		// A back press also steps the dialog's flipper back one page.
		flipperBack();
	}
}
