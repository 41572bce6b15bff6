/*
 * Builds a tabbed content area inside a building dialog. Subclasses register tab specs through
 * addTab, then a fixed row of five buttons is created, and buttons past the registered tabs are
 * hidden. Choosing a tab swaps the content frame's child for a view built from the spec's detail
 * text or its content view, and caches that view per index so later picks reuse it. The current
 * index picks which of five header background drawables is shown. setMainArea must run before
 * setCurrentTab, because it creates the host, the cache and the view references.
 */
package com.dalrolio.aoe.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.buildings.AbsBuildingDialog;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.main.R;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbsTabDialog extends AbsBuildingDialog {

	/**
	 * Sets the button row length and matches the five backgrounds in setTabWidgetBackground, so
	 * with six specs only five buttons exist and setCurrentTab(5) still throws in the background
	 * step.
	 */
	private final static int MAX_TAB_COUNT = 5;

	protected GoeTabHost mTabHost;
	private FrameLayout mTabContent;
	private LinearLayout mTabWidget;
	private View mTabTopView;
	private int mCurrentIndex;
	/**
	 * Maps a tab index to its built content view; entries are never removed, so a text tab's
	 * TextView is created only once.
	 */
	private HashMap<Integer, View> mCache;

	public AbsTabDialog(Context context) {
		super(context);
	}

	@Override
	protected void setMainArea(FrameLayout layout) {

		View view = LayoutInflater.from(mContext).inflate(R.layout.common_dialog_tab_content, null);
		layout.addView(view);

		mTabWidget = (LinearLayout) view.findViewById(R.id.tab_widget);
		mTabContent = (FrameLayout) view.findViewById(R.id.tab_content);
		mTabTopView = view.findViewById(R.id.tab_top);

		mCurrentIndex = 0;
		mTabHost = new GoeTabHost();
		mCache = new HashMap<Integer, View>();

		// addTab must add at least one spec, otherwise getTabSpecList stays null and the check
		// below throws.
		addTab(mTabHost);
		if (mTabHost.getTabSpecList() == null || mTabHost.getTabSpecList().isEmpty()) {
			throw new IllegalStateException("There are not any tabs be added yet.");
		}
		configViews();

		// mCurrentIndex was just reset, so the first tab is shown initially.
		setCurrentTab(mCurrentIndex);
	}

	protected void onTabChanged(int index) {
		mCurrentIndex = index;
	}

	protected int getCurrentIndex() {
		return mCurrentIndex;
	}

	abstract protected void addTab(GoeTabHost tabHost);

	protected GoeTabSpec newTabSpec(String tag) {
		GoeTabSpec spec = new GoeTabSpec();
		spec.setTag(tag);
		return spec;
	}

	private void configViews() {
		final int useTabCount = mTabHost.getTabSpecList().size();
		// Always creates five buttons; with three tabs, buttons 3 and 4 are INVISIBLE, so they
		// still keep their space and the row width does not change.
		for (int i = 0; i < MAX_TAB_COUNT; i++) {
			// The final copy lets the anonymous listener capture this iteration's index.
			final int index = i;
			Button btn = new Button(mContext);
			btn.setBackgroundResource(R.drawable.dlg_tab_btn);
			if (i < useTabCount) {
				GoeTabSpec spec = mTabHost.getTabSpecList().get(i);
				btn.setText(spec.title);
				btn.setSingleLine();
				btn.setEllipsize(TextUtils.TruncateAt.END);
			} else {
				btn.setVisibility(View.INVISIBLE);
			}
			btn.setTextAppearance(mContext, R.style.CommonBtnStyle);
			
			LinearLayout.LayoutParams p;
			// Wide low-density screens get a raw 143x42 pixel button; otherwise both sides scale
			// by screen ratio, e.g. ratio 1.5 gives (int)214.5=214 by 63.
			if(AppData.getInstance().getSystemData().getScreenWidth()>1000&&AppData.getInstance().getSystemData().getDpi()<240){
				p = new LinearLayout.LayoutParams(143, 42);			
			}else{
				p = new LinearLayout.LayoutParams((int) (143 * AppData.getInstance().getSystemData().getScreenRatio()), (int) (42 * AppData.getInstance().getSystemData().getScreenRatio()));				
			}
			p.setMargins(1, -2, 0, 0);
			btn.setLayoutParams(p);
			btn.setPadding(6, 0, 6, 0);
			btn.setGravity(Gravity.CENTER);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setCurrentTab(index);
				}
			});
			mTabWidget.addView(btn);
		}

	}

	public void setCurrentTab(int index) {
		// Only the upper bound is checked; a negative index reaches get and fails there with the
		// list's own exception.
		if (index > mTabHost.getTabSpecList().size() - 1) {
			throw new IllegalArgumentException("index out of range");
		}
		GoeTabSpec spec = mTabHost.getTabSpecList().get(index);
		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mTabContent.removeAllViews();
		View child;
		if (mCache.containsKey(index) && mCache.get(index) != null) {
			child = mCache.get(index);
		} else {
			// Detail text takes priority when both detail and content view are set.
			if (spec.detail != null) {
				TextView textView = new TextView(mContext);
				textView.setText(spec.detail);
				textView.setTextAppearance(mContext, R.style.DialogTextH1);
				child = textView;
			} else if (spec.content != null) {
				child = spec.content;
			} else {
				throw new IllegalStateException("tab content is null or empty, please specify the content string or content view.");
			}
			mCache.put(index, child);
		}
		mTabContent.addView(child, params);
		mTabContent.requestLayout();
		// Must run before setTabWidgetBackground, which reads mCurrentIndex; an override of
		// onTabChanged that skips super leaves the header background unchanged.
		onTabChanged(index);
		setTabWidgetBackground();
	}

	private void setTabWidgetBackground() {
		int resId;
		switch (mCurrentIndex) {
		case 0:
			resId = R.drawable.ui_tab_1;
			break;
		case 1:
			resId = R.drawable.ui_tab_2;
			break;
		case 2:
			resId = R.drawable.ui_tab_3;
			break;
		case 3:
			resId = R.drawable.ui_tab_4;
			break;
		case 4:
			resId = R.drawable.ui_tab_5;
			break;
		default:
			throw new IllegalStateException("can not support more than five tabs");
		}
		mTabTopView.setBackgroundResource(resId);
	}

	public class GoeTabHost {

		/**
		 * Stays null until the first addTabSpec, so an empty host returns null rather than an
		 * empty list.
		 */
		private ArrayList<GoeTabSpec> mTabs;

		public GoeTabHost() {
		}

		public void addTabSpec(GoeTabSpec spec) {
			if (mTabs == null) {
				mTabs = new ArrayList<GoeTabSpec>();
			}
			mTabs.add(spec);
		}

		public ArrayList<GoeTabSpec> getTabSpecList() {
			return mTabs;
		}
	}

	public static class GoeTabSpec {

		private String title;
		private String tag;
		private String detail;
		private View indicator;
		private View content;

		public GoeTabSpec setTitle(String title) {
			this.title = title;
			return this;
		}

		public GoeTabSpec setDetail(String detail) {
			this.detail = detail;
			return this;
		}

		public GoeTabSpec setTag(String tag) {
			this.tag = tag;
			return this;
		}

		public GoeTabSpec setIndicator(View indicator) {
			this.indicator = indicator;
			return this;
		}

		public GoeTabSpec setContent(View content) {
			this.content = content;
			return this;
		}

		/**
		 * Writes detail, just like setDetail, so a later content view set on the same spec is
		 * ignored at display time.
		 */
		public GoeTabSpec setContent(String detailText) {
			this.detail = detailText;
			return this;
		}

	}

}
