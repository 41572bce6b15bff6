/*
 * Image view for one map tile that draws tile information over the image ImageView paints. For
 * occupied tiles it may draw a protection picture, then a level frame with the level number
 * colored by owner, and a flag when the tile matches the player's city. Tile data, grid position,
 * index and layout rectangle are set from outside, and layout() applies the stored rectangle. The
 * three overlay bitmaps are static and decoded when the class loads, from GameContext's activity
 * resources, so that activity must exist before the class is first used.
 */
package com.dalrolio.aoe.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.GoeMapData;
import com.dalrolio.aoe.main.R;

public class TileImageView extends ImageView {
	private static final String TAG = "TileImageView";
	private GoeMapData mData;
	private int posX;
	private int posY;
	private int index;
	private Rect rect;
	private Paint paint = new Paint();
	static Bitmap labelBg = BitmapFactory.decodeResource(
			GameContext.getActivityInstance().getResources(),
			R.drawable.com_map_level_frame);
	static Bitmap flagBitmap = BitmapFactory.decodeResource(
			GameContext.getActivityInstance().getResources(),
			R.drawable.icon_map_flag);
	static Bitmap protectPicture = BitmapFactory.decodeResource(
			GameContext.getActivityInstance().getResources(),
			R.drawable.mu_protect3);
	
	/**
	 * Owner codes compared with GoeMapData.getColor(). The label is white for neutral, green for
	 * self, blue for alliance and red for other.
	 */
	private static final int gmot_neutral =0;
	private static final int gmot_self =1;
	private static final int gmot_alliance=2;
	private static final int gmot_other=3;

	public TileImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The base image is drawn first so every overlay lands on top of it.
		super.onDraw(canvas);
		int width  = getWidth();
		int height = getHeight();
		if (mData != null) {
			// The paint is shared across draws, so reset clears the color and text size left by
			// the previous tile.
			paint.reset();
			paint.setAntiAlias(true);
			if(mData.getMapType()>0){//非空地
				float scaleXY = AppData.getInstance().getSystemData().getScreenRatio();
				// The protection picture is drawn only for map type 1 with protect flag 1,
				// centered horizontally at the top.
				if(mData.getMapType()==1&&mData.getProtect()==1){
					canvas.drawBitmap(protectPicture, (width-protectPicture.getWidth())/2, 0, paint);
				}
				// A code outside 0 to 3 leaves the color that reset() set.
				switch(mData.getColor()){
				case gmot_neutral:
					paint.setColor(0xFFFFFFFF);
					break;
				case gmot_self:
					paint.setColor(0xFF00FF00);
					break;
				case gmot_alliance:
					paint.setColor(0xFF0000FF);
					break;
				case gmot_other:
					paint.setColor(0xFFFF0000);
					break;
				}
				// All sizes scale with the screen ratio. For example, a ratio of 1.5 gives 36 px
				// text, and the frame sits 10.5 px right of center and 3 px below it.
				paint.setTextSize(24*scaleXY);
				canvas.drawBitmap(labelBg, width / 2 + 7*scaleXY,  height / 2+2*scaleXY, paint);
				int offset =0;
				// Levels of two or more digits shift 5 px left so the number stays inside the
				// frame.
				if(mData.getLevle()>=10){
					offset=-5;
				}
				canvas.drawText(String.valueOf(mData.getLevle()),
						width / 2 + 20*scaleXY + offset, height / 2 + 30*scaleXY, paint);
				// The flag marks the tile whose map coordinates equal the player's city
				// coordinates.
				if (mData.getX() == AppData.getInstance().getCityInfo().getX()
						&& mData.getY() == AppData.getInstance().getCityInfo().getY()) {
					canvas.drawBitmap(flagBitmap, width / 2-50*scaleXY, height / 2-50*scaleXY, paint);
				}
			}
		}
	}

	public GoeMapData getTileData() {
		return mData;
	}

	public void setTileData(GoeMapData mData) {
		this.mData = mData;
	}

	public int getPosX() {
		return posX;
	}

	public void setPosX(int posX) {
		this.posX = posX;
	}

	public int getPosY() {
		return posY;
	}

	public void setPosY(int posY) {
		this.posY = posY;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Rect getRect() {
		return rect;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	/**
	 * Does nothing until setRect has been called; after that it places the view at the stored
	 * rectangle's edges.
	 */
	public void layout() {
		if (rect != null) {
			layout(rect.left, rect.top, rect.right, rect.bottom);
		}
	}
	
}
