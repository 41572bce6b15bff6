/*
 * Draws a scrolling staggered-diamond tile map as a fixed pool of 105 tile views plus one animated
 * focus marker, and turns drags and taps into map requests. Touch input scrolls the content; each
 * scroll change calls refreshView, which rebinds and repositions the pooled tiles around the new
 * scroll position from a 13 by 27 window of GoeMapData centred on curDataCenterX_/curDataCenterY_.
 * When a drag ends, the tile under the screen centre is sent to MapLogic, whose answer comes back
 * through onLoad to refill the window. A tap is resolved to a tile with a
 * rectangle-plus-corner-triangle test and opens a MapResourceDialog, to which the later onReceive
 * and success callbacks forward. setMapLogic must be called before the first drag or tap, and a
 * dialog must have been opened before the onReceive callbacks or onMoveMainCitySuccess arrive.
 */
package com.dalrolio.aoe.common.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalrolio.aoe.common.dialog.tools.MapResourceDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.GoeMapData;
import com.dalrolio.aoe.logic.MapLogic;
import com.dalrolio.aoe.main.R;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;

public class MapScrollView extends ViewGroup {
	private static final String TAG = "MapScrollView";
	private static final int GOE_MAP_TILE_MAX_X = 15;
	private static final int GOE_MAP_TILE_MAX_Y = 30;

	private static final int GOE_MAP_TILE_COUNT_X = 7;
	private static final int GOE_MAP_TILE_COUNT_Y = 15;

	private static final int GOE_MAP_DATA_COUNT_X = 13;
	private static final int GOE_MAP_DATA_COUNT_Y = 27;
	private static final int GOE_MAP_TYPE_COUNT = 8;

	private static final int GOE_MAP_LABEL_HEIGHT = 20;
	private static final int GOE_MAP_LABEL_WIDTH = 40;

	/**
	 * Read once when the class loads; every tile x/y position adds half of the screen size, so
	 * content coordinates are offset by half a screen from scroll coordinates.
	 */
	private static final int GOE_SCREEN_WIDTH = AppData.getInstance().getSystemData().getScreenWidth();
	private static final int GOE_SCREEN_HEIGHT = AppData.getInstance().getSystemData().getScreenHeigh();

	private static final int GOE_MAP_LABEL_OFFSET = 55;

	// 地图数据
	private ArrayList<ArrayList<Integer>> mapUnits_;
	/**
	 * Data window indexed [row y][column x], GOE_MAP_DATA_COUNT_Y rows of GOE_MAP_DATA_COUNT_X
	 * entries; the objects are created once in init and afterwards only overwritten in place.
	 */
	private ArrayList<ArrayList<GoeMapData>> mapCurData_;

	// 地图基本单位
	private int GOE_MAP_TILE_WIDTH = 240;
	/**
	 * Defaults only; init replaces all four values with the size of the mu_01_01 drawable.
	 */
	private int GOE_MAP_TILE_HEIGHT = 140;

	private int GOE_MAP_TILE_WIDTH_HALF = 120;
	private int GOE_MAP_TILE_HEIGHT_HALF = 64;

	private static final int gmut_empty = 0;
	private static final int gmut_city = 1;
	private static final int gmut_tower = 3;
	private static final int gmut_wood = 4;
	private static final int gmut_stone = 5;
	private static final int gmut_iron = 6;
	private static final int gmut_crop = 7;

	private static final int gmut_dragon = 7;

	/**
	 * World tile coordinates stored at data index (6, 13), the middle of the 13 by 27 window.
	 */
	private int curDataCenterX_;
	private int curDataCenterY_;
	/**
	 * World tile (column, row) at the current scroll origin; refreshView rebuilds only when this
	 * changes or is forced.
	 */
	private int curPosX_;
	private int curPosY_;

	private Context mContext;
	private float mLastTouchEventX;
	private float mLastTouchEventY;

	/**
	 * Finger-down position, kept apart from mLastTouchEvent* (which follows every move) so a tap
	 * can be told from a drag.
	 */
	private float mClickEventX;
	private float mClickEventY;
	/**
	 * Scroll position at the last data request or load; ACTION_UP compares against it to decide
	 * whether a new request is needed.
	 */
	private int mLoadedOffsetX;
	private int mLoadedOffsetY;

