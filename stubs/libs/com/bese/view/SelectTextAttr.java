// Stand-in for the com.bese view library (not served by any registry): one option of a SelectTextLayout.
package com.bese.view;

public class SelectTextAttr {
    private final String text;
    private boolean selected;
    private final boolean enable;

    public SelectTextAttr(String text, boolean selected) {
        this(text, selected, true);
    }

    public SelectTextAttr(String text, boolean selected, boolean enable) {
        this.text = text;
        this.selected = selected;
        this.enable = enable;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnable() {
        return enable;
    }
}
