/*
 * Runs a three-tab market dialog (buy, sell, and the player's open trades) on top of a tabbed
 * dialog base, sending every request through a MarketLogic whose replies come back as messages to
 * the inner LogicHandler. Each tab change reloads that tab's list. Each reply stores its list in
 * the shared MarketData object, which all three adapters read directly, so an adapter is created
 * on the first reply and only notified after that. Buy, sell and cancel actions first park the
 * chosen item in MarketData as a temp item, and the matching response handler reads it back to
 * update the city's money and stock.
 */
package com.dalrolio.aoe.common.dialog.buildings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbsTabDialog;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.MarketData;
import com.dalrolio.aoe.data.MarketItemData;
import com.dalrolio.aoe.data.MarketSellItemData;
import com.dalrolio.aoe.logic.MarketLogic;
import com.dalrolio.aoe.main.R;
import com.dalrolio.core.util.DebugLog;

import java.util.ArrayList;

/**
 * Three list tabs share one footer view, which holds the resource category buttons and paging
 * buttons for buying and the sale-limit labels for selling.
 */
public class MarketDialog extends AbsTabDialog implements View.OnClickListener {
    private MarketBuyListAdapter mBuyListAdapter;
    private ListView mBuyListView;
    private MarketSellAdapter mSellListAdapter;
    private ListView mSellListView;
    private MarketTranListAdapter mTranListAdapter;
    private ListView mTransactionListView;
    private View mWoodBtn;
    private View mStoneBtn;
    private View mIronBtn;
    private View mCropBtn;
    private View mBuyListFooterView;
    private Button mPageUpBtn,mPageDownBtn;
    private MarketData mMarketData;
    /**
     * The buy list page is 1-based; it is reset to 1 on tab load and on category change, and moves
     * by one on paging.
     */
    private int currentPageInBuyItemList = 1;
    /**
     * Holds the view id of the selected footer category button, not the category type;
     * getBuyCategoryType converts it when a request is sent.
     */
    private int mCurrentBuyCategory;
    /**
     * The handler is created together with the logic, so every reply of this logic is routed to
     * LogicHandler.handleMessage.
     */
    private MarketLogic mLogic = new MarketLogic(new LogicHandler());
    private final static String TAG="Market";
    /**
     * These indices follow the order in which addTab registers the tabs: buy, sell, transactions.
     */
    public static final int TAB_INDEX_BUY  = 0;
    public static final int TAB_INDEX_SELL  = 1;
    public static final int TAB_INDEX_TRANS  = 2;

    public MarketDialog(Context context) {
        super(context);
    }

    @Override
    protected void addTab(final GoeTabHost tabHost) {
        // The content views are built here, which also stores the list views that the handler
        // later gives adapters to.
        tabHost.addTabSpec(newTabSpec("tag1").setTitle(mContext.getString(R.string.buy))
                .setContent(getBuyListView()));

        tabHost.addTabSpec(newTabSpec("tag2").setTitle(mContext.getString(R.string.market_tab_sell_title))
                .setContent(getSellListView()));

        tabHost.addTabSpec(newTabSpec("tag3").setTitle(mContext.getString(R.string.market_tab_transaction_title))
                .setContent(getTransactionListView()));
    }
    @Override
    protected String getTitle() {
        return mContext.getString(R.string.market_text);
    }

    @Override
    protected void onTabChanged(final int index) {
        super.onTabChanged(index);
        // Every tab switch, including a return to a tab already seen, sends a fresh request for
        // that tab's list.
        loadListData();
    }

