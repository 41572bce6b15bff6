/*
 * Base for the game's framed dialogs. The constructor inflates the frame layout and works out
 * scale factors, and onStart builds the frame. It asks subclasses for the main area, title and
 * optional footer, wires the back and close buttons, and sizes the window from the root
 * background. The close button, cancel and dismiss all lead to closeSelf, which calls onClose at
 * most once. The container frame acts as a page stack: flipperNext pushes a view, flipperBack and
 * flipperBackAll pop one, and the back button shows while more than one page is stacked.
 */
package com.dalrolio.aoe.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.aoe.common.manager.Newbie;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.main.R;

import java.util.ArrayList;

public abstract class AbstractGoeDialog extends Dialog implements ViewTreeObserver.OnGlobalLayoutListener, DialogInterface.OnDismissListener {

	protected static final boolean DBG = true;
	public static final String TAG = "AbstractGoeDialog";
	/**
	 * Makes onGlobalLayout run resize only the first time it is called.
	 */
	private boolean isGlobalFirstLayout = true;
	private TextView mTitleView;
	/**
	 * Set by closeSelf, so onClose runs once even when the close button, cancel and dismiss
	 * listeners all fire for the same close.
	 */
	private boolean isClose = false;
	// 底部区域根视图
	protected View footerLayout;
	private Button mBackBtn;
	protected Context mContext;
	/**
	 * Inflated in the constructor from getLayout, so an override of getLayout must not depend on
	 * subclass fields. Every lookup of the container, footer and buttons goes through this root.
	 */
	protected View dialogLayoutRoot;

	public AbstractGoeDialog(Context context) {
		super(context);
		int screenWidth = AppData.getInstance().getSystemData().getScreenWidth();
		int screenHeigh = AppData.getInstance().getSystemData().getScreenHeigh();
		Log.d(TAG,"width="+screenWidth +",height="+screenHeigh);
		mContext = context;
		dialogLayoutRoot = LayoutInflater.from(mContext).inflate(getLayout(), null);
		// Scale factors are relative to an 800 by 480 design, so a 1280 by 720 screen gives 1.6
		// and 1.5.
		scaleWidth = screenWidth / 800.0f;
		scaleHeight = screenHeigh / 480.0f;
		// wide screens with low density use the resources unscaled
		if(screenWidth>1000&&AppData.getInstance().getSystemData().getDpi()<240){	
			scaleWidth = 1.0f;
			scaleHeight = 1.0f;
		}
		leftInAnimation = AnimationUtils.loadAnimation(context, R.anim.left_in);
		leftOutAnimation = AnimationUtils.loadAnimation(context, R.anim.left_out);
		rightInAnimation = AnimationUtils.loadAnimation(context, R.anim.right_in);
		rightOutAnimation = AnimationUtils.loadAnimation(context, R.anim.right_out);
		// dismiss the newbie layer
		if (Newbie.getInstance().isNewbie()) {
			Newbie.getInstance().dismissNewbie();
		}
	}

	protected int getLayout() {
		return R.layout.common_dialog_bg;
	}

	protected abstract void setMainArea(FrameLayout layout);

	protected abstract String getTitle();

