// Stand-in for the com.bese widget library (not served by any registry): a toast showing the caller's layout with an icon and a text.
package com.bese.widget.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class XToast {
    private final Context context;
    private View view;

    public XToast(Context context) {
        this.context = context;
    }

    public XToast setView(int layoutId) {
        view = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    /** Sets the picture of the layout's android:id/icon. */
    public XToast setImageDrawable(int drawableId) {
        return setImageDrawable(android.R.id.icon, drawableId);
    }

    public XToast setImageDrawable(int viewId, int drawableId) {
        ((ImageView) view.findViewById(viewId)).setImageResource(drawableId);
        return this;
    }

    /** Sets the text of the layout's android:id/message. */
    public XToast setText(CharSequence text) {
        return setText(android.R.id.message, text);
    }

    public XToast setText(int viewId, CharSequence text) {
        ((TextView) view.findViewById(viewId)).setText(text);
        return this;
    }

    /** The system toast plays its own enter and exit animation. */
    public XToast setAnimStyle(int styleId) {
        return this;
    }

    public void show() {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
