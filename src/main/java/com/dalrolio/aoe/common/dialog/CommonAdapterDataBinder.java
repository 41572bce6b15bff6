package com.dalrolio.aoe.common.dialog;

import android.view.View;

public interface CommonAdapterDataBinder {
	/**
	 * 绑定数据源时调用
	 * @param v 列表子项的视图
	 * @param position 列表项的位置
	 * @param item 数据源当前项
	 */
	public void bindView(View v, int position, Object item);
}
