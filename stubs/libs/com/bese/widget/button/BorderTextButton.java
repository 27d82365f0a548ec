// Stand-in for the com.bese widget library (not served by any registry): a TextButton outlined in its text colour.
package com.bese.widget.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

public class BorderTextButton extends TextButton {
    public BorderTextButton(Context context) {
        this(context, null);
    }

    public BorderTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) updateDrawable();
    }

    @Override
    protected GradientDrawable shape() {
        GradientDrawable d = super.shape();
        d.setStroke(Math.round(getResources().getDisplayMetrics().density), getCurrentTextColor());
        return d;
    }
}
