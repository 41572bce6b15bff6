/*
 * A LinearLayout that acts as a single checkable item. A click on it toggles its checked state,
 * and each change is pushed to all Checkable descendants and reported to an optional listener.
 * Other code must use the checked-change listener instead of a click listener, because setting a
 * click listener is refused.
 */
package com.dalrolio.aoe.common.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.Set;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
	/**
	 * The layout's own click handler. Both constructors install it through super, because the
	 * overridden setOnClickListener refuses any other listener.
	 */
	private OnClickListener buttonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			toggle();
		}
	};

	// Constructor for inflating.
	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnClickListener(buttonListener);
	}

	public CheckableLinearLayout(Context context) {
		super(context);
		super.setOnClickListener(buttonListener);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
		mOnCheckedChangeListener = l;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		throw new UnsupportedOperationException("setOnClickListener(OnClickListener) is not supported in CheckableLinearLayout");
	}

	private OnCheckedChangeListener mOnCheckedChangeListener;

	private boolean isChecked = false;
	private Set<Checkable> checkableChildren = new HashSet<Checkable>();

	@Override
	public void setChecked(boolean checked) {
		// Setting the same state again does nothing: the children are not updated and the listener
		// is not called.
		if (isChecked != checked) {
			isChecked = checked;
			// Children are searched again on every change, so views added after construction are
			// included.
			for (Checkable c : findCheckableChildren()) {
				c.setChecked(checked);
			}
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(this, checked);
			}
		}
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void toggle() {
		setChecked(!isChecked);
	}

	/**
	 * Reuses one set that is cleared before each search. The returned set is the shared field,
	 * valid until the next search.
	 */
	private Set<Checkable> findCheckableChildren() {
		checkableChildren.clear();
		findCheckableChildren(this);
		return checkableChildren;
	}

	private void findCheckableChildren(ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View c = viewGroup.getChildAt(i);
			// A view that is itself Checkable is added whole, and its own children are not
			// visited.
			if (c instanceof Checkable) {
				checkableChildren.add((Checkable) c);
			} else if (c instanceof ViewGroup) {
				findCheckableChildren((ViewGroup) c);
			}
		}
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(CheckableLinearLayout li, boolean isChecked);
	}
}
