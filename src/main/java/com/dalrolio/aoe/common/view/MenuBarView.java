/*
 * Builds a bottom menu bar whose size comes from its background image: nine icons in two rows of
 * four with a map icon centred between them, plus small number badges on the task and mail icons.
 * init creates the children, gives each icon its drawable resource id as its view id, and fills
 * the badges from AppData. onMeasure sizes children from drawable sizes, and onLayout places them
 * by fractions of the bar width. dispatchDraw writes each icon's label over it. onClick turns the
 * clicked id into a dialog, a scene change or an analytics event.
 */
package com.dalrolio.aoe.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.alliance.AllianceDialog;
import com.dalrolio.aoe.common.dialog.tools.ChatDialog;
import com.dalrolio.aoe.common.dialog.tools.HeroDialog;
import com.dalrolio.aoe.common.dialog.tools.MailDialog;
import com.dalrolio.aoe.common.dialog.tools.MilitaryDialog;
import com.dalrolio.aoe.common.dialog.tools.ShopDialog;
import com.dalrolio.aoe.common.dialog.tools.TaskDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.manager.Newbie;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.main.R;
import com.xingcloud.analytic.CloudAnalytic;

/**
 * Deprecation is suppressed for the getDrawable(int) and setBackgroundDrawable calls in init.
 */
@SuppressWarnings("deprecation")
public class MenuBarView extends ViewGroup implements View.OnClickListener {

    private static final String TAG = "MenuBarView";
    /**
     * Bar width in pixels, equal to the background drawable's minimum width; onMeasure reports it
     * whatever the parent offers, and onLayout scales every horizontal offset by it.
     */
    private int mWidth;
    private int mHeight;
    /**
     * The hi icon's drawable size, used as the measure size for all nine icons, so every icon gets
     * the same box.
     */
    private int normalMenuIconWidth;
    private int normalMenuIconHeight;
    private Context mContext;
    private ControlView controlView;

    private ImageView mHeroImage;
    private ImageView mShopImage;
    private ImageView mMapImage;
    private ImageView mMailImage;
    private ImageView mAllianceImage;
    private ImageView mMilitaryImage;
    private ImageView mTaskImage;
    private ImageView mHiImage;
    private ImageView mMoreImage;

    
    private TextView mTaskNumTipText;
    private TextView mMailNumTipText;
    /**
     * Reused for every dispatchDraw pass rather than allocated per frame.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * All three constructors run the same init, so the bar builds the same way from code or from
     * XML.
     */
    public MenuBarView(Context context) {
        super(context);
        init(context);
    }

    public MenuBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        // The background's intrinsic size fixes the bar's own size, so this must be read before
        // any measuring happens.
        Drawable bgDrawable = context.getResources().getDrawable(R.drawable.ui_main_bottom);
        mWidth = bgDrawable.getMinimumWidth();
        mHeight = bgDrawable.getMinimumHeight();

        setBackgroundDrawable(bgDrawable);

        // Order of addView is child drawing order: icons first, then the two badges, so the badges
        // paint over the icon corners they overlap.
        mHiImage = new ImageView(context);
        addView(mHiImage);
        mHeroImage = new ImageView(context);
        addView(mHeroImage);
        mAllianceImage = new ImageView(context);
        addView(mAllianceImage);
        mTaskImage = new ImageView(context);
        addView(mTaskImage);
        
        mMapImage = new ImageView(context);
        addView(mMapImage);

        mShopImage = new ImageView(context);
        addView(mShopImage);
        mMailImage = new ImageView(context);
        addView(mMailImage);
        mMilitaryImage = new ImageView(context);
        addView(mMilitaryImage);
        mMoreImage = new ImageView(context);
        addView(mMoreImage);

        
        mTaskNumTipText = new TextView(context);
        addView(mTaskNumTipText);
        mMailNumTipText = new TextView(context);
        addView(mMailNumTipText);

        // The size is in scaled pixels, because setTextSize(float) uses sp by default.
        mTaskNumTipText.setTextSize(10);
        mMailNumTipText.setTextSize(10);

        mHiImage.setImageResource(R.drawable.gicon_hi);
        // The view id is the drawable resource id; onClick compares v.getId() against these same
        // R.drawable values, so changing an icon's image resource here without changing its id
        // keeps clicks working.
        mHiImage.setId(R.drawable.gicon_hi);

