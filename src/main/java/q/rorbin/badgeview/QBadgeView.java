/*
 * Keeps the badge's look in fields that each setter changes and then redraws with invalidate.
 * onDraw turns the text, the text paint's metrics and the padding into a rounded rectangle, places
 * it inside this view's own bounds by gravity and offsets, and paints a drawable or a filled shape
 * with the text centred on top. Sizes given in dp or sp are turned into pixels by dp and sp on the
 * way in, and the getters divide by the display density to give them back. bindTarget makes this
 * view fill its new parent, so gravity places the badge relative to the target's area.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Draws a badge over a target view: a number (over 99 shows "99+"), a text, or a dot for an empty
 * text; a number of 0 hides it. bindTarget lays the badge over the target (inside it when the
 * target is a ViewGroup, else in a FrameLayout that takes the target's place).
 */
public class QBadgeView extends View implements Badge {

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private String mText;
    private int mBgColor = Color.RED;
    private Drawable mBgDrawable;
    /**
     * Stored in pixels, like the two offsets below; the getters convert back to dp only when
     * asked.
     */
    private float mPadding = dp(5);
    private float mOffsetX = dp(1);
    private float mOffsetY = dp(1);
    private int mGravity = Gravity.END | Gravity.TOP;
    private boolean mShowShadow = true;
    private OnDragStateChangedListener mDragListener;

    public QBadgeView(Context context) {
        super(context);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(sp(11));
    }

    public Badge bindTarget(View target) {
        // A view can have only one parent, so the badge is detached first; this also lets
        // bindTarget move an existing badge to another target.
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (target instanceof ViewGroup) {
            ((ViewGroup) target).addView(this, fill);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            // The index and layout params are read before removal, so the wrapping FrameLayout can
            // take the target's exact slot and size in the parent.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, fill);
            // If the target is neither a ViewGroup nor inside one, no branch runs and the badge
            // stays unattached.
            parent.addView(container, index, targetParams);
        }
        return this;
    }

    public void setBadgeNumber(int number) {
        // 0 gives null (nothing drawn), a negative number gives "" (a dot), 150 gives "99+" and 42
        // gives "42".
        setBadgeText(number == 0 ? null : number < 0 ? "" : number > 99 ? "99+" : String.valueOf(number));
    }

    public void setBadgeText(String text) {
        mText = text;
        invalidate();
    }

    public String getBadgeText() {
        return mText;
    }

    public void setBadgeTextSize(float size, boolean isSpValue) {
        mTextPaint.setTextSize(isSpValue ? sp(size) : size);
        invalidate();
    }

    public float getBadgeTextSize(boolean isSpValue) {
        float size = mTextPaint.getTextSize();
        // Converts back with scaledDensity, the factor sp uses; for example, 33 px at a
        // scaledDensity of 3 returns 11.
        return isSpValue ? size / getResources().getDisplayMetrics().scaledDensity : size;
    }

    public void setBadgeTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setBadgeBackgroundColor(int color) {
        mBgColor = color;
        // onDraw prefers a drawable over the color, so the drawable is cleared here to make the
        // new color show.
        mBgDrawable = null;
        invalidate();
    }

    public int getBadgeBackgroundColor() {
        return mBgColor;
    }

    public void setBadgeBackground(Drawable drawable) {
        mBgDrawable = drawable;
        invalidate();
    }

    public void setBadgePadding(float padding, boolean isDpValue) {
        mPadding = isDpValue ? dp(padding) : padding;
        invalidate();
    }

    public float getBadgePadding(boolean isDpValue) {
        // For example, 15 px at a density of 3 returns 5.
        return isDpValue ? mPadding / density() : mPadding;
    }

    public void setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? dp(offsetX) : offsetX;
        mOffsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
    }

    public float getGravityOffsetX(boolean isDpValue) {
        return isDpValue ? mOffsetX / density() : mOffsetX;
    }

    public float getGravityOffsetY(boolean isDpValue) {
        return isDpValue ? mOffsetY / density() : mOffsetY;
    }

    public void setBadgeGravity(int gravity) {
        mGravity = gravity;
        invalidate();
    }

    public int getBadgeGravity() {
        return mGravity;
    }

    public void setShowShadow(boolean showShadow) {
        mShowShadow = showShadow;
        invalidate();
    }

    public boolean isShowShadow() {
        return mShowShadow;
    }

    public void setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        mDragListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null text (set by a badge number of 0) draws nothing at all.
        if (mText == null) return;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // A dot is a square twice the padding high; a text gets its font height plus one padding,
        // half above and half below.
        float height = mText.isEmpty() ? mPadding * 2 : textHeight + mPadding;
        // The width is never less than the height, so a short text gives a circle and a longer one
        // a pill. With a height of 45, a text 20 wide and padding 15, the width is max(45, 50) =
        // 50.
        float width = Math.max(height, mText.isEmpty() ? height : mTextPaint.measureText(mText) + mPadding * 2);
        // START and END are resolved against the layout direction, so the default END|TOP is top
        // right in left-to-right layouts and top left in right-to-left ones.
        int absolute = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection());
        float left;
        switch (absolute & Gravity.HORIZONTAL_GRAVITY_MASK) {
            // Offsets push the badge inward from the chosen edge; a centred axis ignores its
            // offset.
            case Gravity.LEFT: left = mOffsetX; break;
            case Gravity.RIGHT: left = getWidth() - width - mOffsetX; break;
            default: left = (getWidth() - width) / 2; break;
        }
        float top;
        switch (absolute & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP: top = mOffsetY; break;
            case Gravity.BOTTOM: top = getHeight() - height - mOffsetY; break;
            default: top = (getHeight() - height) / 2; break;
        }
        mRect.set(left, top, left + width, top + height);
        if (mBgDrawable != null) {
            // Drawable bounds are ints, so the float rectangle is truncated here.
            mBgDrawable.setBounds((int) mRect.left, (int) mRect.top, (int) mRect.right, (int) mRect.bottom);
            mBgDrawable.draw(canvas);
        } else {
            mBgPaint.setColor(mBgColor);
            // The paint is reused on every draw, so the shadow is set or cleared each time to
            // follow mShowShadow.
            if (mShowShadow) mBgPaint.setShadowLayer(dp(1), 0, dp(1), 0x33000000);
            else mBgPaint.clearShadowLayer();
            // A corner radius of half the height gives the pill fully rounded ends.
            canvas.drawRoundRect(mRect, height / 2, height / 2, mBgPaint);
        }
        // The font ascent is negative, so subtracting half of ascent + descent moves the baseline
        // down to centre the glyphs vertically on the rectangle.
        canvas.drawText(mText, mRect.centerX(), mRect.centerY() - (fm.ascent + fm.descent) / 2, mTextPaint);
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
