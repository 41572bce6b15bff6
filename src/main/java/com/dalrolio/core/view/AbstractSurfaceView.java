/*
 * Runs a game loop on its own draw thread behind a SurfaceView. Surface creation starts the thread
 * and resumes play; surface destruction pauses, ends the loop and waits for the thread. Each pass
 * runs tasks queued by runOnDrawThread, then, unless paused, calls update and each layer's update;
 * while drawing it locks a canvas, calls draw and each layer's draw, posts the canvas, and sleeps
 * out the rest of the THREAD_DELAY frame. Touches go to the optional listener first, then to
 * layers from last added to first until one handles them.
 */
package com.dalrolio.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.dalrolio.core.scene.AbstractLayer;
import com.dalrolio.core.scene.IEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 逻辑层视图
 */
public abstract class AbstractSurfaceView extends AbstractExtendSurfaceView implements Runnable, SurfaceHolder.Callback {

    /**
     * 线程间隔时间
     */
    public static final int THREAD_DELAY = 60;
    /**
     * 该线程是否已启动的标记。
     */
    private volatile boolean isrun;
    /**
     * Decides whether a pass locks and paints a canvas; start sets it and pause clears it.
     */
    private boolean drawing;
    /**
     * SurfaceHolder控制器
     */
    private SurfaceHolder holder;
    /**
     * 画笔
     */
    public Paint paint;
    /**
     * 游戏有效区域，视图宽度
     */
    public int screenWidth;
    /**
     * 游戏有效区域，视图高度
     */
    public int screenHeight;
    /**
     * 绘制线程的线程。
     */
    private Thread mainThread;
    /**
     * 逻辑层列表
     */
    private ArrayList<AbstractLayer> layerList;
    /**
     * 事件监听器。
     */
    protected IEventListener touchListener;