        mHeroImage.setImageResource(R.drawable.gicon_hero);
        mHeroImage.setId(R.drawable.gicon_hero);

        mAllianceImage.setImageResource(R.drawable.gicon_alliance);
        mAllianceImage.setId(R.drawable.gicon_alliance);

        mTaskImage.setImageResource(R.drawable.gicon_task);
        mTaskImage.setId(R.drawable.gicon_task);

        mMapImage.setImageResource(R.drawable.gicon_map);
        mMapImage.setId(R.drawable.gicon_map);

        mShopImage.setImageResource(R.drawable.gicon_shop);
        mShopImage.setId(R.drawable.gicon_shop);

        mMailImage.setImageResource(R.drawable.gicon_mail);
        mMailImage.setId(R.drawable.gicon_mail);

        mMilitaryImage.setImageResource(R.drawable.gicon_army);
        mMilitaryImage.setId(R.drawable.gicon_army);
        
        mMoreImage.setImageResource(R.drawable.gicon_more);
        mMoreImage.setId(R.drawable.gicon_more);

        // the stand-in icons are plain shapes: each one shows its name (dispatchDraw)
        ImageView[] icons = { mHiImage, mHeroImage, mAllianceImage, mTaskImage, mMapImage, mShopImage, mMailImage,
                mMilitaryImage, mMoreImage };
        // Parallel to icons by index: names[i] becomes the label of icons[i], so both arrays must
        // keep the same order and length.
        int[] names = { R.string.chat_title, R.string.hero_text, R.string.alliance_title, R.string.task_title,
                R.string.map_title, R.string.shop_text, R.string.mail, R.string.military_intelligence, R.string.rank_more };
        for (int i = 0; i < icons.length; i++) {
            icons[i].setContentDescription(context.getString(names[i]));
        }
        
        // The badge needs a background before onMeasure runs, because its measured size is taken
        // from that background's minimum size.
        mTaskNumTipText.setBackgroundResource(R.drawable.task_no);
        mTaskNumTipText.setTextColor(Color.WHITE);
        mTaskNumTipText.setGravity(Gravity.CENTER);
        mTaskNumTipText.setPadding(0, 0, 0, 0);

        mMailNumTipText.setBackgroundResource(R.drawable.task_no);
        mMailNumTipText.setTextColor(Color.WHITE);
        mMailNumTipText.setGravity(Gravity.CENTER);
        mMailNumTipText.setPadding(0, 0, 0, 0);
        
        // mMoreImage is not registered here, and onClick has no branch for gicon_more.
        mHiImage.setOnClickListener(this);
        mHeroImage.setOnClickListener(this);
        mAllianceImage.setOnClickListener(this);
        mTaskImage.setOnClickListener(this);
        mMapImage.setOnClickListener(this);
        mShopImage.setOnClickListener(this);
        mMailImage.setOnClickListener(this);
        mMilitaryImage.setOnClickListener(this);

        normalMenuIconWidth = mHiImage.getDrawable().getMinimumWidth();
        normalMenuIconHeight = mHiImage.getDrawable().getMinimumHeight();

        // Badges start from the current AppData city info; callers refresh them later through
        // updateTaskNumTip and setMailNumber.
        updateTaskNumTip();
        setMailNumber(AppData.getInstance().getCityInfo().getNewLetterCount());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The bar ignores both measure specs and always reports the background's size.
        setMeasuredDimension(mWidth, mHeight);

        // The pixel sizes are passed straight through as measure specs.
        mHiImage.measure(normalMenuIconWidth, normalMenuIconHeight);
        mHeroImage.measure(normalMenuIconWidth, normalMenuIconHeight);
        mAllianceImage.measure(normalMenuIconWidth, normalMenuIconHeight);
        mTaskImage.measure(normalMenuIconWidth, normalMenuIconHeight);
        mMapImage.measure(normalMenuIconWidth, normalMenuIconHeight);
        mShopImage.measure(normalMenuIconWidth, normalMenuIconHeight);
        mMailImage.measure(normalMenuIconWidth, normalMenuIconHeight);
        mMilitaryImage.measure(normalMenuIconWidth, normalMenuIconHeight);
        mMoreImage.measure(normalMenuIconWidth, normalMenuIconHeight);


