/*
 * Lists game servers, marks the current and previously visited ones, and switches the player to a
 * picked server. In the logo scene the list comes from CommonUtil and a pick reconnects at once
 * through doChangeServer. In any other scene the list is requested through LoginLogic and arrives
 * in ServerHandler, and a pick logs out, while doChangeServer runs when the handler gets message
 * 1006. mServerItem carries the picked server from the click to those handler paths, and
 * mAccessedServerName mirrors a comma-joined string kept in shared preferences.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.dialog.CommonAdapterDataBinder;
import com.dalrolio.aoe.common.dialog.CommonListAdapter;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.scene.LogoScene;
import com.dalrolio.aoe.common.util.AccountStorage;
import com.dalrolio.aoe.common.util.CloudAnalysisUitl;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.ServerItemData;
import com.dalrolio.aoe.logic.ConnectionLogic;
import com.dalrolio.aoe.logic.LoginLogic;
import com.dalrolio.aoe.logic.NetworkLogic;
import com.dalrolio.aoe.main.R;
import com.xingcloud.analytic.CloudAnalytic;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器切换对话框 ...
 *
 */
public class ServerDialog extends AbstractGoeDialog
{
	/**
	 * Name of the preferences file; SHARED_PREFERENCE_KEY is the key inside it. The entries stored
	 * there are server ids turned into strings.
	 */
	private static final String ACCESSED_SERVER_NAME = "accessed_server_name";
	private static final String SHARED_PREFERENCE_KEY = "servers";
	private ListView mServerListView;
	private List<ServerItemData> mServerList;
	private ServerAdapter mAdapter;
	private View serverView;
	/**
	 * Set on item click and read later by doChangeServer and the 1000 message branch, so those
	 * paths need an item click to have happened first.
	 */
	private ServerItemData mServerItem;
	private ServerHandler mHandler;
	private LoginLogic mLogic;
	/**
	 * Holds server ids as decimal strings in the order they were recorded; saveAccessedServerName
	 * skips ids that are already present.
	 */
	private List<String> mAccessedServerName;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public ServerDialog(Context context)
	{
		super(context);	
		mHandler = new ServerHandler();
		mLogic = new LoginLogic(mHandler);
		mAccessedServerName = new ArrayList<String>();
		SharedPreferences preference = context.getSharedPreferences(ACCESSED_SERVER_NAME, Context.MODE_PRIVATE);
		// A missing value leaves the list empty; for example, "3,7" gives the entries "3" and "7".
		String str = preference.getString(SHARED_PREFERENCE_KEY, "");
		if (!TextUtils.isEmpty(str)){
			String[] array = str.split(",");
			if (array!=null && array.length>0){
				String name;
				for (String element : array) {
					name = element;
					mAccessedServerName.add(name);
				}
			}
		}
		
	}

	protected String getTitle()
	{
		return mContext.getString(R.string.title_change_server);
	}

	@Override
	protected void viewDidLoad()
	{
		// The source of the list depends on the scene: the logo scene reads it locally, and any
		// other scene asks the server and fills the list when message 1007 arrives.
		if (LogoScene.class.isInstance(GameScene.getInstance().getCurrentScene()))
		{
			mServerList = CommonUtil.getServerList();
			// The adapter is built once and set as both the list's adapter and its click listener;
			// later loads only pass it the new data.
			if(null == mAdapter)
			{
				mAdapter = new ServerAdapter(
					R.layout.server_list_item
					,new ServerAdapterDataBinder()
					,mServerList);
				mServerListView.setOnItemClickListener(mAdapter);
				mServerListView.setAdapter(mAdapter);	
			}
			else
			{
				mAdapter.notifyDataSetChanged(mServerList);
			}
			mServerListView.setDividerHeight(0);
		}
		else
		{
			// in game, request the server list from the server
			mLogic.csGetServerList();
		}
	}
	
	private class ServerAdapterDataBinder implements CommonAdapterDataBinder
	{

