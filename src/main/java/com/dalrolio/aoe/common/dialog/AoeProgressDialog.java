/*
 * Shows a borderless progress dialog with a message line and a top image that keeps sliding
 * sideways across the content. The message can be changed at any time through setMessage.
 */
package com.dalrolio.aoe.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.aoe.main.R;

public class AoeProgressDialog extends Dialog {

	private TextView mText;

	public AoeProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);

		final View contentView = LayoutInflater.from(context).inflate(R.layout.progress_dialog_content, null);
		setContentView(contentView);

		mText = (TextView) contentView.findViewById(R.id.text);

		final ImageView topImage = (ImageView) contentView.findViewById(R.id.progress_top);
		
		// Posted so it runs after layout, when the measured widths are known. The image moves from
		// one image width left of its laid-out position to one content width right of it, taking
		// one second per pass and repeating without end.
		contentView.post(new Runnable() {

			@Override
			public void run() {
				float fromXDelta = -topImage.getMeasuredWidth();
				float toXDelta = contentView.getMeasuredWidth();
				float fromYDelta = 0;
				float toYDelta = 0;
				TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
				animation.setDuration(1000);
				animation.setRepeatCount(Animation.INFINITE);
				topImage.startAnimation(animation);
			}
		});

	}

	public void setMessage(String msg) {
		mText.setText(msg);
	}

}
