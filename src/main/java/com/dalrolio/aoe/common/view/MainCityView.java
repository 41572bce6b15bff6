/*
 * Draws the main city screen: a fixed-size ViewGroup that places tappable buildings, a drifting
 * cloud and a lottery tip over a background image, using positions given on an 800x480 reference
 * grid and scaled to the real screen. The constructor creates every child and gives each
 * BuildingView its scaled centre; onLayout then centres each building on that point. A tap on a
 * building opens a dialog chosen by its background image id. Only one dialog is open at a time,
 * because all buildings share the outer mDialog field. The lottery tip shows either a free-draw
 * animation or a countdown to the end of the server's world day, and it switches to the animation
 * when the countdown ends.
 */
package com.dalrolio.aoe.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolio.aoe.common.dialog.arena.ArenaDialog;
import com.dalrolio.aoe.common.dialog.buildings.BarracksDialog;
import com.dalrolio.aoe.common.dialog.buildings.CityHallDialog;
import com.dalrolio.aoe.common.dialog.buildings.CroplandsDialog;
import com.dalrolio.aoe.common.dialog.buildings.IronminesDialog;
import com.dalrolio.aoe.common.dialog.buildings.LotteryDialog;
import com.dalrolio.aoe.common.dialog.buildings.MarketDialog;
import com.dalrolio.aoe.common.dialog.buildings.PVETowerDialog;
import com.dalrolio.aoe.common.dialog.buildings.ScienceDialog;
import com.dalrolio.aoe.common.dialog.buildings.StoneminesDialog;
import com.dalrolio.aoe.common.dialog.buildings.WallsDialog;
import com.dalrolio.aoe.common.dialog.buildings.WarehouseDialog;
import com.dalrolio.aoe.common.dialog.buildings.WoodFieldDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.manager.Newbie;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DateUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.main.R;
import com.dalrolio.core.util.DebugLog;
import com.xingcloud.analytic.CloudAnalytic;

import java.util.Calendar;
import java.util.TimeZone;

