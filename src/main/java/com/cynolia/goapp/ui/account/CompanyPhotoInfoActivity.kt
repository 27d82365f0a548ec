/*
 * Shows a titled column of pictures passed in the starting intent and saves them to public
 * external storage. initPage reads the title and picture list, builds one Glide-loaded ImageView
 * per picture through addPhoto, and prepares nameList with one file name per picture. The header's
 * right button saves every picture, while tapping a picture opens a preview whose callback saves
 * just that one. Both paths go through downloadPicToLocal, which requests write permission and
 * then runs downloadPic on a background thread to fetch, copy and register each file. hasSaveAll,
 * photoList and nameList are shared between these paths.
 */
package com.cynolia.goapp.ui.account

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bese.util.SP
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.HonorPhotoItemBean
import com.cynolia.goapp.util.ConUtil
import com.cynolia.goapp.util.DiyClickListener
import com.cynolia.goapp.util.FileUtil
import com.cynolia.goapp.view.PreviewDialog
import java.io.File

class CompanyPhotoInfoActivity : BaseActivity() {
    private var mTitleName: String? = ""
    private var photoList: ArrayList<HonorPhotoItemBean>? = null
    private var nameList: ArrayList<String>? = null


    /*是否已存储过全部*/
    private var hasSaveAll = false

    /*存储权限是否被拒绝*/
    private var noPermissionForever = false

    /*布局Id*/
    override fun getLayoutRes(): Int {
        return R.layout.activity_company_bank_info
    }

