/*
 * Keeps an ordered list of sprites and passes each frame's draw, update, start and pause calls on
 * to every sprite in the order it was added. Each pass loops over a copy of the list, so sprites
 * can be added or removed during a pass without disturbing the loop. During update, a sprite whose
 * isRemove returns true is dropped from the layer instead of being updated. Its touch handlers all
 * return false.
 */
package com.dalrolio.core.scene;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 逻辑层，负责管理多个精灵
 */
public class AbstractLayer implements IEventListener {

    /**
     * Insertion order is the order of drawing and updating, so later sprites draw after earlier
     * ones; add does no check, so duplicates are kept.
     */
    private ArrayList<AbstractSprite> spriteList;

    public AbstractLayer() {
        spriteList = new ArrayList<AbstractSprite>();
    }

    public void draw(Canvas canvas) {
        if (spriteList.isEmpty()) {
            return;
        }
        // The copy keeps sprite.draw from causing a ConcurrentModificationException if it adds to
        // or removes from the live list.
        ArrayList<AbstractSprite> drawList = new ArrayList<AbstractSprite>(this.spriteList);
        Iterator<AbstractSprite> iter = drawList.iterator();
        AbstractSprite sprite = null;
        while (iter.hasNext()) {
            sprite = iter.next();
            sprite.draw(canvas);
        }
    }

    public void update() {
        if (spriteList.isEmpty()) {
            return;
        }
        ArrayList<AbstractSprite> updateList = new ArrayList<AbstractSprite>(this.spriteList);
        Iterator<AbstractSprite> iter = updateList.iterator();
        AbstractSprite sprite = null;
        while (iter.hasNext()) {
            sprite = iter.next();
            // A flagged sprite is taken out of both the copy and the live list and gets no update
            // call in this pass.
            if (sprite.isRemove()) {
                iter.remove();
                remove(sprite);
            } else
                updateItem(sprite);
        }
    }

    /**
     * Subclasses can override this to change how each sprite is updated; sprites flagged for
     * removal never reach it.
     */
    protected void updateItem(AbstractSprite sprite) {
        sprite.update();
    }

    public void start() {
        if (spriteList.isEmpty()) {
            return;
        }
        ArrayList<AbstractSprite> updateList = new ArrayList<AbstractSprite>(this.spriteList);
        for (AbstractSprite sprite : updateList) {
            sprite.start();
        }
    }

    public void pause() {
        if (spriteList.isEmpty()) {
            return;
        }
        ArrayList<AbstractSprite> updateList = new ArrayList<AbstractSprite>(this.spriteList);
        for (AbstractSprite sprite : updateList) {
            sprite.pause();
        }
    }

    public void add(AbstractSprite sprite) {
        this.spriteList.add(sprite);
    }

    /**
     * List.remove matches by equals and removes only the first match, so a sprite added twice is
     * still held once afterwards.
     */
    public void remove(AbstractSprite sprite) {
        if (spriteList.isEmpty() || !spriteList.contains(sprite))
            return;
        this.spriteList.remove(sprite);
    }

    @Override
    public boolean touchDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean touchUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean touchMove(MotionEvent event) {
        return false;
    }

}
