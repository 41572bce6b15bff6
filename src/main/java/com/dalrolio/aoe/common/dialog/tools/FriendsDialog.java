/*
 * Shows the player's friend list, with an add-friend page reached from the footer. viewDidLoad
 * requests the list from FriendsLogic, and FriendsHandler handles the replies. Code 11000 builds
 * or refreshes the adapter, 11001 returns to the list and fetches it again, and 11002 only fetches
 * again. setMainArea builds the list and the add page together with its footer. It must run before
 * the footer button is pressed, because that button flips to those views. Each row's buttons
 * either open a MailDialog addressed to that friend or request the friend's removal.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.dialog.CommonAdapterDataBinder;
import com.dalrolio.aoe.common.dialog.CommonListAdapter;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.FriendsData;
import com.dalrolio.aoe.logic.FriendsLogic;
import com.dalrolio.aoe.main.R;

import java.util.List;

/**
 * 
 * 朋友.
 * 
 */
public class FriendsDialog extends AbstractGoeDialog {

	/**
	 * Initialised before the constructor body runs, so FriendsLogic receives a live handler.
	 */
	private FriendsHandler mHandler = new FriendsHandler();

	private FriendsLogic mLogic;

	private ListView mListView;

	private CommonListAdapter<FriendsData> mAdapter;

	private View addFriendsView;

	private View addFriendsFooter;

	public FriendsDialog(Context context) {
		super(context);
		mLogic = new FriendsLogic(mHandler);
	}
	
	/**
	 * 返回事件.
	 */
	@Override
	protected void onBackPress(){
		super.onBackPress();
		// Goes back past every flipped page, returning from the add page to the list.
		flipperBackAll();
	}
	


	@Override
	protected void onClose() {
		super.onClose();
		// Detaches the logic's events when the dialog closes, so later responses are no longer
		// handled here.
		mLogic.removeEvent();
	}

	@Override
	protected View getFooterView() {
		// Inflates a new footer on each call, unlike the add page footer, which is built once.
		View v = LayoutInflater.from(mContext).inflate(R.layout.friends_list_footer,
				null);
		Button addFriendsBtn = (Button) v.findViewById(R.id.operation_btn);
		addFriendsBtn.setText(R.string.add_friends);
		addFriendsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flipperNext(addFriendsView,addFriendsFooter);
				final EditText editText=(EditText) addFriendsView.findViewById(R.id.name_edit_text);
				// Focus is cleared and the cursor hidden at once. The runnable restores both 500
				// ms later, after the flip has been requested.
				editText.clearFocus();
				editText.setCursorVisible(false);
				editText.postDelayed(new Runnable(){

					@Override
					public void run() {
						editText.setCursorVisible(true);
						editText.requestLayout();
						editText.requestFocus();
					}
					
				}, 500);				
			}
		});

		return v;
	}

	@Override
	protected void setMainArea(FrameLayout contentView) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mListView = (ListView) inflater.inflate(R.layout.common_dialog_list_content, null);
		View v = inflater.inflate(R.layout.friends_list_item, null);
		// The header uses the row layout and takes position 0 in the ListView, so adapter rows
		// start at position 1.
		mListView.addHeaderView(v);
		contentView.addView(mListView);
		
		// 添加Footer
		
		addFriendsView=inflater.inflate(R.layout.friends_add,null);
		
		addFriendsFooter = inflater
				.inflate(R.layout.friends_list_footer, null);
		Button operationBtn = (Button) addFriendsFooter
				.findViewById(R.id.operation_btn);
		operationBtn.setText(android.R.string.ok);
		operationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText editText = (EditText) addFriendsView
						.findViewById(R.id.name_edit_text);
				// The field is cleared only after a request is sent. An empty name raises an alert
				// instead.
				if (checkValidName(editText.getText().toString())) {
					mLogic.csFriendAdd(editText.getText().toString());
					editText.setText("");
				}
			}
		});		
	}

	/**
	 * 
	 * 检验名称是否合法.
	 * 
	 * @param name
	 * @return
	 */
	private boolean checkValidName(String name) {
		boolean res = true;

		// TextUtils.isEmpty is true for null or "", so a name made only of spaces still passes.
		if (TextUtils.isEmpty(name)) {
			res = false;
			DialogUtil.showConfrimAlertDlg(R.string.add_friends_alert);
		}

		return res;
	}

	

	@Override
	protected void viewDidLoad() {
		super.viewDidLoad();
		mLogic.csFriendsList();
	}

	@Override
	protected String getTitle() {
		return mContext.getString(R.string.friends_text);
	}

	/**
	 * 
	 * handler.
	 * 
	 */
	private class FriendsHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11000:
				List<FriendsData> list = (List<FriendsData>) msg.obj;
				if (mAdapter == null) {
					mAdapter = new CommonListAdapter<FriendsData>(R.layout.friends_list_item,
							new FriendsListDataBinder(), list);
					mListView.setAdapter(mAdapter);
				} else {
					// Refreshes the existing adapter with the new list instead of building another
					// one.
					mAdapter.notifyDataSetChanged(list);
				}
				break;
			case 11001:
				flipperBackAll();
				mLogic.csFriendsList();
				break;
			case 11002:
				mLogic.csFriendsList();
				break;
			}

		}

	}

	/**
	 * 
	 * 数据加载器.
	 * 
	 */
	private class FriendsListDataBinder implements CommonAdapterDataBinder {

		@Override
		public void bindView(View view, int position, Object obj) {
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView alliance = (TextView) view.findViewById(R.id.alliance);
			TextView operation = (TextView) view.findViewById(R.id.operation);
			Button mailto = (Button) view.findViewById(R.id.mailto);
			Button delete = (Button) view.findViewById(R.id.delete);
			// Visibility is set on every bind, so this row always shows the mail and delete
			// buttons and hides the operation label.
			operation.setVisibility(View.GONE);
			mailto.setVisibility(View.VISIBLE);
			delete.setVisibility(View.VISIBLE);
			
			// Kept final so the click listeners below capture this row's friend. Each bind
			// replaces the listeners.
			final FriendsData data = (FriendsData) obj;
			name.setText(data.getNickname());
			title.setText(data.getTitle());
			alliance.setText(data.getAllianceName());
			
			mailto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MailDialog mDialog = new MailDialog(mContext);
					// The mail dialog is shown before sendMailTo fills in the recipient's
					// nickname.
					mDialog.show();
					mDialog.sendMailTo(data.getNickname());
				}
			});
			
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mLogic.csFriendRemove(data.getNickname());
				}
			});
		}

	}

}
