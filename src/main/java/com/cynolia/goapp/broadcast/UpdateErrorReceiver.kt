/*
 * Handles an "UPDATE_ERROR" broadcast by showing an XDialog over the top activity that says a
 * version update failed. Confirming starts DownloadService again with the same "apk_download_url"
 * and "flag" extras. Cancelling saves today's date as yyyy-MM-dd under the SP key "ignoreDate".
 */
package com.cynolia.goapp.broadcast

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.bese.util.SP
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.XDialog
import com.blankj.utilcode.util.ActivityUtils
import com.cynolia.goapp.util.download.DownloadService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UpdateErrorReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || (intent?.action != "UPDATE_ERROR")) return

        val downloadUrl = intent.getStringExtra("apk_download_url")
        val flag = intent.getIntExtra("flag", 0)
        // A flag of 1 skips the dialog. A missing extra reads as 0, so the dialog still shows.
        if (flag == 1) return
        XDialog(ActivityUtils.getTopActivity())
                .setTitle(" ")
                .setMessage("版本更新失败，请重试")
                .setEnterText("重新下载")
                .setListener(object : DialogListener {
                    override fun doEnter(view: Dialog?) {
                        val tatrgetIntent = Intent(ActivityUtils.getTopActivity(), DownloadService::class.java)
                        tatrgetIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        tatrgetIntent.putExtra("apk_download_url", downloadUrl)
                        tatrgetIntent.putExtra("flag", flag)
                        // The intent's component is built from the top activity, but the service
                        // is started from the receiver's own context.
                        context.startService(tatrgetIntent)
                    }

                    override fun doCancel(view: Dialog?) {
                        SP.save("ignoreDate", SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(System.currentTimeMillis())))
                    }

                }).build()
    }
}