    @Override
    protected void onClose() {
        super.onClose();
        // Detaches this dialog's handler from logic events on close, so later replies are not
        // delivered to the closed dialog.
        mLogic.removeEvent();
    }
    @Override
    protected View getFooterView() {
        // The footer is built once and reused for every tab; loadListData shows or hides its buy
        // and sell parts per tab.
        mBuyListFooterView = LayoutInflater.from(mContext).inflate(R.layout.market_footer, null);
        mWoodBtn = mBuyListFooterView.findViewById(R.id.market_footer_wood_btn);
        mWoodBtn.setOnClickListener(this);
        mIronBtn = mBuyListFooterView.findViewById(R.id.market_footer_iron_btn);
        mIronBtn.setOnClickListener(this);
        mStoneBtn = mBuyListFooterView.findViewById(R.id.market_footer_stone_btn);
        mStoneBtn.setOnClickListener(this);
        mCropBtn = mBuyListFooterView.findViewById(R.id.market_footer_crop_btn);
        mCropBtn.setOnClickListener(this);
        mPageUpBtn = (Button) mBuyListFooterView.findViewById(R.id.page_up_btn);
        mPageUpBtn.setOnClickListener(this);
        mPageDownBtn = (Button) mBuyListFooterView.findViewById(R.id.page_down_btn);
        mPageDownBtn.setOnClickListener(this);
        // Wood is the starting buy category, so the first buy list request asks for type 1.
        mCurrentBuyCategory= R.id.market_footer_wood_btn;
        return mBuyListFooterView;
    }
    
