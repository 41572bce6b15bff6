package com.dalrolio.core.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 视图类
 */
public abstract class AbstractView {

    protected View widget;
    private Context context;
    public int widgetId;

    /**
     * 构造方法，传入当前窗口句柄
     * 
     * @param context
     *            当前窗口
     */
    public AbstractView(Context context) {
        this.context = context;
        this.widgetId = getWidgetId();
        this.widget = layoutInflaterView(widgetId);
        parseUI();
    }

    /**
     * 获取该View
     * 
     * @return 该View
     */
    public View getView() {
        return widget;
    }

    /**
     * 获取控件的头(与android中Activity的findViewById相同)
     * 
     * @param id
     *            该控件的id
     * @return 该控件对象
     * @remark 在子类中无须再使用Activity.findViewById了
     */
    protected View findViewById(int id) {
        return widget.findViewById(id);
    }

    /**
     * 获取布局文件View
     * 
     * @param resourceId
     *            布局资源id
     * @return 布局View
     */
    protected View layoutInflaterView(int resourceId) {
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resourceId, null);
    }

    /**
     * 获取Widget id
     * 
     * @return 布局资源id
     */
    protected abstract int getWidgetId();

    /**
     * 在此方法来解析UI
     */
    protected abstract void parseUI();

}
