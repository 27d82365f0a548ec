/*
 * Shows a list of honor items passed in through the launching intent, and a dialog with the notice
 * text passed alongside them. The list is sorted by group code before binding. The first item of
 * group 1 is flagged, which gives its row a thicker, full-width divider. Tapping a row fetches
 * that item's photo list from its document view URI. On success it opens the photo screen; on a
 * business error it shows a dialog or toast chosen by the response status.
 */
package com.cynolia.goapp.ui.account

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.rallanor.BaseCallback
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.net.request.HonorPhotoListRequest
import com.cynolia.goapp.net.response.HonorItemBean
import com.cynolia.goapp.net.response.HonorPhotoResponse
import com.cynolia.goapp.util.ConUtil
import com.cynolia.goapp.util.DiyClickListener
import com.cynolia.goapp.view.DialogUtil

class HonorDownloadActivity: BaseActivity() {
    private var noticeInfo: String? = null
    private var honorInfoList: ArrayList<HonorItemBean>? = null

    override fun initPage() {
        findViewById<TextView>(R.id.tv_honor_title).setText(R.string.account_company_honor)
        // Sizes the spacer view to the status bar height so the header sits below the status bar.
        findViewById<View>(R.id.honor_holder)?.apply { layoutParams.height = BarUtils.getStatusBarHeight() }
        findViewById<TextView>(R.id.icon_honor_back)?.setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_honor_right)?.setOnClickListener {
            // Each "#" in the notice becomes a line break; a missing notice shows as empty text.
            val noticeInfo: String = this.noticeInfo?.replace("#", "\n") ?: ""
            val contentView = LayoutInflater.from(this).inflate(R.layout.content_honor_notice,null)
            (contentView.findViewById<View>(R.id.notice_content) as TextView).text = noticeInfo
            DialogUtil().customDialog(this, "资质公告","","我知道了","",contentView, null)
        }
    }

    override fun getLayoutRes(): Int  = R.layout.activity_honor_download

    /**
     * honorInfoList must be filled here before the adapter is created, because the adapter and its
     * click callback both read this field.
     */
    override fun doLogic() {
        intent?.apply {
            noticeInfo = getStringExtra("HonorNotice")
            honorInfoList = getParcelableArrayListExtra<HonorItemBean>("HonorInfoList")
        }
        honorInfoList?.apply {
            // Sorting keeps items with the same group code together, so the first group-1 item
            // found marks where that group begins.
            if(size > 1) sortWith { o1, o2 -> compareValues(o1.groupCode, o2.groupCode) }
            // idx stops the flag after one item: for sorted group codes [0,1,1,2], only the item
            // at index 1 gets isNewType.
            var idx = 0
            for(i in this) {
                if(idx == 0 && i.groupCode == 1) {//资质等级队列
                    i.isNewType = true
                    idx++
                }
            }
            findViewById<RecyclerView>(R.id.honor_list)?.apply {
                // The callback gets the tapped row position and looks up the item at that position
                // in the same list the adapter shows.
                adapter = HonorListAdapter(honorInfoList) { index ->
                    honorInfoList?.run {
                        requestUrlList(this[index])
                    }
                }
            }
        }
    }

    override fun clickEvent(v: View?) {
    }

    /**
     * 请求资质图片
     */
    private fun requestUrlList(honorItem: HonorItemBean?) {
        // The title is read before the request starts and reused when the photo screen opens.
        val title = honorItem?.remark
        // Without a documentViewUri, no loading indicator is shown and no request is sent.
        honorItem?.documentViewUri?.apply {
            showLoading()
            HonorPhotoListRequest(this).request(null, object:BaseCallback<HonorPhotoResponse>(){
                override fun onLoadEnd(isSuccess: Boolean?) {
                    // Hides the loading indicator that was shown before the request started.
                    hideLoading()
                }

                override fun onSuccess(data: HonorPhotoResponse?) {
                    data?.apply {
                        this.data?.run {
                            navigateToDstAc(CompanyPhotoInfoActivity::class.java){
                                putExtra("TitleName", title)
                                // this@run is the response's inner data object, so the photo list
                                // comes from that object and not from the response wrapper.
                                putParcelableArrayListExtra("PicList", this@run.qualificationDtoList)
                            }
                        }
                    }
                }

                override fun onBusinessException(
                    exception: BaseCallback.Exception,
                    data: HonorPhotoResponse?
                ) {
                    data?.apply {
                        // Statuses 5000 and 5002 offer a button that opens EditCompanyActivity;
                        // 5001 and 5003 only show the message; any other status shows it as a
                        // toast.
                        when(status) {
                            "5000","5002" -> {
                                DialogUtil().customDialog(this@HonorDownloadActivity,
                                    "",message,"取消","去认证",null,object :DialogUtil.DialogListener{
                                        override fun doCancel(v: View?) {
                                        }

                                        override fun doEnter(v: View?) {
                                            navigateToDstAc(EditCompanyActivity::class.java)
                                        }
                                    })
                            }

                            "5001","5003" -> {
                                DialogUtil().customDialog(this@HonorDownloadActivity,
                                    "",message,"我知道了","",null,
                                    object :DialogUtil.DialogListener{
                                        override fun doCancel(v: View?) {
                                        }

                                        override fun doEnter(v: View?) {
                                        }
                                })
                            }

                            else -> {
                                ToastUtils.showShort(message)
                            }
                        }
                    }?: ToastUtils.showShort(data?.message)
                }

            })
        }
    }

    class HonorListAdapter(private val honorList: ArrayList<HonorItemBean>?,val listener: DiyClickListener?)
        :RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        class HonorViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
            var honorDivider: View = itemView.findViewById(R.id.honor_divider)
            var honorName: TextView = itemView.findViewById(R.id.honor_name)
            var honorLayout: RelativeLayout = itemView.findViewById(R.id.layout_honor_name)
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return HonorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_honor_name,parent,false))
        }

        /**
         * A null list gives zero rows.
         */
        override fun getItemCount(): Int  = honorList?.size ?: 0

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as HonorViewHolder).run {
                if (honorList != null) {
                    honorList[position].apply {
                        honorName?.text = remark
                        // The first row has no divider above it.
                        if(position == 0) { honorDivider?.visibility = View.GONE }
                    }
                    var layoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT)
                    // A flagged row gets a 10dp full-width divider, which separates one group from
                    // the next; other rows get a 0.5dp divider inset 15dp from the left.
                    if(honorList[position].isNewType == true) {//隔离不同资质队列
                        layoutParams.height = ConUtil.dip2px(itemView.context, 10f)
                        layoutParams.leftMargin = 0
                    }else {
                        layoutParams.height = ConUtil.dip2px(itemView.context, 0.5f)
                        layoutParams.leftMargin = ConUtil.dip2px(itemView.context, 15f)
                    }

                    honorDivider?.apply {
                        this.layoutParams = layoutParams
                    }

                    honorLayout?.setOnClickListener {
                        // The position is captured when the row is bound and is passed to the
                        // activity's callback on tap.
                        listener?.click(position)
                    }
                }
            }
        }
    }
}
