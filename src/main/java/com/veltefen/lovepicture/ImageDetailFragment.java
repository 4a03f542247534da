/*
 * Shows one picture as a pager page. newInstance stores the URL in the arguments, onCreate reads
 * it back, onCreateView finds the ImageView, and onActivityCreated asks the hosting activity's
 * ImageFetcher to fill it; the load needs both the URL and the view, so it comes last.
 */
package com.veltefen.lovepicture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of ActViewDetail's pager: the picture, loaded through the activity's ImageFetcher.
 */
public class ImageDetailFragment extends Fragment {
	private static final String IMAGE_DATA_EXTRA = "extra_image_data";
	private String mImageUrl;
	private ImageView mImageView;

	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString(IMAGE_DATA_EXTRA, imageUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in the arguments rather than a field set by a constructor, so the URL survives the
		// framework recreating the fragment.
		mImageUrl = getArguments().getString(IMAGE_DATA_EXTRA);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.imageView);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Loading waits for this callback so the activity is attached; a host other than
		// ActViewDetail would throw on the cast below.
		super.onActivityCreated(savedInstanceState);
		((ActViewDetail) getActivity()).getImageFetcher().loadImage(mImageUrl, mImageView);
	}
}
