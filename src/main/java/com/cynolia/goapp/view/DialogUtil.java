/*
 * Builds and shows a new dialog from a layout on each call: an optional title, a message or custom
 * content view, a left button that is always shown, and a right button only when its text is
 * given. The four short overloads pass nulls into the full method. A tap on either button calls
 * the matching DialogListener method, if one was given, and then dismisses the dialog. Nothing is
 * kept between calls.
 */
package com.cynolia.goapp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynolia.goapp.R;

/**
 * dialog弹窗类
 */
public class DialogUtil {
    private DialogListener listener;

    public void customDialog(final Context mCtx, String title) {
        customDialog( mCtx,  title, null, null, null, null, null);
    }

    public void customDialog(final Context mCtx, String title, String msg) {
        customDialog( mCtx,  title, msg, null, null, null, null);
    }

    public void customDialog(final Context mCtx, String title, String msg, DialogListener listener) {
        customDialog( mCtx,  title, msg, null, null, null, listener);
    }

    public void customDialog(final Context mCtx, String title, View view, DialogListener listener) {
        customDialog( mCtx,  title, null, null, null, view, listener);
    }

    public void customDialog(final Context mCtx, String title, String msg,String leftText,String rightText,View view, final DialogListener listener) {

        final Dialog dialog = new Dialog(mCtx, R.style.CustomDialog);
        // Outside taps don't close it, but the back key does, and that path calls no
        // DialogListener method.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        View contentView = LayoutInflater.from(mCtx).inflate(R.layout.dialog_custom, null);
        TextView titleTv = (TextView)contentView.findViewById(R.id.dialog_custom_title);
        TextView msgTv = (TextView)contentView.findViewById(R.id.dialog_custom_msg);
        // These two ids come from com.lib.R rather than this app's R, so the inflated layout must
        // hold views with those ids.
        TextView cusLeftV = (TextView)contentView.findViewById(com.lib.R.id.dialog_custom_left);
        TextView cusRightV = (TextView)contentView.findViewById(com.lib.R.id.dialog_custom_right);
        View btnLineV = contentView.findViewById(R.id.dialog_custom_btn_line);
        LinearLayout contentLayout=contentView.findViewById(R.id.dialog_custom_content);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialog_animation);
            // A fully transparent window background, so only the layout's own shape shows.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }

        if(!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        }else{
            titleTv.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(msg)) {
            msgTv.setText(msg);
            msgTv.setVisibility(View.VISIBLE);
        } else {
            msgTv.setVisibility(View.GONE);
        }

        // A custom view replaces the message: the message is hidden even if msg was given. addView
        // throws if the view already has a parent, so a view can't be reused across dialogs
        // without detaching it.
        if(view!=null){
            contentLayout.setVisibility(View.VISIBLE);
            contentLayout.addView(view);
            msgTv.setVisibility(View.GONE);
        }

        // The right button and its divider line are shown or hidden together.
        if(!TextUtils.isEmpty(rightText)) {

            cusRightV.setText(rightText);
            cusRightV.setVisibility(View.VISIBLE);
            btnLineV.setVisibility(View.VISIBLE);
        } else {
            cusRightV.setVisibility(View.GONE);
            btnLineV.setVisibility(View.GONE);
        }

        cusLeftV.setVisibility(View.VISIBLE);
        // An empty left text falls back to a built-in close label.
        cusLeftV.setText(TextUtils.isEmpty(leftText)?"关闭":leftText);
        cusLeftV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog open.
                if(listener!= null) {
                    listener.doCancel(v);
                }
                dialog.dismiss();
            }
        });

        // The right button gets a click handler only when it is shown.
        if(!TextUtils.isEmpty(rightText)) {
            cusRightV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!= null) {
                        listener.doEnter(v);
                    }

                    dialog.dismiss();
                }
            });
        }

        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * doEnter is called for the right button and doCancel for the left one.
     */
    public interface DialogListener {
        public void doEnter(View v);

        public void doCancel(View v);
    }
}
