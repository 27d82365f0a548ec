// Stand-in for CustomPopWindow (com.example.zhouwei.library, not served by any registry): a builder over
// android.widget.PopupWindow.
package com.example.zhouwei.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class CustomPopWindow {
    private final PopupWindow window;

    private CustomPopWindow(PopupWindow window) {
        this.window = window;
    }

    public CustomPopWindow showAsDropDown(View anchor) {
        window.showAsDropDown(anchor);
        return this;
    }

    /** Closes the window; its dismiss listener runs. */
    public void onDismiss() {
        window.dismiss();
    }

    public static class PopupWindowBuilder {
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int animationStyle = -1;
        private boolean outsideDismiss;
        private PopupWindow.OnDismissListener dismissListener;

        /**
         * The context is dropped in this stub, so the window can show only a view passed to
         * setView, while the library's builder keeps the context to make its window.
         */
        public PopupWindowBuilder(Context context) {
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        /** Whether a tap outside the window closes it. */
        public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean enable) {
            this.outsideDismiss = enable;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public CustomPopWindow create() {
            PopupWindow window = new PopupWindow(view, width, height);
            if (animationStyle != -1) window.setAnimationStyle(animationStyle);
            window.setFocusable(outsideDismiss);
            window.setOutsideTouchable(outsideDismiss);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setOnDismissListener(dismissListener);
            return new CustomPopWindow(window);
        }
    }
}