	protected View getFooterView() {
		return null;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// init runs here, so the subclass's setMainArea and getTitle are called when the dialog
		// starts, not when it is constructed.
		init();
		// viewDidLoad is posted 200 ms later on the handler created with the dialog. This gives
		// the content a moment to be laid out before the subclass reacts.
		mUIHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				viewDidLoad();
			}
		}, 200);
	}

	private Handler mUIHandler = new Handler();

	protected void viewDidLoad() {

	}

	private void init() {

		// Must come before setContentView below, because window features cannot be requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout layout = (FrameLayout) dialogLayoutRoot.findViewById(R.id.container);
		// The container is filled before the title view is looked up. setMainArea must therefore
		// not call setTitle, since mTitleView is still null at that point.
		setMainArea(layout);
		mTitleView = (TextView) dialogLayoutRoot.findViewById(R.id.dialog_window_title);
		setTitle(getTitle());
		LinearLayout rootLinearLayout = (LinearLayout) dialogLayoutRoot.findViewById(R.id.dialog_root);

		FrameLayout flLayout = (FrameLayout) dialogLayoutRoot.findViewById(R.id.footer_layout);
		footerLayout = getFooterView();
		if (footerLayout == null) {
			flLayout.setVisibility(View.GONE);
		} else {
			flLayout.addView(footerLayout);
		}
		// if footer layout is not null change background is true
		changeBackground(footerLayout == null ? false : true);

		mBackBtn = (Button) dialogLayoutRoot.findViewById(R.id.ui_btn_back);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPress();
			}
		});
		setContentView(dialogLayoutRoot);
		Window dialogWindow = getWindow();
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		// The window takes the minimum size of the root layout's background drawable, so that root
		// must have a background.
		setWinSize();
		closeBtn = (Button) dialogLayoutRoot.findViewById(R.id.btn_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing also triggers onDismiss, so closeSelf is reached twice, and isClose
				// keeps onClose to one call.
				if (AbstractGoeDialog.this.isShowing()) {
					AbstractGoeDialog.this.dismiss();
				}
				closeSelf();
			}
		});
		if (!isCloseBtnVisibile()) {
			closeBtn.setVisibility(View.GONE);
		}
		setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				closeSelf();
			}
		});
		setOnDismissListener(this);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		closeSelf();
	}

	protected boolean isCloseBtnVisibile() {
		return true;
	}

	private void closeSelf() {
		if (!isClose) {
			isClose = true;
			onClose();
		}
	}

	protected void onClose() {

	}

	protected void onBackPress() {

	}

	public void clearAll() {
		FrameLayout layout = (FrameLayout) dialogLayoutRoot.findViewById(R.id.container);
		layout.removeAllViews();
		FrameLayout flLayout = (FrameLayout) dialogLayoutRoot.findViewById(R.id.footer_layout);
		flLayout.removeAllViews();

	}

	/**
	 * 
	 * 获取根视图，设置窗口显示大小
	 */
	protected void setWinSize() {
		Drawable d = dialogLayoutRoot.getBackground();
		getWindow().setLayout(d.getMinimumWidth(), d.getMinimumHeight());
	}

	protected Button getBackButton() {
		return mBackBtn;
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	protected TextView getTitleView() {
		return mTitleView;
	}

	public interface DialogCallBackInterface<T> {
		public void onCallBack(T data);
	}

	protected float scaleWidth;
	protected float scaleHeight;

	@Override
	public void onGlobalLayout() {
		if (isGlobalFirstLayout) {
			isGlobalFirstLayout = false;
			ViewGroup viewChildren = (ViewGroup) dialogLayoutRoot;
			resize(viewChildren);
			viewChildren = null;
		}

	}

	/**
	 * Walks the view tree and scales the measured size of every leaf view that has a background.
	 * For example, a 100 by 40 leaf with factors 1.6 and 1.5 becomes 160 by 60. TextView and
	 * Button leaves have their params changed in place but are not passed back through
	 * setLayoutParams.
	 */
	private void resize(ViewGroup viewGroup) {

		final int childCount = viewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = viewGroup.getChildAt(i);
			if (child instanceof ViewGroup) {
				resize((ViewGroup) child);
			} else if (child.getBackground() != null) {
				int height = child.getMeasuredHeight();
				int width = child.getMeasuredWidth();
				ViewGroup.LayoutParams layoutParame = child.getLayoutParams();
				layoutParame.width = (int) (width * scaleWidth);
				layoutParame.height = (int) (height * scaleHeight);
				if (!(child instanceof TextView || child instanceof Button)) {
					child.setLayoutParams(layoutParame);
				}
			}
		}

	}

	private ArrayList<CountDownTimer> mTimerList;

	/**
	 * Timers kept here are cancelled in onStop. The list is created on first use.
	 */
	protected void registerTimer(CountDownTimer timer) {
		if (mTimerList == null) {
			mTimerList = new ArrayList<CountDownTimer>();
		}
		mTimerList.add(timer);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Timers are cancelled but stay in the list, so a later onStop cancels them again.
		if (mTimerList != null) {
			for (CountDownTimer timer : mTimerList) {
				timer.cancel();
			}
		}
	}

	private Animation leftInAnimation;
	private Animation leftOutAnimation;
	private Animation rightInAnimation;
	private Animation rightOutAnimation;

	/**
	 * Pushes a view onto the container's stack. The top child slides out to the left and the new
	 * view slides in from the right. The old child is hidden after 500 ms but stays underneath.
	 * The view is detached from any parent first, and the container must already have a child,
	 * because the top child is read before the add.
	 */
	public void flipperNext(View view) {
		FrameLayout layout = (FrameLayout) dialogLayoutRoot.findViewById(R.id.container);
		int count = layout.getChildCount();
		final View current = layout.getChildAt(count - 1);
		if (view.getParent() != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
		layout.addView(view);
		current.startAnimation(leftOutAnimation);
		view.startAnimation(rightInAnimation);
		current.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				current.setVisibility(View.INVISIBLE);
			}
		}, 500);
		getBackButton().setVisibility(View.VISIBLE);
	}

	/**
	 * Pops the top page: it returns null when one page or fewer is left. Otherwise it shows the
	 * page below, removes the top one and hands the uncovered page to onFlipperBack. With exactly
	 * two pages the back button is hidden, because only the root page will remain.
	 */
	protected View flipperBack() {
		FrameLayout layout = (FrameLayout) dialogLayoutRoot.findViewById(R.id.container);
		int count = layout.getChildCount();
		if (count <= 1) {
			return null;
		}
		if (count == 2) {
			getBackButton().setVisibility(View.INVISIBLE);
		}
		final View current = layout.getChildAt(count - 1);
		final View last = layout.getChildAt(count - 2);
		current.startAnimation(rightOutAnimation);
		last.startAnimation(leftInAnimation);
		last.setVisibility(View.VISIBLE);
		layout.removeView(current);
		onFlipperBack(last);
		return last;
	}

	protected void onFlipperBack(View backedView) {

	}

	protected FrameLayout getFooterLayout() {
		return (FrameLayout) dialogLayoutRoot.findViewById(R.id.footer_layout);
	}

	protected FrameLayout getWindowLayout() {
		return (FrameLayout) dialogLayoutRoot.findViewById(R.id.container);
	}

	/**
	 * Replaces the whole page stack with mainView. The footer is replaced only when footView is
	 * given, otherwise its current content stays.
	 */
	protected void setDialogContentView(View mainView, View footView) {
		// 清空 主窗口容器
		getWindowLayout().removeAllViews();
		// 添加
		getWindowLayout().addView(mainView);
		// 如果底部区域也有数据
		if (footView != null) {
			getFooterLayout().removeAllViews();
			getFooterLayout().addView(footView);
			getFooterLayout().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 切换到下一页的窗口动画
	 * 
	 * @param windowLayout
	 * @param footerLayout
	 */
	public void flipperNext(View windowLayout, View footerLayout) {
		int count;
		// 主窗口容器 子容器
		FrameLayout layoutWindow = getWindowLayout();
		count = layoutWindow.getChildCount();
		int index = count - 1;
		//获取当前视图
		final View winCurrent = layoutWindow.getChildAt(index);
		if (windowLayout.getParent() != null) {
			ViewGroup parent = (ViewGroup) windowLayout.getParent();
			parent.removeView(windowLayout);
		}
		layoutWindow.addView(windowLayout);
		winCurrent.startAnimation(leftOutAnimation);
		windowLayout.startAnimation(rightInAnimation);
		
		winCurrent.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				winCurrent.setVisibility(View.INVISIBLE);
			}
		}, 500);

		// 底部容器 子容器
		FrameLayout layoutFooter = getFooterLayout();
		// If the footer already has content, its top child slides out and is hidden after 500 ms,
		// and the slide-in runs on the footer frame itself. With no footer content,
		// changeBackground(true) first turns the green background on and makes the footer area
		// visible.
		index = layoutFooter.getChildCount() -1;
		if (index >= 0) {
			View footCurrent = layoutFooter.getChildAt(index);
			footCurrent.startAnimation(leftOutAnimation);
			layoutFooter.startAnimation(rightInAnimation);
			footCurrent.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					footCurrent.setVisibility(View.INVISIBLE);
				}
			}, 500);
		} else {
			// 如果本来就没有底部显示内容
			changeBackground(true);
		}
		// footerLayout here is the parameter, which hides the field of the same name. It is
		// detached from any parent and pushed onto the footer frame.
		if (footerLayout.getParent() != null) {
			ViewGroup parent = (ViewGroup) footerLayout.getParent();
			parent.removeView(footerLayout);
		}
		layoutFooter.addView(footerLayout);
		
		//显示后退键
		getBackButton().setVisibility(View.VISIBLE);
	}

	/**
	 * Pops the top page of both the container and the footer, each with the same steps as
	 * flipperBack. If the container has one page or fewer, nothing happens. If the footer has one
	 * child or fewer, only the container is popped, and onFlipperBack runs once for each frame
	 * popped.
	 */
	public void flipperBackAll() {

		int count;
		// 后退主窗口
		FrameLayout layoutWindow = getWindowLayout();
		count = layoutWindow.getChildCount();
		if (count <= 1) {
			return ;
		}
		if (count == 2) {
			getBackButton().setVisibility(View.INVISIBLE);
		}
		// 当前窗口的前一个
		int index = count - 1;
		final View current = layoutWindow.getChildAt(index);
		final View last = layoutWindow.getChildAt(index-1);
		current.startAnimation(rightOutAnimation);
		last.startAnimation(leftInAnimation);
		last.setVisibility(View.VISIBLE);
		layoutWindow.removeView(current);
		onFlipperBack(last);

		// 后退底部区域
		FrameLayout layoutFooter = getFooterLayout();
		count = layoutFooter.getChildCount();
		if (count <= 1) {
			return ;
		}
		if (count == 2) {
			getBackButton().setVisibility(View.INVISIBLE);
		}
		// 当前窗口的前一个
		index = count - 1;
		final View currentFooter = layoutFooter.getChildAt(index);
		final View lastFooter = layoutFooter.getChildAt(index-1);
		currentFooter.startAnimation(rightOutAnimation);
		lastFooter.startAnimation(leftInAnimation);
		lastFooter.setVisibility(View.VISIBLE);
		layoutFooter.removeView(currentFooter);
		onFlipperBack(lastFooter);
	}

	/**
	 * Records whether the footer background is on. changeBackground(true) returns early while it
	 * is already on.
	 */
	private boolean footerFlag = false;
	/**
	 * 
	 * 改变背景
	 * 
	 * @param changeToGreen
	 */
	protected void changeBackground(boolean changeToGreen) {
		// 已有底部区域时不再重复切换
		if (footerFlag & changeToGreen) {
			return;
		}

		footerFlag = changeToGreen;
		LinearLayout rootLinearLayout = (LinearLayout) dialogLayoutRoot.findViewById(R.id.dialog_root);
		View llLayout = (FrameLayout) dialogLayoutRoot.findViewById(R.id.footer_layout);
		// A tip dialog keeps its tip background whatever the footer state, and only the footer's
		// visibility follows the flag.
		if(isTip()){
			rootLinearLayout.setBackgroundResource(R.drawable.ui_bg_tip);
		}else {
			rootLinearLayout.setBackgroundResource(changeToGreen ? R.drawable.ui_bg_1 : R.drawable.ui_bg_2);
		}
		llLayout.setVisibility(changeToGreen ? View.VISIBLE : View.GONE);
		if (!changeToGreen) {
			getFooterLayout().removeAllViews();
		}
	}

	protected boolean isTip() {
		return false;
	}

	private Button closeBtn;

	public View getCloseBtn() {
		return closeBtn;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the base dialog does not consume the touch, the soft keyboard is hidden. The event
		// is reported as handled either way.
		if(!super.onTouchEvent(event)){
			InputMethodManager im=(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
		return true;
	}
	
	

}
