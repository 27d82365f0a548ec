// Stand-in for the com.zk.banner library (not served): a page loader whose view is an ImageView; subclasses load the picture.
package com.zk.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class ImageLoader implements ViewLoaderInterface {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    @Override
    public View createView(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    @Override
    public void displayView(Context context, Object path, View view) {
        displayImage(context, path, (ImageView) view);
    }
}
