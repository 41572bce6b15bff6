/*
 * Shows the city hall as a three-tab dialog: city population details with the building upgrade
 * footer, the king's profile, and the list of occupied wild tiles. Switching tabs sends requests
 * through CityHallLogic, and that logic's handler fills the king view when message 3008 arrives
 * and the wild list when 7004 arrives. A MapLogic handler asks for the wild list again whenever
 * message 8003 arrives, so the list follows changes made from its rows. The inflated tab views are
 * kept in fields and read later, so addTab must run before any tab change, data refresh or reply
 * touches them.
 */
package com.dalrolio.aoe.common.dialog.buildings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbsTabDialog;
import com.dalrolio.aoe.common.manager.Newbie;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.common.util.FormulaUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.xml.ItemData;
import com.dalrolio.aoe.logic.CityHallLogic;
import com.dalrolio.aoe.logic.MapLogic;
import com.dalrolio.aoe.main.R;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;

import java.util.List;
import java.util.Map;

public class CityHallDialog extends AbsTabDialog{

	public CityHallDialog(Context context) {		
		super(context);	
	}
	
	@Override
	protected void viewDidLoad(){
		super.viewDidLoad();
		
		// Starts newbie step 6005 and anchors it at the upgrade button's screen position, so the
		// tab views must already be laid out.
		if (Newbie.getInstance().isNewbie()) {
			Newbie.getInstance().triggerNewbie(6005, FormulaUtil.getPositionForView(getUpgradeBtnView()), null);
		}
	}
	
	@Override
	protected String getTitle() {		
		return mContext.getString(R.string.city_hall_text);
	}
	
	@Override
	protected void addTab(GoeTabHost tabHost){
		
		/* Add City Info tab */
		View tab1View = getDetailView();
		tabHost.addTabSpec(newTabSpec("tag1")
				.setTitle(mContext.getString(R.string.cityhall_tab_city_title))
				.setContent(tab1View)
				);
		// Binds the upgrade controls to the city tab only. The other two tabs hide the footer in
		// onTabChanged.
		bindBuildingUpgradeViews(tab1View);		
		
		/* Add King Info tab */		
		tabHost.addTabSpec(newTabSpec("tag2")
				.setTitle(mContext.getString(R.string.cityhall_tab_king_title))
				.setContent(getKingDetailView())
				);	
		
		/* Add Wild List tab  */
		tabHost.addTabSpec(newTabSpec("tag3")
				.setTitle(mContext.getString(R.string.map_wild))
				.setContent(getOccupyWildListView())
				);						
	}
	
	/**
	 * Both fields are null until addTab inflates the tabs. refreshDetailView reads cityInfoView,
	 * and the 3008 reply reads kingInfoView.
	 */
	private View cityInfoView, kingInfoView; 	// Detail View UI components which would need to be updated dynamically.
	
	private View getDetailView(){
		cityInfoView = LayoutInflater.from(mContext).inflate(R.layout.cityhall_detail_content, null);
		return cityInfoView;
	}
	
	private View getKingDetailView(){
		kingInfoView = LayoutInflater.from(mContext).inflate(R.layout.cityhall_king_info, null);
		return kingInfoView;
	}	
	
	@Override
	protected boolean canBuildingUpgrade() {		
		return true;
	}
	
	@Override
	protected int getBuildingUpgradeId() {
		return 0;
	}

	@Override
	protected Map<Integer, ItemData> getBuildingUpgradeItemData() {
		return AppData.getInstance().getItemList().getCityhalls();
	}
	