		public void bindView(View view, int position, Object obj)
		{	
			ServerItemData data = (ServerItemData)obj;
			
			//因为角色上也有serverid字段，所以此处可以采用serverid进行判断
			if (AppData.getInstance().getCityInfo().getServerId() == data.getId())
			{
				// The current server, matched by id against the city info, gets the highlighted
				// background and is saved to the visited list as a side effect of binding its row.
				view.setBackgroundResource(R.drawable.ui_item_small_on);
				saveAccessedServerName(String.valueOf(data.getId()));
			}
			else if(mAccessedServerName.contains(String.valueOf(data.getId())))
			{
				// Servers already visited get their own background; all other servers get the
				// plain one.
				view.setBackgroundResource(R.drawable.ui_item_small_d);
			}
			else 
			{
				view.setBackgroundResource(R.drawable.ui_item_small);
			}

			TextView serverName = (TextView) view.findViewById(R.id.server_name);		

			serverName.setText(data.getName());
			ImageView status = (ImageView)view.findViewById(R.id.server_status);
			// Status values other than 1, 2 or 3 leave the icon background as it was.
			switch(data.getStatus())
			{
			case 1:
				status.setBackgroundResource(R.drawable.net_status1);
				break;
			case 2:
				status.setBackgroundResource(R.drawable.net_status2);
				break;
			case 3:
				status.setBackgroundResource(R.drawable.net_status3);
				break;
			}
		}
	}

	class ServerAdapter extends CommonListAdapter<ServerItemData> implements AdapterView.OnItemClickListener
	{
		public ServerAdapter(int resource, ServerAdapterDataBinder binder, List<ServerItemData> dataList)
		{
			super(resource, binder, dataList);
		}

		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
		{
			mServerItem = new ServerItemData();
			
			//取得服务器列表信息
			mServerItem = mServerList.get(position);
			
			//判断服务器ID
			if(AppData.getInstance().getCityInfo().getServerId() == mServerItem.getId())
			{
				// Picking the current server only shows a toast and keeps the dialog open.
				DialogUtil.showToast(R.string.alert_server_haved);
			}
			else
			{
				//需要切换服务器, 这时需要注意渠道正版游服的appID
				if (LogoScene.class.isInstance(GameScene.getInstance().getCurrentScene()))
				{
					doChangeServer();
				}
				else
				{
					// shutdown the server event listener first
					NetworkLogic.instance().removeListener();
					// In game no reconnect happens here; doChangeServer runs only when
					// ServerHandler receives message 1006.
					mLogic.logout();
				}
				dismiss();
			}
		}
	}

