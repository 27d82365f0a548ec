/*
 * Wraps a badge from the q.rorbin badgeview library: each instance creates a separate QBadgeView,
 * binds it to the given target view, and styles it as a red or blue bubble. Nearly every setter
 * and getter forwards to that inner badge after a null check, with getters falling back to fixed
 * defaults. The class also extends QBadgeView itself, but all the styling and binding shown go to
 * the inner badge.
 */
package com.cynolia.goapp.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cynolia.goapp.R;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 红气泡
 */
public class BubbleView extends QBadgeView{

    private Context mCtx;
    private QBadgeView qBadgeView;
    private View mView;

    /**
     * Default text size in sp and padding in dp; buildStyle raises the padding to 5 for the blue
     * style, and setNum reapplies both values.
     */
    private float mSpSize=11f;
    private int mPadding=4;

    /**
     * Stays null unless the four-argument constructor gets a listener; buildStyle then turns on
     * the drawing cache and drag handling.
     */
    private Badge.OnDragStateChangedListener mDragListener;
    public final static int STYLE_RED=0,STYLE_BLUE=1;
    /**
     * Any value other than STYLE_BLUE gives the red style.
     */
    private int bubbleStyle=0;
    public BubbleView(Context context,View view){
        // Short form: red style with no drag listener.
        this(context,view,STYLE_RED,null);
    }

    public BubbleView(Context context,View view,int style,Badge.OnDragStateChangedListener dragListener){
        super(context);

        mCtx=context;
        bubbleStyle=style;

        mView=view;
        // The badge is created and bound before buildStyle, which only styles a badge that exists.
        qBadgeView=new QBadgeView(mCtx);
        qBadgeView.bindTarget(mView);
        if(dragListener!=null){
            mDragListener=dragListener;
        }
        buildStyle();

    }

    /**
     * 设置默认样式
     */
    public void buildStyle(){
        // Applies text size, colors, padding, a 1 dp offset on both axes, top-end gravity and no
        // shadow. Blue uses light-blue text on a rounded drawable; the other style uses white text
        // on a fixed color parsed from the hex literal. The blue branch overwrites mPadding, so
        // later setNum calls reuse 5.
        if(qBadgeView!=null) {
            qBadgeView.setBadgeTextSize(mSpSize, true);
            if(bubbleStyle==STYLE_BLUE){
                qBadgeView.setBadgeTextColor(ContextCompat.getColor(mCtx,R.color.blue_light));
                qBadgeView.setBadgeBackground(mCtx.getDrawable(R.drawable.shape_badge_r6_blue));
                this.mPadding=5;
            }else {
                qBadgeView.setBadgeTextColor(Color.WHITE);
                qBadgeView.setBadgeBackgroundColor(Color.parseColor("#FF3333"));
            }
            qBadgeView.setBadgePadding(mPadding, true);
            qBadgeView.setGravityOffset(1, 1, true);
            qBadgeView.setBadgeGravity(Gravity.TOP|Gravity.END);
            qBadgeView.setShowShadow(false);

            if(mDragListener!=null) {
                qBadgeView.setDrawingCacheEnabled(true);
                qBadgeView.setOnDragStateChangedListener(mDragListener);
            }else{
                qBadgeView.setDrawingCacheEnabled(false);
            }
        }
    }
    public QBadgeView getBubbleView(){
        // Creates, binds and styles a new inner badge if none exists, so callers always get a
        // badge bound to the target.
        if(qBadgeView==null) {
            qBadgeView = new QBadgeView(mCtx);
            qBadgeView.bindTarget(mView);
           //获取设置默认样样式
            buildStyle();
        }
        return qBadgeView;
    }

    /**
     * 设置背景
     * @param position
     */
    public void setBgColor(int position){
        if(qBadgeView!=null) {
            // The argument goes straight through as the background color int.
            qBadgeView.setBadgeBackgroundColor(position);
        }
    }

    /**
     * Color.color
     * @return
     */
    public int getBgColor() {
        // Falls back to -1 when there is no badge; as a color int that is opaque white,
        // 0xFFFFFFFF.
        int color=-1;
        if(qBadgeView!=null) {
            color = qBadgeView.getBadgeBackgroundColor();
        }
        return color;
    }

