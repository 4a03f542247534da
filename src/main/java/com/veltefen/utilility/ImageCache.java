package com.veltefen.utilility;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Holds decoded bitmaps in a memory cache and the downloaded files in a disk cache folder. The
 * instance is kept in a retained fragment, so the memory cache outlives a configuration change.
 */
public class ImageCache {
	private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024; // 10MB

	private final LruCache<String, Bitmap> mMemoryCache;
	// null once the cache is closed
	private File mDiskCacheDir;

	public static class ImageCacheParams {
		public File diskCacheDir;
		public int memCacheSize = 5 * 1024; // KB

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		/**
		 * Sets the memory cache to this share (0.01 to 0.8) of the app's memory.
		 */
		public void setMemCacheSizePercent(float percent) {
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	private ImageCache(ImageCacheParams cacheParams) {
		mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
			}
		};
		openDiskCache(cacheParams);
	}

	/**
	 * Returns the cache kept in fragmentManager's retained fragment for this folder, or a new one.
	 */
	public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams cacheParams) {
		String tag = "ImageCache_" + cacheParams.diskCacheDir.getName();
		RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(tag);
		if (retainFragment == null) {
			retainFragment = new RetainFragment();
			fragmentManager.beginTransaction().add(retainFragment, tag).commitAllowingStateLoss();
		}
		if (retainFragment.mImageCache == null) {
			retainFragment.mImageCache = new ImageCache(cacheParams);
		} else {
			retainFragment.mImageCache.openDiskCache(cacheParams);
		}
		return retainFragment.mImageCache;
	}

	private synchronized void openDiskCache(ImageCacheParams cacheParams) {
		mDiskCacheDir = cacheParams.diskCacheDir;
		mDiskCacheDir.mkdirs();
	}

	public void addBitmapToMemCache(String url, Bitmap bitmap) {
		mMemoryCache.put(url, bitmap);
	}

	public Bitmap getBitmapFromMemCache(String url) {
		return mMemoryCache.get(url);
	}

	/**
	 * The file that holds url's download in the disk cache, or null once the cache is closed.
	 */
	public synchronized File getDiskCacheFile(String url) {
		if (mDiskCacheDir == null)
			return null;
		return new File(mDiskCacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	/**
	 * Trims the disk cache to its size, deleting the least recently written files first.
	 */
	public synchronized void flush() {
		if (mDiskCacheDir == null)
			return;
		File[] files = mDiskCacheDir.listFiles();
		if (files == null)
			return;
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				return Long.compare(rhs.lastModified(), lhs.lastModified());
			}
		});
		long size = 0;
		for (File file : files) {
			size += file.length();
			if (size > DISK_CACHE_SIZE)
				file.delete();
		}
	}

	public synchronized void close() {
		flush();
		mDiskCacheDir = null;
	}

	public static class RetainFragment extends Fragment {
		private ImageCache mImageCache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
	}
}
