/*
 * Shows a horizontal tip banner with a background color and icon glyph chosen by one of three
 * states, a tip text that can be bold, and an optional clickable action text. Values read from XML
 * attributes in init seed the banner through the same public setters that code can call later.
 * Taps on the action text or the close icon arrive in this view's onClick, which forwards them to
 * an optional AuthClickListener. A close tap also collapses the inner banner by animation and then
 * hides it.
 */
package com.cynolia.goapp.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cynolia.goapp.R;

public class AuthTipView extends LinearLayout implements View.OnClickListener {
    private Context mCtx;
    private LinearLayout authTipLayout;
    private TextView authTipIcon,closeIcon,authTipTv,authClickTv;
    /**
     * Set only from the attributes in init; setAuthState(int) uses its own argument and leaves
     * this field unchanged.
     */
    private int authState=0;
    private String tipText,clickText;
    private boolean isBold;
    /**
     * Values accepted by setAuthState; any other int matches no case and leaves the current colors
     * and icon in place.
     */
    public final static int STATE_START=0,STATE_PASSED=1,STATE_FAILED=2;
    /**
     * Every constructor chains down to this one, so each instance inflates the layout and reads
     * its attributes once.
     */
    public AuthTipView(Context context,@Nullable AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        mCtx = context;
        init(attrs);
    }
    public AuthTipView(Context context){
        this(context,null);
    }
    public AuthTipView(Context context,@Nullable AttributeSet attrs){
        this(context,attrs,0);
    }
    private void init(AttributeSet attrs){
        setOrientation(HORIZONTAL);
        // Inflating with this as the root attaches the layout's views as children of this
        // LinearLayout, so the lookups below find them.
        LayoutInflater.from(mCtx).inflate(R.layout.layout_auth_tip,this);
        authTipLayout=findViewById(R.id.layout_auth_tip);
        authTipIcon=findViewById(R.id.icon_auth_tip);
        closeIcon=findViewById(R.id.icon_auth_close);
        authTipTv=findViewById(R.id.tv_auth_tip);
        authClickTv=findViewById(R.id.tv_auth_click);

        // When the view is built from code, attrs is null and the defaults below apply: start
        // state, no texts, not bold.
        TypedArray typedArray=mCtx.obtainStyledAttributes(attrs,R.styleable.AuthTipView);
        // Values are read by position in the AuthTipView styleable array: 0 tip text, 1 state, 2
        // click text, 3 bold flag.
        authState=typedArray.getInt(1,STATE_START);
        tipText=typedArray.getString(0);
        clickText=typedArray.getString(2);
        isBold=typedArray.getBoolean(3,false);
        // recycle must come after the last read; the array can't be used afterwards.
        typedArray.recycle();

        setAuthState(authState);
        setTipText(tipText,isBold);
        setClickText(clickText);
        // The action text gets its listener only in setClickText, and only when it has text.
        closeIcon.setOnClickListener(this);
}

    public void setClickText(String clickText) {
        // Null or empty text hides the action view; otherwise it is shown and its taps go to
        // onClick.
        if(TextUtils.isEmpty(clickText)){
            authClickTv.setVisibility(GONE);
        }else{
            authClickTv.setVisibility(VISIBLE);
            authClickTv.setText(clickText);
            authClickTv.setOnClickListener(this);
        }
    }

    public void setTipText(String tipText, boolean isBold) {
        // Null or empty becomes "" so the SpannableString and span range stay valid; with bold,
        // "Verify now" gets a span from 0 to 10, and "" gets 0 to 0.
        if(TextUtils.isEmpty(tipText)){
            tipText="";
        }
        SpannableString builder=new SpannableString(tipText);
        if(isBold){
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, tipText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        authTipTv.setText(builder);
    }

    public void setTipText(String tipText) {
        setTipText(tipText,false);
    }

    public void setAuthState(int authState) {
        // Each state sets three things together: banner background, icon color, and the icon glyph
        // given as a string resource.
        switch (authState){
            case STATE_START:
                authTipLayout.setBackgroundColor(ContextCompat.getColor(mCtx,R.color.auth_start_bg));
                authTipIcon.setTextColor(ContextCompat.getColor(mCtx,R.color.blue_light));
                authTipIcon.setText(R.string.fonts_info_icon);
                break;
            case STATE_PASSED:
                authTipLayout.setBackgroundColor(ContextCompat.getColor(mCtx,R.color.auth_passed_bg));
                authTipIcon.setTextColor(ContextCompat.getColor(mCtx,R.color.passed_green));
                authTipIcon.setText(R.string.fonts_yes_fill);
                break;
            case STATE_FAILED:
                authTipLayout.setBackgroundColor(ContextCompat.getColor(mCtx,R.color.auth_failed_bg));
                authTipIcon.setTextColor(ContextCompat.getColor(mCtx,R.color.orange));
                authTipIcon.setText(R.string.fonts_warning_icon);
                break;
        }
    }

    /**
     * Both callbacks are optional, since onClick checks for a null listener first.
     */
    public interface AuthClickListener{
        void authClick();
        void closeClick();
    }
    private AuthClickListener authClickListener;

    public void setAuthClickListener(AuthClickListener authClickListener) {
        this.authClickListener = authClickListener;
    }

    @Override
    public void onClick(View v) {
        // R ids are not constants in this build (aapt --non-constant-id), so no switch on them.
        int id = v.getId();
        if (id == R.id.tv_auth_click) {
                if(authClickListener!=null){
                    authClickListener.authClick();
                }
        } else if (id == R.id.icon_auth_close) {
                // Shrinks the banner's vertical scale from 1 through 0.25 and 0.1 to 0 over 160
                // ms.
                ObjectAnimator scaleAnimation=ObjectAnimator.ofFloat(authTipLayout,"scaleY",1f,0.25f, 0.1f, 0f);
                scaleAnimation.setDuration(160);
                scaleAnimation.start();
                scaleAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Hiding after the scale reaches 0 frees the space the banner still takes
                        // up in layout.
                        authTipLayout.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // The listener is told at once, before the collapse animation has finished.
                if(authClickListener!=null){
                    authClickListener.closeClick();
                }
        }
    }
}
