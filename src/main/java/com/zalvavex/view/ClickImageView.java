/*
 * An ImageView that maps rectangular-agnostic ClickArea keys to callbacks. addClickFunction
 * registers them, and on a press onTouchEvent scales the touch point to fractions of the view size
 * and runs the first matching callback.
 */
package com.zalvavex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zalvavex.cpb.model.ClickArea;

import java.util.HashMap;
import java.util.Map;

public class ClickImageView extends ImageView
{

	public ClickImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ClickImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickImageView(Context context) {
		super(context);
	}
	
	public interface clickFunction
	{
		void onClick();
	}
	
	/**
	 * Adding an equal ClickArea again replaces its callback, and HashMap iteration order decides
	 * which of overlapping areas wins.
	 */
	private Map<ClickArea, clickFunction> clickfuncs = new HashMap<ClickArea, clickFunction>();
	
	public void addClickFunction(ClickArea ca, clickFunction cf)
	{
		clickfuncs.put(ca, cf);
	}
	
	 @Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Touch position relative to the view size, in the range 0..1
			float x = event.getX() / getWidth();
			float y = event.getY() / getHeight();
			for(ClickArea ca : clickfuncs.keySet())
			{
				if(ca.isInArea(x, y))
				{
					clickfuncs.get(ca).onClick();
					break;
				}
			}
		}
		// Returns true for every event, matched or not, so the view keeps receiving the rest of
		// the gesture.
		return true;
	}
}