	/**
	 * Both replies are handled on the Handler's thread, so the views can be updated directly.
	 */
	private CityHallLogic mCityInfoLogic = new CityHallLogic(new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what == 7004){
				ISFSObject result = (ISFSObject) msg.obj;

				// The field is assigned before the null check, so a reply without a list logs and
				// returns without touching the adapter.
				mWildArray = (SFSArray) result.getSFSArray("list");

				if (mWildArray == null) {
					Log.e("AbstractGoeDialog", "SFSArray wild array is null");
					return;
				}

				// The adapter is created on the first reply and reused later. It reads mWildArray
				// directly, so a notify is enough to show the new array.
				if (mWildAdapter == null) {
					mWildAdapter = new WildListAdapter();

					// mWildListView is set by getOccupyWildListView during addTab.
					mWildListView.setAdapter(mWildAdapter);
				} else {
					mWildAdapter.notifyDataSetChanged();
				}
			}else if(msg.what == 3008){ // Get City Info
				ISFSObject result = (ISFSObject) msg.obj;
				
				TextView nickname = (TextView) kingInfoView.findViewById(R.id.nickname);
				TextView prestige = (TextView) kingInfoView.findViewById(R.id.prestige);
				TextView title = (TextView) kingInfoView.findViewById(R.id.title);
				TextView heroNumber = (TextView) kingInfoView.findViewById(R.id.hero_number);
				TextView information = (TextView) kingInfoView.findViewById(R.id.information);
				
				nickname.setText(AppData.getInstance().getCityInfo().getNickName());
				prestige.setText(String.valueOf(result.getInt("prestige")));
				title.setText(result.getUtfString("title"));
				heroNumber.setText(String.valueOf(result.getInt("hnum")));				
				// Stores the server's level in the shared city info, then uses the same level as
				// an index into the general upgrade list, so the level must be within that list's
				// size.
				AppData.getInstance().getCityInfo().setLevel(result.getInt("level"));
				
				List<Map<String, Integer>> generalUpgradeList = AppData.getInstance().getItemList().getGeneralUpgradeList();
				Map<String, Integer> map = generalUpgradeList.get(result.getInt("level"));
				
				information.setText(
						mContext.getString(R.string.cityhall_tab_king_detail, 
								map.get("oasis"), 
								map.get("fort")));
			}
		}
	});
	
/**
 * Serves rows straight from the current mWildArray. Item ids are plain positions.
 */
private class WildListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {

			return mWildArray.size();
		}

		@Override
		public ISFSObject getItem(int position) {

			return mWildArray.getSFSObject(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a new row only when no recycled view is given. Every field and listener is
			// reset below, so a reused row never keeps data from an earlier tile.
			if (convertView == null) {

				convertView = LayoutInflater.from(mContext)
						.inflate(R.layout.wild_occupy_list_item, parent, false);
			}
			
			TextView wild_text = (TextView) convertView.findViewById(R.id.wild_text);
			TextView location = (TextView) convertView.findViewById(R.id.location);
			TextView level = (TextView) convertView.findViewById(R.id.level);
			TextView rate = (TextView) convertView.findViewById(R.id.rate);
			TextView troop1_count = (TextView) convertView.findViewById(R.id.troop1_count);
			TextView troop2_count = (TextView) convertView.findViewById(R.id.troop2_count);
			TextView troop3_count = (TextView) convertView.findViewById(R.id.troop3_count);
			TextView troop4_count = (TextView) convertView.findViewById(R.id.troop4_count);
			
			Button giveUpBtn = (Button) convertView.findViewById(R.id.giveup);
			Button callbackBtn = (Button)  convertView.findViewById(R.id.callback);
			
			// Turns tile coordinates into one id as y*600+x+1. For example, x=10 and y=2 give
			// 2*600+10+1=1211. The final keyword lets the click listeners capture the value.
			final int mapId = getItem(position).getInt("y")*600+getItem(position).getInt("x")+1;
			
			wild_text.setText(CommonUtil.getResourceStringByType(getItem(position).getInt("type")));
			location.setText("[" + getItem(position).getInt("x") + ", "
					+ getItem(position).getInt("y") + "]");
			int lv = getItem(position).getInt("level");
			level.setText("Lv"+lv);
			// The hourly rate is looked up by the tile's level in the oases table.
			rate.setText(String.valueOf(AppData.getInstance().getItemList().getOases().get(lv)) + "/h");
			troop1_count.setText(String.valueOf(getItem(position).getInt("infantry")));
			troop2_count.setText(String.valueOf(getItem(position).getInt("cavalry")));
			troop3_count.setText(String.valueOf(getItem(position).getInt("archer")));
			troop4_count.setText(String.valueOf(getItem(position).getInt("catapult")));

			// The callback button is shown only when at least one of h1 to h4 is nonzero.
			if (getItem(position).getInt("h1") == 0
					&& getItem(position).getInt("h2") == 0
					&& getItem(position).getInt("h3") == 0
					&& getItem(position).getInt("h4") == 0)
				callbackBtn.setVisibility(View.GONE);
			else
				callbackBtn.setVisibility(View.VISIBLE);

			// Each button asks for confirmation first. The positive choice sends the map request
			// for this row's mapId, and the negative choice just closes the alert.
			giveUpBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					DialogUtil.showConfrimAlert(R.string.confirm_continue,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									mMapLogic.csCallbackWild(mapId);
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();
								}
							});
				}
			});
			
			callbackBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogUtil.showConfrimAlert(R.string.confirm_continue,
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mMapLogic.csCallbackOases(mapId);
								}
							}, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				}
			});

			return convertView;
		}
	}

	private SFSArray mWildArray;
	private ListView mWildListView;
	private WildListAdapter mWildAdapter;
