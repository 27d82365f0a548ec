// Stand-in for the com.bese widget library (not served by any registry): a dialog that shows the caller's own view.
package com.bese.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public class ViewDialog {
    private final Context context;
    private View diyView;
    private int backgroundColor = Color.TRANSPARENT;
    private float leftMargin, rightMargin;
    private DismissListener dismissListener;
    private Dialog dialog;

    public ViewDialog(Context context) {
        this.context = context;
    }

    public ViewDialog setDiyView(View view) {
        this.diyView = view;
        return this;
    }

    public ViewDialog setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    /** Gap in dp between the screen's left edge and the view. */
    public ViewDialog setLeftScreenMargin(float dp) {
        this.leftMargin = dp;
        return this;
    }

    /** Gap in dp between the view and the screen's right edge. */
    public ViewDialog setRightScreenMargin(float dp) {
        this.rightMargin = dp;
        return this;
    }

    public ViewDialog setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    /** Builds the dialog around the view and shows it. */
    public void build() {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(backgroundColor);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.leftMargin = Math.round(leftMargin * density);
        lp.rightMargin = Math.round(rightMargin * density);
        root.addView(diyView, lp);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnDismissListener(d -> {
            if (dismissListener != null) dismissListener.doDismiss();
        });
        dialog.show();
    }

    public void showDialog() {
        if (dialog != null) dialog.show();
    }

    public void hideDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