    /*初始化Page*/
    override fun initPage() {
        intent?.let {
            mTitleName = it.getStringExtra("TitleName")
            // If the extra is missing, photoList stays null, so no pictures are added, nameList
            // stays empty and the save button does nothing.
            photoList = it.getParcelableArrayListExtra("PicList")
        }

        //设置title
        findViewById<TextView>(R.id.tv_company_info_title)?.let { nameTextView ->
            nameTextView.text = mTitleName
        }

        //设置statusbar的holder
        findViewById<View>(R.id.honor_info_holder)?.let {
            val lp = it.layoutParams
            // Sizes the holder view to the status bar height so the header sits below the bar.
            lp.height = BarUtils.getStatusBarHeight()
        }
        //添加图片
        addPhoto(photoList)

        nameList = ArrayList()
        photoList?.let {
            for (i in it.indices) {
                // Names follow title_account_position, counted from 1. For example, title "A" with
                // account "7" and two pictures gives "A_7_1" and "A_7_2". An account missing from
                // SP becomes "-".
                val uid = SP.getString("user_account", "-")
                nameList?.add("${mTitleName}_${uid}_${i + 1}")
            }
        }

        findViewById<TextView>(R.id.icon_company_info_back)?.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_company_info_right)?.setOnClickListener {
            if (!hasSaveAll) {
                photoList?.let { list ->
                    Thread {
                        downloadPicToLocal(list)
                    }.start()
                    // The button is disabled for 2000 ms so quick repeated taps do not start
                    // several saves before hasSaveAll is set.
                    findViewById<TextView>(R.id.tv_company_info_right).isClickable = false
                    // This Handler is created inside a click listener, so the re-enable runs on
                    // the main thread.
                    Handler().postDelayed({
                        findViewById<TextView>(R.id.tv_company_info_right).isClickable = true
                    }, 2000)
                }
            } else {
                ToastUtils.showShort("已保存")
            }
        }
    }

    /*点击事件*/
    override fun clickEvent(p0: View?) {

    }

    /*doLogic*/
    override fun doLogic() {

    }

    /** 添加图片 */
    private fun addPhoto(picList: ArrayList<HonorPhotoItemBean>?) {
        // Clearing the container first keeps a repeated call from stacking duplicate views.
        findViewById<LinearLayout>(R.id.container_image)?.removeAllViews()
        picList?.also { list ->
            for (i in list.indices) {
                val img = ImageView(this)
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                var dp = ConUtil.dip2px(this, 15f)
                // Only the first picture gets a top margin, so each later picture is spaced by the
                // bottom margin of the one above, 15 dp each.
                layoutParams.setMargins(dp, if (i == 0) dp else 0, dp, dp)
                img.layoutParams = layoutParams
                val drawableTransitionOptions = DrawableTransitionOptions.with(DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build())
                // Loads with a 300 ms cross-fade and a 12 s timeout, and shows the same error
                // image on a failed load or a null URI.
                Glide.with(this).load(list[i].documentViewUri).apply(
                        RequestOptions().error(R.drawable.img_error_long)
                                .fallback(R.drawable.img_error_long).timeout(12000)
                ).transition(drawableTransitionOptions).into(img)
                img.setOnClickListener {
                    // The preview receives every picture's URI and opens at index i. Its callback
                    // returns the position being viewed.
                    PreviewDialog(this, list.map { it.documentViewUri }, i,
                            object : DiyClickListener {
                                override fun click(position: Int) {
                                    // The position is range-checked before indexing, so an
                                    // out-of-range callback saves nothing.
                                    if (position in list.indices) {
                                        photoList?.get(position)?.let { bean ->
                                            downloadPicToLocal(arrayListOf(bean))
                                        }
                                    }
                                }
                            }).show(supportFragmentManager, "DetailPreview")
                }
                // With a width that fills the parent and a height that wraps content, this keeps
                // each picture's aspect ratio.
                img.adjustViewBounds = true
                findViewById<LinearLayout>(R.id.container_image)?.addView(img)
            }
        }
    }

    /**下载图片*/
    private fun downloadPicToLocal(downloadPicList: List<HonorPhotoItemBean>) {
        XXPermissions.with(this).permission(Permission.WRITE_EXTERNAL_STORAGE).request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                ToastUtils.showShort("保存中...")
                Thread {
                    downloadPic(downloadPicList)
                }.start()
                // Set as soon as the save-all thread starts, not when it succeeds, so a failed save
                // still blocks a later "save all"; saving one picture from the preview leaves it.
                if (downloadPicList === photoList) hasSaveAll = true
            }

            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                ToastUtils.showShort("无存储权限")
                // Set on any denial, whether or not the user chose never to be asked again.
                noPermissionForever = true
            }
        })
    }

    private fun downloadPic(downloadPicList: List<HonorPhotoItemBean>?) {
        downloadPicList?.also { list ->
            var hasSaveFinished = false

            // Pictures are handled one after another. A failure is logged and the loop moves on to
            // the next picture.
            for (i in list.indices) {
                val bitmapUrl = list[i].documentViewUri
                // The file name is the one of the picture's position in photoList, so a single
                // picture saved from the preview keeps its own name.
                val showName = nameList?.get(photoList?.indexOf(list[i])?.takeIf { it >= 0 } ?: i)
                try {
                    // submit().get() blocks until Glide has the file in its cache, which is why
                    // downloadPic runs on its own thread.
                    val fileF = Glide.with(this).asFile().load(bitmapUrl).submit().get()
                    val publicPath = PathUtils.getExternalStoragePath() + "/Cynolia/贝登企业资质/"
                    val fileName = "$publicPath$showName.jpg"
                    val publicFile = File(publicPath)
                    if (!publicFile.exists()) {
                        publicFile.mkdirs()
                    }
                    val file = File(fileName)
                    FileUtil.copy(fileF, file)
                    // Besides the copy in the public folder, this inserts a further entry into the
                    // media store. The broadcast then asks the scanner to index the copied file.
                    MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, fileName, null)
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(file.path))))
                    hasSaveFinished = true
                } catch (e: Exception) {
                    Log.e("保存异常=", "${e.message}")
                }
            }

            // One successful picture is enough to report success. "All saved" is chosen by list
            // size alone, so a save-all run with some failures still shows it.
            if (hasSaveFinished) {
                runOnUiThread { ToastUtils.showShort(if (list.size > 1) "已全部保存" else "保存成功") }
            } else {
                runOnUiThread { ToastUtils.showShort("保存失败") }
            }
        }
    }

}
