/*
 * Acknowledgement handler shown after the company details are submitted.
 */
package com.cynolia.goapp.ui.account

import android.app.Dialog
import android.content.Intent
import com.bese.widget.dialog.DialogListener
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.HomeTabChangeEvent
import com.cynolia.goapp.ui.home.HomeActivity
import org.greenrobot.eventbus.EventBus

/**
 * After a new customer's submit, "知道了" goes to the home tab, as a submit by a known customer does.
 */
class SubmitSuccessDialogListener(private val activity: EditCompanyActivity) : DialogListener {
    override fun doEnter(dialog: Dialog?) {
        // The same string names the tab in both the event and the extra, so both point to the same
        // tab.
        val homeTab = activity.getString(R.string.home_tab1)
        // Posted so that subscribers of HomeTabChangeEvent switch to that tab.
        EventBus.getDefault().post(HomeTabChangeEvent().apply { tabName = homeTab })
        // HomeActivity is then started with the tab under home_current_page. The edit page itself
        // isn't finished here.
        activity.startActivity(Intent(activity, HomeActivity::class.java).putExtra("home_current_page", homeTab))
    }
}
