/*
 * Shows one category of one language as a grid of thumbnails. onCreate reads both indexes from the
 * arguments, takes that collection from PicCollectionHelper.lstPic (reloading favorites from
 * storage), and builds an ImageFetcher with a cache kept in a retained fragment. The inner adapter
 * draws cells from mImages and hands each to the fetcher, and the pause and resume hooks tell the
 * fetcher to drop or keep loads. A tap starts ActViewDetail at that position for a result.
 */
package com.veltefen.lovepicture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.veltefen.entity.ImageInfo;
import com.veltefen.entity.PicCollection;
import com.veltefen.utilility.Helper;
import com.veltefen.utilility.ImageCache;
import com.veltefen.utilility.ImageFetcher;
import com.veltefen.utilility.MyConstants;
import com.veltefen.utilility.PicCollectionHelper;

import java.util.ArrayList;

/**
 * ActHome's grid of one category's thumbnails. A tap opens ActViewDetail at that picture.
 */
public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Disk cache folder name; ImageCache also builds its retained fragment's tag from it, so grids
	 * in the same activity share one cache.
	 */
	private static final String IMAGE_CACHE_DIR = "thumbs";
	private int mCategory;
	private int mLanguage;
	private int mThumbSize;
	private ArrayList<ImageInfo> mImages;
	private ImageFetcher mImageFetcher;

	public static ImageGridFragment newInstance(int category, int language) {
		final ImageGridFragment f = new ImageGridFragment();
		final Bundle args = new Bundle();
		args.putInt(MyConstants.SELECTED_CATEGORY, category);
		args.putInt(MyConstants.SELECTED_LANGUAGE, language);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCategory = getArguments().getInt(MyConstants.SELECTED_CATEGORY);
		mLanguage = getArguments().getInt(MyConstants.SELECTED_LANGUAGE);
		// Cells are this many pixels tall, and the fetcher decodes thumbnails down toward this
		// size.
		mThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);

		// Indexed by language first, then category; both come from the arguments and must be in
		// range of the loaded collections.
		PicCollection pics = PicCollectionHelper.lstPic.get(mLanguage).get(mCategory);
		// The favorites category is filled from storage, as ActViewDetail.changePicCategory does.
		if (mCategory == Helper.getFavoriteIndex(mLanguage)) {
			pics.ArrImage = Helper.getAllFavoritePics(mLanguage, getActivity());
			pics.Size = pics.ArrImage.size();
			if (pics.Size <= 0)
				Toast.makeText(getActivity(), getString(R.string.no_favorite), Toast.LENGTH_LONG).show();
		}
		// A reference to the collection's own list, not a copy.
		mImages = pics.ArrImage;

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.25f);
		mImageFetcher = new ImageFetcher(getActivity(), mThumbSize);
		// The activity's fragment manager holds the retained cache, so it outlives this fragment.
		mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_grid_fragment, container, false);
		final GridView gridView = (GridView) v.findViewById(R.id.gridview);
		gridView.setAdapter(new ImageAdapter());
		gridView.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// While paused, queued or finishing loads are dropped and the disk cache is trimmed to its
		// limit.
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// closeCache also clears the fetcher's cache reference, so later loadImage calls return at
		// once.
		mImageFetcher.closeCache();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		final Intent i = new Intent(getActivity(), ActViewDetail.class);
		i.putExtra(MyConstants.SELECTED_CATEGORY, mCategory);
		i.putExtra(MyConstants.SELECTED_LANGUAGE, mLanguage);
		// The grid index doubles as the starting picture in the same category's list.
		i.putExtra(ActViewDetail.EXTRA_IMAGE, position);
		// Started by the activity, so ActHome.onActivityResult gets the category back.
		getActivity().startActivityForResult(i, 0);
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mImages == null ? 0 : mImages.size();
		}

		@Override
		public Object getItem(int position) {
			return mImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(getActivity());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, mThumbSize));
			} else {
				imageView = (ImageView) convertView;
			}
			// Recycled views come back here; loadImage retags them with the new URL, so a load
			// still running for the cell's previous picture is not applied.
			mImageFetcher.loadImage(mImages.get(position).getImageThumbUrl(), imageView);
			return imageView;
		}
	}
}