    /**
     * 气泡是否有阴影效果
     * @param isShowShadow
     */
    public void hasShadow(boolean isShowShadow){
        if(qBadgeView!=null) {
            qBadgeView.setShowShadow(isShowShadow);
        }
    }

    /**
     * 是否有阴影
     * @return
     */
    public boolean isShadow(){
        boolean isShadow=false;
        if(qBadgeView!=null) {
            isShadow=qBadgeView.isShowShadow();
        }
        return isShadow;
    }
    /**
     * 设置数量
     * @param num
     */
    public void setNum(int num){
        if(qBadgeView!=null) {
            // Both branches of each check apply the same values, so every call reapplies the
            // current size and padding. Only a negative number adds a 9 dp offset on both axes,
            // and nothing resets that offset on later calls.
            if (num > 0 && num < 100) {
                setSpSize(this.mSpSize);
            } else {
                setSpSize(this.mSpSize);
            }
            if (num > 0 && num < 10) {
                setDpPadding(this.mPadding);
            } else {
                setDpPadding(this.mPadding);
            }
            if (num < 0) {
                setMargin(9, 9);
            }
            qBadgeView.setBadgeNumber(num);
        }
    }

    public void setTxt(String txt){
        // Null, empty and "0" clear the badge through number 0; any other text, such as "new", is
        // shown as given.
        if(TextUtils.isEmpty(txt)||"0".equals(txt)){
            qBadgeView.setBadgeNumber(0);
        }else {
            qBadgeView.setBadgeText(txt);
        }
    }

    public void setTxtPoint() {
        qBadgeView.setBadgeText("");
    }

    public String getTxt() {
        String txt="";
        if(qBadgeView!=null) {
            txt=qBadgeView.getBadgeText();
        }
        return txt;
    }

    /**
     * 设置属性，默认是SP不用setSpSize和getSpSize
     * @param spSize
     */
    public void setSpSize(float spSize){
        if(qBadgeView!=null) {
            qBadgeView.setBadgeTextSize(spSize, true);
        }
    }
    public float getSpSize(){
        // Reads the size back from the badge in sp, or returns mSpSize when there is no badge.
        float spSize=this.mSpSize;
        if(qBadgeView!=null) {
            spSize=qBadgeView.getBadgeTextSize(true);
        }
        return spSize;
    }

    /**
     * 设置气泡padding属性
     * @param padding
     */
    public void setDpPadding(int padding){
        if(qBadgeView!=null) {
            qBadgeView.setBadgePadding(padding, true);
        }
    }

    public int getDpPadding(){
        if(qBadgeView!=null) {
            return (int) qBadgeView.getBadgePadding(true);
        }
        // 4 matches the red style's default padding.
        return 4;
    }

    /**
     * 设置气泡偏移属性
     * @param offsetX
     * @param offsetY
     */
    public void setMargin(float offsetX,float offsetY){
        if(qBadgeView!=null) {
            qBadgeView.setGravityOffset( offsetX,offsetY,true);
        }
    }
    public float getMarginX(){
        if(qBadgeView!=null) {
            return qBadgeView.getGravityOffsetX( true);
        }
        return 0;
    }
    public float getMarginY(){
        if(qBadgeView!=null) {
            return qBadgeView.getGravityOffsetY( true);
        }
        return 0;
    }

    /**
     * 设置气泡gravity属性
     * @param gravity
     */
    public void setGravity(int gravity){
        if(qBadgeView!=null) {
            qBadgeView.setBadgeGravity(gravity);
        }
    }

    public int getGravity(){
        // CENTER is returned only when no badge exists.
        int gravity= Gravity.CENTER;
        if(qBadgeView!=null) {
            gravity = qBadgeView.getBadgeGravity();
        }
        return gravity;
    }

    @Deprecated
    @Override
    public void setVisibility(int visibility) {
        // Only calls super, so it changes this outer view and not the inner badge bound to the
        // target.
        super.setVisibility(visibility);
    }
}
