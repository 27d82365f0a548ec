// Stand-in for the com.zk.banner library (not served by any registry): a ViewPager that shows the given pictures
// (and videos, by the video loader) one page each, turns on by itself every few seconds and reports page taps.
package com.zk.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zk.banner.loader.ViewLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends ViewPager {
    public interface OnBannerListener {
        void onBannerClick(int position);
    }

    private static final long DELAY_MS = 3000;

    private final List<Object> images = new ArrayList<>();
    private ViewLoaderInterface imageLoader;
    private ViewLoaderInterface videoLoader;
    private OnBannerListener bannerListener;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            setCurrentItem((getCurrentItem() + 1) % images.size());
            postDelayed(this, DELAY_MS);
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImages(List<?> list) {
        images.clear();
        images.addAll(list);
    }

    public void setImageLoader(ViewLoaderInterface loader) {
        imageLoader = loader;
    }

    /** Used for the pages whose path names a video file. */
    public void setVideoLoader(ViewLoaderInterface loader) {
        videoLoader = loader;
    }

    /** Style 0, the only one the app uses, draws no indicator of its own. */
    public void setBannerStyle(int style) {
    }

    public void setOnBannerListener(OnBannerListener listener) {
        bannerListener = listener;
    }

    public void start() {
        removeCallbacks(turn);
        setAdapter(new PagerAdapter() {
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
                Object path = images.get(position);
                boolean video = videoLoader != null && String.valueOf(path).matches("(?i).*\\.(mp4|3gp|m3u8|mov|webm)(\\?.*)?");
                ViewLoaderInterface loader = video ? videoLoader : imageLoader;
                View view = loader.createView(getContext());
                loader.displayView(getContext(), path, view);
                view.setOnClickListener(v -> {
                    if (bannerListener != null) bannerListener.onBannerClick(position);
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        if (images.size() > 1) postDelayed(turn, DELAY_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
