/*
 * Shows the map favorites stored in the "map_fav" shared preferences as a list, where each
 * preference key is a map id and its value is the text shown for it. viewDidLoad reads the
 * preferences into favList, and that list backs the adapter, which calls bindView for each row. A
 * row's go-to button converts the map id to a point, asks the map controller to move there and
 * closes the dialog. Its delete button removes the key from the preferences and the row from
 * favList, then refreshes the adapter.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.dialog.CommonAdapterDataBinder;
import com.dalrolio.aoe.common.dialog.CommonListAdapter;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.view.MapControlView;
import com.dalrolio.aoe.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapFavoriteDialog extends AbstractGoeDialog implements CommonAdapterDataBinder{

	private MapControlView mController;
	
	private ListView mListView;
	
	private CommonListAdapter mAdapter;
	
	/**
	 * Each entry holds two keys: "mapid" (the preference key) and "display" (its stored value).
	 * Rows follow the iteration order of the preference map.
	 */
	private List<Map<String,String>> favList;
	
	public MapFavoriteDialog(Context context, MapControlView controller) {
		super(context);
		mController = controller;
	}

	@Override
	protected String getTitle() {
		return mContext.getString(R.string.map_add_fav);
	}

	@Override
	protected void setMainArea(FrameLayout mainLayout) {
		mListView = (ListView)LayoutInflater.from(mContext).inflate(R.layout.common_dialog_list_content, null);
		mainLayout.addView(mListView);
	}
	
	
	private void readSharedPreferenceData(){
		SharedPreferences shared = mContext.getSharedPreferences("map_fav", 0);
		// Every entry in the preference file becomes one list row.
		Map<String,String> map = (Map<String, String>) shared.getAll();
		
		favList = new ArrayList<Map<String, String>>();
		if(map != null || !map.isEmpty()){
			Set<String> keys = map.keySet();
			for(Iterator<String> it = keys.iterator(); it.hasNext();){
				String key = it.next();
				String value = map.get(key);
				Map<String,String> favMap = new HashMap<String, String>();
				favMap.put("mapid", key);
				favMap.put("display", value);
				favList.add(favMap);
			}
		}
	}

	@Override
	protected void viewDidLoad() {
		readSharedPreferenceData();
		// favList must be filled before the adapter is built, because the adapter receives this
		// same list and deleteFav later removes rows from it.
		mAdapter = new CommonListAdapter<Map<String,String>>(R.layout.map_fav_item, this, favList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void bindView(View convertView, final int position, Object obj) {
		TextView name = (TextView)convertView.findViewById(R.id.name);
		Button gotoBtn = (Button)convertView.findViewById(R.id.goto_btn);
		Button deleteBtn = (Button)convertView.findViewById(R.id.delete_btn);
		
		final Map<String,String> favMap = (Map<String,String>)obj;
		name.setText(favMap.get("display"));
		
		// The stored key is parsed back to an int so that CommonUtil.mapIdToPoint can turn it into
		// the x/y point used by the go-to button.
		final int mapid = Integer.parseInt(favMap.get("mapid"));
		final Point p = CommonUtil.mapIdToPoint(mapid);
		gotoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mController._mapLocate(p.x, p.y);
				MapFavoriteDialog.this.dismiss();
			}
		});
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteFav(position,mapid);
				// deleteFav has already removed the row from favList, so this notification redraws
				// the list without it.
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private void deleteFav(int position,int mapid){
		SharedPreferences shared = mContext.getSharedPreferences("map_fav", 0);
		SharedPreferences.Editor editor = shared.edit();
		editor.remove(String.valueOf(mapid));
		// commit writes synchronously, so the key is gone from the file before the in-memory row
		// is removed.
		editor.commit();
		
		favList.remove(position);
	}
	
}
