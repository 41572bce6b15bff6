/*
 * Downloads bitmaps over HTTP and keeps them in a shared URL-keyed cache of soft references. The
 * synchronous getter only reads that cache, while the callback getter fetches on a worker thread,
 * stores successes and reports them through a Handler.
 */
package com.zalvavex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片下载与缓存
 */
public class ImageUtil {
	private static ImageUtil imgutil = null;

	/**
	 * Soft references let the collector drop bitmaps under memory pressure; a cleared entry reads
	 * as null and triggers a new download.
	 */
	private Map<String, SoftReference<Bitmap>> imgcache = null;

	private ImageUtil() {
		imgcache = new HashMap<String, SoftReference<Bitmap>>();
	}

	public static ImageUtil getInstance() {
		if (imgutil == null) {
			imgutil = new ImageUtil();
		}
		return imgutil;
	}

	public Bitmap getBitmapByUrl(String url) {
		Bitmap bmp = null;
		if (imgcache.containsKey(url)) {
			SoftReference<Bitmap> ref = imgcache.get(url);
			bmp = ref.get();
		}
		if (bmp == null) {
			// Blocks the calling thread for the download with a five-second timeout; this path
			// does not store the result in the cache.
			byte[] data = HttpUtils.getByteFromUrl(url,5);
			if (data == null) {
				bmp = null;
			} else {
				bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}
		return bmp;
	}

	public Bitmap getBitmapByUrl(final String url, final ImageCallback call) {
		if (!URLUtil.isValidUrl(url)) {
			return null;
		}
		Bitmap bitmap = null;
		if (imgcache.containsKey(url)) {
			SoftReference<Bitmap> ref = imgcache.get(url);
			bitmap = ref.get();
		}
		if (bitmap == null) {
			// The Handler binds to the calling thread's Looper, so imageLoad runs on that thread,
			// which must have a Looper.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Bitmap bmp = (Bitmap) msg.obj;
					call.imageLoad(bmp, url);
				}
			};
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bmp = getBitmapByUrl(url);
					// A failed download or undecodable data produces no callback, and the method
					// has already returned null.
					if (bmp != null) {
						imgcache.put(url, new SoftReference<Bitmap>(bmp));
						Message msg = new Message();
						msg.obj = bmp;
						handler.sendMessage(msg);
					}
				}

			}).start();
		}

		return bitmap;
	}

	public interface ImageCallback {
		void imageLoad(Bitmap bmp, String url);
	}
}
