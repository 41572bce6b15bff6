package com.dalrolio.core.scene;

import android.view.MotionEvent;

/**
 * 事件监听器
 */
public interface IEventListener {
    /**
     * 按下事件
     * 
     * @param event
     * @return true表示该事件已经处理，false表示未处理
     */
    boolean touchDown(MotionEvent event);

    /**
     * 移动事件
     * 
     * @param event
     * @return true表示该事件已经处理，false表示未处理
     */
    boolean touchMove(MotionEvent event);

    /**
     * 抬起事件
     * 
     * @param event
     * @return true表示该事件已经处理，false表示未处理
     */
    boolean touchUp(MotionEvent event);
}
