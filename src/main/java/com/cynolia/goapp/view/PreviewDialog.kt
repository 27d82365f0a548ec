/*
 * Displays a list of picture URLs as full-screen pages that can be swiped and are numbered as they
 * turn. The secondary constructor puts the URLs and start position into the fragment arguments and
 * keeps the listener only in a field. Both getters read those arguments again on each access.
 * onCreate sets a title-less full-screen theme. onCreateView then builds a black frame holding the
 * pager, an index label and, when there is a listener, the save button.
 */
package com.cynolia.goapp.view

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.cynolia.goapp.R
import com.cynolia.goapp.util.DiyClickListener

/**
 * Full-screen viewer of pictures by URL, swiped page by page and opened at position; a tap on a
 * picture closes it. With a listener, a "保存图片" button reports the shown position to it. The
 * URLs and position are kept as arguments, so the framework can recreate the viewer; a recreated
 * one has no listener.
 */
class PreviewDialog() : DialogFragment() {
    /**
     * Held only in memory: a framework-made instance goes through the no-argument constructor, so
     * this stays null and no save button is built.
     */
    private var listener: DiyClickListener? = null

    /**
     * The URLs are copied into an ArrayList because that is the type the Bundle's string-list
     * setter takes. Null entries are kept as they are.
     */
    constructor(activity: FragmentActivity, urls: List<String?>, position: Int, listener: DiyClickListener? = null) : this() {
        arguments = Bundle().apply {
            putStringArrayList("urls", ArrayList(urls))
            putInt("position", position)
        }
        this.listener = listener
    }

    /**
     * With no arguments, or no "urls" key, this is an empty list, so the pager has zero pages.
     */
    private val urls: List<String?> get() = arguments?.getStringArrayList("urls").orEmpty()
    /**
     * With arguments but no "position" key, getInt returns 0.
     */
    private val position: Int get() = arguments?.getInt("position") ?: 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(requireContext())
        root.setBackgroundColor(Color.BLACK)
        val index = TextView(requireContext()).apply {
            setTextColor(Color.WHITE)
            textSize = 16f
        }
        val pager = ViewPager(requireContext())
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = urls.size

            // instantiateItem returns the ImageView itself as the page key, so a page matches its
            // key only by equality with that view.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(requireContext())
                image.setOnClickListener { dismiss() }
                // A failed load shows img_error in place of the picture.
                Glide.with(image).load(urls[position]).error(R.drawable.img_error).into(image)
                container.addView(image)
                return image
            }

            // The pager calls this for pages it no longer keeps near the current one, so the views
            // are removed here.
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The label counts from 1; with 4 URLs, page index 2 reads "3/4".
                index.text = "${position + 1}/${urls.size}"
            }
        })
        // The position is clamped into the page range. With 3 URLs, a position of 5 becomes 2.
        // With no URLs, the upper bound is raised to 0, so coerceIn gets a valid range.
        pager.currentItem = position.coerceIn(0, (urls.size - 1).coerceAtLeast(0))
        // The label is set here directly, so it is right from the start and not only after a page
        // change.
        index.text = "${pager.currentItem + 1}/${urls.size}"
        root.addView(pager)
        // 16 dp in pixels; at density 3 this is 48 px, and the label's top margin becomes 96 px.
        val pad = (16 * resources.displayMetrics.density).toInt()
        // -2 is WRAP_CONTENT for both sides; the label is centred across the top.
        root.addView(index, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply { topMargin = pad * 2 })
        listener?.let { l ->
            val save = TextView(requireContext()).apply {
                text = "保存图片"
                setTextColor(Color.WHITE)
                textSize = 15f
                setPadding(pad, pad / 2, pad, pad / 2)
                // The position sent is the page shown at the time of the tap, not the one the
                // viewer opened at.
                setOnClickListener { l.click(pager.currentItem) }
            }
            root.addView(save, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.RIGHT).apply { setMargins(pad, pad, pad, pad * 2) })
        }
        return root
    }
}
