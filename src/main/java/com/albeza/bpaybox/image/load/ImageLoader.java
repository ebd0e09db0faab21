/*
 * Loads remote images into ImageViews. DisplayImage records which url each view now wants and
 * serves a memory-cache hit at once. Otherwise it shows the placeholder and downloads the image on
 * one of three background threads. The result is cached by url and posted to the main thread,
 * where it is applied only if the view still wants that url, so a recycled list row never shows an
 * older image.
 */
package com.albeza.bpaybox.image.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** 网络图片加载：先显示占位图，后台下载，按 url 缓存在内存中 */
public class ImageLoader {
	private static ImageLoader instance;
	/**
	 * 8 << 20 is 8 MiB. Entries are weighed by their pixel byte count, so the least recently used
	 * bitmaps are evicted once the total passes that limit.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 << 20) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** 每个 ImageView 当前要显示的 url，下载完成时据此判断是否已被复用 */
	private final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/** 守护线程，不拖住进程退出 */
	private final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});
	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * The context is not used; one loader serves the whole process.
	 */
	public static synchronized ImageLoader getInstance(Context ctx) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void DisplayImage(final String url, final ImageView view, int placeholder) {
		wanted.put(view, url);
		Bitmap cached = url == null ? null : cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageResource(placeholder);
		// A null url has still replaced the view's wanted entry, so any older download for that
		// view is discarded when it arrives.
		if (url == null) {
			return;
		}
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap bmp = download(url);
				// Failed downloads are neither cached nor retried, and the placeholder stays.
				if (bmp == null) {
					return;
				}
				cache.put(url, bmp);
				main.post(new Runnable() {
					public void run() {
						if (url.equals(wanted.get(view))) {
							view.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