	private void doChangeServer()
	{
		// Points the login data at the picked server's ip, port and zone, with type 0 and auto
		// login off. The reconnect and the later auto login read these values.
		AppData.getInstance().getLoginData().setType(0);
		AppData.getInstance().getLoginData().setAuto(false);
		AppData.getInstance().getLoginData().setIp(mServerItem.getIp());
		AppData.getInstance().getLoginData().setPort(mServerItem.getPort());
		AppData.getInstance().getLoginData().setZone(mServerItem.getZone());
		
		// 获取原始appIdList
		AppData.getInstance().getLoginData().setOldXingAppId(AppData
				.getInstance().getLoginData().getXingCouldAppId());
		// 刷新新的渠道与正版对应的appid列表
		AppData.getInstance()
				.getLoginData()
				.updatePublishChannelArgs(mServerItem.getId(),
						mServerItem.getXcPayAppIdInfos());

		// The old app id is captured before updatePublishChannelArgs refreshes the current one
		// from the picked server, so these two logs show the id before and after the switch.
		Log.d("XingCloud", "oldappId=" + AppData.getInstance().getLoginData().getOldXingAppId());
		Log.d("XingCloud", "appId="+ AppData.getInstance().getLoginData().getXingCouldAppId());

		// 刷新XingCloud services appId
		CloudAnalytic.instance().setGameAppid(
				AppData.getInstance().getLoginData().getXingCouldAppId());
		// The analytics client gets the new app id before update and the milestone call, so both
		// run with the new server's id.
		CloudAnalytic.instance().update(GameContext.getActivityInstance());
		CloudAnalysisUitl.completeMilestone(0, 2);

		// The reconnect is posted to the UI thread, so the AccountStorage writes below may run
		// before it.
		GameContext.getActivityInstance().runOnUiThread(new Runnable() {
			public void run() {
				// Any message reaching this handler reports the new app id and starts an automatic
				// login.
				ConnectionLogic connectionLogic = new ConnectionLogic(new Handler() {
					public void handleMessage(Message msg) {
						CloudAnalysisUitl.xingVist(AppData.getInstance().getLoginData().getXingCouldAppId());
						mLogic.aoeLoginAuto();
					}
				});
				// 必须先断开 再连接
				NetworkLogic.instance().removeListener();
				// The order is listener off, disconnect, listener back on, then connect, so the
				// listener is in place before the new connection opens.
				connectionLogic.disconnect();
				NetworkLogic.instance().addListener();
				connectionLogic.conncet();
			}
		});
		// update server info
		AccountStorage.getInstance().setIp(mServerItem.getIp());
		// Stores the picked server's ip, port and zone in AccountStorage as well as in the login
		// data.
		AccountStorage.getInstance().setPort(mServerItem.getPort());
		AccountStorage.getInstance().setZone(mServerItem.getZone());
	}
	

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
	}

	@Override
	protected void setMainArea(FrameLayout container)
	{
		// The inflated view is the ListView itself, and this must have run before viewDidLoad uses
		// mServerListView.
		mServerListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.common_dialog_list_content, null);
		container.addView(mServerListView);
	}

	/**
	 *  save the all accessed server name
	 * @param name
	 */
	private void saveAccessedServerName(String name) 
	{
		// An id that is already recorded returns early, so nothing is written to preferences.
		if (mAccessedServerName.contains(name))
		{
			return;
		}

		mAccessedServerName.add(name);
		SharedPreferences pre = getContext().getSharedPreferences(ACCESSED_SERVER_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		
		// The whole list is joined again with commas each time an id is added; for example,
		// ["3","7"] becomes "3,7", the form the constructor splits.
		String value = "";
		int len = mAccessedServerName.size();
		for(int i=0; i<len; i++) {
			value += mAccessedServerName.get(i);
			if(i != len-1) {
				value += ",";
			}
		}
		editor.putString(SHARED_PREFERENCE_KEY, value);
		// commit writes synchronously and returns only after the preferences are stored.
		editor.commit();
	}
	
	private class ServerHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			// Carries the server list in msg.obj and builds or refreshes the adapter the same way
			// the logo-scene branch of viewDidLoad does.
			case 1007:
				mServerList = (List<ServerItemData>)msg.obj;
				if (null == mAdapter)
				{
					mAdapter = new ServerAdapter(
							R.layout.server_list_item,
							new ServerAdapterDataBinder(), mServerList);
					mServerListView.setOnItemClickListener(mAdapter);
					mServerListView.setAdapter(mAdapter);
				}
				else
				{
					mAdapter.notifyDataSetChanged(mServerList);
				}
				mServerListView.setDividerHeight(0);
				break;
			// Opens the main scene and records the picked server as visited; this needs
			// mServerItem to have been set by an earlier item click.
			case 1000:
				GameScene.getInstance().goMainScene();
				saveAccessedServerName(String.valueOf(mServerItem.getId()));
				break;
				
			// Runs the same reconnect as a pick made in the logo scene, using the server chosen in
			// onItemClick.
			case 1006:
				//需要切换服务器, 这时需要注意渠道正版游服的appID
				doChangeServer();				
				break;
			}
			
		}
	}
	
}
