/*
 * Prompts for an app update described by a CheckAppVersionData, lists its release notes and
 * downloads the new package through DownloadService. startUpdate binds the service;
 * onServiceConnected takes the binder and starts the download with downloadListener, which writes
 * progress, success or failure back into the views. isForceUpdate drives the flow: a forced update
 * keeps the dialog open with a progress area until an install button appears, while an optional
 * one closes at once. Both dismiss and cancel notify dismissListener.
 */
package com.cynolia.goapp.view

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.bese.util.SP
import com.bese.widget.button.TextButton
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.CheckAppVersionData
import com.cynolia.goapp.util.download.DownloadListener
import com.cynolia.goapp.util.download.DownloadService

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AppUpdateDialog(private val updateData: CheckAppVersionData?) : AppCompatDialogFragment() {

    /**
     * With no arguments updateData is null, so the update is optional, no notes are listed and the
     * installed app's version name is shown.
     */
    constructor() : this(null)
    
    private var contentList: List<String>? = null
    private var downloadBinder: DownloadService.DownloadBinder? = null
    /**
     * Fixed at construction: only updateType 1 forces the update; any other value or null data
     * gives false.
     */
    private var isForceUpdate = updateData?.updateType == 1
    /**
     * Lets stopUpdate unbind only a connection that bindService reported as bound.
     */
    private var hasBindService = false
    var dismissListener: DismissListener? = null
    
    override fun getTheme() = R.style.Dialog_Fullscreen_Fade
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val parentLayout = (dialog?.window.takeIf { dialog != null }?.findViewById(Window.ID_ANDROID_CONTENT) as? ViewGroup)
        return inflater.inflate(R.layout.dialog_app_update, parentLayout, false)
    }
    
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.apply {
            setCanceledOnTouchOutside(false)
            // A forced update can't be closed by back press, and an outside tap never closes this
            // dialog.
            setCancelable(!isForceUpdate)
            window?.apply {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        
        requireView().findViewById<TextButton>(R.id.mind_me_later)?.visibility = if (isForceUpdate) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.new_version)?.text = "V" + (updateData?.versionNo ?: AppUtils.getAppVersionName())
        requireView().findViewById<TextButton>(R.id.mind_me_later)?.setOnClickListener {
            // Saves today's date under the ignoreDate key in yyyy-MM-dd form before closing.
            SP.save("ignoreDate", SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(System.currentTimeMillis())))
            dismiss()
        }
        requireView().findViewById<TextButton>(R.id.update_now)?.setOnClickListener {
            // Forced mode swaps both buttons for the after_update progress area and stays open;
            // otherwise the dialog closes first and the download runs with no view.
            if (isForceUpdate) {
                requireView().findViewById<TextButton>(R.id.update_now)?.visibility = View.GONE
                requireView().findViewById<TextButton>(R.id.mind_me_later)?.visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.after_update)?.visibility = View.VISIBLE
            } else {
                dismiss()
            }
            startUpdate()
        }
        
        // Release notes arrive as one string joined by ##, so "a##b" becomes rows "a" and "b";
        // with no content the list gets no adapter.
        updateData?.content?.split("##")?.let {
            contentList = it
            requireView().findViewById<RecyclerView>(R.id.list_update_content).let { recView ->
                setMaxHeight(recView)
                recView.adapter = categoryAdapter
                contentList?.let { categoryAdapter.setList(it) }
            }
        }
    }
    
    // Caps the list height at px_300 once it has been laid out
    private fun setMaxHeight(recView: RecyclerView) {
        recView.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val params = recView.layoutParams
                        // Removed first so the size check runs on the first layout pass only.
                        recView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        dialog?.let {
                            // With px_300 at 300 pixels, a list measured at 450 gets 300 and one
                            // at 120 keeps 120; without a dialog nothing is set.
                            val maxHeight = it.context.resources.getDimensionPixelSize(R.dimen.px_300)
                            if (recView.height > maxHeight) {
                                params.height = maxHeight
                            } else {
                                params.height = recView.height
                            }
                        }
                    }
                })
    }
    
    private fun startUpdate() {
        activity?.apply {
            val intent = Intent(this, DownloadService::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // BIND_AUTO_CREATE starts DownloadService when needed; the download itself begins in
            // onServiceConnected.
            hasBindService = bindService(intent, connection, Context.BIND_AUTO_CREATE)
            LogUtils.i("下载服务-BindService--> $hasBindService")
        }
    }
    
    private fun stopUpdate() {
        activity?.apply {
            // unbindService throws for a connection that isn't bound, hence the flag.
            if (hasBindService) {
                unbindService(connection)
            }
        }
    }
    
    /**
     * Uses the last segment of apkUrl with its leading slash: a URL ending in /dl/app.apk gives
     * the cache path plus "/app.apk". Without a URL the result is empty.
     */
    private fun getApkPath(): String {
        updateData?.apkUrl?.let { url ->
            val cachePath = PathUtils.getInternalAppCachePath()
            val indexOfSlash = url.lastIndexOf("/")
            val apkName = url.substring(indexOfSlash)
            return "$cachePath$apkName"
        }
        return ""
    }
    
    private val connection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {}
        
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // Keeps the binder and starts the download with 1 for a forced update and 0 otherwise,
            // routing callbacks to downloadListener.
            downloadBinder = (service as DownloadService.DownloadBinder)
            updateData?.apkUrl?.let { url ->
                downloadBinder?.startDownload(url, if (isForceUpdate) 1 else 0, downloadListener)
            }
        }
    }
    
    private val downloadListener = object : DownloadListener {
        override fun onProgress(progress: Int) {
            // An optional update closes the dialog at once and downloads behind it: no view to show progress in.
            if (view == null) return
            // Clamps to 0..100, so -5 shows 0 and 120 shows 100.
            val writeProgress = when {
                progress < 1 -> 0
                progress > 100 -> 100
                else -> progress
            }
            requireView().findViewById<ProgressBar>(R.id.update_progress)?.progress = writeProgress
            requireView().findViewById<TextView>(R.id.update_percent)?.text = "$writeProgress%"
            // After a 500 ms delay the install button replaces the progress area, and its new
            // click handler installs the file at getApkPath.
            if (writeProgress == 100) {
                Handler().postDelayed({
                    requireView().findViewById<RelativeLayout>(R.id.after_update)?.visibility = View.GONE
                    requireView().findViewById<TextButton>(R.id.update_now)?.visibility = View.VISIBLE
                    requireView().findViewById<TextButton>(R.id.update_now)?.text = "立即安装"
                    requireView().findViewById<TextButton>(R.id.update_now)?.setOnClickListener {
                        getApkPath().apply {
                            AppUtils.installApp(this)
                        }
                    }
                }, 500)
            }
        }
        
        override fun onSuccess() {
            // Forces the finished state so the install button appears even without a final
            // progress call of 100.
            onProgress(100)
            if (!isForceUpdate) {
                dismiss()
            }
        }
        
        override fun onFailed() {
            if (isForceUpdate) {
                // Runs on the UI thread; the button keeps its first click handler, so tapping it
                // binds and downloads again.
                requireActivity().runOnUiThread {
                    requireView().findViewById<RelativeLayout>(R.id.after_update)?.visibility = View.GONE
                    requireView().findViewById<TextButton>(R.id.update_now)?.visibility = View.VISIBLE
                    requireView().findViewById<TextButton>(R.id.update_now)?.text = "更新失败，重新下载"
                }
            }
            // Unbinds in both modes; an optional update shows no failure message.
            stopUpdate()
        }
        
        override fun onPaused() {
        }
        
        override fun onCanceled() {
        }
        
    }
    
    /**
     * Each row shows one note line; a null item leaves the row text unchanged.
     */
    private val categoryAdapter by lazy {
        object : BaseQuickAdapter<String?, BaseViewHolder>(R.layout.item_update_content) {
            override fun convert(holder: BaseViewHolder, item: String?) {
                item?.let {
                    holder.itemView.findViewById<TextView>(R.id.update_desc)?.text = it
                }
            }
        }
    }
    
    interface DismissListener {
        fun onDismiss()
    }
    
    override fun dismiss() {
        super.dismiss()
        dismissListener?.onDismiss()
    }
    
    /**
     * A back-press cancel of an optional update doesn't pass through the dismiss override, so the
     * listener is called here too.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissListener?.onDismiss()
    }
    
}
