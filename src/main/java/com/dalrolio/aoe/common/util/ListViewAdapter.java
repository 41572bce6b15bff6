/*
 * Builds one inflated view for each list entry at indices 0 to 3 when constructed, then hands
 * those cached views to a list widget by position.
 */
package com.dalrolio.aoe.common.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.xml.ItemData;
import com.dalrolio.aoe.main.R;

import java.util.List;

public class ListViewAdapter extends BaseAdapter {

	private View[] itemViews;

	public ListViewAdapter(List<ItemData> ary) {

		AppData.getInstance().getCityInfo();

		// Fixed item levels; each one picks the matching entry from the list
		Object[] fram = new Object[] { 0, 1, 2, 3 };
		// One cached view per level, so the list needs at least four entries or ary.get throws.
		itemViews = new View[fram.length];

		for (int i = 0; i < itemViews.length; i++) {
			int level = Integer.parseInt(fram[i].toString());
			ItemData item = ary.get(level);
			itemViews[i] = makeItemView(item);
		}
	}

	public int getCount() {

		return itemViews.length;
	}

	public View getItem(int position) {
		return itemViews[position];
	}

	public long getItemId(int position) {
		return position;
	}

	private View makeItemView(ItemData item) {

		LayoutInflater inflater = (LayoutInflater) GameContext
				.getActivityInstance().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the view is not attached anywhere yet.
		View itemView = inflater.inflate(R.layout.upgrade_dlg, null);

		return itemView;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled convertView is returned unchanged instead of the cached view for this
		// position.
		if (null == convertView) {
			return itemViews[position];
		} else {
			return convertView;
		}
	}
}
