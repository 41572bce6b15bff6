/*
 * Shows a pager of activities. viewDidLoad asks ActivityLogic for the list, and ActivityHandle
 * receives it, stores it, rebuilds the page-indicator dots and installs a new PageAdapter whose
 * pages bindView fills. Each page's reward button, shown only when the activity has rewards,
 * requests that activity's reward. The reward answer shows a reward board and then refetches the
 * list. onPageSelected keeps the dot for the current page highlighted, and onClose removes the
 * logic's events.
 */
package com.dalrolio.aoe.common.dialog.buildings;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.ActivityData;
import com.dalrolio.aoe.logic.ActivityLogic;
import com.dalrolio.aoe.main.R;
import com.dalrolio.core.util.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityDialog extends AbstractGoeDialog implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Static, so it is shared by every instance. It is reset from each received list and passed to
	 * the new adapter.
	 */
	private static int NUM_PAGES = 0;

	private List<ActivityData> activityAry;
	private PageAdapter mAdapter;
	private ViewPager mViewPager;

	private LinearLayout mFlgView;

	private View mMainView;

	/**
	 * ActivityLogic reports its results to ActivityHandle.
	 */
	private ActivityLogic mLogic = new ActivityLogic(new ActivityHandle());

	private Map<Integer, LotteryBagView.ItemPerPageAdapter> mPerPageAdapterMap = new HashMap<Integer, LotteryBagView.ItemPerPageAdapter>();

	private int mCurrentPage = 0;

	public ActivityDialog(Context context) {
		super(context);
	}

	@Override
	protected void setMainArea(FrameLayout container) {
		mMainView = View.inflate(mContext, R.layout.activity_pager, null);
		mViewPager = (ViewPager) mMainView.findViewById(R.id.activity_pager);
		mFlgView = (LinearLayout) mMainView.findViewById(R.id.activity_flag_view);

		mViewPager.setOnPageChangeListener(this);

		container.addView(mMainView);
		return;
	};

	@Override
	protected void onClose() {
		super.onClose();
		mLogic.removeEvent();
	}

	@Override
	protected void onBackPress() {

	}

	@Override
	public void onClick(View v) {

	}

	protected String getTitle() {
		return mContext.getString(R.string.activity_title_text);
	};

	@Override
	protected void viewDidLoad() {

		doRefresh();
		return;
	}

	/**
	 * Builds one 8x8 dot per activity with a left margin of 10 and the first dot selected. Old
	 * dots are removed first, so a refetch doesn't append to them. A null or empty list leaves the
	 * existing dots untouched.
	 */
	private void setPaperFlgImg(List<ActivityData> ary) {
		if (ary != null && ary.size() > 0) {
			mFlgView.removeAllViews();
			for (int i = 1; i <= ary.size(); i++) {
				ImageView img = new ImageView(GameContext.getActivityInstance());
				img.setId(i + 10000);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(8, 8);
				param.setMargins(10, 0, 0, 0);
				img.setLayoutParams(param);
				if (i == 1) {
					img.setImageResource(R.drawable.view_pager_flag_selected);
				} else {
					img.setImageResource(R.drawable.view_pager_flag_normal);
				}
				mFlgView.addView(img);
			}
		}
	}

	private void doRefresh() {
		mLogic.csGetActivityList();
	}

	/**
	 * Fills a page from activityAry at the given position; nothing is bound when the view or the
	 * list is missing.
	 */
	private void bindView(final int position, View view) {
		if (view == null) {
			Log.e("AbstractGoeDialog", "pager item view is null");
			return;
		}

		if (activityAry == null || activityAry.size() == 0) {
			return;
		}

		final ActivityData data = activityAry.get(position);
		ImageView banner = (ImageView) view.findViewById(R.id.activity_banner);
		CommonUtil.loadImgFromUrl(data.getTitlePicUrl(), banner);

		TextView title = (TextView) view.findViewById(R.id.activity_title_value);
		title.setText(data.getTitle());

		TextView time = (TextView) view.findViewById(R.id.activity_time_value);
		time.setText(data.getTime());

		TextView obj = (TextView) view.findViewById(R.id.activity_obj_value);
		obj.setText(data.getTargetObj());

		TextView rule = (TextView) view.findViewById(R.id.activity_rule_value);
		rule.setText(data.getRule());

		TextView reward = (TextView) view.findViewById(R.id.activity_reward_value);
		reward.setText(data.getRewardText());

		Button rewardBtn = (Button) view.findViewById(R.id.activity_reward_btn);

		if (data.getRewardCount() > 0) {
			rewardBtn.setVisibility(View.VISIBLE);
		} else {
			rewardBtn.setVisibility(View.GONE);
		}

		// The listener captures this page's data, so each button requests the reward for its own
		// activity id.
		rewardBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLogic.csGetActivityReward(data.getId());
			}
		});

	}

	// =========================================OnPageChangeListener========================================

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		// Positions past the last dot leave the dots unchanged. For example, with 3 dots, position
		// 2 selects the third dot and dims the other two.
		if (position <= mFlgView.getChildCount() - 1) {
			for (int i = 0; i < mFlgView.getChildCount(); i++) {
				ImageView img = (ImageView) mFlgView.getChildAt(i);
				if (i == position) {
					img.setImageResource(R.drawable.view_pager_flag_selected);
				} else {
					img.setImageResource(R.drawable.view_pager_flag_normal);
				}
			}
		}
	}

	class PageAdapter extends PagerAdapter {
		private Context mCtx;
		private int mPageNum;

		public PageAdapter(Context ctx, int pages) {
			mCtx = ctx;
			mPageNum = pages;
		}

		@Override
		public int getCount() {
			return mPageNum;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			DebugLog.d("page", "instantiateItem-" + position);

			View pageView = View.inflate(mCtx, R.layout.activity_view, null);
			pageView.setTag(Integer.valueOf(position));
			bindView(position, pageView);

			ViewPager pager = (ViewPager) container;
			pager.addView(pageView);
			return pageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			ViewPager pager = (ViewPager) container;
			pager.removeView((View) object);
		}
	}

	private class ActivityHandle extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 120010:

				// Installing a new adapter rebuilds every page from the newly received list.
				activityAry = (List<ActivityData>) msg.obj;
				NUM_PAGES = activityAry.size();

				setPaperFlgImg(activityAry);

				mAdapter = new PageAdapter(mContext, NUM_PAGES);
				mViewPager.setAdapter(mAdapter);
				break;
			case 120011:
				// After the board finishes, the Runnable refetches the list, which comes back
				// through the branch above.
				DialogUtil.showRewardBoard((List) msg.obj, new Runnable() {

					@Override
					public void run() {
						doRefresh();
					}

				});
				break;
			}
		}

	}
}
