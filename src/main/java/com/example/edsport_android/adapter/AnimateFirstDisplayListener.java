/*
 * Image loading callback that fades a freshly loaded bitmap in over 500 ms the first time each URI
 * completes, and skips the animation on later loads of the same URI, such as rows recycled while
 * scrolling.
 */
package com.example.edsport_android.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Fades a bitmap in over 500 ms only the first time its URI is shown by this listener.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * URIs already faded in by this listener; entries are only added, never removed, so each URI
	 * animates once per listener instance.
	 */
	final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap gives nothing to animate and its URI is not recorded, so a later
		// successful load still fades in.
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
