/*
 * Wraps a FrameLayout as a scene that holds at most one AbstractSurfaceView in its field plus a
 * list of plain views, and passes start, pause and destroy on to the surface view once one is set.
 * A Handler built with the scene as its callback sends messages from sendMessage to the subclass's
 * handleMessage. screenshots draws the surface view's layers and then each plain view onto a new
 * bitmap.
 */
package com.dalrolio.core.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.dalrolio.core.view.AbstractSurfaceView;

import java.util.ArrayList;

public abstract class AbstractScene implements Handler.Callback {

    private FrameLayout frameLayout;
    private Handler handler;
    private AbstractSurfaceView surfaceView;
    private ArrayList<View> viewList;

    public AbstractScene(FrameLayout sceneLayout) {
        this.frameLayout = sceneLayout;
        // Handler(Callback) binds to the current thread's Looper, so the scene must be built on a
        // thread that has one.
        handler = new Handler(this);
        viewList = new ArrayList<View>();
    }

    public FrameLayout getScene() {
        return frameLayout;
    }

    public void addView(View view) {
        frameLayout.addView(view);
        viewList.add(view);
    }

    /**
     * The surface view is kept out of viewList; a second call points the field at the new view
     * while the earlier one stays in the layout.
     */
    public void addView(AbstractSurfaceView view) {
        this.surfaceView = view;
        frameLayout.addView(surfaceView);
    }

    public void start() {
        if (surfaceView != null) {
            surfaceView.start();
        }
    }

    public void pause() {
        if (surfaceView != null) {
            surfaceView.pause();
        }
    }

    public void destroy() {
        if (surfaceView != null) {
            surfaceView.destroy();
        }
    }

    public ArrayList<View> getViewList() {
        return this.viewList;
    }

    public AbstractSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void removeView(View view) {
        frameLayout.removeView(view);
        viewList.remove(view);
    }

    public void removeAllView() {
        frameLayout.removeAllViews();
        viewList.clear();
    }

    @Override
    public abstract boolean handleMessage(Message msg);

    public void onStop() {
    }

    /**
     * Needs a surface view to be set; it is drawn first, so plain views land on top in the order
     * they were added.
     */
    public Bitmap screenshots(int sceneWidth, int sceneHeight) {
        Bitmap screenBitmap = Bitmap.createBitmap(sceneWidth, sceneHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenBitmap);
        surfaceView.drawLayer(canvas);

        for (View view : viewList) {
            view.draw(canvas);
        }

        return screenBitmap;
    }

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public boolean onBackKey() {
        return false;
    }
}
