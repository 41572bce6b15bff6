/*
 * Draws the bar's progress as a text label on top of the standard progress bar, for example
 * "30m/120m" for progress 30 of max 120.
 */
package com.dalrolio.aoe.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class GameProgressBar extends ProgressBar {

	private Paint paint = new Paint();

	public GameProgressBar(Context context) {
		super(context);
		// Every constructor sets the paint to white at size 14 pixels, so the label looks the same
		// however the bar is created.
		paint.setTextSize(14);
		paint.setColor(Color.WHITE);
	}

	public GameProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(14);
		paint.setColor(Color.WHITE);

	}

	public GameProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextSize(14);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = getProgress() + "m" + "/" + getMax() + "m";		
		// The text starts 20 pixels left of the horizontal centre with its baseline 5 pixels below
		// the vertical middle.
		canvas.drawText(text, (getWidth() / 2) -20, getHeight() / 2+5, paint);
	}
}
