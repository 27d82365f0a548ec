// Stand-in for the com.bese widget library (not served by any registry): a text button whose rounded background takes a set colour.
package com.bese.widget.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextButton extends AppCompatTextView {
    protected int bgColor = Color.TRANSPARENT;

    public TextButton(Context context) {
        this(context, null);
    }

    public TextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    /** Redraws the background with the colour last set. */
    public void updateDrawable() {
        setBackground(shape());
    }

    protected GradientDrawable shape() {
        GradientDrawable d = new GradientDrawable();
        d.setColor(bgColor);
        d.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        return d;
    }
}
