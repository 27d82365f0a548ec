/*
 * Displays one full-screen image whose address comes from the "showPic" intent extra and is loaded
 * with Glide during initPage; tapping the image closes the activity.
 */
package com.cynolia.goapp.ui.account

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R

class ShowPhotoActivity : BaseActivity() {
    /**
     * Set from the intent in initPage; it stays null when the extra is absent, and null is then
     * passed to Glide.
     */
    private var showPic: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_photo)
    }

    override fun getLayoutRes(): Int = R.layout.activity_show_photo

    override fun initPage() {
        showPic = intent.getStringExtra("showPic")
        findViewById<ImageView>(R.id.show_pic)?.setOnClickListener {
            finish()
        }
        // Both this load and the click listener above look up the same view, so if it is missing,
        // both are skipped silently.
        findViewById<ImageView>(R.id.show_pic)?.let { Glide.with(it).load(showPic).into(it) }
    }

    override fun doLogic() {
    }

    override fun clickEvent(v: View?) {

    }

}
