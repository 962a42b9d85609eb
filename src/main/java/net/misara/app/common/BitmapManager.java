/*
 * Shows a remote image in an ImageView. A cached bitmap is shown at once; otherwise a loading
 * picture is shown while a shared pool downloads and decodes the image. The decoded bitmap is
 * cached, then set on the view from the main thread. The cache and the pool are static, so all
 * instances share them.
 */
package net.misara.app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.misara.app.R;

/**
 * 图片加载：后台下载，界面线程显示，并缓存已下载的图片
 */
public class BitmapManager {

	/**
	 * Soft references let the system reclaim bitmaps under memory pressure; a cleared entry reads
	 * as a cache miss.
	 */
	private static final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * At most four downloads run at once; further ones wait in the queue.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(4);

	public void loadBitmap(final String url, final ImageView imageView) {
		Bitmap bitmap = getCached(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Shown before the empty-URL check, so a blank URL leaves the loading picture in place.
		imageView.setImageResource(R.drawable.image_loading);
		if (StringUtils.isEmpty(url))
			return;
		final Handler handler = new Handler(Looper.getMainLooper());
		pool.execute(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bmp = BitmapFactory.decodeStream(in);
					in.close();
					// Data that cannot be decoded leaves the placeholder and is not cached.
					if (bmp == null)
						return;
					synchronized (cache) {
						cache.put(url, new SoftReference<Bitmap>(bmp));
					}
					// Views may only be changed on the main thread, so the result is posted to the
					// main looper.
					handler.post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(bmp);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static Bitmap getCached(String url) {
		synchronized (cache) {
			SoftReference<Bitmap> ref = cache.get(url);
			return ref == null ? null : ref.get();
		}
	}
}