	private MapLogic mLogic;
	private MapResourceDialog mTileOpenDialog;
	private ImageView mFocusImage;
	/**
	 * World coordinates of the tile that the focus marker is drawn over.
	 */
	private Point lastFocusPoint;

	public MapScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public MapScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public MapScrollView(final Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		Drawable d = mContext.getResources().getDrawable(R.drawable.mu_01_01);
		Log.d(TAG, "drawable intrinsic width=" + d.getIntrinsicWidth() + "，d.getMinimumWidth()=" + d.getMinimumWidth());
		GOE_MAP_TILE_WIDTH = d.getMinimumWidth();
		GOE_MAP_TILE_HEIGHT = d.getMinimumHeight();
		GOE_MAP_TILE_WIDTH_HALF = GOE_MAP_TILE_WIDTH / 2;
		GOE_MAP_TILE_HEIGHT_HALF = GOE_MAP_TILE_HEIGHT / 2;

		// 填充地图背景图
		mapUnits_ = new ArrayList<ArrayList<Integer>>();
		// One drawable list per map type, indexed by the type value: type 1 gets six city images
		// from mu_02, type 2 a single mu_01_01, every other type three images from mu_(type+1).
		for (int i = 0; i < GOE_MAP_TYPE_COUNT; i++) {
			ArrayList<Integer> drawableArray = new ArrayList<Integer>();
			Integer iv;
			if (i == 1) {
				for (int j = 0; j < 6; j++) {
					iv = CommonUtil.getMapUnitDrawable(String.format("mu_%02d_%02d", 2, j + 1));
					drawableArray.add(iv);
				}
			}
			else if (i == 2) {
				iv = CommonUtil.getMapUnitDrawable(String.format("mu_%02d_%02d", 1, 1));
				drawableArray.add(iv);
			}
			else {
				for (int j = 0; j < 3; j++) {
					iv = CommonUtil.getMapUnitDrawable(String.format("mu_%02d_%02d", i + 1, j + 1));
					drawableArray.add(iv);
				}
			}

			mapUnits_.add(drawableArray);
		}

		// Entries start all-zero so the first refreshView draws plain ground until onLoad fills
		// them.
		mapCurData_ = new ArrayList<ArrayList<GoeMapData>>();
		for (int i = 0; i < GOE_MAP_DATA_COUNT_Y; i++) {
			ArrayList<GoeMapData> array = new ArrayList<GoeMapData>();
			for (int j = 0; j < GOE_MAP_DATA_COUNT_X; j++) {
				GoeMapData info = new GoeMapData();
				info.setMapType(0);
				info.setLevle(0);
				info.setOccupied(0);
				info.setColor(0);
				info.setProtect(0);
				array.add(info);
			}

			mapCurData_.add(array);
		}
		// Placeholder centre until onLoad sets the real one from the city info.
		curDataCenterX_ = 100;
		curDataCenterY_ = 100;
		// Child order matters: the 105 tiles occupy child indexes 0 to 104 row by row, which
		// refreshView relies on, and the focus image added below is the last child.
		for (int y = 0; y < GOE_MAP_TILE_COUNT_Y; y++) {
			for (int x = 0; x < GOE_MAP_TILE_COUNT_X; x++) {
				TileImageView imageView = new TileImageView(mContext);
				addView(imageView);
			}
		}

		lastFocusPoint = new Point(AppData.getInstance().getCityInfo().getX(), AppData.getInstance().getCityInfo().getY());
		// create focus image
		mFocusImage = new ImageView(mContext);
		mFocusImage.setImageResource(R.drawable.ani_map_focus);
		addView(mFocusImage);
		// The animation is started after a one-second delay instead of immediately.
		mFocusImage.postDelayed(new Runnable() {
			@Override
			public void run() {	
				AnimationDrawable drawable = (AnimationDrawable) mFocusImage.getDrawable();
				drawable.start();
			}
		}, 1000);
		
		curPosX_ = 0;
		curPosY_ = 0;
		int nPosX = AppData.getInstance().getCityInfo().getX();
		int nPosY = AppData.getInstance().getCityInfo().getY();
		// Scrolls to the player's city so the first screen shows it; the loaded offset is recorded
		// so a tap right after start is not seen as a drag.
		Point nCntPos = mapIndexToContent(nPosX, nPosY);
		
		scrollTo(nCntPos.x, nCntPos.y);
		mLoadedOffsetX = getScrollX();
		mLoadedOffsetY = getScrollY();
		refreshView(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The mui_f_u size is passed directly as a MeasureSpec with no mode bits, which
		// MeasureSpec reads as UNSPECIFIED; the tiles are not measured here.
		mFocusImage.measure(getResources().getDrawable(R.drawable.mui_f_u).getMinimumWidth(), getResources().getDrawable(R.drawable.mui_f_u).getMinimumHeight());
		setMeasuredDimension(width, height);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// the last child is the focus image, laid out in refreshView
		int count = getChildCount() - 1;

		for (int i = 0; i < count; i++) {

			TileImageView child = (TileImageView) getChildAt(i);
			child.layout();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		// Always intercepts, so child tiles never receive touch events and this view handles every
		// gesture.
		return true;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastTouchEventX = x;
			mLastTouchEventY = y;
			mClickEventX = x;
			mClickEventY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Last position minus current position, so the content follows the finger.
			final int offsetX = (int) (mLastTouchEventX - x);
			final int offsetY = (int) (mLastTouchEventY - y);
			scrollBy(offsetX, offsetY);
			mLastTouchEventX = x;
			mLastTouchEventY = y;

			break;
		case MotionEvent.ACTION_CANCEL:

			break;
		case MotionEvent.ACTION_UP:
			// Only a scroll of more than 10 px from the last loaded position requests new data;
			// otherwise a finger that moved under 10 px from where it went down counts as a tap.
			if (Math.abs(getScrollX() - mLoadedOffsetX) > 10 || Math.abs(getScrollY() - mLoadedOffsetY) > 10) {
				scrollViewDidEndDragging();
				mLoadedOffsetX = getScrollX();
				mLoadedOffsetY = getScrollY();
			}
			else {
				if (Math.abs(x - mClickEventX) < 10 && Math.abs(y - mClickEventY) < 10) {
					onTileClicked();
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Asks MapLogic for data around the tile under the screen centre; mapContentToIndex subtracts
	 * the same half screen added here.
	 */
	private void scrollViewDidEndDragging() {
		Point pos = new Point();
		pos.x = getScrollX() + GOE_SCREEN_WIDTH / 2;
		pos.y = getScrollY() + GOE_SCREEN_HEIGHT / 2;
		pos = mapContentToIndex(pos);

		mLogic.getMapData(pos.x, pos.y);
	}

	@Override
	public void scrollBy(final int x, final int y) {
		super.scrollBy(x, y);
	}
	
	@Override
	public void scrollTo(final int x, final int y) {
		super.scrollTo(x, y);
	}
	
	
	/**
	 * Only these five fields are reset; map id, coordinates, country and update time keep their
	 * old values.
	 */
	public void clearData() {
		for(int i=0;i<GOE_MAP_DATA_COUNT_Y;i++) {
			for(int j=0;j<GOE_MAP_DATA_COUNT_X;j++) {
				GoeMapData pmi = mapCurData_.get(i).get(j);
				pmi.setMapType(0);
				pmi.setLevle(0);
				pmi.setOccupied(0);
				pmi.setColor(0);
				pmi.setProtect(0);
			}
		}
		
	}
	
	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshView(false);
	}


	/**
	 * Finds the world tile at the scroll origin, and when it changed or forceRefresh is set,
	 * rebinds all 105 tiles and places the focus marker.
	 */
	public void refreshView(boolean forceRefresh) {
		Point focusPos = new Point();
		int nX = getScrollX();
		int nY = getScrollY();

		// Staggered rows are half a tile high apart; odd rows are shifted right by half a width.
		// Example with 240x140 tiles: scroll (600, 350) gives row 350/70 = 5, odd, so column
		// (600-120)/240 = 2.
		int ni = nY / GOE_MAP_TILE_HEIGHT_HALF;
		int nj = 0;
		if (ni % 2 == 1) {
			nj = (nX - GOE_MAP_TILE_WIDTH_HALF) / GOE_MAP_TILE_WIDTH;
		}
		else {
			nj = nX / GOE_MAP_TILE_WIDTH;
		}

		if (curPosX_ != nj || curPosY_ != ni || forceRefresh) {
			curPosX_ = nj;
			curPosY_ = ni;
			
			// Converts the world tile to a data-window index, where the centre is column 6 and row
			// 13.
			int iXRefPos = curPosX_ - curDataCenterX_ + 6;
			int iYRefPos = curPosY_ - curDataCenterY_ + 13;	
			int iViewIndex=0;
			// Rows -7..7 and columns -3..3 give 15 by 7 = 105 tiles, matching the child order
			// built in init.
			for(int i=-7;i<8;i++) {
				int iDataY = iYRefPos+i;
				for(int j=-3;j<4;j++) {
					// 查找数据指针
					int iDataX = iXRefPos+j;			
					TileImageView imageView = (TileImageView)getChildAt(iViewIndex++);
					boolean bFocusPoint=false;
					// Tiles outside the data window are drawn as plain ground (type 0, image 0)
					// with no tile data set.
					if (iDataX >= 0 && iDataY >= 0 && iDataX < GOE_MAP_DATA_COUNT_X && iDataY < GOE_MAP_DATA_COUNT_Y) {
						GoeMapData gmi = mapCurData_.get(iDataY).get(iDataX);
						int nResIP = 0;
						// 指派地物纹理
						if (gmi.getMapType() == gmut_city) { // 城
							// 依城等级划分图片
							if (gmi.getLevle() < 7) {
								nResIP = 0;
							}
							else if (gmi.getLevle() < 14) {
								nResIP = 1;
							}
							else if (gmi.getLevle() < 20) {
								nResIP = 2;
							}
							else if (gmi.getLevle() < 27) {
								nResIP = 3;
							}
							else if (gmi.getLevle() < 34) {
								nResIP = 4;
							}
							else {
								nResIP = 5;
							}
						}
						else if (gmi.getMapType() == 0) { // 平地
							// 此处可以根据场景做变化
							nResIP = (nj + j + ni + i) % 3;
						}
						else {
							// 根据等级来定不同纹理
							if (gmi.getLevle() < 4) {
								nResIP = 0;
							}
							else if (gmi.getLevle() < 7) {
								nResIP = 1;
							}
							else {
								nResIP = 2;
							}
						}
						// The plain-ground pattern sum can be negative near the map origin, and
						// Java's % then gives a negative value, which is clamped to 0.
						if (nResIP < 0) {
							nResIP = 0;
						}
						// 贴图的起始点定在顶点，所以此处需要计算偏移，先默认将图集中的图片尺寸设为相同
						imageView.setImageResource(mapUnits_.get(gmi.getMapType()).get(nResIP));
						imageView.setTileData(gmi);
						if (gmi.getX() == lastFocusPoint.x && gmi.getY() == lastFocusPoint.y) {
							bFocusPoint = true;
						}
					}
					else {
						imageView.setImageResource(mapUnits_.get(0).get(0));
					}
					int TileL = imageView.getLeft();
					int TileT = imageView.getTop();
					int TileR = imageView.getRight();
					int TileB = imageView.getBottom();

					// 确定是否偏移
					int xx;
					// Math.abs keeps the parity check right for negative rows; the odd/even left
					// shift matches the half-width shift in mapIndexToContent.
					if (Math.abs(ni + i) % 2 == 1) {
						// 奇数不用左移
						xx = (j + nj) * GOE_MAP_TILE_WIDTH + GOE_SCREEN_WIDTH / 2;
					}
					else {
						// 偶数排左移
						xx = (j + nj) * GOE_MAP_TILE_WIDTH - GOE_MAP_TILE_WIDTH_HALF + GOE_SCREEN_WIDTH / 2;
					}

					// The tile bottom sits on the row line (row+1)*half height, and the image
					// extends upward by its own height, so taller images such as cities share the
					// baseline.
					int yy = (i + ni + 1) * GOE_MAP_TILE_HEIGHT_HALF - imageView.getDrawable().getMinimumHeight() + GOE_SCREEN_HEIGHT / 2;
					TileL = xx;
					TileT = yy;
					TileR = xx + (GOE_MAP_TILE_WIDTH);
					TileB = yy + (imageView.getDrawable().getMinimumHeight());
					Rect rc = new Rect(TileL, TileT, TileR, TileB);
					imageView.setRect(rc);
					if (bFocusPoint) {
						focusPos.x = (TileL+TileR)/2;
						focusPos.y = (TileT+TileB)/2;
					}

				}
			}
			// The marker's bottom edge is placed at the focused tile's centre, horizontally
			// centred; if that tile is not among the 105 drawn, focusPos stays (0, 0).
			mFocusImage.layout(focusPos.x-mFocusImage.getMeasuredWidth()/2, focusPos.y-mFocusImage.getMeasuredHeight(), focusPos.x+mFocusImage.getMeasuredWidth()/2, focusPos.y);
		}

	}
	
	/**
	 * Returns the window entry for a world tile, or null when it lies outside the 13 by 27 window.
	 */
	private GoeMapData getMapData(Point pos) {
		int nDataI = pos.x - curDataCenterX_ + 6;
		int nDataJ = pos.y - curDataCenterY_ + 13;
		GoeMapData gmi = null;
		if (nDataI >= 0 && nDataJ >= 0 && nDataI < GOE_MAP_DATA_COUNT_X && nDataJ < GOE_MAP_DATA_COUNT_Y) {
			gmi = mapCurData_.get(nDataJ).get(nDataI);
		}
		return gmi;
	}

	private TileImageView getTileImageView(Point pos) {
		int nDataI = pos.x - curDataCenterX_ + 6;
		int nDataJ = pos.y - curDataCenterY_ + 13;
		
		TileImageView tileImageView = null;
		if (nDataI >= 0 && nDataJ >= 0 && nDataI < GOE_MAP_DATA_COUNT_X && nDataJ < GOE_MAP_DATA_COUNT_Y) {
			int nXRefPos = nDataI-6;
			int nYRefPos = nDataJ-13;
			int nXViewIndex = nXRefPos+3;
			int nYViewIndex = nYRefPos+7;
			// Row-major child index with 7 columns, treating the data centre as view (3, 7): the
			// centre tile itself maps to 7*7+3 = 52.
			int nViewIndex = nYViewIndex*7+nXViewIndex;
			tileImageView = (TileImageView)getChildAt(nViewIndex);
		}
		return tileImageView;		
	}

	/**
	 * World tile to content position of its top-left corner; odd rows are shifted half a width.
	 * Example with 240x140 tiles: (3, 5) gives (3*240+120, 5*70) = (840, 350).
	 */
	public Point mapIndexToContent(final int x, final int y) {
		Point rtnPos = new Point();
		if (y % 2 == 1) {
			// 奇数排
			rtnPos.x = GOE_MAP_TILE_WIDTH * x + GOE_MAP_TILE_WIDTH_HALF;
		}
		else {
			rtnPos.x = GOE_MAP_TILE_WIDTH * x;
		}
		rtnPos.y = GOE_MAP_TILE_HEIGHT_HALF * y;
		return rtnPos;
	}

	private Point getCenterIndex(final Point pos) {
		int x, y;
		x = pos.x / GOE_MAP_TILE_WIDTH;
		// Integer division runs before the multiply, so the row is always even.
		y = pos.y / GOE_MAP_TILE_HEIGHT * 2;
		return new Point(x, y);
	}

	/**
	 * Changes contentPos in place; the caller's point holds the adjusted coordinates afterwards.
	 */
	private Point mapContentToIndex(Point contentPos) {
		// Removes the half-screen drawing offset and adds half a tile so the coarse division lands
		// on the tile's bounding box.
		contentPos.x = contentPos.x - GOE_SCREEN_WIDTH / 2 + GOE_MAP_TILE_WIDTH_HALF;
		contentPos.y = contentPos.y - GOE_SCREEN_HEIGHT / 2 + GOE_MAP_TILE_HEIGHT_HALF;

		int x, y;
		// 基础的坐标换算
		y = contentPos.y / GOE_MAP_TILE_HEIGHT_HALF;

		// First guess from the bounding box; _checkInDataIJ then moves it to a neighbour if the
		// point lies in a corner outside the diamond.
		if (y % 2 == 1) {
			// 奇数排
			x = (contentPos.x - GOE_MAP_TILE_WIDTH_HALF) / GOE_MAP_TILE_WIDTH;
		}
		else {
			x = (contentPos.x) / GOE_MAP_TILE_WIDTH;
		}

		return _checkInDataIJ(contentPos, new Point(x, y));
	}

	private Point _checkInDataIJ(final Point oriPos, final Point tilePos) {
		int x, y;
		x = tilePos.x;
		y = tilePos.y;
		int oriX = oriPos.x;
		// cx, cy are the point's offset inside the guessed tile's W by H box, whose inscribed
		// diamond is the tile itself.
		int offsetx = (y % 2 == 0) ? 0 : GOE_MAP_TILE_WIDTH_HALF;
		int cx = oriX - (x * GOE_MAP_TILE_WIDTH + offsetx);
		int cy = oriPos.y - (y * GOE_MAP_TILE_HEIGHT_HALF);

		// 寻找上一个定点所在的格子
		if (_isInsideTriangle(cx, cy, 0, GOE_MAP_TILE_WIDTH_HALF, 0, 0, 0, GOE_MAP_TILE_HEIGHT_HALF)) {
			if (y % 2 == 0) {
				x--;
			}
			y--;
		}
		else if (_isInsideTriangle(cx, cy, GOE_MAP_TILE_WIDTH_HALF, GOE_MAP_TILE_WIDTH, GOE_MAP_TILE_WIDTH, 0, 0, GOE_MAP_TILE_HEIGHT_HALF)) {
			if (y % 2 == 1) {
				x++;
			}
			y--;
		}
		else if (_isInsideTriangle(cx, cy, GOE_MAP_TILE_WIDTH, GOE_MAP_TILE_WIDTH, GOE_MAP_TILE_WIDTH_HALF, GOE_MAP_TILE_HEIGHT_HALF, GOE_MAP_TILE_HEIGHT,
				GOE_MAP_TILE_HEIGHT)) {
			if (y % 2 == 1) {
				x++;
			}
			y++;
		}
		else if (_isInsideTriangle(cx, cy, 0, 0, GOE_MAP_TILE_WIDTH_HALF, GOE_MAP_TILE_HEIGHT_HALF, GOE_MAP_TILE_HEIGHT, GOE_MAP_TILE_HEIGHT)) {
			if (y % 2 == 0) {
				x--;
			}
			y++;
		}

		Point pos = new Point(x, y);
		return pos;

	}

	/**
	 * Barycentric test: solves P-A = u*(B-A) + v*(C-A) with dot products. Example with 240x140
	 * tiles, point (10, 10) and triangle (0,0),(120,0),(0,70): u = 10/120, v = 10/70, sum about
	 * 0.23, so inside.
	 */
	private boolean _isInsideTriangle(final int cx, final int cy, final int x0, final int x1, final int x2, final int y0, final int y1, final int y2) {
		float u, v;
		float dot00, dot01, dot02, dot11, dot12; // 点乘结果保存
		dot00 = dot01 = dot02 = dot11 = dot12 = 0;
		float invDenom = 0;

		float vx0, vx1, vx2, vy0, vy1, vy2;

		vx0 = (float) cx - x0;
		vx1 = (float) x1 - x0;
		vx2 = (float) x2 - x0;
		vy0 = (float) cy - y0;
		vy1 = (float) y1 - y0;
		vy2 = (float) y2 - y0;

		// 获取点乘
		dot00 = vx1 * vx1 + vy1 * vy1;
		dot01 = vx1 * vx2 + vy1 * vy2;
		dot02 = vx1 * vx0 + vy1 * vy0;
		dot11 = vx2 * vx2 + vy2 * vy2;
		dot12 = vx2 * vx0 + vy2 * vy0;

		invDenom = 1.0f / (dot00 * dot11 - dot01 * dot01);
		u = (dot11 * dot02 - dot01 * dot12) * invDenom;
		v = (dot00 * dot12 - dot01 * dot02) * invDenom;

		// Strict comparisons, so points on an edge or vertex count as outside.
		if ((u > 0) && (v > 0) && (u + v < 1)) {
			return true;
		}

		return false;
	}

	/**
	 * Required before any drag ends or tile dialog opens, since both pass mLogic on without a
	 * check.
	 */
	public void setMapLogic(MapLogic mMapLogic) {
		mLogic = mMapLogic;
		
	}


	/**
	 * The response array is indexed [x][y] while the window is [y][x]; it must be at least 13 by
	 * 27 and hold GoeMapData, and values are copied into the existing window objects.
	 */
	public void onLoad(Object[][] mMapArray) {
		for(int i=0;i<GOE_MAP_DATA_COUNT_X;i++) {
			for(int j=0;j<GOE_MAP_DATA_COUNT_Y;j++) {
				GoeMapData data = mapCurData_.get(j).get(i);
				GoeMapData responseData = (GoeMapData)mMapArray[i][j];
				copyData(responseData, data);
			}
		}
		// The new centre must match the area the response covers, or refreshView and getMapData
		// offset every tile.
		curDataCenterX_ = AppData.getInstance().getCityInfo().getMapCenterX();
		curDataCenterY_ = AppData.getInstance().getCityInfo().getMapCenterY();
		// loaded where the map now is (after a jump too), so the next tap is not taken for a drag
		mLoadedOffsetX = getScrollX();
		mLoadedOffsetY = getScrollY();
		refreshView(true);
	}

	/**
	 * These forwarders need a dialog opened by a tap; mTileOpenDialog is null before that and
	 * after onAttackStart.
	 */
	public void onReceiveOasesEnemy(SFSObject result) {
		mTileOpenDialog.showOasesEnemy(result);
	}

	public void onReceivePointInfo(SFSObject result) {
		mTileOpenDialog.showPointInfo(result);
	}

	public void onReceiveMapScout(SFSArray result) {
		mTileOpenDialog.showMapScout(result);
	}

	/**
	 * The new city position is read from the tile the open dialog was created with.
	 */
	public void onMoveMainCitySuccess() {
		GoeMapData data = mTileOpenDialog.getMapData();
		AppData.getInstance().getCityInfo().setX(data.getX());
		AppData.getInstance().getCityInfo().setY(data.getY());
		int gold = AppData.getInstance().getCityInfo().getGold();
		// Deducts 50 gold locally; the gold held by the server is not read here.
		gold-=50;
		AppData.getInstance().getCityInfo().setGold(gold);
		DialogUtil.showConfrimAlertDlg(R.string.map_move_city_success);
		mTileOpenDialog.dismiss();
		
		//REQ for new pos data
		mLogic.getMapData();				
	}

	public void onCallbackSuccess() {
		mTileOpenDialog.dismiss();
	}

	private void copyData(GoeMapData origData,GoeMapData dest) {
		// A zero map id is rebuilt from the tile's coordinates.
		if (origData.getMapid() == 0) {
			dest.setMapid(CommonUtil.mapPointToId(origData.getX(), origData.getY()));
		}
		else {
			dest.setMapid(origData.getMapid());
		}
		dest.setCountry(origData.getCountry());
		dest.setOccupied(origData.getOccupied());
		dest.setLevle(origData.getLevle());
		dest.setMapType(origData.getMapType());
		dest.setUpdateTime(origData.getUpdateTime());
		dest.setX(origData.getX());
		dest.setY(origData.getY());
		dest.setColor(origData.getColor());
		dest.setProtect(origData.getProtect());
	}
	
	private void onTileClicked() {
		// Touch position plus scroll gives the content position that mapContentToIndex expects.
		int realPosX = getScrollX()+(int)mClickEventX;
		int realPosY = getScrollY()+(int)mClickEventY;
		
		Point pos = mapContentToIndex(new Point(realPosX,realPosY));
		// Rejects resolved indices of 0 or below or of 1000 or above before looking up the window.
		if(pos.x<=0||pos.y<=0||pos.x>=1000||pos.y>=1000) {
			return;
		}
	
		GoeMapData data = getMapData(pos);
		if(data==null) {
			Log.e(TAG,"getMapData return null");
		}
		else {
			// Ignored while a dialog is already showing; otherwise the focus moves first and a
			// forced refresh draws the marker on the tapped tile before the dialog opens.
			if(mTileOpenDialog == null||!mTileOpenDialog.isShowing()){
				lastFocusPoint = new Point(data.getX(), data.getY());
				refreshView(true);
				
				mTileOpenDialog = new MapResourceDialog(GameContext.getActivityInstance(),data,mLogic);	
				mTileOpenDialog.show();
			}		
		}		
	}

	/**
	 * Does nothing unless a dialog is showing.
	 */
	public void onAttackStart() {
		if(mTileOpenDialog!=null&&mTileOpenDialog.isShowing()) {
			mTileOpenDialog.dismiss();
			mTileOpenDialog = null;
			Toast.makeText(this.getContext(), R.string.attack_success, 3000).show();
		}
		
	}

	
	/**
	 * Does not redraw; the marker moves on the next refreshView that rebuilds the tiles, forced or
	 * after a tile change.
	 */
	public void setFocusPoint(int x, int y) {
		lastFocusPoint = new Point(x,y);
	}
	

}