    private View getBuyListView(){
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.market_buy_list_content, null);
        mBuyListView = (ListView) rootView.findViewById(R.id.list);
        mBuyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView, final int position, long id) {
                Log.d("MarketDialog","item "+position+" has been clicked, the id is "+id);
                // The position is captured when the row is clicked and read again from the current
                // buy list only when the user confirms.
                DialogUtil.showConfrimAlert(R.string.confirm_to_buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MarketItemData buyItem = mMarketData.getMarketBuyList().get(position);
                        onBuyAction(buyItem);
                    }
                }, null);
            }
        });
        return rootView;
    }
    
    /**
     * When the store cannot hold the bought amount, the user gets a warning and the purchase still
     * goes ahead if they confirm it; cancelling that warning drops the purchase.
     */
    private void onBuyAction(final MarketItemData buyItem){
        if (AppData.getInstance().getCityInfo().canPutAssetsToStore(buyItem.getType(), buyItem.getNum())) {
            doBuyItem(buyItem);
        } else {
            String msg = CommonUtil.getStringName(R.string.store_has_no_enough_space_text);
            DialogUtil.showConfrimAlert(msg, Gravity.CENTER, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    doBuyItem(buyItem);
                }
            }, null);
        }
    }

    private void doBuyItem(final MarketItemData buyItem) {
        DebugLog.d(TAG, "buyItem-num:" + buyItem.getNum() + " price:" + buyItem.getPrice());
        // The item is recorded first, because handleBuyResponse reads it back to charge money and
        // add stock.
        mMarketData.setTempBuyItem(buyItem);
        mLogic.marketBuy(buyItem.getType(),buyItem.getTradeId());
        // A list refresh for the current category and page is sent right after the buy request,
        // without waiting for the buy response.
        mLogic.marketList(getBuyCategoryType(mCurrentBuyCategory),currentPageInBuyItemList);
    }
    
    private View getSellListView(){
        mSellListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.common_dialog_list_content, null);
        return mSellListView;
    }
    
    private View getTransactionListView(){
        mTransactionListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.common_dialog_list_content, null);
        return mTransactionListView;
    }

    @Override
    public void onClick(final View v) {
        // All four resource buttons go to one handler and differ only by view id, which
        // getBuyCategoryType maps to a type.
        if (v.getId() == R.id.market_footer_wood_btn || v.getId() == R.id.market_footer_iron_btn
                || v.getId() == R.id.market_footer_stone_btn || v.getId() == R.id.market_footer_crop_btn) {
            changeBuyListCategory(v.getId());
        } else if (v.getId() == R.id.page_up_btn) {
            pageUpMarketBuyList();
        } else if (v.getId() == R.id.page_down_btn) {
            pageDownMarketBuyList();
        }
    }

    private void pageUpMarketBuyList() {
        // Paging is guarded by the flags of the last received MarketData, so no request is sent
        // past the first page.
        if (mMarketData.getIsHaveUpPage()) {
            currentPageInBuyItemList--;
            mLogic.marketList(getBuyCategoryType(mCurrentBuyCategory), currentPageInBuyItemList);
            // After moving back one page there is surely a later page, so the down button is
            // enabled at once; refreshPageBtnState sets both buttons from the server flags when
            // the reply arrives.
            mPageDownBtn.setEnabled(true);
        }
    }

    private void pageDownMarketBuyList() {
        if (mMarketData.getIsHaveNextPage()) {
            currentPageInBuyItemList++;
            mLogic.marketList(getBuyCategoryType(mCurrentBuyCategory), currentPageInBuyItemList);
            mPageUpBtn.setEnabled(true);
        }
    }

    private void refreshPageBtnState() {
        // Runs after every buy list reply, so the buttons follow the server's next and previous
        // page flags and not local counting.
        mPageDownBtn.setEnabled(mMarketData.getIsHaveNextPage());
        mPageUpBtn.setEnabled(mMarketData.getIsHaveUpPage());
    }

    private void changeBuyListCategory(final int resId) {
        // Clicking the category that is already selected sends nothing and keeps the current page.
        if (resId != mCurrentBuyCategory) {
            currentPageInBuyItemList = 1;
            mCurrentBuyCategory = resId;
            mLogic.marketList(getBuyCategoryType(mCurrentBuyCategory), currentPageInBuyItemList);
        }
    }

    private void loadListData() {
        switch (getCurrentIndex()) {
            case TAB_INDEX_BUY:
                // Entering the buy tab always starts again at page 1 of the category that was
                // selected last.
                currentPageInBuyItemList=1;
                if(mBuyListFooterView!=null) {
                    mBuyListFooterView.setVisibility(View.VISIBLE);
                    mBuyListFooterView.findViewById(R.id.buy_footer_layout).setVisibility(View.VISIBLE);
                    mBuyListFooterView.findViewById(R.id.sell_footer_layout).setVisibility(View.GONE);
                }

                mLogic.marketList(getBuyCategoryType(mCurrentBuyCategory),currentPageInBuyItemList);
                break;
            case TAB_INDEX_SELL:
                // The sell and transaction replies write into mMarketData, so a buy list request
                // is sent first when no MarketData has arrived yet.
                if(mMarketData==null) {
                    requestMarketDataFirst();
                }

                mLogic.csMarketSellList();

                if(mBuyListFooterView!=null) {
                    mBuyListFooterView.setVisibility(View.VISIBLE);
                    mBuyListFooterView.findViewById(R.id.buy_footer_layout).setVisibility(View.GONE);
                    mBuyListFooterView.findViewById(R.id.sell_footer_layout).setVisibility(View.VISIBLE);
                }

                break;
            case TAB_INDEX_TRANS:
                if(mMarketData==null) {
                    requestMarketDataFirst();
                }

                mLogic.marketTransactionList();

                if(mBuyListFooterView!=null) {
                    // INVISIBLE rather than GONE hides the footer on the transaction tab while
                    // keeping its space in the layout.
                    mBuyListFooterView.setVisibility(View.INVISIBLE);
                }

                break;
            default:
                break;
        }
    }

    private void requestMarketDataFirst() {
        // Sends the buy list request for the current category and page, then blocks the calling
        // thread for 200 milliseconds before the caller goes on to its own request.
        mLogic.marketList(getBuyCategoryType(mCurrentBuyCategory),currentPageInBuyItemList);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Message codes: 4000 carries a full MarketData for the buy list, 4001 and 4005 carry item
     * lists, and 4002 to 4004 carry an Integer result code for buy, sell and cancel.
     */
    private class LogicHandler extends Handler {

        @Override
        public void handleMessage(final Message msg) {
            Log.d("MarketDialog", "handler message called, id = " + msg.what);
            switch (msg.what) {
                case 4000:
                    Log.d("MarketDialog", "handler message in case N_MARKETLIST");
                    // The whole MarketData is replaced here, and the adapters read it on every
                    // call, so notifying is enough for them to see the new lists.
                    mMarketData = (MarketData) msg.obj;
                    if (mBuyListAdapter == null) {
                        mBuyListAdapter = new MarketBuyListAdapter();
                        mBuyListView.setAdapter(mBuyListAdapter);
                    } else {
                        mBuyListAdapter.notifyDataSetChanged();
                    }
                    refreshPageBtnState();
                    break;
                case 4001:
                    Log.d("MarketDialog", "handler message in case N_MARKETUSERLIST");
                    ArrayList<MarketItemData> marketTranItemList=(ArrayList<MarketItemData>)msg.obj;
                    // The transaction list is stored inside the current MarketData, which must
                    // already exist when this message arrives.
                    mMarketData.setMaketTransactionList(marketTranItemList);
                    if (mTranListAdapter == null) {
                        mTranListAdapter = new MarketTranListAdapter();
                        mTransactionListView.setAdapter(mTranListAdapter);
                    } else {
                        mTranListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 4002:
                    Log.d("MarketDialog", "N_MARKET_BUY_RESPONSE");
                    handleBuyResponse((Integer)msg.obj);
                    break;
                case 4003:
                    Log.d("MarketDialog", "N_MARKET_SELL_RESPONSE");
                    handleSellResponse((Integer)msg.obj);
                    break;
                case 4004:
                    Log.d("MarketDialog", "N_MARKET_CANCEL_RESPONSE");
                    handleCancelTradeResponse((Integer)msg.obj);
                    break;
                case 4005: {
                    Log.d("MarketDialog", "handler message in case N_MARKESELL");
                    ArrayList<MarketItemData> marketSellItemList = (ArrayList<MarketItemData>) msg.obj;
                    //init the sale max and remain num values
                    TextView maxAmountView = (TextView) mBuyListFooterView.findViewById(R.id.sale_max_amount);
                    TextView saleCountView = (TextView) mBuyListFooterView.findViewById(R.id.remain_sale_num);
                    // arg1 is the most that may be put up for sale and is kept in saleMaxAmount
                    // because the sell rows clamp their count to it; arg2 is only shown.
                    saleMaxAmount=msg.arg1;
                    maxAmountView.setText(String.valueOf(msg.arg1));
                    saleCountView.setText(String.valueOf(msg.arg2));

                    // saleMaxAmount is set before the adapter is created or notified, so the rows
                    // bind against the new limit.
                    mMarketData.setMaketSellList(marketSellItemList);
                    if (mSellListAdapter == null) {
                        mSellListAdapter = new MarketSellAdapter();
                        mSellListView.setAdapter(mSellListAdapter);
                    } else {
                        mSellListAdapter.notifyDataSetChanged();
                    }
                }
                    break;
                default:
                    break;
            }
        }

    }
    private void handleCancelTradeResponse(int result) {
        // For a cancel, a result of 1 means success; the goods of the withdrawn trade go back into
        // the city's store and the row is removed from the list.
        if(result==1) {
            MarketItemData tradeItem=mMarketData.getTempCancelTradeingItem();
            DebugLog.d(TAG, "handle-temptradeItemItem-num:" + tradeItem.getNum() + " price:" + tradeItem.getPrice());
            AppData.getInstance().getCityInfo().addAssetsValue(tradeItem.getType(), tradeItem.getNum());
            // The removal uses the same object that was stored by doCancelTradingItem, so it
            // matches the row that was clicked.
            mMarketData.getMaketTransactionList().remove(tradeItem);
            mTranListAdapter.notifyDataSetChanged();
            mMarketData.setTempCancelTradeingItem(null);
        } else {
            DialogUtil.showErrorMessageDialog(result);
        }
    }
    private void handleSellResponse(int result) {
        MarketSellItemData tempSellItem=mMarketData.getTempSellItem();
        // For a sell, a result of 1 means success; any other result, or no recorded sell item,
        // shows the error dialog for that result.
        if(tempSellItem==null||result!=1) {
            DialogUtil.showErrorMessageDialog(result);
            return;
        }

        DebugLog.d(TAG, "handle-tempSellItem-num:" + tempSellItem.getSellNum() + " price:" + tempSellItem.getPrice());
        //switch to trade list
        setCurrentTab(TAB_INDEX_TRANS);
        // The sold amount is taken out of the city's stock, e.g. selling 200 stone adds -200 to
        // stone, and the item's sell count is then reset to 0 so its row shows zero on refresh.
        AppData.getInstance().getCityInfo().addAssetsValue(tempSellItem.getType(), -tempSellItem.getSellNum());
        tempSellItem.setSellNum(0);
        mMarketData.setTempSellItem(null);
        mSellListAdapter.notifyDataSetChanged();
        DialogUtil.showToast(R.string.an_status_ok);
    }

    private void handleBuyResponse(final int result) {
        MarketItemData buyItem=mMarketData.getTempBuyItem();
        // For a buy, success is a result of 0, unlike sell and cancel, which use 1.
        if(buyItem==null ||result!=0) {
            DialogUtil.showErrorMessageDialog(result);
            return;
        }

        DebugLog.d(TAG, "handle-buyItem-num:" + buyItem.getNum() + " price:" + buyItem.getPrice());
        // Cost is count times unit price, e.g. 100 wood at 0.5 each gives 50.0, which is then
        // taken from the city's money.
        double costMoney = buyItem.getNum() * buyItem.getPrice();
        AppData.getInstance().getCityInfo().addMoney(-costMoney);
        AppData.getInstance().getCityInfo().addAssetsValue(buyItem.getType(), buyItem.getNum());
        mMarketData.setTempBuyItem(null);
        mBuyListAdapter.notifyDataSetChanged();
        DialogUtil.showToast(R.string.alert_buy_suc);

    }

    /**
     * Reads the buy list straight from mMarketData, so it must only exist after the first list
     * reply has set that field.
     */
    private class  MarketBuyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMarketData.getMarketBuyList() != null ? mMarketData.getMarketBuyList().size() : 0;
        }

        @Override
        public Object getItem(final int position) {
            return mMarketData.getMarketBuyList().get(position);
        }

        @Override
        public long getItemId(final int position) {
            // The creation time of the offer serves as the row id.
            return mMarketData.getMarketBuyList().get(position).getCreateTime();
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.market_buy_list_item, parent, false);
            }

            bindView(position, view);

            return view;
        }

        private void bindView(final int position, final View view) {
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView unitPrice = (TextView) view.findViewById(R.id.unit_price);
            TextView count = (TextView) view.findViewById(R.id.buy_count);
            TextView totalPrice = (TextView) view.findViewById(R.id.buy_total_price);
            TextView seller = (TextView) view.findViewById(R.id.buy_seller);

            MarketItemData itemData = (MarketItemData) getItem(position);
            int drawable = CommonUtil.getAssetsDrawableId(itemData.getType());
            icon.setImageResource(drawable);
            unitPrice.setText(String.valueOf(itemData.getPrice()));
            count.setText(String.valueOf(itemData.getNum()));
            // Total is unit price times count, shown with two decimals, e.g. 1.25 times 40 shows
            // 50.00.
            double total=(itemData.getPrice()*itemData.getNum());
            totalPrice.setText(CommonUtil.getDecimalDot2(total));
            seller.setText(String.valueOf(itemData.getUserName()));
        }

    }

    /**
     * Maps a footer button id to a resource type: wood 1, stone 2, iron 3, crop 4; any other id
     * falls back to 1, the wood type.
     */
    private int getBuyCategoryType(final int resId) {
        int type = 1;
        if (resId == R.id.market_footer_wood_btn) {
            type = 1;
        } else if (resId == R.id.market_footer_crop_btn) {
            type = 4;
        } else if (resId == R.id.market_footer_stone_btn) {
            type = 2;
        } else if (resId == R.id.market_footer_iron_btn) {
            type = 3;
        }

        return type;
    }
    /**
     * Lists the player's own open trades, each with a cancel button that withdraws it.
     */
    private class MarketTranListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMarketData.getMaketTransactionList() != null ? mMarketData.getMaketTransactionList().size() : 0;
        }

        @Override
        public Object getItem(final int position) {
            return mMarketData.getMaketTransactionList().get(position);
        }

        @Override
        public long getItemId(final int position) {
            return mMarketData.getMaketTransactionList().get(position).getCreateTime();
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.market_transaction_list_item, parent, false);
            }

            bindView(position, view);

            return view;
        }

        private void bindView(final int position, final View itemView) {
            ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
            TextView count = (TextView) itemView.findViewById(R.id.count);
            TextView unitPrice = (TextView) itemView.findViewById(R.id.unit_price);
            TextView totalPrice = (TextView) itemView.findViewById(R.id.total_price);
            Button cancelBtn = (Button) itemView.findViewById(R.id.cancel);
            
            // The item is captured as final so the cancel listener of this recycled row acts on
            // the trade bound last, not on an earlier one.
            final MarketItemData tradeItem=(MarketItemData) getItem(position);
            icon.setImageResource(CommonUtil.getAssetsDrawableId(tradeItem.getType()));
            count.setText(String.valueOf(tradeItem.getNum()));
            unitPrice.setText(CommonUtil.getDecimalDot2(tradeItem.getPrice()));
            double total=(tradeItem.getPrice()*tradeItem.getNum());
            totalPrice.setText(CommonUtil.getDecimalDot2(total));
            
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    doCancelTradingItem(tradeItem);
                }
            });
        }

    }

    /**
     * The sale limit from the last sell list reply; it is 0 until that reply arrives, which caps
     * every sell count at 0.
     */
    private int saleMaxAmount;
    private class MarketSellAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMarketData.getMaketSellList() != null ? mMarketData.getMaketSellList().size() : 0;
        }

        @Override
        public Object getItem(final int position) {
            return mMarketData.getMaketSellList().get(position);
        }

        @Override
        public long getItemId(final int position) {
            // The resource type serves as the row id, which assumes at most one row per type in
            // the sell list.
            return mMarketData.getMaketSellList().get(position).getType();
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.market_sell_list_item, parent, false);
            }

            bindView(position, view);

            return view;
        }


        /**
         * Binds a recycled row: the old listeners are removed first, the row is filled from the
         * item, and new listeners that write back into that item are attached last.
         */
        private void bindView(int position, View view) {
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            final SeekBar unitPriceSeek = (SeekBar) view.findViewById(R.id.seek_unit_price);
            final EditText inputUnitPriceET = (EditText) view.findViewById(R.id.unit_price_text);

            final TextView currentCount = (TextView) view.findViewById(R.id.current_count);
            final SeekBar totalCountSeek = (SeekBar) view.findViewById(R.id.seek_total_count);
            final EditText inputSellNumET = (EditText) view.findViewById(R.id.total_count_text);
            final TextView totalCountLabel = (TextView) view.findViewById(R.id.total_count_label);

            final Button btnSell = (Button) view.findViewById(R.id.btn_sell);

            final MarketSellItemData marketSellItem = (MarketSellItemData) getItem(position);
            int currentResCount = marketSellItem.getNum();
            int drawable = CommonUtil.getAssetsDrawableId(marketSellItem.getType());
            icon.setImageResource(drawable);

            // The listener is cleared before setProgress so that filling the row does not fire the
            // previous item's listener and overwrite its price.
            unitPriceSeek.setOnSeekBarChangeListener(null);
            // Progress is set before the max, so a progress above an older, smaller max could be
            // clamped by the bar.
            unitPriceSeek.setProgress(marketSellItem.getSellPrice_seekbar());
            unitPriceSeek.setMax(marketSellItem.getMaxSellPrice_seekbar());

            // Each EditText keeps its current TextWatcher in its tag, so the watcher bound for the
            // previous item can be found and removed before setText, which would otherwise fire
            // it.
            if (inputUnitPriceET.getTag() != null) {
                inputUnitPriceET.removeTextChangedListener((TextWatcher) inputUnitPriceET.getTag());
                inputUnitPriceET.setTag(null);
            }
            inputUnitPriceET.setText(String.valueOf(marketSellItem.getPrice()));
            currentCount.setText(String.valueOf(currentResCount));

            totalCountSeek.setOnSeekBarChangeListener(null);
            totalCountSeek.setProgress(marketSellItem.getSellNum());

            // The count bar's max is the smaller of the sale limit and the stock held, e.g. a
            // limit of 500 with 300 held gives 300.
            if(saleMaxAmount<currentResCount) {
                totalCountSeek.setMax(saleMaxAmount);

            } else {
                totalCountSeek.setMax(currentResCount);
            }

            if (inputSellNumET.getTag() != null) {
                inputSellNumET.removeTextChangedListener((TextWatcher) inputSellNumET.getTag());
                inputSellNumET.setTag(null);
            }
            inputSellNumET.setText(String.valueOf(marketSellItem.getSellNum()));

            double totalPrice = marketSellItem.getPrice() * marketSellItem.getSellNum();
            totalCountLabel.setText(CommonUtil.getDecimalDot2(totalPrice));

            TextWatcher inputPriceListener = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String input = inputUnitPriceET.getText().toString();
                    // An emptied field is refilled with "0.0"; that setText calls this watcher
                    // again from inside itself, and the outer call then goes on with the same
                    // text.
                    if (input.length() <= 0) {
                        input = "0.0";
                        inputUnitPriceET.setText(input);
                    }
                    float inputPrice;
                    try {
                        inputPrice = Float.parseFloat(input);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // The typed price is clamped into the item's allowed range before it is
                    // stored; only the stored price and the seek bar see the clamp, while the text
                    // keeps what was typed.
                    if (inputPrice > marketSellItem.getMaxPrice()) {
                        inputPrice = marketSellItem.getMaxPrice() ;
                    }else
                        if(inputPrice<marketSellItem.getMinPrice()) {
                            inputPrice=marketSellItem.getMinPrice();
                        }
                    inputUnitPriceET.setSelection(inputUnitPriceET.getText().length());
                    marketSellItem.setPrice(inputPrice);
                    double totalPrice = marketSellItem.getPrice() * marketSellItem.getSellNum();
                    totalCountLabel.setText(CommonUtil.getDecimalDot2(totalPrice));

                    // The price bar works in hundredths, e.g. a price of 1.25 becomes progress
                    // 125.
                    unitPriceSeek.setProgress((int) (inputPrice * 100));
                }

            };
            inputUnitPriceET.setTag(inputPriceListener);
            inputUnitPriceET.addTextChangedListener(inputPriceListener);

            TextWatcher inputSellNumListener = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    inputSellNumET.invalidate();
                    String input = inputSellNumET.getText().toString();
                    if (input.length() <= 0) {
                        input = "0";
                        inputSellNumET.setText(input);
                    }
                    int inputTotal = Integer.parseInt(input);
                    // Counts above the smaller of the sale limit and the stock held are cut down
                    // and written back, e.g. typing 800 with a limit of 500 and 300 held gives
                    // 300.
                    if (inputTotal > Math.min(saleMaxAmount,marketSellItem.getNum())) {
                        inputTotal = Math.min(saleMaxAmount,marketSellItem.getNum());
                        inputSellNumET.setText(String.valueOf(inputTotal));
                    }
                    inputSellNumET.setSelection(inputSellNumET.getText().length());
                    marketSellItem.setSellNum(inputTotal);
                    double totalPrice = marketSellItem.getPrice() * marketSellItem.getSellNum();
                    totalCountLabel.setText(CommonUtil.getDecimalDot2(totalPrice));

                    totalCountSeek.setProgress(inputTotal);
                }
            };
            inputSellNumET.setTag(inputSellNumListener);
            inputSellNumET.addTextChangedListener(inputSellNumListener);
            
            unitPriceSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean trigger) {
                    // Converts the bar back from hundredths to a price, e.g. progress 125 gives
                    // 1.25, and shows it in the text field, which runs the price watcher on it.
                    marketSellItem.setPrice((double) progress / 100);
                    inputUnitPriceET.setText(String.valueOf(marketSellItem.getPrice()));
                    double totalPrice = marketSellItem.getPrice() * marketSellItem.getSellNum();
                    totalCountLabel.setText(CommonUtil.getDecimalDot2(totalPrice));
                }
            });

            totalCountSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean trigger) {
                    // Moving the count bar updates the item, the text field and the total, with
                    // the total computed from the bar's progress.
                    marketSellItem.setSellNum(progress);
                    inputSellNumET.setText(String.valueOf(progress));
                    double totalPrice = marketSellItem.getPrice() * progress;
                    totalCountLabel.setText(CommonUtil.getDecimalDot2(totalPrice));
                }
            });

            btnSell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Checks run in order: empty price, empty count, unparseable price, price of
                    // zero or less, count of zero or less; only input passing all of them reaches
                    // doSell.
                    String strPrice = inputUnitPriceET.getText().toString().trim();
                    String strNum = inputSellNumET.getText().toString().trim();
                    if (strPrice.length() <= 0) {
                        DialogUtil.showToast(R.string.please_input_price_tip);
                        return;
                    }

                    if (strNum.length() <= 0) {
                        DialogUtil.showToast(R.string.please_set_right_number_tip);
                        return;
                    }

                    double sellPrice;
                    try {
                        sellPrice = Double.parseDouble(inputUnitPriceET.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        DialogUtil.showToast(R.string.please_input_price_tip);
                        return;
                    }
                    int sellNum = Integer.parseInt(inputSellNumET.getText().toString().trim());

                    if (sellPrice <= 0) {
                        DialogUtil.showToast(R.string.sell_price_must_be_more_0_tip);
                    } else if (sellNum <= 0) {
                        DialogUtil.showToast(R.string.please_set_right_number_tip);
                    } else {
                        // Values are read from the fields again here, so the sell request uses
                        // what the fields show at the moment of clicking.
                        marketSellItem.setPrice(sellPrice);
                        marketSellItem.setSellNum(sellNum);
                        doSell(marketSellItem);
                    }
                }
            });

        }

    }

    private void doSell(final MarketSellItemData sellItem) {
        DebugLog.d(TAG,"sellItem-num:"+sellItem.getSellNum()+" price:"+sellItem.getPrice());
        // The sell item is recorded before the request, because handleSellResponse reads it to
        // take the sold amount out of stock.
        mMarketData.setTempSellItem(sellItem);
        mLogic.marketSell(sellItem.getType(),sellItem.getPrice(),sellItem.getSellNum());
    }
    
    private void doCancelTradingItem(final MarketItemData tradeItem){
        DebugLog.d(TAG,"cancelItem-num:"+tradeItem.getNum()+" price:"+tradeItem.getPrice());
        // Cancelling returns the goods to the store, so the request is only sent when the store
        // has room for the whole amount; otherwise only a toast is shown.
        if (AppData.getInstance().getCityInfo().canPutAssetsToStore(tradeItem.getType(), tradeItem.getNum())) {
            mMarketData.setTempCancelTradeingItem(tradeItem);
            mLogic.marketCancel(tradeItem.getTradeId());
        }else {
           DialogUtil.showToast(R.string.warehouse_have_no_enough_space);

        }
    }
}
