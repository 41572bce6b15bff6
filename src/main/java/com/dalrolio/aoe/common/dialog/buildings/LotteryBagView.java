/*
 * Shows a two-page bag of lottery items inside a parent dialog. Each page of a ViewPager holds a
 * grid of 20 cells, and above them sit a detail area for the selected item and sell and use
 * buttons. Data arrives through onReceiveData, which replaces one shared flat list; every grid
 * adapter maps its cells into that list by page and position, so notifying all adapters redraws
 * the whole bag. The selection lives in mSelectedItem and is mirrored in each item's selected
 * flag, which getView reads to pick the highlighted frame. Sell and use requests leave through the
 * IHandlerBagItem callback, and onSucessUsingItem reads the still-held selection afterwards.
 */
package com.dalrolio.aoe.common.dialog.buildings;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.BagItemData;
import com.dalrolio.aoe.data.LotteryBagData;
import com.dalrolio.aoe.data.LotteryData;
import com.dalrolio.aoe.main.R;
import com.dalrolio.core.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 抽奖道具背包
 * 
 */
public class LotteryBagView implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Cells per grid page and the stride in getItemInBag, so page 1, cell 3 is list index 23; with
     * two pages, items past index 39 have no cell.
     */
    private final static int MAX_ITEM_PER_PAGE = 20;
    /**
     * Fixed page count handed to the pager adapter; it does not grow with the size of the item
     * list.
     */
    private final static int NUM_PAGES = 2;
    private View mMainView;
    private ImageView mBag_current_item_icon;
    private TextView mBag_current_item_info;
    private TextView mBag_current_item_name;
    private ImageView mBag_pager_flag_1;
    private ImageView mBag_pager_flag_2;
    private ViewPager mViewPager;
    private BagPageAdapter mAdapter;
    /**
     * Flat list read by every page; onReceiveData swaps in the list from the data object rather
     * than filling this one.
     */
    private List<BagItemData> mPageItemList = new ArrayList<BagItemData>();
    /**
     * Keyed by page index so refreshPageView can notify every grid built so far; an adapter is
     * made once per page index and then kept.
     */
    private Map<Integer, ItemPerPageAdapter> mItemPerPageAdapterMap = new HashMap<Integer, ItemPerPageAdapter>();
    /**
     * Current selection, with its selected flag set while held; null when the bag is empty or
     * after a back press.
     */
    private BagItemData mSelectedItem;
    private AbstractGoeDialog mParentDlg;
    private Context mContext;
    IHandlerBagItem mItemHandler;

    /**
     * The layout is inflated here, so views and the pager adapter exist before any data arrives.
     */
    public LotteryBagView(AbstractGoeDialog parentDlg, Context context, IHandlerBagItem handler) {
        mParentDlg = parentDlg;
        mContext = context;
        mItemHandler = handler;
        praseUI();
    }

    protected String getTitle() {
        return mContext.getString(R.string.lottery_bag_title);
    }

    public View getMainView() {
        return mMainView;
    }

    /**
     * A hidden empty view, giving the host a footer to place that shows nothing.
     */
    public View getFootView() {
        View view = new View(mContext);
        view.setVisibility(View.GONE);
        return view;
    }

    /**
     * Clears the selection flag and the detail area before the parent dialog flips back.
     */
    protected void onBackPress() {
        clearSelectedItem();
        mParentDlg.flipperBackAll();
    }

    /**
     * Order matters: the list is swapped first, then the pager and every grid are notified, and
     * only then is the default selection chosen against the new list.
     */
    public void onReceiveData(LotteryBagData data) {
        mPageItemList = data.getItemList();
        mAdapter.notifyDataSetChanged();
        refreshPageView();
        setDefaultSelectedItem();
    }

    private void refreshPageView() {
        for (ItemPerPageAdapter adpter : mItemPerPageAdapterMap.values())
            adpter.notifyDataSetChanged();
    }

    /**
     * Reads the item type from the current selection, so it must run before anything clears or
     * changes mSelectedItem.
     */
    public void onSucessUsingItem() {
        if (mSelectedItem != null) {
            LotteryData.addPrize_UsingItem(mSelectedItem.getItemType());
        }
    }

    /**
     * 默认选中道具
     */
    private void setDefaultSelectedItem() {
        // A selection whose id still appears in the new list is kept; otherwise the first item is
        // selected, and an empty list clears the selection.
        if (mPageItemList.size() > 0) {
            if (mSelectedItem != null) {
                for (BagItemData item : mPageItemList) {
                    if (item.getId() == mSelectedItem.getId())
                        return;
                }
            }
            setSelectedItem(mPageItemList.get(0));
        } else {
            clearSelectedItem();
        }
    }

    private void praseUI() {
        mMainView = View.inflate(mContext, R.layout.lottery_bag_pager, null);

        mViewPager = (ViewPager) mMainView.findViewById(R.id.lottery_bag_pager);
        // The pager reports page changes to onPageSelected, which swaps the two indicator images.
        mViewPager.setOnPageChangeListener(this);

        mAdapter = new BagPageAdapter(mContext, NUM_PAGES);
        mViewPager.setAdapter(mAdapter);

        mBag_pager_flag_1 = (ImageView) mMainView.findViewById(R.id.lottery_bag_pager_flag_1);
        mBag_pager_flag_2 = (ImageView) mMainView.findViewById(R.id.lottery_bag_pager_flag_2);

        mBag_current_item_icon = (ImageView) mMainView.findViewById(R.id.bag_current_item_icon);
        mBag_current_item_info = (TextView) mMainView.findViewById(R.id.bag_current_item_info);
        mBag_current_item_name = (TextView) mMainView.findViewById(R.id.bag_current_item_name);
        View sell_item_btn = mMainView.findViewById(R.id.sell_item_btn);
        View using_item_btn = mMainView.findViewById(R.id.using_item_btn);
        // Both buttons route to onClick in this class, told apart there by view id.
        sell_item_btn.setOnClickListener(this);
        using_item_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Selling asks for confirmation first; the id is read from mSelectedItem when the user
        // confirms, not when the button is pressed.
        if (v.getId() == R.id.sell_item_btn) {
            if (mSelectedItem != null) {
                DialogUtil.showConfrimAlert(R.string.are_you_sure_sell_bagitem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mItemHandler.sellItem(mSelectedItem.getId());
                    }
                }, null);
            }
        } else if (v.getId() == R.id.using_item_btn) {
            if (mSelectedItem != null) {
                // With enough space for the item type the use request goes straight to the
                // handler; otherwise an overflow warning is shown and the item is used only if the
                // user confirms anyway.
                if (LotteryData.hasEnoughSpace(mSelectedItem.getItemType())) {
                    mItemHandler.useItem(mSelectedItem.getId());
                } else {
                    String msg = CommonUtil.getStringName(R.string.task_get_reward_overflow);
                    DialogUtil.showConfrimAlert(msg, Gravity.CENTER, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mItemHandler.useItem(mSelectedItem.getId());
                        }
                    }, null);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only two pages exist, so any position other than 0 is treated as the second page.
        if (position == 0) {
            mBag_pager_flag_2.setImageDrawable(null);
            mBag_pager_flag_1.setImageResource(R.drawable.view_pager_flag_selected);
        } else {
            mBag_pager_flag_1.setImageDrawable(null);
            mBag_pager_flag_2.setImageResource(R.drawable.view_pager_flag_selected);
        }
    }

    private void setSelectedItem(BagItemData newSelectedItem) {
        DebugLog.d("Bag", "setSelectedItem:" + newSelectedItem);
        // The new flag is set before the old one is cleared, and the old one is skipped when it is
        // the same object, so selecting an item twice keeps it highlighted.
        newSelectedItem.setSelected(true);
        if (mSelectedItem != null && mSelectedItem != newSelectedItem) {
            mSelectedItem.setSelected(false);
        }
        mSelectedItem = newSelectedItem;

        // Hero items without a local image load their head image from its URL; every other item
        // uses its drawable resource.
        if (newSelectedItem.isHero() && !newSelectedItem.isInLocal_HeroImg())
            CommonUtil.loadImgFromUrl(newSelectedItem.getHeroHeadImgUrl(), mBag_current_item_icon);
        else
            mBag_current_item_icon.setImageResource(newSelectedItem.getItemDrawableId());
        mBag_current_item_name.setText(newSelectedItem.getItemName());
        mBag_current_item_info.setText(newSelectedItem.getItemDesc());

        // Redraws all built grids so the old cell loses and the new cell gains the selected frame.
        refreshPageView();
    }

    private void clearSelectedItem() {
        // Grids are redrawn only when a flag actually changed, but the detail area is always
        // emptied.
        if (mSelectedItem != null && mSelectedItem.isSelected()) {
            mSelectedItem.setSelected(false);
            refreshPageView();
        }
        mSelectedItem = null;
        mBag_current_item_icon.setImageDrawable(null);
        mBag_current_item_name.setText(null);
        mBag_current_item_info.setText(null);
    }

    class BagPageAdapter extends PagerAdapter {
        private Context mCtx;
        private int mPageNum;

        public BagPageAdapter(Context ctx, int pages) {
            mCtx = ctx;
            mPageNum = pages;
        }

        @Override
        public int getCount() {
            return mPageNum;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Each call inflates a new page view holding a grid, fills it and adds it to the pager;
         * the returned view is also the key checked by isViewFromObject.
         */
        @Override
        public Object instantiateItem(View collection, int position) {
            DebugLog.d("page", "instantiateItem-" + position);
            View pageView = View.inflate(mCtx, R.layout.lottery_bag_pager_grid, null);
            GridView pageGrid = (GridView) pageView.findViewById(R.id.bag_grid_view);
            loadPageItems(pageGrid, position);
            ((ViewPager) collection).addView(pageView);

            return pageView;
        }

        @Override
        public void destroyItem(View container, int position, Object view) {
            ((ViewPager) container).removeView((View) view);
        }

        private void loadPageItems(GridView pageGrid, final int pageIndex) {
            // A grid adapter is created, stored and attached only the first time a page index is
            // seen.
            if (!mItemPerPageAdapterMap.containsKey(pageIndex)) {
                ItemPerPageAdapter adpter = new ItemPerPageAdapter(pageIndex);
                mItemPerPageAdapterMap.put(pageIndex, adpter);
                pageGrid.setAdapter(adpter);
            }

            // Maps the tapped cell back into the flat list; empty cells give null and leave the
            // selection as it is.
            pageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BagItemData item = getItemInBag(pageIndex, position);
                    if (item != null)
                        setSelectedItem(item);
                }
            });
        }
    }

    /**
     * ViewPager的每页Grid数据
     * 
     */
    class ItemPerPageAdapter extends BaseAdapter {
        /**
         * Page this adapter draws, fixed at construction and used to offset positions into the
         * flat list.
         */
        private int mPageIndex;

        public ItemPerPageAdapter(int pageIndex) {
            mPageIndex = pageIndex;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = null;
            // New cells get a fixed size from dimension resources; a recycled convertView keeps
            // the size it already has.
            if (convertView == null) {
                itemView = View.inflate(mContext, R.layout.lottery_bag_grid_item, null);
                int itemWidth = CommonUtil.getDimenSize(R.dimen.bag_page_item_column_width);
                int itemHeight = CommonUtil.getDimenSize(R.dimen.bag_page_item_column_height);
                AbsListView.LayoutParams rlp =
                        new AbsListView.LayoutParams(itemWidth, itemHeight);
                itemView.setLayoutParams(rlp);
            } else {
                itemView = convertView;
            }
            ImageView bag_item_icon = (ImageView) itemView.findViewById(R.id.bag_item_icon);
            bag_item_icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            TextView countLabel = (TextView) itemView.findViewById(R.id.bag_item_count);
            // The plain frame is set on every bind because a recycled cell may still carry the
            // selected frame from another item.
            itemView.setBackgroundResource(R.drawable.hero_a_u_a);

            // A cell past the end of the list is drawn empty, with icon, count text and count
            // background cleared.
            if (getItem(position) != null) {
                BagItemData item = (BagItemData) getItem(position);
                if (item.isHero() && !item.isInLocal_HeroImg())
                    CommonUtil.loadImgFromUrl(item.getHeroHeadImgUrl(), bag_item_icon);
                else
                    bag_item_icon.setImageResource(item.getItemDrawableId());

                countLabel.setBackgroundResource(R.drawable.hero_a_lvbg);
                countLabel.setText(String.valueOf(item.getCount()));

                if (item.isSelected())
                    itemView.setBackgroundResource(R.drawable.hero_a_u_l);

            } else {
                countLabel.setBackgroundDrawable(null);
                bag_item_icon.setImageDrawable(null);
                countLabel.setText(null);
            }
            return itemView;
        }

        @Override
        public final int getCount() {
            return MAX_ITEM_PER_PAGE;
        }

        @Override
        public final Object getItem(int position) {
            return getItemInBag(mPageIndex, position);
        }

        @Override
        public final long getItemId(int position) {
            // The position within the page serves as the id, so ids repeat across pages.
            return position;
        }
    }

    private BagItemData getItemInBag(int page, int position) {
        // Example: page 1, position 5 gives index 25; with 22 items that index is past the end and
        // null is returned.
        int absIndex = position + page * MAX_ITEM_PER_PAGE;
        if (absIndex < mPageItemList.size())
            return mPageItemList.get(absIndex);

        return null;
    }

    /**
     * Implemented by the owner of the view; receives the item id for each confirmed sell or use
     * request.
     */
    public interface IHandlerBagItem {
        void sellItem(int id);

        void useItem(int id);
    }
}
