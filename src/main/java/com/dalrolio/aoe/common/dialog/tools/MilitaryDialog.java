/*
 * Shows the current marches as a list, each row with a live countdown, troop counts and a
 * call-back button. viewDidLoad asks MilitaryLogic for the list, and MilitaryLogic answers through
 * MilitaryHandler. The handler fills mDataList and creates or refreshes the adapter, whose binder
 * fills each row. Each bound row registers a MilitaryTickObserver with the TickManager singleton.
 * When a countdown finishes, the list is requested again, so the dialog refreshes itself.
 * mObserverCache keeps the registered observers so that onClose can unregister them.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.dialog.CommonAdapterDataBinder;
import com.dalrolio.aoe.common.dialog.CommonListAdapter;
import com.dalrolio.aoe.common.manager.TickManager;
import com.dalrolio.aoe.common.manager.TickManager.UnionKeyObserver;
import com.dalrolio.aoe.common.util.DateUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.MilitaryData;
import com.dalrolio.aoe.data.UpgradeData;
import com.dalrolio.aoe.logic.MilitaryLogic;
import com.dalrolio.aoe.main.R;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.List;

public class MilitaryDialog extends AbstractGoeDialog {

	private ListView mList;

	/**
	 * Taken from the first list message's own list object and later refilled in place, so the
	 * adapter, which holds this same reference, sees every later list.
	 */
	private List<MilitaryData> mDataList;

	/**
	 * Field initialisers run in order, so this handler exists before mLogic below is built with
	 * it; the no-argument Handler binds to the Looper of the thread that constructs the dialog.
	 */
	private MilitaryHandler mHandler = new MilitaryHandler();

	private MilitaryLogic mLogic = new MilitaryLogic(mHandler);

	private MilitaryListAdapter mAdapter;

	/**
	 * Observers registered by row bindings, kept so that they can be unregistered on close or when
	 * a row view is rebound.
	 */
	private List<UnionKeyObserver> mObserverCache = new ArrayList<TickManager.UnionKeyObserver>();

	public MilitaryDialog(Context context) {
		super(context);
	}

	@Override
	protected void onClose() {
		super.onClose();
		// Stops MilitaryLogic's event handling, then unregisters each cached observer so that
		// ticks no longer update views of the closed dialog.
		mLogic.removeEvent();
		for (UnionKeyObserver ob : mObserverCache) {
			TickManager.getInstance().unregisterObserver(ob);
		}
	}

	@Override
	protected void setMainArea(FrameLayout container) {
		mList = (ListView) LayoutInflater.from(mContext).inflate(R.layout.common_dialog_list_content, null);
		container.addView(mList);
	}

	@Override
	protected void viewDidLoad() {
		// The answer arrives later in MilitaryHandler as message 11000; the list stays empty until
		// then.
		mLogic.csActionList();
	}

	@Override
	protected String getTitle() {
		return mContext.getString(R.string.military_intelligence);
	}

	// maps a march type code to its label
	private int getTypeStringRes(int type) {
		int strId;
		switch (type) {
			case 150:
				strId = R.string.march_attacking;
				break;
			case 151:
				strId = R.string.march_occupying;
				break;
			case 152:
				strId = R.string.march_hunting;
				break;
			case 153:
				strId = R.string.march_dispatching;
				break;
			case 154:
			// Codes 154 and 155 share the returning label.
			case 155:
				strId = R.string.march_callbacking;
				break;
			// Any code outside 150 to 155 falls back to the attacking label.
			default:
				strId = R.string.march_attacking;
				break;
		}
		return strId;
	}

	private class MilitaryDataBinder implements CommonAdapterDataBinder {

		@Override
		public void bindView(View view, final int position, Object obj) {
			final MilitaryData data = (MilitaryData) obj;
			TextView type = (TextView) view.findViewById(R.id.type);
			TextView location = (TextView) view.findViewById(R.id.location);
			TextView time = (TextView) view.findViewById(R.id.time);
			TextView infantry = (TextView) view.findViewById(R.id.troop1_count);
			TextView cavalry = (TextView) view.findViewById(R.id.troop2_count);
			TextView archer = (TextView) view.findViewById(R.id.troop3_count);
			TextView catapult = (TextView) view.findViewById(R.id.troop4_count);
			Button callback = (Button) view.findViewById(R.id.callback);

			// set type
			type.setText(getTypeStringRes(data.getType()));
			// set location
			StringBuffer sb = new StringBuffer();
			// Example: an attacker at 3,7 and a target at 10,2 give "[3,7] -> [10,2]".
			sb.append("[").append(data.getAttackPosX()).append(",").append(data.getAttackPosY()).append("]");
			sb.append(" -> ");
			sb.append("[").append(data.getDefensePosX()).append(",").append(data.getDefensePosY()).append("]");
			location.setText(sb.toString());

			// set armyCount
			infantry.setText(String.valueOf(data.getInfantry()));
			cavalry.setText(String.valueOf(data.getCavalry()));
			archer.setText(String.valueOf(data.getArcher()));
			catapult.setText(String.valueOf(data.getCatapult()));

			// Row views are recycled, and the tag holds the observer from the view's previous
			// binding; it is unregistered and dropped so that only the new march's countdown
			// writes into this time field.
			Object observer = view.getTag();
			if (observer != null && observer instanceof UnionKeyObserver) {
				TickManager.getInstance().unregisterObserver((UnionKeyObserver) observer);
				mObserverCache.remove(observer);
			}

			MilitaryTickObserver o = new MilitaryTickObserver();
			o.setId(data.getId());
			o.setCountDownText(time);
			// Registered under the march type, and the observer's id ties it to this march.
			TickManager.getInstance().registerObserver(o, data.getType());
			mObserverCache.add(o);
			view.setTag(o);

			// to callback; marches already returning cannot be called back
			if (data.getType() == 154
			            || data.getType() == 155
			            || data.getType() == 158) {
				callback.setVisibility(View.INVISIBLE);
			} else {
				callback.setVisibility(View.VISIBLE);
				callback.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The call-back request is sent only after confirmation; the negative
						// button just dismisses the alert.
						DialogUtil.showConfrimAlert(R.string.confirm_continue, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mLogic.csActionCallback(data.getType(), data.getId());
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					}
				});
			}
		}
	}

	private class MilitaryHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Message 11000 carries the march list; message 11001 carries an ISFSObject describing
			// a changed action.
			if (msg.what == 11000) {
				if (mDataList == null) {
					mDataList = (List<MilitaryData>) msg.obj;
				} else {
					mDataList.clear();
					mDataList.addAll((List<MilitaryData>) msg.obj);
				}

				if (mAdapter == null) {
					// The first list creates the adapter and attaches it to the ListView; later
					// lists only notify it.
					mAdapter = new MilitaryListAdapter(R.layout.military_list_item, new MilitaryDataBinder(), mDataList);
					mList.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged(mDataList);
				}
			} else if (msg.what == 11001) {
				ISFSObject actionData = (ISFSObject) msg.obj;
				// The int under key "i" names the tick to cancel; all row observers are then
				// unregistered and a new tick, built from the same object, is added.
				int triggerTick = actionData.getInt("i");
				TickManager.getInstance().cancelTick(triggerTick);
				for (UnionKeyObserver ob : mObserverCache) {
					TickManager.getInstance().unregisterObserver(ob);
				}
				UpgradeData data = UpgradeData.fromUpgradeOrTrain(actionData);
				TickManager.getInstance().addNewTick(data);
			}
		}
	}

	private class MilitaryListAdapter extends CommonListAdapter<MilitaryData> {

		public MilitaryListAdapter(int resourceId, CommonAdapterDataBinder binder, List<MilitaryData> dataList) {
			super(resourceId, binder, dataList);
		}
	}

	private class MilitaryTickObserver implements UnionKeyObserver {

		private int id;

		private TextView countDownText;

		public void setId(int id) {
			this.id = id;
		}

		public void setCountDownText(TextView view) {
			this.countDownText = view;
		}

		@Override
		public void onStart(int tick_delta) {
		}

		@Override
		public void onTick(long tick) {
			// Each tick rewrites this row's time field, formatted by DateUtil.
			countDownText.setText(DateUtil.changeMillisToTime(tick));
		}

		@Override
		public void onFinish() {
			// When a countdown ends, the whole list is requested again, which rebinds the rows and
			// registers fresh observers.
			mLogic.csActionList();
		}

		@Override
		public int getId() {
			return id;
		}
	}
}
