/*
 * Builds a placeholder page from the error_page layout: an image, a description, an optional tip
 * and up to three optional buttons (refresh, extra, back). The setters only store values and
 * return this for chaining. Nothing changes on screen until build() copies the stored values into
 * the inflated children, so build() must follow the last setter. When the view comes from XML,
 * onFinishInflate calls build() once. buildNetErrorView resets every field to a fixed
 * network-error preset and then builds.
 */
package com.cynolia.goapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cynolia.goapp.R

/**
 * 通用view
 */
class EmptyView @JvmOverloads constructor(private var mCtx: Context?, var attrs: AttributeSet?=null, defStyleAttr: Int = 0) : LinearLayout(mCtx, attrs, defStyleAttr) {

    /**
     * Holds what inflate(..., this) returns, which is this view itself, so a non-null value only
     * records that error_page was already added.
     */
    private var emptyView: View? = null

    // 图片
    private var drawable: Int? = null
    // 图片
    private var imgIcon: ImageView? = null

    // 描述
    private var desc: String? = null
    // 描述
    private var descTv: TextView? = null

    // 提示
    private var tip: String? = null
    // 提示控件
    private var tipTv: TextView? = null

    /**
     * Button label; build() hides the button when the label is null or empty.
     */
    private var refreshBtn: String? = null
    private var refreshStyle: Int = 0
    private var refreshClick: OnClickListener? = null
    private var refreshTv: TextView? = null

    private var extraBtn: String? = null
    private var extraStyle: Int = 0
    private var extraClick: OnClickListener? = null
    private var extraTv: TextView? = null

    private var backBtn: String? = null
    private var backStyle: Int = 0
    private var backClick: OnClickListener? = null
    private var backTv: TextView? = null


    companion object {
        // 填充按钮
        const val STYLE_SOLID: Int = 0
        // 描边按钮
        const val STYLE_BORDER: Int = 1
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        build()
    }

    /**
     * Inflates error_page into this view on the first call only; later calls reuse those
     * children.
     */
    fun build(): View {
        val rootView = emptyView ?: LayoutInflater.from(context).inflate(R.layout.error_page, this).also { emptyView = it }
        // Because inflating with an attached root returns that root, rootView is this EmptyView,
        // so this sets its own size to fill its parent.
        rootView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // These lookups run on every build, and they find the same children each time because the
        // layout is added only once.
        imgIcon = rootView.findViewById(R.id.error_img)
        descTv = rootView.findViewById(R.id.error_desc)
        tipTv = rootView.findViewById(R.id.error_tip)
        refreshTv = rootView.findViewById(R.id.error_refresh)
        extraTv = rootView.findViewById(R.id.error_extra)
        backTv = rootView.findViewById(R.id.error_back)

        drawable?.let { imgIcon?.setImageResource(it) }
        desc?.let { descTv?.setText(it) }
        if (!tip.isNullOrEmpty()) {
            tipTv?.setText(tip)
            tipTv?.setVisibility(View.VISIBLE)
        } else {
            tipTv?.setVisibility(View.GONE)
        }
        // Each button is shown only when its label is non-empty. Its stored listener is then
        // attached; a null listener still shows the button but removes any earlier click handler.
        if (!refreshBtn.isNullOrEmpty()) {
            refreshTv?.setText(refreshBtn)
            refreshTv?.setVisibility(View.VISIBLE)
            refreshTv?.setOnClickListener(refreshClick)

        } else {
            refreshTv?.setVisibility(View.GONE)
        }
        if (!extraBtn.isNullOrEmpty()) {
            extraTv?.setText(extraBtn)
            extraTv?.setVisibility(View.VISIBLE)
            extraTv?.setOnClickListener(extraClick)

        } else {
            extraTv?.setVisibility(View.GONE)
        }
        if (!backBtn.isNullOrEmpty()) {
            backTv?.setText(backBtn)
            backTv?.setVisibility(View.VISIBLE)
            backTv?.setOnClickListener(backClick)

        } else {
            backTv?.setVisibility(View.GONE)
        }

        return rootView
    }

    fun setDrawable(drawable: Int?): EmptyView {
        this.drawable = drawable

        return this
    }

    fun setDesc(desc: String?): EmptyView {
        this.desc = desc

        return this
    }

    fun setTip(tip: String?): EmptyView {
        this.tip = tip

        return this
    }

    /**
     * The style defaults to STYLE_SOLID and the listener to null, so calling setRefreshBtn with
     * only a label gives a solid button with no click handler.
     */
    fun setRefreshBtn(refreshBtn: String?, style: Int = STYLE_SOLID, listener: OnClickListener? = null): EmptyView {
        this.refreshBtn = refreshBtn
        this.refreshStyle = style
        this.refreshClick = listener

        return this
    }

    fun setBackBtn(backBtn: String?, style: Int = STYLE_SOLID, listener: OnClickListener? = null): EmptyView {
        this.backBtn = backBtn
        this.backStyle = style
        this.backClick = listener

        return this
    }

    fun setExtraBtn(extraBtn: String?, style: Int = STYLE_SOLID, listener: OnClickListener? = null): EmptyView {
        this.extraBtn = extraBtn
        this.extraStyle = style
        this.extraClick = listener

        return this
    }

    /**
     * 创建网络错误异常视图
     */
    fun buildNetErrorView(listener: OnClickListener? = null) : View {

        // Overwrites all twelve presentation fields, so nothing from an earlier setter chain
        // survives. Only the refresh button stays, wired to listener.
        drawable = R.drawable.error_net
        desc = "当前网络不可用"
        tip = "建议您检查网络后再试"
        refreshBtn = "刷新"
        extraBtn = null
        backBtn = null
        refreshStyle = STYLE_SOLID
        extraStyle = STYLE_SOLID
        backStyle = STYLE_SOLID
        refreshClick = listener
        extraClick = null
        backClick = null

        return build()
    }
}
