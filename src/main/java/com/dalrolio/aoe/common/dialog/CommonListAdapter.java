/*
 * Adapts a List of any item type to a list view in which every row inflates the same layout
 * resource and a CommonAdapterDataBinder fills it for its position and item. The list reference is
 * held, not copied, and notifyDataSetChanged(List) swaps it for another one.
 */
package com.dalrolio.aoe.common.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行填充同一布局，由CommonAdapterDataBinder绑定数据
 */
public class CommonListAdapter<T> extends BaseAdapter {
	private int mResource;
	private CommonAdapterDataBinder mDataBinder;
	private List<T> mDataList;

	public CommonListAdapter(int resource, CommonAdapterDataBinder dataBinder, List<T> dataList) {
		mResource = resource;
		mDataBinder = dataBinder;
		mDataList = dataList;
	}

	public int getCount() {
		// A null list counts as empty, so the adapter can be built before its data arrives.
		return mDataList != null ? mDataList.size() : 0;
	}

	public T getItem(int position) {
		return mDataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Recycled rows skip inflation and keep whatever the previous bind set, so the binder must
		// set every field it uses.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(mResource, parent, false);
		}
		mDataBinder.bindView(view, position, getItem(position));
		return view;
	}

	public void notifyDataSetChanged(List<T> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}

	public List<T> getDataList() {
		return mDataList;
	}
}
