/*
 * Lazily created singleton that decodes drawable resources into Bitmaps through the Activity given
 * to registerContext, so registerContext must be called before getBitmap. Each result is cached
 * per resource id and scaling choice. A resource that does not decode as an image is drawn through
 * its Drawable instead.
 */
package com.dalrolio.core.manager;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * 图片资源管理：按资源id解码并缓存Bitmap
 */
public class ResourceManager {

    private static ResourceManager instance = null;
    private Activity context;
    private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    private ResourceManager() {
    }

    public static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public void registerContext(Activity _context) {
        context = _context;
    }

    /**
     * @param resId
     *            drawable资源id
     * @param isScaled
     *            是否按屏幕密度缩放
     */
    public Bitmap getBitmap(int resId, boolean isScaled) {
        // Scaled and unscaled decodes differ in size, so both are part of the key: resId 42 with
        // scaling gives "42:true".
        String key = resId + ":" + isScaled;
        Bitmap bitmap = bitmapCache.get(key);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = isScaled;
            try {
                // decodeResource returns null when the data is not a decodable image, which sends
                // it to the Drawable path below.
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
            } catch (Resources.NotFoundException e) {
                // 不是图片文件
                bitmap = null;
            }
            if (bitmap == null) {
                // 非图片资源(如颜色)：画到一张小图上
                Drawable drawable = context.getResources().getDrawable(resId);
                // A Drawable with no natural size, such as a color, reports -1, so each side is
                // raised to at least 1, giving a 1x1 bitmap.
                int width = Math.max(drawable.getIntrinsicWidth(), 1);
                int height = Math.max(drawable.getIntrinsicHeight(), 1);
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            }
            // Entries are never removed here, so each bitmap stays referenced for as long as the
            // manager lives.
            bitmapCache.put(key, bitmap);
        }
        return bitmap;
    }
}
