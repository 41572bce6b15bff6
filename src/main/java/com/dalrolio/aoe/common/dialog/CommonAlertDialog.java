/*
 * A tip-style alert dialog with no close button, sized from a 466 by 256 base that is scaled to
 * the screen on most devices. The nested Builder gathers a title, a main view (a message text or a
 * custom view) and up to two button labels with listeners. Its show() only posts a message to a
 * handler on the activity's main looper; the handler then builds an anonymous CommonAlertDialog
 * subclass from the Builder's current fields and shows it. The Builder's dismiss() cancels a
 * pending show and dismisses the last built dialog.
 */
package com.dalrolio.aoe.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.main.R;

/**
 * 弹出式提示框架
 * 
 */

public class CommonAlertDialog extends AbstractGoeDialog {

	private static final String TAG = "GoeAlertDialog";

	public CommonAlertDialog(Context context) {
		super(context);
	}

	@Override
	protected int getLayout() {
		return R.layout.common_alert_dialog_bg;
	}

	@Override
	protected void setMainArea(FrameLayout container) {
	}

	@Override
	protected String getTitle() {
		return null;
	}

	@Override
	protected boolean isTip() {
		return true;
	}

	/**
	 * Wide screens (width over 1000) with dpi under 240 get the raw 466x256 size; all others scale
	 * both sides by the screen ratio, so a ratio of 1.5 gives 699x384.
	 */
	@Override
	protected void setWinSize() {
		if (AppData.getInstance().getSystemData().getScreenWidth() > 1000
				&& AppData.getInstance().getSystemData().getDpi() < 240) {
			getWindow().setLayout(466, 256);
		} else {
			getWindow().setLayout(
					(int) (466 * AppData.getInstance().getSystemData()
							.getScreenRatio()),
					(int) (256 * AppData.getInstance().getSystemData()
							.getScreenRatio()));
		}
	}

	@Override
	protected boolean isCloseBtnVisibile() {
		return false;
	}

	public static class Builder {
		Context ctx;
		View mainArea;
		AbstractGoeDialog dialog;
		String title;

		String mPositiveButtonText;

		DialogInterface.OnClickListener mPositiveButtonListener;

		String mNegativeButtonText;

		DialogInterface.OnClickListener mNegativeButtonListener;

		/**
		 * The handler runs on the activity's main looper, so show() can be called from any thread
		 * while the dialog is still built and shown on the UI thread.
		 */
		public Builder(Context ctx) {
			this.ctx = ctx;
			mHandler = new UIHandler(GameContext.getActivityInstance()
					.getMainLooper());
		}

		/**
		 * Reads the Builder's fields when the handler runs, not when setters are called. Each call
		 * makes a new dialog and replaces the previous reference, so dismiss() only reaches the
		 * latest one.
		 */
		private void create() {
			dialog = new CommonAlertDialog(ctx) {

				@Override
				protected void setMainArea(FrameLayout container) {

					if (mainArea != null) {
						container.addView(mainArea);
					}

				}

				@Override
				protected String getTitle() {
					return title;
				}

				@Override
				protected View getFooterView() {

					// The footer stays null when neither button text is set, so no footer view is
					// supplied.
					View footer = null;
					if (mPositiveButtonText != null
							|| mNegativeButtonText != null) {

						footer = LayoutInflater.from(ctx).inflate(
								R.layout.common_dialog_footer, null);
					}

					if (mPositiveButtonText != null) {
						Button pButton = (Button) footer
								.findViewById(R.id.ui_btn_positive);
						pButton.setVisibility(View.VISIBLE);
						pButton.setText(mPositiveButtonText);
						// A null listener leaves the button visible but without a click handler.
						if (mPositiveButtonListener != null) {
							pButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// The listener receives the built dialog and BUTTON_POSITIVE.
									// Nothing here dismisses the dialog on click.
									mPositiveButtonListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
						}
					}

					if (mNegativeButtonText != null) {
						Button nButton = (Button) footer
								.findViewById(R.id.ui_btn_negative);
						nButton.setVisibility(View.VISIBLE);
						nButton.setText(mNegativeButtonText);
						if (mNegativeButtonListener != null) {
							nButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									mNegativeButtonListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
						}
					}

					return footer;
				}
			};
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int resource) {
			String t = ctx.getString(resource);
			this.title = t;
			return this;
		}

		private String message;

		/**
		 * Sets mainArea to a new TextView, so it replaces any view given to setContentView;
		 * whichever of the two is called last is used.
		 */
		public Builder setMessage(String message, int gravity) {
			this.message = message;
			TextView text = new TextView(ctx);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			text.setLayoutParams(params);
			text.setText(message);
			text.setGravity(gravity);

			text.setTextAppearance(ctx, R.style.AlertDialogText);

			this.mainArea = text;

			return this;
		}

		public Builder setMessage(String message) {

			// Defaults to top-left alignment for the message text.
			setMessage(message, Gravity.LEFT | Gravity.TOP);
			return this;
		}

		public Builder setMessage(int resource) {
			String m = ctx.getString(resource);
			return setMessage(m);
		}

		public Builder setPositiveButton(String text,
				DialogInterface.OnClickListener listener) {

			this.mPositiveButtonText = text;
			this.mPositiveButtonListener = listener;

			return this;
		}

		public Builder setPositiveButton(int resource,
				DialogInterface.OnClickListener listener) {
			String str = ctx.getString(resource);
			return setPositiveButton(str, listener);
		}

		public Builder setNegativeButton(String text,
				DialogInterface.OnClickListener listener) {

			this.mNegativeButtonText = text;
			this.mNegativeButtonListener = listener;

			return this;
		}

		public Builder setNegativeButton(int resource,
				DialogInterface.OnClickListener listener) {
			String str = ctx.getString(resource);
			return setNegativeButton(str, listener);
		}

		public CommonAlertDialog.Builder setContentView(View view) {
			this.mainArea = view;
			return this;
		}

		private class UIHandler extends Handler {
			public UIHandler(Looper looper) {
				super(looper);
			}

			@Override
			public void handleMessage(Message msg) {
				create();
				dialog.show();
			}
		}

		private UIHandler mHandler;

		/**
		 * Posts message 0 instead of building directly; the dialog only exists once the handler
		 * has processed that message.
		 */
		public void show() {
			mHandler.sendEmptyMessage(0);
		}

		public void dismiss() {
			// Removes a queued show first, so a show followed quickly by a dismiss does not build
			// and display a dialog afterwards.
			mHandler.removeMessages(0);
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
}
