// Stand-in for the com.bese widget library (not served by any registry): a message dialog with title, message and cancel/enter buttons.
package com.bese.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XDialog {
    private final Context context;
    private CharSequence title, message, enterText = "确定", cancelText = "取消";
    private boolean titleBold = true;
    private int messageGravity = Gravity.CENTER;
    private int enterColor = 0xFF333333, cancelColor = 0xFF999999;
    private DialogListener listener;
    private Dialog dialog;

    public XDialog(Context context) {
        this.context = context;
    }

    public XDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public XDialog setTitleBold(boolean bold) {
        this.titleBold = bold;
        return this;
    }

    public XDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public XDialog setMessageGravity(int gravity) {
        this.messageGravity = gravity;
        return this;
    }

    /** An empty text hides the button. */
    public XDialog setEnterText(CharSequence text) {
        this.enterText = text;
        return this;
    }

    public XDialog setEnterTextColor(int color) {
        this.enterColor = color;
        return this;
    }

    /** An empty text hides the button. */
    public XDialog setCancelText(CharSequence text) {
        this.cancelText = text;
        return this;
    }

    public XDialog setCancelTextColor(int color) {
        this.cancelColor = color;
        return this;
    }

    public XDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    /** Builds and shows the dialog. A button closes it, then calls the listener. */
    public void build() {
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumWidth(280 * dp);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * dp);
        root.setBackground(bg);

        TextView titleView = text(title, 17, 0xFF333333, Gravity.CENTER);
        titleView.setTypeface(titleBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        titleView.setPadding(20 * dp, 20 * dp, 20 * dp, 0);
        root.addView(titleView);
        TextView messageView = text(message, 14, 0xFF666666, messageGravity);
        messageView.setPadding(20 * dp, 12 * dp, 20 * dp, 0);
        root.addView(messageView);

        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, dp / 2));
        lineLp.topMargin = 20 * dp;
        root.addView(line, lineLp);
        LinearLayout buttons = new LinearLayout(context);
        TextView cancel = text(cancelText, 16, cancelColor, Gravity.CENTER);
        TextView enter = text(enterText, 16, enterColor, Gravity.CENTER);
        cancel.setOnClickListener(v -> {
            if (listener != null) listener.doCancel(dialog);
            dialog.dismiss();
        });
        enter.setOnClickListener(v -> {
            if (listener != null) listener.doEnter(dialog);
            dialog.dismiss();
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, 48 * dp, 1));
        buttons.addView(enter, new LinearLayout.LayoutParams(0, 48 * dp, 1));
        root.addView(buttons);

        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.doDismiss();
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    private TextView text(CharSequence s, int sp, int color, int gravity) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(color);
        t.setGravity(gravity);
        t.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        return t;
    }
}
