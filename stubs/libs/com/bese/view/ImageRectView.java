// Stand-in for the com.bese view library (not served by any registry): the ImageView that shows goods and licence pictures.
package com.bese.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageRectView extends AppCompatImageView {
    public ImageRectView(Context context) {
        super(context);
    }

    public ImageRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
