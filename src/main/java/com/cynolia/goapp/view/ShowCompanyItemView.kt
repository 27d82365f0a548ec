/*
 * Displays a group of certificate images inside a LinearLayout. The inflated layout has a title,
 * set from the first certificate's type code, and a RecyclerView whose adapter loads each
 * certificate's picture with Glide. Tapping a picture opens a PreviewDialog on that one image,
 * using the URL the adapter stored in the image view's tag. The two-argument constructor runs the
 * init inflation first and then update, so findViewById can find the title and the list.
 */
package com.cynolia.goapp.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.AccountCertificate

class ShowCompanyItemView(context: Context) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_show_company, this)
    }

    /**
     * Items are bound only here, because update is private and the view offers no later refresh.
     */
    constructor(context: Context, items: ArrayList<AccountCertificate>) : this(context) {
        update(items)
    }

    /**
     * Shared by every image. It reads the URL from the clicked view's tag, which convert sets, and
     * always opens the preview at position 0 of a one-item list.
     */
    private val imagePreviewClick = View.OnClickListener { v: View ->
        openPreview(0, arrayListOf(v.tag.toString()))
    }

    private fun openPreview(position: Int, imageList: ArrayList<String>) {
        // The view must be created with a FragmentActivity context; any other context makes this
        // cast throw.
        val activity: FragmentActivity = context as FragmentActivity
        val dialogFragment = PreviewDialog(activity, imageList, position)
        dialogFragment.show(activity.supportFragmentManager, "DetailPreview")
    }

    private fun update(items: ArrayList<AccountCertificate>) {
        // The title comes from the first item only; an empty list leaves the title as laid out but
        // still attaches an empty adapter.
        if (items.size != 0) {
            // 按证书类型设置标题
            val it = items[0]
            it?.let {
                // Only codes 142, 150, 151 and 152 change the title; other codes, such as 139,
                // leave the layout's text in place.
                if (MEDICAL_INSTITUTION == it.certificateType) {
                    val titleTypeTv = findViewById<TextView>(R.id.titleTypeTv)
                    titleTypeTv?.let {
                        it.text = "医疗机构执业许可证"
                    }
                }
                if (CHINESE_MEDICINE_CLINIC_FILING == it.certificateType) {
                    val titleTypeTv = findViewById<TextView>(R.id.titleTypeTv)
                    titleTypeTv?.let {
                        it.text = "中医诊所备案证"
                    }
                }
                if (ANIMAL_DIAGNOSIS_AND_TREATMENT_LICENSE == it.certificateType) {
                    val titleTypeTv = findViewById<TextView>(R.id.titleTypeTv)
                    titleTypeTv?.let {
                        it.text = "动物诊疗许可证"
                    }
                }
                if (OTHER_CERTIFICATE == it.certificateType) {
                    val titleTypeTv = findViewById<TextView>(R.id.titleTypeTv)
                    titleTypeTv?.let {
                        it.text = "其他"
                    }
                }
            }
        }

        val rec_aptitude = findViewById<RecyclerView>(R.id.rec_aptitude)
        var adapter: BaseQuickAdapter<AccountCertificate, BaseViewHolder> = object : BaseQuickAdapter<AccountCertificate, BaseViewHolder>(R.layout.item_show_company_img, items) {

            override fun convert(helper: BaseViewHolder, item: AccountCertificate) {
                // Joins picDomain and picUri, e.g. "d/" and "a.png" give "d/a.png"; when picDomain
                // is null the url is null, whatever picUri holds.
                val url = item.picDomain?.let { it + item.picUri }
                val imgAdd = helper.getView<ImageView>(R.id.show_company_img_add_four)
                imgAdd?.let {
                    it.tag = url
                }
                imgAdd.setOnClickListener(imagePreviewClick)

                // Glide is bound to this view's context, so the image loads follow that context's
                // lifecycle.
                Glide.with(context).load(url ?: "").into(imgAdd)
                Log.e("TAG", helper.adapterPosition.toString())
            }
        }
        rec_aptitude?.let {
            it.adapter = adapter
        }


    }
}
