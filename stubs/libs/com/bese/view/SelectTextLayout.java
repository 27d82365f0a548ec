// Stand-in for the com.bese view library (not served by any registry): a wrapping row of single-choice text options, laid out by the served FlexboxLayout.
package com.bese.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectTextLayout extends FlexboxLayout {
    public interface OnSelectChangeListener {
        void onSelect(int index, View view);

        void onUnSelect(int index, View view);
    }

    private int itemLayout, selBg, selColor, normalBg, normalColor, disableBg, disableColor;
    private final List<SelectTextAttr> attrs = new ArrayList<>();
    private OnSelectChangeListener listener;

    public SelectTextLayout(Context context) {
        this(context, null);
    }

    public SelectTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    public void setTextViewStyle(int layout, int selBg, int selColor, int normalBg, int normalColor) {
        setTextViewStyle(layout, selBg, selColor, normalBg, normalColor, normalBg, normalColor);
    }

    public void setTextViewStyle(int layout, int selBg, int selColor, int normalBg, int normalColor, int disableBg, int disableColor) {
        this.itemLayout = layout;
        this.selBg = selBg;
        this.selColor = selColor;
        this.normalBg = normalBg;
        this.normalColor = normalColor;
        this.disableBg = disableBg;
        this.disableColor = disableColor;
    }

    /** One child per option, inflated from the style's layout (a TextView, or a layout holding one). */
    public void initChild(List<SelectTextAttr> list) {
        removeAllViews();
        attrs.clear();
        attrs.addAll(list);
        for (int i = 0; i < attrs.size(); i++) {
            final int index = i;
            View child = LayoutInflater.from(getContext()).inflate(itemLayout, this, false);
            addView(child);
            textOf(child).setText(attrs.get(i).getText());
            child.setOnClickListener(v -> select(index));
            style(i);
        }
    }

    public void setSelectListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    /** Every option, with its current selected state. */
    public List<SelectTextAttr> getSelectList() {
        return attrs;
    }

    private void select(int index) {
        SelectTextAttr attr = attrs.get(index);
        if (!attr.isEnable() || attr.isSelected()) return;
        for (int i = 0; i < attrs.size(); i++) {
            if (attrs.get(i).isSelected()) {
                attrs.get(i).setSelected(false);
                style(i);
                if (listener != null) listener.onUnSelect(i, getChildAt(i));
            }
        }
        attr.setSelected(true);
        style(index);
        if (listener != null) listener.onSelect(index, getChildAt(index));
    }

    private void style(int i) {
        SelectTextAttr attr = attrs.get(i);
        View child = getChildAt(i);
        boolean sel = attr.isSelected(), on = attr.isEnable();
        child.setBackgroundResource(sel ? selBg : on ? normalBg : disableBg);
        textOf(child).setTextColor(sel ? selColor : on ? normalColor : disableColor);
        child.setSelected(sel);
        child.setEnabled(on);
    }

    private static TextView textOf(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = textOf(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