public class MainCityView extends ViewGroup implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Log tag, also used by the inner BuildingView when it reports a missing hammer view.
	 */
	private static final String TAG = "MainCityView";

	/**
	 * Reference width of the grid that the setPosition coordinates are written for; it is divided
	 * into the screen width to give ratioX.
	 */
	private static final int REF_WIDTH = 800;

	private static final int REF_HEIGHT = 480;

	/**
	 * City hall level at which the market dialog opens; it is also formatted into the toast shown
	 * below that level.
	 */
	private static final int TRIGGER_MARKET = 5;
	/**
	 * One building per entry; onClick tells them apart only by the background image id passed at
	 * construction, not by these fields.
	 */
	private BuildingView cityHall, crop, wood, iron, stone, tech, warehouse,
			barracks, lottery, tower, market, walls, arena;

	private ImageView cloud;
	private Context mContext;
	private View lotteryTipView;

	private int screenWidth;
	private int screenHeight;

	/**
	 * Horizontal scale from reference to screen pixels; for example, a 1280-pixel-wide screen
	 * gives 1.6, so the city hall's x of 510 becomes 816.
	 */
	private float ratioX;

	private float ratioY;

	/**
	 * The dialog opened most recently by any building; a new one is opened only when this is null
	 * or no longer showing.
	 */
	private Dialog mDialog;

	public MainCityView(Context context) {
		super(context);
		mContext = context;
		screenWidth = AppData.getInstance().getSystemData().getScreenWidth();
		screenHeight = AppData.getInstance().getSystemData().getScreenHeigh();

		// The float cast avoids integer division, which would give 0 on any screen narrower than
		// 800 pixels.
		ratioX = screenWidth / (float) REF_WIDTH;

		ratioY = screenHeight / (float) REF_HEIGHT;

		cityHall = new BuildingView(context, R.drawable.cityhall_origin,
				R.string.city_hall_text);
		cityHall.setPosition(510, 140);
		addView(cityHall);
		crop = new BuildingView(context, R.drawable.crop_origin, R.string.corn_text);
		crop.setPosition(100, 200);
		addView(crop);

		wood = new BuildingView(context, R.drawable.wood_origin,
				R.string.wood_field_text);
		wood.setPosition(200, 265);
		addView(wood);

		iron = new BuildingView(context, R.drawable.ironmineral_origin,
				R.string.iron_mines_text);
		iron.setPosition(210, 130);
		addView(iron);

		stone = new BuildingView(context, R.drawable.stone_origin,
				R.string.stone_mines_text);
		stone.setPosition(320, 205);
		addView(stone);

		tech = new BuildingView(context, R.drawable.tech_origin,
				R.string.science_text);
		tech.setPosition(405, 265);
		addView(tech);

		warehouse = new BuildingView(context, R.drawable.warehouse_origin,
				R.string.warehouse_text);
		warehouse.setPosition(540, 250);
		addView(warehouse);

		barracks = new BuildingView(context, R.drawable.barrack_origin,
				R.string.barracks_text);
		barracks.setPosition(320, 335);
		addView(barracks);

		lottery = new BuildingView(context, R.drawable.lottery_origin,
				R.string.lottery_title);
		lottery.setPosition(370, 120);
		addView(lottery);

		// Added right after the lottery building, so in child order it comes after that building
		// and before the ones added later.
		initLotteryFreeTipView(370, 65);

		tower = new BuildingView(context, R.drawable.tower_origin,
				R.string.building_tower);
		tower.setPosition(730, 160);
		addView(tower);

		market = new BuildingView(context, R.drawable.market_origin,
				R.string.market_text);
		market.setPosition(500, 340);
		addView(market);

		// The walls have no image (id 0), so they get no background, are sized from their label,
		// and fall into the final else branch of onClick.
		walls = new BuildingView(context, 0, R.string.walls_text);
		walls.setPosition(110, 350);
		addView(walls);

		arena = new BuildingView(context, R.drawable.arena_origin,
				R.string.arena_text);
		arena.setPosition(670, 320);
		addView(arena);

		cloud = new ImageView(context);
		Drawable[] cloudDrawable = new Drawable[2];
		cloudDrawable[0] = context.getResources()
				.getDrawable(R.drawable.cloud1);
		cloudDrawable[1] = context.getResources()
				.getDrawable(R.drawable.cloud2);
		LayerDrawable layerDrawable = new LayerDrawable(cloudDrawable);
		// Both cloud layers keep zero insets, so they overlap exactly within the same bounds.
		layerDrawable.setLayerInset(0, 0, 0, 0, 0);
		layerDrawable.setLayerInset(1, 0, 0, 0, 0);

		cloud.setImageDrawable(layerDrawable);

		addView(cloud);
		float fromXDelta = 0;
		// Moves the cloud by the screen width plus its own width; since it starts just off the
		// left edge, it leaves fully past the right edge.
		float toXDelta = screenWidth + cloud.getDrawable().getMinimumWidth();
		float fromYDelta = 0;
		float toYDelta = 0;

		TranslateAnimation mAnimation = new TranslateAnimation(fromXDelta,
				toXDelta, fromYDelta, toYDelta);

		mAnimation.setDuration(30000);
		// A repeat count of -1 is Animation.INFINITE, so the 30-second pass repeats for as long as
		// the view animates.
		mAnimation.setRepeatCount(-1);
		cloud.startAnimation(mAnimation);

		setBackgroundResource(R.drawable.maincity);

		ViewTreeObserver observer = getViewTreeObserver();
		// The listener is never removed, so onGlobalLayout runs after every global layout pass,
		// not just the first.
		observer.addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size always comes from the screen data, whatever the parent asks for; the parent's
		// specs are passed unchanged to each child.
		setMeasuredDimension(screenWidth, screenHeight);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Only buildings are placed here; the lottery tip keeps the bounds set in
			// initLotteryFreeTipView, and the cloud is handled below.
			if (getChildAt(i) instanceof BuildingView) {
				BuildingView child = (BuildingView) getChildAt(i);
				child.layoutSelf();
			}
		}
		int couldWidth = cloud.getDrawable().getMinimumWidth();
		int couldHeight = cloud.getDrawable().getMinimumHeight();
		// Parks the cloud just left of the screen, centred vertically; with a 200x100 cloud on a
		// 480-high screen this is (-200, 190, 0, 290).
		cloud.layout(-couldWidth, screenHeight / 2 - couldHeight / 2, 0,
				screenHeight / 2 + couldHeight / 2);
	}

	/**
	 * 城堡等级>=5级时开启市场
	 */
	private boolean canUsingMarket() {
		// Compares the city hall level from AppData with TRIGGER_MARKET; level 5 or above passes.
		return AppData.getInstance().getCityInfo().getCityHall() >= TRIGGER_MARKET;
	}

	@Override
	public void onGlobalLayout() {
		// While the player is in the newbie guide, the scaled centres of four buildings are
		// registered with Newbie under the indices shown; this repeats on each layout pass.
		if (Newbie.getInstance().isNewbie()) {
			Newbie.getInstance().addPointForIcon(2, cityHall.getPosition());
			Newbie.getInstance().addPointForIcon(4, crop.getPosition());
			Newbie.getInstance().addPointForIcon(3, barracks.getPosition());
			Newbie.getInstance().addPointForIcon(5, warehouse.getPosition());
		}

	}

	/**
	 * A building icon whose label is drawn on its lower edge, with an optional hammer shown during
	 * an upgrade; it positions itself from the centre point stored by setPosition.
	 */
	private class BuildingView extends ViewGroup implements View.OnClickListener {
		private TextView buildingNameView;
		private ImageView mHammer;
		private Point mPoint;
		private boolean isUpgrading;
		/**
		 * Image id given at construction; onClick uses it to pick the dialog, and
		 * onUpgradeComplete uses it to restore the normal image.
		 */
		private int backgroundId;

		public BuildingView(Context context, int imageResource, int stringResource) {
			super(context);
			if (imageResource != 0) {
				setBackgroundResource(imageResource);
			}
			this.backgroundId = imageResource;
			buildingNameView = new TextView(context);
			buildingNameView.setText(stringResource);
			buildingNameView.setBackgroundResource(R.drawable.build_txt_bg);
			// A larger label is used only on screens wider than 1000 pixels with a density below
			// 240 dpi.
			if (AppData.getInstance().getSystemData().getScreenWidth() > 1000 && AppData.getInstance().getSystemData().getDpi() < 240) {
				buildingNameView.setTextSize(22);
			} else {
				buildingNameView.setTextSize(14);
			}
			buildingNameView.setGravity(Gravity.CENTER);
			addView(buildingNameView);
			setOnClickListener(this);
		}

		public void setPosition(int x, int y) {
			// Converts reference coordinates to screen pixels with the outer view's ratios; it
			// must run before layoutSelf, which reads mPoint.
			mPoint = new Point((int) (x * ratioX), (int) (y * ratioY));
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int totalWidth = 0;
			int totalHeight = 0;
			Drawable bgDrawable = getBackground();

			// With a background, the building takes that image's natural size.
			if (bgDrawable != null) {
				totalWidth = bgDrawable.getMinimumWidth();
				totalHeight = bgDrawable.getMinimumHeight();
			}

			Drawable nameBackground = buildingNameView.getBackground();
			if (nameBackground == null) {
				buildingNameView.measure(0, 0);
			} else {
				buildingNameView.measure(nameBackground.getMinimumWidth(), nameBackground.getMinimumHeight());

			}
			// A building without an image, such as the walls, takes its size from the label's
			// background instead.
			if (totalWidth == 0 || totalHeight == 0) {
				totalWidth = nameBackground.getMinimumWidth();
				totalHeight = nameBackground.getMinimumHeight();
			}
			// The hammer is sized from the first hammer frame only while an upgrade is running.
			if (isUpgrading) {
				Drawable hammer1Drawable = getResources().getDrawable(R.drawable.hammer1);
				mHammer.measure(hammer1Drawable.getMinimumWidth(), hammer1Drawable.getMinimumHeight());
			}
			setMeasuredDimension(totalWidth, totalHeight);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int labelMiddleX = getMeasuredWidth() / 2;
			// Centres the label horizontally and puts its bottom on the building's bottom edge;
			// labelMiddleY is half a label height above that edge.
			int labelMiddleY = getMeasuredHeight() - buildingNameView.getMeasuredHeight() / 2;
			int halfWidth = buildingNameView.getMeasuredWidth() / 2;
			int halfHeight = buildingNameView.getMeasuredHeight() / 2;
			buildingNameView.layout(labelMiddleX - halfWidth, labelMiddleY - halfHeight, labelMiddleX + halfWidth, labelMiddleY + halfHeight);

			if (isUpgrading) {
				// The hammer sits in the top-left corner at its measured size.
				mHammer.layout(0, 0, mHammer.getMeasuredWidth(), mHammer.getMeasuredHeight());
			}
		}

		public void layoutSelf() {
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			// Centres the measured box on mPoint; a 120x90 building at (816, 224) is laid out at
			// (756, 179, 876, 269).
			layout(mPoint.x - width / 2, mPoint.y - height / 2, mPoint.x + width / 2, mPoint.y + height / 2);
		}

		public Point getPosition() {
			// Returns the stored Point itself, so a caller that changes it also moves where
			// layoutSelf centres this building.
			return mPoint;
		}

		public void onUpgradeStart() {
			isUpgrading = true;
			mHammer = new ImageView(getContext());
			mHammer.setImageResource(R.drawable.ani_hammer);
			// The hammer's frame animation is started from a runnable posted 500 ms later, not
			// right away.
			postDelayed(new Runnable() {

				@Override
				public void run() {
					AnimationDrawable hammerAnimation = (AnimationDrawable) mHammer.getDrawable();
					hammerAnimation.start();
				}
			}, 500);
			// During an upgrade the building image is replaced; onUpgradeComplete puts back
			// backgroundId, and an id of 0 leaves no background.
			setBackgroundResource(R.drawable.normal_update);
		}

		public void onUpgradeComplete() {
			isUpgrading = false;
			setBackgroundResource(backgroundId);
			if (mHammer == null) {
				Log.w(TAG, "hammer view is null, can not be removed.");
			} else {
				removeView(mHammer);
			}
		}

		@Override
		public void onClick(View v) {
			// A tap does nothing while the last dialog opened by any building is still showing.
			if (mDialog == null || !mDialog.isShowing()) {
				if (backgroundId == R.drawable.cityhall_origin) {
					mDialog = new CityHallDialog(mContext);
					mDialog.show();
					CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count", "Age", "City", "CityHall_btn", "Success", "", "", 1);
				} else if (backgroundId == R.drawable.crop_origin) {
					mDialog = new CroplandsDialog(mContext);
					mDialog.show();
					CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count", "Age", "City", "CropLands_btn", "Success", "", "", 1);
				} else if (backgroundId == R.drawable.wood_origin) {
					mDialog = new WoodFieldDialog(mContext);
					mDialog.show();
					CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count", "Age", "City", "WoodField_btn", "Success", "", "", 1);
				} else if (backgroundId == R.drawable.stone_origin) {
					mDialog = new StoneminesDialog(mContext);
					mDialog.show();
					CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count", "Age", "City", "Stonemines_btn", "Success", "", "", 1);
				} else if (backgroundId == R.drawable.ironmineral_origin) {
					mDialog = new IronminesDialog(mContext);
					mDialog.show();
					CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count", "Age", "City", "Ironmines_btn", "Success", "", "", 1);
				} else if (backgroundId == R.drawable.tech_origin) {
					mDialog = new ScienceDialog(mContext);
					mDialog.show();
					CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count", "Age", "City", "Science_btn", "Success", "", "", 1);
				} else if (backgroundId == R.drawable.market_origin) {
					// Below TRIGGER_MARKET only a toast is shown, but the analytics event below is
					// still sent.
					if (canUsingMarket()) {
						mDialog = new MarketDialog(mContext);
						mDialog.show();
					} else
						DialogUtil.showToast(String.format(CommonUtil.getStringName(R.string.open_market_cond_tip), TRIGGER_MARKET));
					CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count", "Age", "City", "Market_btn", "Success", "", "", 1);
				} else if (backgroundId == R.drawable.warehouse_origin) {
					mDialog = new WarehouseDialog(mContext);
					mDialog.show();
					CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count", "Age", "City", "Warehouse_btn", "Success", "", "", 1);
				} else if (backgroundId == R.drawable.barrack_origin) {
					mDialog = new BarracksDialog(mContext);
					mDialog.show();
					CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count", "Age", "City", "Barracks_btn", "Success", "", "", 1);
				} else if (backgroundId == R.drawable.tower_origin) {
					mDialog = new PVETowerDialog(mContext);
					mDialog.show();
					CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count", "Age", "City", "PVETower_btn", "Success", "", "", 1);
				} else if (backgroundId == R.drawable.lottery_origin) {
					mDialog = new LotteryDialog(mContext);
					mDialog.show();
					CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count", "Age", "City", "Lottery_btn", "Success", "", "", 1);
				} else if (backgroundId == R.drawable.arena_origin) {
					// The arena needs a city hall level of at least 4; the toast reuses the market
					// message filled with 4, and no analytics event is sent in that case.
					if (AppData.getInstance().getCityInfo().getCityHall() < 4)
						Toast.makeText(getContext(), getContext().getString(R.string.open_market_cond_tip, 4), 3000).show();
					else {
						mDialog = new ArenaDialog(mContext);
						mDialog.show();
						CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count", "Age", "City", "Arena_btn", "Success", "", "", 1);
					}
				} else {
					// Any image id not matched above, including the walls' 0, opens the walls
					// dialog.
					mDialog = new WallsDialog(mContext);
					mDialog.show();
					CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count", "Age", "City", "Walls_btn", "Success", "", "", 1);
				}
			}
		}
	}

	private void initLotteryFreeTipView(int x, int y) {
		lotteryTipView = View.inflate(mContext, R.layout.lottery_tip, null);
		// A freshly inflated view has not been laid out yet, so its size is taken from an
		// unspecified measure pass.
		if (lotteryTipView.getWidth() == 0) {
			lotteryTipView.requestLayout();
			lotteryTipView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		}
		int w = lotteryTipView.getMeasuredWidth();
		int h = lotteryTipView.getMeasuredHeight();
		addView(lotteryTipView);
		// Scales the reference point the same way as BuildingView.setPosition; the tip is laid out
		// here once, centred on that point, because onLayout skips it.
		Point mPoint = new Point((int) (x * ratioX), (int) (y * ratioY));
		lotteryTipView.layout(mPoint.x - w / 2, mPoint.y - h / 2, mPoint.x + w / 2, mPoint.y + h / 2);
		refreshLotteryFreeTipView();
	}

	/**
	 * Public so it can be called from outside to show the current lottery state again, either the
	 * animation when a free draw is available or the countdown otherwise.
	 */
	public void refreshLotteryFreeTipView() {
		if (AppData.getInstance().getCityInfo().isLotteryFree()) {
			startLotteryTipAnimation();
		} else {
			startCountDown_LotteryFree();
		}
	}

	private void startLotteryTipAnimation() {
		final ImageView lottery_tip_ani = (ImageView) lotteryTipView.findViewById(R.id.lottery_flash_tip);
		// Loads the frame animation into the flash image; the cast below relies on that resource
		// being an AnimationDrawable.
		lottery_tip_ani.setImageResource(R.anim.lottery_free_ani);
		final AnimationDrawable lotteryAni = (AnimationDrawable) lottery_tip_ani.getDrawable();
		// After 400 ms the countdown text is hidden and the frames start, so the animation takes
		// the text's place.
		lottery_tip_ani.postDelayed(new Runnable() {
			@Override
			public void run() {
				lotteryTipView.findViewById(R.id.lottery_free_tip).setVisibility(View.INVISIBLE);
				lotteryAni.start();
			}
		}, 400);
	}

	private void startCountDown_LotteryFree() {
		ImageView lottery_tip_ani = (ImageView) lotteryTipView.findViewById(R.id.lottery_flash_tip);
		// Goes back to a static first frame before the countdown is shown.
		lottery_tip_ani.clearAnimation();
		lottery_tip_ani.setImageResource(R.drawable.an_lottery1);
		// Server time in milliseconds; both the day boundary and the remaining time are measured
		// from it.
		final long serverTime = AppData.getInstance().getCityInfo().getWorldTime();
		// 世界时间 精确到天
		// the server sends the zone as "+08": a TimeZone id needs "GMT+08"
		TimeZone wordTimeZone = TimeZone.getTimeZone("GMT" + AppData.getInstance().getCityInfo().getTimeZone());
		Calendar wordCalendar = Calendar.getInstance(wordTimeZone);
		wordCalendar.setTimeInMillis(serverTime);
		// End of the current world day (23:59:59 in the world time zone)
		Calendar distCalendar = Calendar.getInstance(wordTimeZone);
		// set() leaves the milliseconds field as read from the current clock, so the target is
		// 23:59:59 plus that fraction of a second.
		distCalendar.set(wordCalendar.get(Calendar.YEAR), wordCalendar.get(Calendar.MONTH), wordCalendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		// Debug output of the world time and target time, with their time zone names.
		DebugLog.d("Time", "wordTime=" + wordCalendar.getTimeInMillis() + " " + wordCalendar.getTime().toGMTString() + " timeZone=" + TimeZone.getTimeZone(AppData.getInstance().getCityInfo().getTimeZone()).getDisplayName());
		DebugLog.d("Time", "distTime=" + distCalendar.getTimeInMillis() + " " + distCalendar.getTime().toGMTString() + " timeZone=" + distCalendar.getTimeZone().getDisplayName());
		// 计算时间差
		long timeInFuture = distCalendar.getTimeInMillis() - serverTime;
		final TextView lotteryTipText = (TextView) lotteryTipView.findViewById(R.id.lottery_free_tip);
		// 抽卡提示
		lotteryTipText.setVisibility(View.VISIBLE);
		// The running timer is kept in the text view's tag, so a repeat call cancels the old one
		// and two timers never update the same text.
		if (lotteryTipText.getTag() != null) {
			CountDownTimer oldTicker = (CountDownTimer) lotteryTipText.getTag();
			oldTicker.cancel();
		}
		// Ticks once a second; if timeInFuture is zero or negative, CountDownTimer calls onFinish
		// as soon as it starts.
		CountDownTimer ticker = new CountDownTimer(timeInFuture, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				lotteryTipText.setText(DateUtil.changeMillisToTime(millisUntilFinished));
			}

			@Override
			public void onFinish() {
				// When the day ends, the free draw is marked as available and the tip switches to
				// the animation.
				AppData.getInstance().getCityInfo().setLotteryFree(true);
				startLotteryTipAnimation();
			}
		};
		lotteryTipText.setTag(ticker);
		ticker.start();
	}
}
