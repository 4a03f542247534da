/*
 * Loads pictures into ImageViews through an ImageCache. loadImage checks the memory cache on the
 * calling thread; otherwise it tags the view with the URL, shows a placeholder and queues a job
 * that finds or downloads the disk file, decodes it scaled toward mImageSize, caches it in memory
 * and posts it back to the main looper. The tag decides whether a finished result still belongs to
 * its view. addImageCache must come first, or loadImage returns without loading.
 */
package com.veltefen.utilility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into ImageViews: from the memory cache at once, else in the background from the
 * disk cache, else downloaded into it; each decoded scaled down to about the image size.
 */
public class ImageFetcher {
	private static final int FADE_IN_TIME = 200;
	/**
	 * Static, so every fetcher shares these two threads.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

	private final Context mContext;
	private final int mImageSize;
	/**
	 * Results are posted here because views may only be changed on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ImageCache mImageCache;
	private boolean mFadeInBitmap = true;
	// Shown while a picture loads: a BitmapDrawable without a bitmap.
	private final BitmapDrawable mLoadingDrawable;
	/**
	 * volatile because pool threads read it while the main thread sets it.
	 */
	private volatile boolean mExitTasksEarly = false;

	public ImageFetcher(Context context, int imageSize) {
		mContext = context;
		mImageSize = imageSize;
		// Compared by identity in loadImage: a view holding this exact instance is waiting on a
		// load.
		mLoadingDrawable = new BitmapDrawable(context.getResources(), (Bitmap) null);
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = ImageCache.getInstance(fragmentManager, cacheParams);
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	/**
	 * While true, loads that have not finished are dropped.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	public void flushCache() {
		if (mImageCache != null)
			mImageCache.flush();
	}

	public void closeCache() {
		if (mImageCache != null) {
			mImageCache.close();
			mImageCache = null;
		}
	}

	public void loadImage(final String url, final ImageView imageView) {
		// Copied to a local so the job keeps using it after closeCache; getDiskCacheFile then
		// returns null and the job ends with null.
		final ImageCache imageCache = mImageCache;
		if (url == null || imageCache == null)
			return;
		Bitmap bitmap = imageCache.getBitmapFromMemCache(url);
		if (bitmap != null) {
			imageView.setTag(url);
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The view already waits for this picture: the load under way sets it.
		if (url.equals(imageView.getTag()) && imageView.getDrawable() == mLoadingDrawable)
			return;
		// The tag names the picture the view waits for, so a recycled view drops older loads.
		imageView.setTag(url);
		imageView.setImageDrawable(mLoadingDrawable);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Checked before the slow work and again before applying, so a pause drops both
				// queued and finished loads.
				if (mExitTasksEarly)
					return;
				final Bitmap result = loadBitmap(url, imageCache);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A grid cell recycled from picture A to B carries B's tag, so A's result
						// is ignored here.
						if (result != null && !mExitTasksEarly && url.equals(imageView.getTag()))
							setImageBitmap(imageView, result);
					}
				});
			}
		});
	}

	private Bitmap loadBitmap(String url, ImageCache imageCache) {
		File file = imageCache.getDiskCacheFile(url);
		if (file == null)
			return null;
		// A file already on disk is reused without a network request; a failed download ends the
		// load with null.
		if (!file.exists() && !downloadUrlToFile(url, file))
			return null;
		Bitmap bitmap = decodeSampledBitmapFromFile(file.getPath(), mImageSize);
		if (bitmap != null)
			imageCache.addBitmapToMemCache(url, bitmap);
		return bitmap;
	}

	private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		if (mFadeInBitmap) {
			TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT),
					new BitmapDrawable(mContext.getResources(), bitmap) });
			imageView.setImageDrawable(drawable);
			drawable.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Downloads into a temporary file first, so a broken download never stands in the cache.
	 */
	private static boolean downloadUrlToFile(String url, File file) {
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Any status but 200 counts as failure and writes nothing.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
			return tmp.renameTo(file);
		} catch (IOException e) {
			tmp.delete();
			return false;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private static Bitmap decodeSampledBitmapFromFile(String path, int reqSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only pass; an undecodable file leaves the sizes at -1, so the loop is skipped and
		// the second decode returns null.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles while both halved dimensions stay at least reqSize: 1600x1200 with reqSize 300
		// goes 1, 2 (800x600), 4 (400x300), then stops since 1600/8 = 200 is below 300.
		while (options.outWidth / (options.inSampleSize * 2) >= reqSize
				&& options.outHeight / (options.inSampleSize * 2) >= reqSize) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
