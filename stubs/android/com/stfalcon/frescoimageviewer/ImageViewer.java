// Replaces the FrescoImageViewer library's ImageViewer (written from its callers): a full-screen
// dialog that pages through images given by URL, loaded with Ion.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.koushikdutta.ion.Ion;

import java.util.List;

public class ImageViewer {

    private final Dialog mDialog;

    private ImageViewer(Builder<?> builder) {
        final List<?> images = builder.mImages;
        ViewPager pager = new ViewPager(builder.mContext);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A plain ImageView, so a page can be neither zoomed nor swiped away, unlike the
                // library's viewer, which shows Fresco views with pinch-to-zoom and
                // swipe-to-dismiss.
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView);
                // Each image is given as its URL (a String, or any object's toString()).
                Ion.with(imageView).load(String.valueOf(images.get(position)));
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(builder.mStartPosition, false);

        mDialog = new Dialog(builder.mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.setContentView(pager);
    }

    public static class Builder<T> {
        private final Context mContext;
        private final List<T> mImages;
        private int mStartPosition;

        public Builder(Context context, List<T> images) {
            mContext = context;
            mImages = images;
        }

        public Builder<T> setStartPosition(int position) {
            mStartPosition = position;
            return this;
        }

        public ImageViewer show() {
            ImageViewer imageViewer = new ImageViewer(this);
            imageViewer.mDialog.show();
            return imageViewer;
        }
    }
}
