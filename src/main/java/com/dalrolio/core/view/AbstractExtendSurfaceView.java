/*
 * Abstract SurfaceView base that only passes the context to the superclass constructor.
 */
package com.dalrolio.core.view;

import android.content.Context;
import android.view.SurfaceView;

public abstract class AbstractExtendSurfaceView extends SurfaceView {

    public AbstractExtendSurfaceView(Context context) {
        super(context);
    }

}