        // Each badge is measured to its current background drawable's minimum size, so swapping
        // task_ok and task_no in updateTaskNumTip can change the badge's size.
        mTaskNumTipText.measure(mTaskNumTipText.getBackground().getMinimumWidth(),
                mTaskNumTipText.getBackground().getMinimumHeight());
        mMailNumTipText.measure(mMailNumTipText.getBackground().getMinimumWidth(),
                mMailNumTipText.getBackground().getMinimumHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the labels appear on top of the icons.
        super.dispatchDraw(canvas);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        // A size of 11 scaled to display pixels; with scaledDensity 2 this gives 22 px.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only the nine icons get a content description in init, so the two badges are not
            // labelled.
            if (child.getContentDescription() != null) {
                // Each label is centred horizontally on its child, and the baseline moves down by
                // a third of the text size so the glyphs look roughly centred vertically; with a
                // 22 px size on a child spanning 40 to 100, y = 70 + 7.33.
                canvas.drawText(child.getContentDescription().toString(), (child.getLeft() + child.getRight()) / 2f,
                        (child.getTop() + child.getBottom()) / 2f + paint.getTextSize() / 3, paint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // mapImage
        mMapImage.layout(mWidth / 2 - mMapImage.getMeasuredWidth() / 2, mHeight / 2
                - mMapImage.getMeasuredHeight() / 2 + 2, mWidth / 2 + mMapImage.getMeasuredWidth()
                / 2, mHeight / 2 + mMapImage.getMeasuredHeight() / 2 + 2);

        // All icons share the hi icon's measured size, which onMeasure made equal for all of them.
        int icoWidth = mHiImage.getMeasuredWidth();
        int icoHeight = mHiImage.getMeasuredHeight();
        // The left row starts at 5.4% of the bar width and all icons sit at 32% of its height.
        // With mWidth 800 and icons 60 wide, left = 43.
        int left = (int) (mWidth * 0.054f);
        int top = (int) (mHeight * 0.32f);
        mHiImage.layout(left, top, left + icoWidth, top + icoHeight);

        // The compound assignment truncates the float sum back to int: 43 + 60 + 15.6 gives 118,
        // then 193, then 268.
        left += icoWidth + mWidth * 0.0195f;
        mHeroImage.layout(left, top, left + icoWidth, top + icoHeight);

        left += icoWidth + mWidth * 0.0195f;
        mAllianceImage.layout(left, top, left + icoWidth, top + icoHeight);

        left += icoWidth + mWidth * 0.0195f;
        mTaskImage.layout(left, top, left + icoWidth, top + icoHeight);

        // mTaskNumTipText
        int n = mTaskNumTipText.getMeasuredWidth();
        int h = mTaskNumTipText.getMeasuredHeight();
        // The badge is centred on the task icon's top-right corner, half outside the icon.
        mTaskNumTipText.layout(mTaskImage.getRight() - n / 2, mTaskImage.getTop() - h / 2,
                mTaskImage.getRight() + n / 2, mTaskImage.getTop() + h / 2);

        // The right row mirrors the left from 94.6% of the width, going leftwards with 1.85% gaps.
        // With mWidth 800, right = 756, so More spans 696..756 and the next right is 681.
        int right = (int) (mWidth * 0.946f);
        mMoreImage.layout(right - icoWidth, top, right, top + icoHeight);

        right -= icoWidth + mWidth * 0.0185f;
        mMilitaryImage.layout(right - icoWidth, top, right, top + icoHeight);

        right -= icoWidth + mWidth * 0.0185f;
        mMailImage.layout(right - icoWidth, top, right, top + icoHeight);

        right -= icoWidth + mWidth * 0.0185f;
        mShopImage.layout(right - icoWidth, top, right, top + icoHeight);
        // mMailNumTipText
        n = mMailNumTipText.getMeasuredWidth();
        h = mMailNumTipText.getMeasuredHeight();
        // Laid out after mMailImage so its getRight and getTop hold this pass's values; the badge
        // is centred on that corner as with the task badge.
        mMailNumTipText.layout(mMailImage.getRight() - n / 2, mMailImage.getTop() - h / 2,
                mMailImage.getRight() + n / 2, mMailImage.getTop() + h / 2);
    }

    /**
     * Returns the More icon, the only icon that init does not register with this bar's click
     * listener.
     */
    public View getMoreButtom() {
        return mMoreImage;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = null;
        // The id is the drawable resource id assigned in init; an id matching none of the branches
        // does nothing.
        int id = v.getId();

        if (R.drawable.gicon_mail == id) {
            dialog = new MailDialog(mContext);
            dialog.show();
            CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count",
                    "Age", "Menu", "Mail_btn", "Success", "", "", 1);
        } else if (R.drawable.gicon_hero == id) {
            dialog = new HeroDialog(mContext);
            dialog.show();
            CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count",
                    "Age", "Menu", "Hero_btn", "Success", "", "", 1);
        } else if (R.drawable.gicon_map == id) {
            // The map button does not open a dialog; it switches scenes, and then dismisses the
            // newbie guide if it is active.
            GameScene.getInstance().goMapScene();
            if (Newbie.getInstance().isNewbie()) {
                Newbie.getInstance().dismissNewbie();
            }
            CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count",
                    "Age", "Menu", "Map_btn", "Success", "", "", 1);
        } else if (R.drawable.gicon_alliance == id) {
            dialog = new AllianceDialog(mContext);
            dialog.show();
            CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count",
                    "Age", "Menu", "Alliance_btn", "Success", "", "", 1);
        } else if (R.drawable.gicon_shop == id) {
            dialog = new ShopDialog(mContext);
            dialog.show();
            CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count",
                    "Age", "Menu", "Shop_btn", "Success", "", "", 1);
        } else if (R.drawable.gicon_task == id) {
            dialog = new TaskDialog(mContext);
            dialog.show();
            CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count",
                    "Age", "Menu", "Task_btn", "Success", "", "", 1);
        } else if (R.drawable.gicon_army == id) {
            dialog = new MilitaryDialog(mContext);
            dialog.show();
            CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count",
                    "Age", "Menu", "Military_btn", "Success", "", "", 1);
        } else if (R.drawable.gicon_hi == id) {
            dialog = new ChatDialog(mContext);
            dialog.show();
            CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count",
                    "Age", "Menu", "Chat_btn", "Success", "", "", 1);
        }
    }

    /**
     * A count of zero or less hides the mail badge, but the text is still set. Counts above 99
     * show as 99, so 150 displays "99" and 42 displays "42".
     */
    public void setMailNumber(int number) {
        if (number <= 0) {
            mMailNumTipText.setVisibility(View.GONE);
        } else {
            mMailNumTipText.setVisibility(View.VISIBLE);
        }

        if (number > 99) {
            mMailNumTipText.setText(String.valueOf(99));
        } else {
            mMailNumTipText.setText(String.valueOf(number));
        }
    }

    /**
     * A task status of 0 shows the task_ok badge with no text and ignores the task count. Any
     * other status shows the count on task_no and hides the badge when the count is 0 or less.
     */
    public void updateTaskNumTip() {
        int status = AppData.getInstance().getCityInfo().getTaskStatus();
        Log.d(TAG, "updateTaskNumTip status=" + status);

        if (status == 0) {
            // Switching backgrounds changes the drawable that onMeasure reads, so the badge is
            // resized on the next measure pass.
            mTaskNumTipText.setBackgroundResource(R.drawable.task_ok);
            mTaskNumTipText.setText("");
            mTaskNumTipText.setVisibility(View.VISIBLE);
        } else {
            int num = AppData.getInstance().getCityInfo().getTaskNum();
            if (num <= 0) {
                mTaskNumTipText.setVisibility(View.GONE);
            } else {
                mTaskNumTipText.setBackgroundResource(R.drawable.task_no);
                mTaskNumTipText.setText(String.valueOf(num));
                mTaskNumTipText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the task icon's centre in screen coordinates. It is meaningful only once the bar is
     * attached and laid out, because it reads the on-screen location and the measured size.
     */
    public Point getTaskIconPosition() {
        int[] location = new int[2];
        mTaskImage.getLocationOnScreen(location);
        Point position = new Point();
        position.x = location[0] + mTaskImage.getMeasuredWidth() / 2;
        position.y = location[1] + mTaskImage.getMeasuredHeight() / 2;
        return position;
    }
}
