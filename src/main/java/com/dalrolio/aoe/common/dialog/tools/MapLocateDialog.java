/*
 * Lets the user type x and y map coordinates and jump to them. setMainArea inflates the form and
 * wires the locate button. If either field is empty, the button shows a short toast and leaves the
 * dialog open. Otherwise it parses both values as integers, passes them to the controller's
 * _mapLocate and dismisses the dialog.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.view.MapControlView;
import com.dalrolio.aoe.main.R;

public class MapLocateDialog extends AbstractGoeDialog{

	/**
	 * Root of the inflated map_locate layout; the coordinate fields and the button are looked up
	 * from it.
	 */
	private View contentView;	
	private MapControlView mController;
	
	public MapLocateDialog(Context context, MapControlView controller) {
		super(context);
		mController = controller;
	}

	@Override
	protected String getTitle() {
		return mContext.getString(R.string.locate_text);
	}

	@Override
	protected void setMainArea(FrameLayout mainLayout) {
		contentView = LayoutInflater.from(mContext).inflate(R.layout.map_locate, null);
		mainLayout.addView(contentView);
		
		final EditText locateX = (EditText)contentView.findViewById(R.id.locate_x);
		final EditText locateY = (EditText)contentView.findViewById(R.id.locate_y);
		Button locateBtn = (Button)contentView.findViewById(R.id.locate_btn);
		
		locateBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String x = locateX.getText().toString();
				String y = locateY.getText().toString();
				// x is checked first, so an empty x shows the toast even when y is also empty.
				// Both cases use the same message.
				if(TextUtils.isEmpty(x)){
					Toast.makeText(getContext(), R.string.locate_cannot_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				if(TextUtils.isEmpty(y)){
					Toast.makeText(getContext(), R.string.locate_cannot_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				mController._mapLocate(Integer.parseInt(x), Integer.parseInt(y));
				MapLocateDialog.this.dismiss();
			}
		});
		
	}
	
}