    /**
     * Skips only the update steps; queued tasks still run while paused.
     */
    private boolean pause;
    // 绘制线程任务列表
    private List<Runnable> taskList = Collections.synchronizedList(new ArrayList<Runnable>());

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The surface size is only known once this callback arrives, so screenWidth and
        // screenHeight stay zero until then.
        screenWidth = width;
        screenHeight = height;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        paint = new Paint();
        paint.setAntiAlias(true);
        // The thread is named after the concrete subclass so it can be told apart in thread dumps.
        mainThread = new Thread(this, this.getClass().getName() + ".drawThread");
        // Set before the thread starts so the loop condition is already true on its first check.
        isrun = true;
        mainThread.start();
        // Until start sets drawing, the loop runs without locking a canvas.
        start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        pause();
        isrun = false;
        // Joining from the draw thread itself would wait forever, and mainThread is null if the
        // surface was never created.
        if (mainThread != null && Thread.currentThread() != mainThread) {
            try {
                mainThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join cleared, so callers can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * 保证运行在渲染线程
     * 
     * @param task
     */
    public final void runOnDrawThread(Runnable task) {
        // From any other thread the task is queued and runs at the start of the next loop pass; on
        // the draw thread it runs at once.
        if (Thread.currentThread() != mainThread) {
            taskList.add(task);
        } else {
            task.run();

        }
    }

    /**
     * 绘制线程的循环体
     */
    @Override
    public void run() {
        // Prepares a Looper so code on this thread can create Handlers.
        Looper.prepare();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
        while (isrun) {
            long time = System.currentTimeMillis();
            // 执行渲染线程的任务
            while (!taskList.isEmpty())
                taskList.remove(0).run();
            if (!pause) {
                // 更新数据
                update();
                // 更新层数据里面的精灵
                updataLayer();
            }
            Canvas canvas = null;
            try {
                // When not drawing, no canvas is locked, but frameTimeControl still paces the
                // loop.
                if (drawing) {
                    canvas = holder.lockCanvas();
                    // 未取得画布时跳过本帧
                    if (canvas == null) {
                        // This skips frameTimeControl, so the next pass starts without sleeping;
                        // finally sees a null canvas and posts nothing.
                        continue;
                    }
                    canvas.save();
                    draw(canvas);
                    drawLayer(canvas);
                    canvas.restore();
                }
                // The canvas is null here when drawing is off.
                frameTimeControl(canvas, System.currentTimeMillis() - time);

            } catch (Exception e) {
                // Any exception from update or draw is logged and the loop goes on; finally still
                // posts the locked canvas.
                Log.w("AbstrzctSurfaceView.run()", e);
                e.printStackTrace();
            } finally {
                if (canvas != null)
                    holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * 帧时间控制
     * 
     * @param c
     * @param dur
     *            渲染时间
     */
    protected void frameTimeControl(Canvas c, long dur) {
        // If a pass took 25 ms, d is 35 and the thread sleeps 35 ms; if it took 70 ms, d is -10
        // and there is no sleep. This caps the loop at about 16 passes a second.
        long d = AbstractSurfaceView.THREAD_DELAY - dur;
        if (d > 0) {
            try {
                Thread.sleep(d);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 渲染
     * 
     * @param canvas
     */
    @Override
    public abstract void draw(Canvas canvas);

    /**
     * Layers paint in list order, so later layers cover earlier ones; touch dispatch walks them in
     * reverse to match.
     */
    public void drawLayer(Canvas canvas) {
        if (layerList.isEmpty())
            return;
        for (AbstractLayer layer : layerList) {
            layer.draw(canvas);
        }
    }

    /**
     * 更新游戏数据。工作在逻辑线程中。
     */
    public abstract void update();

    /**
     * 更新逻辑层数据
     */
    private void updataLayer() {
        if (layerList.isEmpty())
            return;
        for (AbstractLayer layer : layerList) {
            layer.update();
        }
    }

    /**
     * The list is created here, so it is never null for the null checks below.
     */
    public AbstractSurfaceView(Context context) {
        super(context);
        holder = getHolder();
        holder.addCallback(this);
        layerList = new ArrayList<AbstractLayer>();
    }

    public void addLayer(AbstractLayer layer) {
        if (layerList != null)
            layerList.add(layer);
    }

    public void removeLayer(AbstractLayer layer) {
        if (layerList == null || layerList.isEmpty())
            return;
        layerList.remove(layer);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down, up and move are dispatched; any other action is ignored but still reported as
        // handled.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A listener returning true keeps the event from every layer.
            if (touchListener == null || !touchListener.touchDown(event)) {
                if (!layerList.isEmpty()) {
                    AbstractLayer layer = null;
                    // Starts at the last added layer, the one painted on top.
                    for (int k = layerList.size() - 1; k >= 0; k--) {
                        layer = layerList.get(k);
                        if (layer.touchDown(event))
                            break;
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            if (touchListener == null || !touchListener.touchUp(event)) {
                if (!layerList.isEmpty()) {
                    AbstractLayer layer = null;
                    for (int k = layerList.size() - 1; k >= 0; k--) {
                        layer = layerList.get(k);
                        if (layer.touchUp(event))
                            break;
                    }
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchListener == null || !touchListener.touchMove(event)) {
                if (!layerList.isEmpty()) {
                    AbstractLayer layer = null;
                    for (int k = layerList.size() - 1; k >= 0; k--) {
                        layer = layerList.get(k);
                        if (layer.touchMove(event))
                            break;
                    }
                }
            }
            break;
        }

        // Always consuming the event keeps the later move and up events coming to this view.
        return true;
    }

    /**
     * 设置事件监听器
     * 
     * @param listener
     */
    public void setEventListener(IEventListener listener) {
        this.touchListener = listener;

    }

    /**
     * Clearing drawing as well stops canvas locking, not just updates.
     */
    public void pause() {
        pause = true;
        this.drawing = false;
        if (layerList.isEmpty())
            return;
        for (AbstractLayer layer : layerList) {
            layer.pause();
        }
    }

    public void start() {
        pause = false;
        this.drawing = true;
        if (layerList.isEmpty())
            return;
        for (AbstractLayer layer : layerList) {
            layer.start();
        }
    }

    /**
     * Unlike surfaceDestroyed, this does not wait for the draw thread to finish before calling
     * release.
     */
    public void destroy() {
        pause();
        isrun = false;
        release();
    }

    public abstract void release();
}
