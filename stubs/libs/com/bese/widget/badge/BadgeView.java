// Stand-in for the com.bese widget library (not served by any registry): a red count or dot at the top-right corner of a bound view.
package com.bese.widget.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

public class BadgeView extends AppCompatTextView {
    private final int dp;

    public BadgeView(Context context) {
        super(context);
        dp = Math.round(context.getResources().getDisplayMetrics().density);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(100 * dp);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPadding(4 * dp, 0, 4 * dp, 0);
        setVisibility(GONE);
    }

    /** Puts the target and this badge together in a FrameLayout that takes the target's place. */
    public void bind(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeViewAt(index);
        FrameLayout box = new FrameLayout(getContext());
        box.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        box.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        parent.addView(box, index, lp);
    }

    /** Shows the count (over 99 as "99+"); 0 or less hides the badge. */
    public void setBadgeNumber(int number) {
        setText(number > 99 ? "99+" : String.valueOf(number));
        setMinWidth(getLineHeight());
        size(ViewGroup.LayoutParams.WRAP_CONTENT);
        setVisibility(number > 0 ? VISIBLE : GONE);
    }

    /** Shows a dot without a number. */
    public void setBadgePoint() {
        setText("");
        setMinWidth(0);
        size(8 * dp);
        setVisibility(VISIBLE);
    }

    private void size(int side) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) return;
        lp.width = side;
        lp.height = side;
        setLayoutParams(lp);
    }

    public void setBadgeTextSize(int px) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setGravityOffset(int x, int y) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.rightMargin = x;
        lp.topMargin = y;
        setLayoutParams(lp);
    }
}
