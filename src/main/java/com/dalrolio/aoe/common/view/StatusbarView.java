/*
 * Draws a one-row resource bar across the screen: a translucent background, then seven
 * icon-and-number pairs for wood, stone, iron, crop, free people, money and gold. The numbers are
 * read from the current city info on every draw. The constructor reads the screen size, loads the
 * icons once through ResourceManager and fixes the height mode in load(). onMeasure then reports
 * the full screen width and that height, and a tap anywhere on the bar opens a GrowUpDialog.
 */
package com.dalrolio.aoe.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.dalrolio.aoe.common.dialog.tools.GrowUpDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.main.R;
import com.dalrolio.core.manager.ResourceManager;

public class StatusbarView extends View{
	private Bitmap wood;
	private Bitmap stone;
	private Bitmap iron;
	private Bitmap crop;
	private Bitmap person;
	private Bitmap money;
	private Bitmap cion;
	
	private int screenWidth;
	private int screenHeight;
	private Paint paint;
	/**
	 * Set in load() when the screen height is at least 720; it selects a measured height of 40 px
	 * instead of 30 px.
	 */
	private boolean useLarge;
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){

		// The measure specs are ignored: the width is always the screen width read in the
		// constructor.
		setMeasuredDimension(screenWidth,useLarge?40:30);
		
	}
	public StatusbarView(Context context) {
		super(context);
		screenWidth = AppData.getInstance().getSystemData().getScreenWidth();
		screenHeight = AppData.getInstance().getSystemData().getScreenHeigh();
		paint = new Paint();
		paint.setAntiAlias(true);
		// load() must run after screenHeight is assigned, because it derives useLarge from it.
		load();
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GrowUpDialog gd = new GrowUpDialog(GameContext.getActivityInstance());
				gd.show();
				
			}
		});
	}
	private void load(){
		float scaleW800 = screenWidth/800f;
		float scaleW480 = screenHeight/480f;
		useLarge = screenHeight>=720;
		
		wood = ResourceManager.getInstance().getBitmap(R.drawable.res_wood16_2x, false);
		stone = ResourceManager.getInstance().getBitmap(R.drawable.res_stone16_2x, false);
		iron = ResourceManager.getInstance().getBitmap(R.drawable.res_iron16_2x, false);
		crop = ResourceManager.getInstance().getBitmap(R.drawable.res_crop16_2x, false);
		person = ResourceManager.getInstance().getBitmap(R.drawable.res_person16_2x, false);
		money = ResourceManager.getInstance().getBitmap(R.drawable.res_money16_2x, false);
		cion = ResourceManager.getInstance().getBitmap(R.drawable.res_coin16_2x, false);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// 0x80000000 is half-transparent black in ARGB. It is filled across the full width, down
		// to the statusbar_height dimension.
		paint.setColor(0x80000000);
		canvas.drawRect(0, 0, screenWidth, getContext().getResources().getDimension(R.dimen.statusbar_height),paint);
		paint.setTextSize(getContext().getResources().getDimension(R.dimen.statusbar_textsize));
		// Opaque yellow for all the numbers that follow.
		paint.setColor(0xFFFFFF00);
		int top = 0;
		int left =0;
				 
		// There are seven equal slots. With screenWidth 800 the step is 800/7 = 114 px (integer
		// division), so the slots start at 0, 114, 228 and so on up to 684.
		int offset = (screenWidth+left)/7;
		
		// drawText takes y as the text baseline, so the margin-top dimension places the baseline
		// below the icons' top edge.
		int textTop = top+ (int)getContext().getResources().getDimension(R.dimen.statusbar_text_margintop);
		
		//wood
		canvas.drawBitmap(wood, left, top, paint);
		// Each number starts right after its icon's width. intValue() drops any fraction before
		// the number is printed.
		canvas.drawText(String.valueOf(AppData.getInstance().getCityInfo().getWood().intValue()), left+wood.getWidth(), textTop, paint);
		left+=offset;
		
		//stone
		canvas.drawBitmap(stone, left, top, paint);
		canvas.drawText(String.valueOf(AppData.getInstance().getCityInfo().getStone().intValue()), left+stone.getWidth(), textTop, paint);
		left+=offset;
		
		//iron
		canvas.drawBitmap(iron, left, top, paint);
		canvas.drawText(String.valueOf(AppData.getInstance().getCityInfo().getIron().intValue()), left+iron.getWidth(), textTop, paint);
		left+=offset;
		
		//crop
		canvas.drawBitmap(crop, left, top, paint);
		canvas.drawText(String.valueOf(AppData.getInstance().getCityInfo().getCrop().intValue()), left+crop.getWidth(), textTop, paint);
		left+=offset;
		
		//person
		canvas.drawBitmap(person, left, top, paint);
		// Free people is printed directly, without the intValue() step the other amounts use; gold
		// at the end is printed the same way.
		canvas.drawText(String.valueOf(AppData.getInstance().getCityInfo().getFreePerson()), left+person.getWidth(), textTop, paint);
		left+=offset;
		
		//money
		canvas.drawBitmap(money, left, top, paint);
		canvas.drawText(String.valueOf(AppData.getInstance().getCityInfo().getMoney().intValue()), left+money.getWidth(), textTop, paint);
		left+=offset;
		
		//cion
		canvas.drawBitmap(cion, left, top, paint);
		canvas.drawText(String.valueOf(AppData.getInstance().getCityInfo().getGold()), left+cion.getWidth(), textTop, paint);
	}
}