/**
 * A server reply of 8003 reloads the whole wild list, so a tile that was given up or called back
 * is refreshed. Any other message is only logged.
 */
private MapLogic mMapLogic = new MapLogic(new Handler()
{
	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == 8003)
		{
			mCityInfoLogic.csGetAllWild();
		}
		else
		{
			Log.w("CityHallDialog",
					"unhandled message in CityHallDialog Handler with MapLogic, msg.what="
							+ msg.what);
		}
	}
});

	private View getOccupyWildListView() {
		// The inflated list layout is cast straight to ListView, so its root element must be a
		// ListView.
		mWildListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.common_dialog_list_content, null);
		
		return mWildListView;
	}
	
	@Override
	protected void onTabChanged(int index){
		super.onTabChanged(index);
		
		// Index 0 is the city tab, which is refreshed from local data and keeps the upgrade
		// footer. The other tabs hide the footer with INVISIBLE, which keeps its space in the
		// layout, and fetch fresh data from the server.
		if(index == 0){
			refreshDetailView();
			
			if(footerLayout != null)
				footerLayout.setVisibility(View.VISIBLE);
			
		}else if(index == 1){
			if(footerLayout != null)
				footerLayout.setVisibility(View.INVISIBLE);
			
			mCityInfoLogic.csGetCityInfo();
			
		}else if(index == 2){
			if(footerLayout != null)
				footerLayout.setVisibility(View.INVISIBLE);
			
			mCityInfoLogic.csGetAllWild();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Detaches both logic objects' events, so replies that come after closing are not
		// delivered to this dialog's handlers.
		mCityInfoLogic.removeEvent();
		mMapLogic.removeEvent();
		
		/* Dismiss the newbie popup */
		if (Newbie.getInstance().isNewbie()) {
			Newbie.getInstance().dismissNewbie();
		}
	}
	
	@Override
	protected void onDataChanged(){
		super.onDataChanged();
		// Rebuilds the city text whenever the base class reports a data change, not only on tab
		// switches.
		refreshDetailView();
	}
	
	private void refreshDetailView(){
		TextView detailText = (TextView) cityInfoView.findViewById(R.id.city_info_text);
		
		int populationMax = AppData.getInstance().getCityInfo().getMax_population();
		int ratePerson = AppData.getInstance().getCityInfo().getRatePerson();
		int freePerson = AppData.getInstance().getCityInfo().getFreePerson();
		int population_now = AppData.getInstance().getCityInfo().getWorker();
		
		// The format string takes three string arguments followed by the worker count as an int,
		// so its placeholders must match that order and those types.
		String str = mContext.getString(R.string.cityhall_tab_city_detail,
				String.valueOf(populationMax),
				String.valueOf(ratePerson),
				String.valueOf(freePerson),
				population_now);
		
		detailText.setText(str);
	}
	
	@Override
	protected void onUpgradeBtnClicked() {
		super.onUpgradeBtnClicked();

		// After an upgrade click, the tutorial moves step 6005 to the close button.
		Newbie.getInstance().triggerNewbie(6005, FormulaUtil.getPositionForView(getCloseBtn()), null);
	}
}
