/*
 * Runs a four-tab mail dialog: battle reports, system bulletins, received mail and a send form.
 * Each tab change resets paging and asks MailLogic for page 1 of list type 1, 2 or 3. MailLogic
 * answers through MailHandler messages, which merge pages into the shared mMailInfoData, attach
 * adapters and set footer buttons. Tapping a row stores its position in index, then shows cached
 * content or requests it, and flips to readMailView with delete, watch-battle and reply buttons.
 * Since mMailInfoData and index are shared by the lists, the read page and the footer, only the
 * most recently loaded list is held.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.aoe.common.activity.FightActivity;
import com.dalrolio.aoe.common.dialog.AbsTabDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.MailData;
import com.dalrolio.aoe.data.MailInfoData;
import com.dalrolio.aoe.logic.MailLogic;
import com.dalrolio.aoe.main.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MailDialog extends AbsTabDialog implements View.OnClickListener {
	private static final String TAG = "Mail";
	/**
	 * The indices follow the order in which addTab registers the tab specs. loadListData maps them
	 * to server list types: tab 0 to type 1, tab 1 to type 2, tab 2 to type 3.
	 */
	private static final int TAB_INDEX_NOTICE = 0, TAB_INDEX_SYS_NOTICE = 1, TAB_INDEX_PERSONAL = 2, TAB_INDEX_SEND_BOX = 3;

	private View mSendMailView;
	private EditText editUserName, editSubject, editContent;

	private MailLogic mLogic;

	/**
	 * Holds the list currently loaded. loadListData nulls it and onRecvMailListData fills it. All
	 * three adapters, the read page and the footer actions read this one field.
	 */
	MailInfoData mMailInfoData;

	private ListView mReportMailListView, mSysMailListView, mPersonlMailListView; // 战报|系统|收件
	private MailListAdapter mReportMailAdapter, mSysMailMailAdapter, mPersonalMailAdapter;
	
	/**
	 * Set only by sendMailTo(String). When set, the 5105 reply dismisses the dialog whether or not
	 * the send succeeded.
	 */
	private boolean needCloseAfterSend = false;
	
	private View readMailView;
	private View footer, footerReceive, footerSend, footerRead;

	/**
	 * Reset to 1 on every list load and incremented by the "more" row before each next-page
	 * request.
	 */
	private int currentPage = 1;
	/**
	 * Position of the last tapped row in mMailInfoData's list. The read page, delete, watch button
	 * and the 5104 content reply all address the mail through it.
	 */
	private int index;

	private MailHandler mHandler;

	public MailDialog(Context context) {
		super(context);
		createReadMailView();
		// The handler is created before MailLogic because MailLogic reports every server result as
		// a Message on this handler.
		mHandler = new MailHandler();
		mLogic = new MailLogic(mHandler);
	}

	@Override
	protected void viewDidLoad() {
		
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		mLogic.removeEvent();
	}

	@Override
	protected void onClose() {
		super.onClose();
		mLogic.removeEvent();
	}

	private void createReadMailView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		readMailView = inflater.inflate(R.layout.mail_read, null);
	}

	@Override
	protected void onBackPress() {
		super.onBackPress();
		// After leaving the read page, the footer returns to its receive-list state with only the
		// delete-all section shown.
		flipperBack();
		footerReceive.setVisibility(View.VISIBLE);
		footerSend.setVisibility(View.GONE);
		footerRead.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mail_delall_btn) {
			// Deletes nothing directly. The server result comes back as message 5102.
			DialogUtil.showConfrimAlert(R.string.confrim_del_all_mail_msg, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mLogic.delAllMail();
				}
			}, null);

		} else if (v.getId() == R.id.mail_del_btn) {
			DialogUtil.showConfrimAlert(R.string.confrim_del_this_mail_msg, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The id is read before the local removal, because removing first would shift
					// the list and delete the wrong mail. The row is dropped locally without
					// waiting for the 5103 reply.
					mLogic.delMail(mMailInfoData.getMailList().get(index).getMailId());
					mMailInfoData.getMailList().remove(index);
					onBackPress();
				}
			}, null);
		} else if (v.getId() == R.id.mail_send_btn) {
			doSendMail();
		} else if (v.getId() == R.id.mail_action_btn) {
			MailData data = mMailInfoData.getMailList().get(index);
			// Type 1 mails carry "text|battle data" content. The pipe is escaped because split
			// takes a regex. For "You won|abc", array[1] is "abc" and becomes the battle_result
			// extra.
			if (data.getType() == 1) {
				String[] array = data.getContent().split("\\|");
				if (array.length < 2) { 
					Log.e(TAG, "the data is error, can not find battle data in mail content");
				} else {
					Intent intent = new Intent(GameContext.getActivityInstance(), FightActivity.class); 
					intent.putExtra("battle_result", array[1]);
					GameContext.getActivityInstance().startActivity(intent);
				}
			}
		} else if (v.getId() == R.id.mail_replay_btn) {
			// The tag is the map built in showMailInfo for type 7 mails, holding the sender name
			// and the prefixed reply title.
			HashMap<String, String> senderInfo = (HashMap<String, String> )v.getTag();			
			sendMailTo(senderInfo.get("name"), senderInfo.get("title"));
		}
	}

	private void sendMailTo(String toName, String title) {
		// Leaves the read page first so the footer is reset, then fills the fields after
		// setCurrentTab. loadListData clears all three fields when it runs for the send tab.
		onBackPress();
		setCurrentTab(TAB_INDEX_SEND_BOX);		
		editUserName.setText(toName);
		editSubject.setText(title);
	}
	
	public void doSendMail() {
		String userName = editUserName.getText().toString();
		String subject = editSubject.getText().toString();
		String content = editContent.getText().toString();
		// Fields are checked in the order recipient, subject, content. Only the first empty one is
		// reported, and nothing is sent until all three are filled. The send result returns as
		// message 5105.
		if (CommonUtil.isEmpty(userName)) {
			DialogUtil.showConfrimAlertDlg(R.string.check_input_mail_username);
		} else if (CommonUtil.isEmpty(subject)) {
			DialogUtil.showConfrimAlertDlg(R.string.check_input_mail_subject);
		} else if (CommonUtil.isEmpty(content)) {
			DialogUtil.showConfrimAlertDlg(R.string.check_input_mail_content);
		} else {
			mLogic.sendMail(subject, content, userName);
		}
	}

	@Override
	protected void onTabChanged(int index) {
		super.onTabChanged(index);
		// Every tab switch reloads its list from page 1 and drops the previously held data.
		loadListData();
	}

	@Override
	protected View getFooterView() {
		// The footer is inflated once. It has three sections, one for the receive lists, one for
		// the send form and one for the read page. Every button in it routes to this dialog's
		// onClick.
		if (footer == null) {
			footer = LayoutInflater.from(mContext).inflate(R.layout.mail_footer, null);
			footerReceive = footer.findViewById(R.id.mail_footer_receive);
			footerSend = footer.findViewById(R.id.mail_footer_send);
			footerRead = footer.findViewById(R.id.mail_footer_read);

			footerReceive.findViewById(R.id.mail_delall_btn).setOnClickListener(this);
			footerSend.findViewById(R.id.mail_send_btn).setOnClickListener(this);
			footerRead.findViewById(R.id.mail_del_btn).setOnClickListener(this);
			footerRead.findViewById(R.id.mail_action_btn).setOnClickListener(this);
			footerRead.findViewById(R.id.mail_replay_btn).setOnClickListener(this);

		}
		return footer;
	}

	private void loadListData() {
		// loadListData uses the footer sections, which exist only after getFooterView has run.
		if (footer == null)
			getFooterView();
		currentPage = 1;
		// Clearing the data makes the next list reply replace it rather than append to a list of
		// another tab.
		mMailInfoData = null;
		switch (getCurrentIndex()) {
		case TAB_INDEX_NOTICE:
			footerReceive.setVisibility(View.VISIBLE);
			footerSend.setVisibility(View.GONE);
			footerRead.setVisibility(View.GONE);
			mLogic.mailList(currentPage, 1);
			break;
		case TAB_INDEX_SYS_NOTICE:
			footerReceive.setVisibility(View.GONE);
			footerSend.setVisibility(View.GONE);
			footerRead.setVisibility(View.GONE);
			mLogic.mailList(currentPage, 2);
			break;
		case TAB_INDEX_PERSONAL:
			footerReceive.setVisibility(View.VISIBLE);
			footerSend.setVisibility(View.GONE);
			footerRead.setVisibility(View.GONE);
			mLogic.mailList(currentPage, 3);
			break;
		case TAB_INDEX_SEND_BOX:
			resetSendMailTab();
			footerReceive.setVisibility(View.GONE);
			footerSend.setVisibility(View.VISIBLE);
			footerRead.setVisibility(View.GONE);
			break;
		}
	}

	private void resetSendMailTab() {
		editUserName.setText(null);
		editSubject.setText(null);
		editContent.setText(null);
	}

	/**
	 * A null reply changes nothing. When no list is held, the reply is taken as is. When the held
	 * list has no next page and the reply has no previous page, the reply is a fresh first page
	 * and replaces it. Otherwise it is a later page and is appended: page 1 with a next page, then
	 * page 2 with a previous page, gives both pages in one list.
	 */
	private void onRecvMailListData(MailInfoData newData) {
		if (newData != null) {
			if (mMailInfoData == null) {
				mMailInfoData = newData;
			} else {
				if (!mMailInfoData.hasNextPage() && !newData.hasPreviousPage()) {
					mMailInfoData = newData;
				} else {
					mMailInfoData.setMailListType(newData.getMailListType());
					mMailInfoData.getMailList().addAll(newData.getMailList());
					mMailInfoData.setHasNextPage(newData.hasNextPage());
					mMailInfoData.setHasPreviousPage(newData.hasPreviousPage());
				}
			}

			// the "more" row belongs to the list of the received type
			ListView listView = mReportMailListView;
			// Type 1 and any type other than 2 or 3 fall through to the report list.
			if (mMailInfoData.getMailListType() == 2) {
				listView = mSysMailListView;
			} else if (mMailInfoData.getMailListType() == 3) {
				listView = mPersonlMailListView;
			}
			// The list's tag stores its current "more" row, so the old row is removed before a new
			// one is added and at most one is attached.
			if (listView.getTag() != null) {
				listView.removeFooterView((View) listView.getTag());
			}

			if (mMailInfoData.hasNextPage()) {
				View pageFoot = getPageDownFooterView(mMailInfoData.getMailListType());
				listView.setTag(pageFoot);
				listView.addFooterView(pageFoot);
			}
		}
	}

	/**
	 * The list type is captured per row, while the page number comes from the shared currentPage.
	 * The reply is appended by onRecvMailListData because it has a previous page.
	 */
	private View getPageDownFooterView(final int mailListType) {
		View pageDown = View.inflate(mContext, R.layout.mail_list_item_more_mail, null);
		pageDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentPage++;
				mLogic.mailList(currentPage, mailListType);
			}
		});
		return pageDown;
	}

	private void notifyUpdateMailAdapter() {
		// Only the adapter of the list type now held is refreshed.
		switch (mMailInfoData.getMailListType()) {
		case 1:
			mReportMailAdapter.notifyDataSetChanged();
			break;
		case 2:
			mSysMailMailAdapter.notifyDataSetChanged();
			break;
		case 3:
			mPersonalMailAdapter.notifyDataSetChanged();
			break;
		}
	}

	private int getMailStatusDrawableId(int mailType, int status) {
		int drawableId;
		// Bulletins (type 2) always use the system icon. For other lists, status 0 shows the
		// unread icon and any other status shows the read icon.
		if (mailType == 2) {
			drawableId = R.drawable.sys_notice;
		} else {
			switch (status) {
			case 0:
				drawableId = R.drawable.notice_unread;
				break;
			default:
				drawableId = R.drawable.notice_read;
			}
		}
		return drawableId;
	}

	protected void addTab(GoeTabHost host) {

		// Tabs must be added in the order of the TAB_INDEX constants, because loadListData and
		// setCurrentTab address tabs by position.
		host.addTabSpec(newTabSpec("tag1").setTitle(mContext.getString(R.string.title_mail_report)).setContent(getReportMailListView()));
		host.addTabSpec(newTabSpec("tag2").setTitle(mContext.getString(R.string.title_mail_bulletin)).setContent(getSysMailListView()));
		host.addTabSpec(newTabSpec("tag3").setTitle(mContext.getString(R.string.title_mail_receive)).setContent(getPersonalMailListView()));
		host.addTabSpec(newTabSpec("tag4").setTitle(mContext.getString(R.string.title_mail_send)).setContent(getSendMailView()));
	}

	private View getPersonalMailListView() {
		if (mPersonlMailListView == null) {
			View mainView = createMailListView();
			mPersonlMailListView = ((ListView) mainView.findViewById(R.id.list));
		}
		// The tab hosts the ListView's parent from mail_list_content, not the ListView itself.
		// Later calls reuse the list built first.
		return (View) mPersonlMailListView.getParent();
	}

	private View getSysMailListView() {
		if (mSysMailListView == null) {
			View mainView = createMailListView();
			mSysMailListView = ((ListView) mainView.findViewById(R.id.list));
		}
		return (View) mSysMailListView.getParent();
	}

	private View getReportMailListView() {
		if (mReportMailListView == null) {
			View mainView = createMailListView();
			mReportMailListView = (ListView) mainView.findViewById(R.id.list);
		}
		return (View) mReportMailListView.getParent();
	}

	private View createMailListView() {
		View mainView = LayoutInflater.from(mContext).inflate(R.layout.mail_list_content, null);
		ListView listView = (ListView) mainView.findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View itemView, int position, long id) {
				Log.d(TAG, "onItemClick--" + position);
				// The position is stored before the content is requested, because the 5104 reply
				// stores the content at mMailInfoData's index.
				index = position;
				MailData mailInfo = mMailInfoData.getMailList().get(position);
				// Content is cached on the MailData after the first read, so only the first tap on
				// a mail calls readMail.
				if (mailInfo.getContent() != null) {
					showMailInfo();
				} else {
					mLogic.readMail(mailInfo.getMailId());
				}
				
				// Opening an unread mail lowers the city's new-letter count by one. Message 100002
				// passes the new count in arg1 to the current scene. With 3 unread, the count
				// becomes 2 and arg1 is 2.
				if ( mailInfo.getStatus() == 0) {
					int letterCount = AppData.getInstance().getCityInfo().getNewLetterCount();
					AppData.getInstance().getCityInfo().setNewLetterCount(letterCount - 1);
					Message msg = new Message();
					msg.what = 100002;
					msg.arg1 = letterCount - 1;
					GameScene.getInstance().getCurrentScene().sendMessage(msg);
				}
			}
		});
		return mainView;
	}

	private void showMailInfo() {
		readMailView.setVisibility(View.VISIBLE);
		flipperNext(readMailView);
		MailData mailInfo = mMailInfoData.getMailList().get(index);
		// The mail is marked read locally; notifyUpdateMailAdapter at the end redraws its icon.
		mailInfo.setStatus(1);

		TextView mailTitle = (TextView) readMailView.findViewById(R.id.subject_text);
		TextView mailSender = (TextView) readMailView.findViewById(R.id.sender_text);
		TextView mailSendTime = (TextView) readMailView.findViewById(R.id.sender_time_text);
		TextView mailContent = (TextView) readMailView.findViewById(R.id.mail_content_text);

		mailTitle.setText(mailInfo.getTitle());
		mailSender.setText(mailInfo.getUsername());
		mailSendTime.setText(mailInfo.getMailTime());
		boolean shouldShowBattleWatchButton = false;
		
		if (mailInfo.getType() == 1) {
			String content = mailInfo.getContent();
			// Only the text before the pipe is shown. Content without a pipe is logged and shown
			// whole, with no watch button.
			String[] array = content.split("\\|");
			if (array.length < 2) { 
				Log.e(TAG, "the data is error, can not find battle data in mail content");
				mailContent.setText(content);
			} else {
				shouldShowBattleWatchButton = true;
				mailContent.setText(array[0]);
			}
		} else {
			mailContent.setText(mailInfo.getContent());
		}

		footerReceive.setVisibility(View.GONE);
		footerSend.setVisibility(View.GONE);
		// Bulletins (list type 2) have no delete, watch or reply actions, so the read footer is
		// hidden.
		if (mMailInfoData.getMailListType() == 2) {
			// 游戏公告
			footerRead.setVisibility(View.GONE);
		} else {
			footerRead.setVisibility(View.VISIBLE);
			Button actionBtn = (Button) footerRead.findViewById(R.id.mail_action_btn);
			if (shouldShowBattleWatchButton) {
				actionBtn.setText(R.string.fight_watch);
				actionBtn.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE, not GONE, keeps the button's space so the other footer buttons stay
				// in place.
				actionBtn.setVisibility(View.INVISIBLE);
			}
			
			Button sendeMailActionBtn = (Button) footerRead.findViewById(R.id.mail_replay_btn);
			// The tag is cleared first so a sender from an earlier mail is never replied to.
			sendeMailActionBtn.setTag(null);
			if (mailInfo.getType() == 7) {
				sendeMailActionBtn.setVisibility(View.VISIBLE);	
				HashMap<String, String> senderInfo = new HashMap<String, String>();
				String title = mailInfo.getTitle();				
				String replayLabel = CommonUtil.getStringName(R.string.mail_replay_label);
				// Titles of 15 or more characters are cut to 15 plus "..". A 20-character title
				// gives label + ":" + its first 15 characters + "..", while a 10-character title
				// is kept whole.
				String replayTitle = replayLabel + ":" + (title.length() >= 15 ? title.substring(0, 15) + ".." : title);						
				senderInfo.put("name", mailInfo.getUsername());
				senderInfo.put("title", replayTitle);							
				sendeMailActionBtn.setTag(senderInfo);				
			} else {
				sendeMailActionBtn.setVisibility(View.INVISIBLE);				
			}
		}
		notifyUpdateMailAdapter();
	}

	protected String getTitle() {
		return mContext.getString(R.string.title_mail);
	}

	private View getSendMailView() {
		// Each call inflates a new form and rebinds the three edit fields to it.
		mSendMailView = LayoutInflater.from(mContext).inflate(R.layout.mail_send_tab, null);
		editUserName = (EditText) mSendMailView.findViewById(R.id.sender_text);
		editSubject = (EditText) mSendMailView.findViewById(R.id.subject_text);
		editContent = (EditText) mSendMailView.findViewById(R.id.mail_content_text);
		return mSendMailView;
	}

	public void sendMailTo(String username) {
		// This public entry opens the send tab with the recipient filled. needCloseAfterSend makes
		// the dialog close after the send reply.
		setCurrentTab(TAB_INDEX_SEND_BOX);		
		editUserName.setText(username);
		needCloseAfterSend = true;
	}

	/**
	 * All adapter instances read the shared mMailInfoData, so each shows whatever list was loaded
	 * last. The count is 0 while nothing is loaded.
	 */
	private class MailListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMailInfoData != null ? mMailInfoData.getMailList().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mMailInfoData.getMailList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return mMailInfoData.getMailList().get(position).getMailId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View newView;
			if (convertView == null) {
				newView = LayoutInflater.from(mContext).inflate(R.layout.mail_list_item, parent, false);
			} else {
				newView = convertView;
			}
			bindView(position, newView);
			return newView;
		}

		private void bindView(int position, View itemView) {
			ImageView icon = ((ImageView) itemView.findViewById(R.id.status_icon));
			TextView sender = (TextView) itemView.findViewById(R.id.sender);
			TextView subject = (TextView) itemView.findViewById(R.id.subject);
			TextView createTime = (TextView) itemView.findViewById(R.id.create_time);
			MailData itemData = mMailInfoData.getMailList().get(position);
			int drawable = getMailStatusDrawableId(mMailInfoData.getMailListType(), itemData.getStatus());
			icon.setImageResource(drawable);
			sender.setText(itemData.getUsername());
			subject.setText(itemData.getTitle());
			createTime.setText(itemData.getMailTime());
		}
	}

	private class MailHandler extends Handler {
		public void handleMessage(Message msg) {
			// Message codes: 5106 report list, 5107 bulletins and 5108 received mail. 5104 is the
			// content of one mail, 5103 a single delete, 5102 delete-all and 5105 a send result.
			switch (msg.what) {
			case 5106:
				onRecvMailListData((MailInfoData) msg.obj);
				// The adapter is attached on the first reply and only notified on later ones.
				// Delete-all is enabled only when the loaded list has mail.
				if (mReportMailAdapter == null) {
					mReportMailAdapter = new MailListAdapter();
					mReportMailListView.setAdapter(mReportMailAdapter);
				} else {
					mReportMailAdapter.notifyDataSetChanged();
				}
				if (mMailInfoData == null || mMailInfoData.getMailList().size() == 0) {
					footerReceive.findViewById(R.id.mail_delall_btn).setEnabled(false);
				} else {
					footerReceive.findViewById(R.id.mail_delall_btn).setEnabled(true);
				}
				break;
			case 5108:
				onRecvMailListData((MailInfoData) msg.obj);
				if (mPersonalMailAdapter == null) {
					mPersonalMailAdapter = new MailListAdapter();
					mPersonlMailListView.setAdapter(mPersonalMailAdapter);
				} else {
					mPersonalMailAdapter.notifyDataSetChanged();
				}
				if (mMailInfoData == null || mMailInfoData.getMailList().size() == 0) {
					footerReceive.findViewById(R.id.mail_delall_btn).setEnabled(false);
				} else {
					footerReceive.findViewById(R.id.mail_delall_btn).setEnabled(true);
				}
				break;

			case 5107:
				onRecvMailListData((MailInfoData) msg.obj);
				if (mSysMailMailAdapter == null) {
					mSysMailMailAdapter = new MailListAdapter();
					mSysMailListView.setAdapter(mSysMailMailAdapter);
				} else {
					mSysMailMailAdapter.notifyDataSetChanged();
				}
				if (msg.what == 5107) {
					// Bulletins have no delete-all, so the receive footer is hidden when their
					// list arrives.
					footerReceive.setVisibility(View.GONE);
				}
				break;

			case 5104:
				String content = (String) msg.obj;
				Log.d(TAG, "recv: mail content:" + content);
				// The content goes to the mail at index, the row tapped before readMail was
				// called.
				mMailInfoData.getMailList().get(index).setContent(content);
				showMailInfo();
				break;
			case 5103:
				int status = ((Integer) msg.obj).intValue();
				// The row was already removed locally in onClick, so on success only the list is
				// redrawn.
				if (status == 1) {
					notifyUpdateMailAdapter();
				} else {
					DialogUtil.showToast(R.string.STATUS_ERROR_OP_FAILURE);
				}
				break;
			case 5102:
				int status_del = ((Integer) msg.obj).intValue();
				if (status_del == 1 && mMailInfoData != null) {
					// The list is emptied in place of a reload. The new-letter count is reset to 0
					// and the scene is sent 100002 with arg1 0.
					mMailInfoData.setMailList(new ArrayList<MailData>());
					notifyUpdateMailAdapter();
					AppData.getInstance().getCityInfo().setNewLetterCount(0);
					Message del_all_msg = new Message();
					del_all_msg.what = 100002;
					del_all_msg.arg1 = 0;
					GameScene.getInstance().getCurrentScene().sendMessage(del_all_msg);						
				} else {
					DialogUtil.showToast(R.string.STATUS_ERROR_OP_FAILURE);
				}

				break;
			case 5105:
				int status_send = ((Integer) msg.obj).intValue();
				if (status_send == 1) {
					DialogUtil.showToast(R.string.send_succed_tip);
					// Only a successful send clears the form, so the text stays for another try
					// after a failure.
					resetSendMailTab();
				} else {
					DialogUtil.showToast(R.string.STATUS_ERROR_OP_FAILURE);
				}
				if (needCloseAfterSend) {
					dismiss();
				}				
				break;

			default:
				break;
			}
		}
	}

}
