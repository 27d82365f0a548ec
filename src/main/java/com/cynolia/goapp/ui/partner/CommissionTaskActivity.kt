/*
 * Loads the partner's commission tasks and shows them in a list. doLogic sends
 * CommissionTaskListRequest with no parameters. On success the callback attaches the
 * CommissionTaskAdapter to the RecyclerView, then gives it the returned task list, or an empty
 * list when the response has no data.
 */
package com.cynolia.goapp.ui.partner

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallanor.BaseCallback
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.net.request.CommissionTaskListRequest
import com.cynolia.goapp.net.response.PartnerCommissionTaskItem
import com.cynolia.goapp.net.response.PartnerCommissionTaskListResponse

class CommissionTaskActivity : BaseActivity() {

    /**
     * Built with this activity so rows can start other screens from it.
     */
    private val commissionTaskAdapter: CommissionTaskAdapter =CommissionTaskAdapter(this)
    private var dataList: ArrayList<PartnerCommissionTaskItem>?=null
    override fun getLayoutRes(): Int {
        return R.layout.activity_partner_commission_task
    }

    override fun clickEvent(view: View?) {

    }

    override fun initPage() {
        initTitle(getString(R.string.commission_task_title))
    }

    override fun doLogic() {
        CommissionTaskListRequest().request(null, object : BaseCallback<PartnerCommissionTaskListResponse>(){
            override fun onSuccess(response: PartnerCommissionTaskListResponse?) {
               // The adapter is attached only inside the success callback, so the list stays empty
               // while loading.
               val rec_commission_task: RecyclerView? = findViewById(R.id.rec_commission_task)
                rec_commission_task?.adapter =commissionTaskAdapter
                if(response?.data != null){
                    dataList = response.data?.taskDataList
                    commissionTaskAdapter.setList(dataList)
                }else{
                    commissionTaskAdapter.setList(ArrayList<PartnerCommissionTaskItem>())
                }
            }
        })
    }
}
