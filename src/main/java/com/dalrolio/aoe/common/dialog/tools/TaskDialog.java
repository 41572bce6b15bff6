/*
 * Displays the player's task list and lets them open a task's details and claim its resource
 * reward. The dialog asks TaskLogic for the list on load; replies come back through mHandler as
 * message codes that fill the list, credit a granted reward or report a failed claim. Both the
 * footer button and each row's button route through getReward, which reads the task at
 * currentFocusedIndex, so that index is shared state between row clicks, the claim request and the
 * reply handler. After any claim result the list is requested again so task statuses refresh.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.dialog.CommonAdapterDataBinder;
import com.dalrolio.aoe.common.dialog.CommonListAdapter;
import com.dalrolio.aoe.common.manager.Newbie;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.common.util.FormulaUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.CityInfoData;
import com.dalrolio.aoe.data.TaskData;
import com.dalrolio.aoe.logic.TaskLogic;
import com.dalrolio.aoe.main.R;

import java.util.List;

/**
 * The dialog shows task in game
 * 
 */
public class TaskDialog extends AbstractGoeDialog implements View.OnClickListener {
	
	/**
	 * Receives every TaskLogic reply on the thread that created this dialog and dispatches on
	 * msg.what; it touches the list, adapter and index fields declared below.
	 */
	private Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// task list received
			if (msg.what == 10000) {
				List<TaskData> tempList = (List<TaskData>)msg.obj;
				
				// The first list received becomes mTaskDataList, and later replies refill that
				// same object in place, so the adapter built on it sees new rows through
				// notifyDataSetChanged.
				if (mTaskDataList == null) {
					mTaskDataList = tempList;
				}
				else {
					mTaskDataList.clear();
					mTaskDataList.addAll(tempList);
				}
				
				// The adapter is built only on the first list and also serves as the row click
				// listener that opens task details.
				if (mAdapter == null) {
					mAdapter = new TaskListAdapter(R.layout.task_list_item, new TaskListAdapterDataBinder(), mTaskDataList);
					mListView.setOnItemClickListener(mAdapter);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}

			// reward granted
			} else if (msg.what == 10001) {
				// Credits the reward of the task at currentFocusedIndex, so the index set when the
				// claim was made decides which reward is added and shown.
				increaseResource();
				DialogUtil.showRewardBoard(mTaskDataList.get(currentFocusedIndex).getReward(), 
				new Runnable() {

					@Override
					public void run() {
						// The detail page is left only when it is showing, and the list is then
						// fetched again so the claimed task's status updates.
						if (isInContentView) {
							flipperBack();
						}
						mTaskLogic.csTaskList();
					}
					
				});
				
			// reward request failed
			} else if (msg.what == 10002){
				DialogUtil.showConfrimAlertDlg(R.string.task_get_reward_failure);
				if (isInContentView) {
					flipperBack();
				}
				mTaskLogic.csTaskList();
			}
			
		}
		
	};
	
	/**
	 * Field initializers run in textual order, so mHandler is already built when it is handed to
	 * TaskLogic here; placing this line above mHandler would pass null.
	 */
	private TaskLogic mTaskLogic = new TaskLogic(mHandler);
	
	private ListView mListView;

	private Button mGetReward;
	
	private TaskListAdapter mAdapter;
	
	
	/**
	 * True while a task's detail page is flipped in; reset in onFlipperBack.
	 */
	private boolean isInContentView;
	
	private List<TaskData> mTaskDataList;
	
	public TaskDialog(Context context) {
		super(context);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Detaches the logic object through removeEvent once the dialog is gone.
		mTaskLogic.removeEvent();
	}

	@Override
	protected void setMainArea(FrameLayout mainArea) {
		// init common list view
		mListView = (ListView) LayoutInflater.from(mContext).inflate(
				R.layout.common_dialog_list_content, null);
		mainArea.addView(mListView);
	}
	
	@Override
	protected void viewDidLoad() {
		super.viewDidLoad();
		// Rows appear only after the 10000 reply arrives in mHandler.
		mTaskLogic.csTaskList();
	}

	@Override
	protected void onClose() {
		super.onClose();
		if (Newbie.getInstance().isNewbie()) {
			Newbie.getInstance().triggerNewbie();
		}
	}

	@Override
	protected String getTitle() {
		return mContext.getString(R.string.task_title);
	}

	@Override
	protected View getFooterView() {
		View footer = LayoutInflater.from(mContext).inflate(R.layout.task_footer, null);
		mGetReward = (Button)footer.findViewById(R.id.get_reward);
		// Kept hidden on the list page; getTaskContentView shows it when a task's details open.
		mGetReward.setVisibility(View.INVISIBLE);
		mGetReward.setOnClickListener(this);
		return footer;
	}

	@Override
	protected void onFlipperBack(View lastView) {
		mGetReward.setVisibility(View.INVISIBLE);
		isInContentView = false;
	}

	@Override
	protected void onBackPress() {
		super.onBackPress();
		flipperBack();
	}

	private View getTaskContentView(TaskData data) {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.task_content, null);
		
		TextView title = (TextView)contentView.findViewById(R.id.title);
		TextView target = (TextView)contentView.findViewById(R.id.target);
		TextView status = (TextView)contentView.findViewById(R.id.status);
		TextView content = (TextView)contentView.findViewById(R.id.content);
		
		TextView wood = (TextView)contentView.findViewById(R.id.wood);
		TextView stone = (TextView)contentView.findViewById(R.id.stone);
		TextView iron = (TextView)contentView.findViewById(R.id.iron);
		TextView crop = (TextView)contentView.findViewById(R.id.crop);
		
		title.setText(data.getTitle());
		target.setText(data.getTarget());
		// A status of 0 means the task is not done, and any other value counts as done.
		status.setText(data.getStatus() == 0 ? R.string.task_undo : R.string.task_done);
		content.setText(data.getContent());
		
		wood.setText(String.valueOf(data.getReward().getWood()));
		stone.setText(String.valueOf(data.getReward().getStone()));
		iron.setText(String.valueOf(data.getReward().getIron()));
		crop.setText(String.valueOf(data.getReward().getCrop()));
		
		mGetReward.setVisibility(View.VISIBLE);
		
		// The footer claim button is shown but only enabled for a finished task.
		if (data.getStatus() == 0) {
			mGetReward.setEnabled(false);
		} else {
			mGetReward.setEnabled(true);
		}
		
		return contentView;
	}
	
	private class TaskListAdapter extends CommonListAdapter<TaskData> implements AdapterView.OnItemClickListener {
		
		public TaskListAdapter(int viewResourceID,
				CommonAdapterDataBinder mDataBinder,
				List<TaskData> dataList) {
			super(viewResourceID, mDataBinder, dataList);
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			// Stored before building the detail view so that a later footer claim and its reply
			// refer to this row.
			currentFocusedIndex = position;
			flipperNext(getTaskContentView(getItem(position)));
			isInContentView = true;
			
			if (Newbie.getInstance().isNewbie()) {
				// During the tutorial, the guide for the current task points at the close button
				// once details are open.
				Newbie.getInstance().triggerNewbie(AppData.getInstance().getCityInfo().getCurrentTask(), 
			    			FormulaUtil.getPositionForView(getCloseBtn()),
			    			null);
			}
		}
		
	}
	
	/**
	 * Row index of the task being viewed or claimed; written by row clicks and row buttons, read
	 * by getReward, increaseResource and the reward-granted reply.
	 */
	private int currentFocusedIndex;

	private class TaskListAdapterDataBinder implements CommonAdapterDataBinder {
		
		@Override
		public void bindView(final View view, final int position, Object obj) {
			TaskData data = (TaskData)obj;
			ImageView statusIcon = (ImageView)view.findViewById(R.id.status_icon);
			TextView title = (TextView)view.findViewById(R.id.title);
			
			final Button getReward = (Button)view.findViewById(R.id.get_reward);
			// The row's claim button is shown only for finished tasks.
			getReward.setVisibility(data.getStatus() == 0 ? View.INVISIBLE : View.VISIBLE);
			
			getReward.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sets the shared index from the bound position, then claims through the same
					// path as the footer button.
					currentFocusedIndex = position;

					getReward();
				}
				
			});

			if (data.getStatus() == 0) {
				statusIcon.setImageResource(R.drawable.task_no);
			} else {
				statusIcon.setImageResource(R.drawable.task_ok);
			}
			title.setText(data.getTitle());
			
			
			if (Newbie.getInstance().isNewbie()) {
				// Posted to the handler so the on-screen position is read later, after this bind
				// call returns.
				mHandler.post(new Runnable() {
					public void run() {
						Point point = null;
				    	// When the current tutorial task has status 1, the guide points at the
				    	// row's claim button; otherwise it points at the row itself.
				    	if (AppData.getInstance().getCityInfo().getCurrentTaskStatus() == 1) {
				    		point = FormulaUtil.getPositionForView(getReward);
				    	} else {
				    		point = FormulaUtil.getPositionForView(view);
				    	}
				    	
						Newbie.getInstance().triggerNewbie(AppData.getInstance().getCityInfo().getCurrentTask(), 
				    			point,
				    			null);
					}
				});

		    }
		}

	}

	/**
	 * Adds each reward to the city's stock and checks it against getMaxStore; for example, wood
	 * 900 plus a reward of 200 with a max of 1000 gives 1100, which counts as overflow. If any of
	 * the four resources overflows, the player must confirm before the claim is sent; otherwise it
	 * is sent at once.
	 */
	private void getReward() {
		CityInfoData data = AppData.getInstance().getCityInfo();

		double wood = data.getWood() + mTaskDataList.get(currentFocusedIndex).getReward().getWood();
		double stone = data.getStone() + mTaskDataList.get(currentFocusedIndex).getReward().getStone();
		double iron = data.getIron() + mTaskDataList.get(currentFocusedIndex).getReward().getIron();
		double crop = data.getCrop() + mTaskDataList.get(currentFocusedIndex).getReward().getCrop();
		
		boolean isOverflow = false;
		
		if (wood > data.getMaxStore()) {
			isOverflow = true;
		}
		
		if (stone > data.getMaxStore()) {
			isOverflow = true;
		}
		
		if (iron > data.getMaxStore()) {
			isOverflow = true;
		}
		
		if (crop > data.getMaxStore()) {
			isOverflow = true;
		}
		
		if (isOverflow) {
			DialogUtil.showConfrimAlert(R.string.task_get_reward_overflow, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming sends the claim anyway; cancelling only closes the alert and
					// sends nothing.
					mTaskLogic.csRewardWithTaskId(mTaskDataList.get(currentFocusedIndex).getTaskId());
					
					dialog.dismiss();
				}
				
			}
			, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
				
			});
		} else {
			mTaskLogic.csRewardWithTaskId(mTaskDataList.get(currentFocusedIndex).getTaskId());
		}
		
	}
	
	/**
	 * Sets each resource to its current amount plus the reward, capped at getMaxStore; with a max
	 * of 1000, stone 950 plus 100 becomes 1000, while crop 300 plus 100 becomes 400.
	 */
	private void increaseResource() {
		CityInfoData data = AppData.getInstance().getCityInfo();
		
		double wood = data.getWood() + mTaskDataList.get(currentFocusedIndex).getReward().getWood();
		double stone = data.getStone() + mTaskDataList.get(currentFocusedIndex).getReward().getStone();
		double iron = data.getIron() + mTaskDataList.get(currentFocusedIndex).getReward().getIron();
		double crop = data.getCrop() + mTaskDataList.get(currentFocusedIndex).getReward().getCrop();
		
		if (wood > data.getMaxStore()) {
			wood = data.getMaxStore();
		}
		
		if (stone > data.getMaxStore()) {
			stone = data.getMaxStore();
		}
		
		if (iron > data.getMaxStore()) {
			iron = data.getMaxStore();
		}
		
		if (crop > data.getMaxStore()) {
			crop = data.getMaxStore();
		}
		
		data.setWood(wood);
		data.setStone(stone);
		data.setIron(iron);
		data.setCrop(crop);
	}

	@Override
	public void onClick(View v) {
		// Only the footer claim button is registered with this listener.
		if (v.getId() == R.id.get_reward) {
			getReward();
		}
	}
	
}
