/*
 * Shows one certificate image full-page with a title, both taken from the launching intent's
 * "title" and "imgUrl" extras. The URL goes through UrlTool.getHttpUrl before use, and Glide loads
 * the result with a 300 ms cross-fade, a 12000 ms timeout and an error drawable. Tapping the image
 * opens PreviewDialog on that single URL.
 */
package com.cynolia.goapp.ui.home.home

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.util.UrlTool
import com.cynolia.goapp.view.PreviewDialog

class CertificationDetailActivity : BaseActivity() {
    private var mTitleName: String? = null
    private var mUrl: String? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_certification
    }

    override fun initPage() {
        // The title starts empty and is replaced in setPageTitle once the extras are read.
        initTitle("")
        intent?.apply {
            mTitleName = getStringExtra("title")
            mUrl = getStringExtra("imgUrl")
            // The converted value replaces the raw extra, and both the Glide load and the preview
            // use it.
            mUrl = UrlTool.getHttpUrl(mUrl)
        }
        setPageTitle(mTitleName)
        val fadeFactory =
            DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()
        val options =
            RequestOptions().error(R.drawable.img_error_long).timeout(12000)
        Glide.with(this)
            .load(mUrl)
            .apply(options)
            .transition(
                DrawableTransitionOptions.with(
                    fadeFactory
                )
            )
            .into(findViewById<ImageView>(R.id.img))
        // The dialog gets a one-element list, with 0 as the index of the image to show first.
        findViewById<ImageView>(R.id.img).setOnClickListener {
            PreviewDialog(
                this, arrayListOf(mUrl), 0
            ).show(supportFragmentManager, "DetailPreview")
        }
    }

    /**
     * A null argument keeps the current mTitleName. If that is also null, "证书" is used and stored
     * back, so mTitleName is never null after this call.
     */
    private fun setPageTitle(title: String?) {
        title?.apply {
            mTitleName = this
        }
        val pageTitle = mTitleName ?: "证书"
        mTitleName = pageTitle
        initTitle(pageTitle)
    }

    protected override fun clickEvent(view: View?) {

    }

    override fun doLogic() {

    }
}
