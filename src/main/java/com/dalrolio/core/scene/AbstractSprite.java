/*
 * Base for drawable objects: subclasses supply drawing, per-frame update and start/pause, and set
 * remove once they should be dropped.
 */
package com.dalrolio.core.scene;

import android.graphics.Canvas;

/**
 * 精灵，由AbstractLayer管理
 */
public abstract class AbstractSprite {

    /** 为true时由所在的层移除 */
    protected boolean remove;

    public abstract void draw(Canvas canvas);

    public abstract void update();

    public abstract void start();

    public abstract void pause();

    public boolean isRemove() {
        return remove;
    }
}
