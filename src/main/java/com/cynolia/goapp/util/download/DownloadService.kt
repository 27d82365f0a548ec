/*
 * Downloads an APK over HTTP with resume support, shows progress in a foreground notification, and
 * hands the finished file to the system installer. Clients either bind to get a DownloadBinder or
 * send a start intent; both paths call startDownload, which sets the shared URL and type fields
 * and runs downloadRequest. The OkHttp callback thread never calls listeners directly: it posts
 * TYPE_UPDATE, TYPE_SUCCESS or TYPE_FAILED messages to mHandler, which drives the internal
 * listener, the notification and an inactivity timer. The downloading flag stops a second request
 * from starting while one is running.
 */
package com.cynolia.goapp.util.download

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message

import androidx.core.app.NotificationCompat

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.cynolia.goapp.R
import com.cynolia.goapp.broadcast.UpdateErrorReceiver

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class DownloadService : Service() {

    companion object {
        /**
         * Message codes for mHandler's what field; only UPDATE, SUCCESS and FAILED are handled
         * there.
         */
        val TYPE_SUCCESS = 1
        val TYPE_FAILED = 2
        val TYPE_PAUSED = 3
        val TYPE_CANCELED = 4
        val TYPE_UPDATE = 5
    }

    /**
     * Set in downloadRequest and cleared on success, failure, timeout or cancel; while it is true,
     * startDownload does not issue a new request.
     */
    private var downloading = false
    private var downloadUrl: String? = null
    private var downloadType: Int? = null
    /**
     * Timestamp of the last progress notification, used to post at most one every 200 ms.
     */
    private var notificationTime: Long = 0 //更新通知Notification频率控制

    /**
     * Replaced with a fresh Timer on every progress message, because a cancelled Timer cannot
     * schedule again.
     */
    private var hangUpCheck: Timer? = Timer()
    /**
     * Chooses the notification's tap action in getNotification: when true the notification
     * broadcasts an error intent, otherwise an empty one.
     */
    private var downloadErrorFlag = false
    private var downloadCall: Call? = null
    private var receiverRegistered = false

    /**
     * Optional listener supplied through startDownload; it is called before the service's own
     * handling of each event, and startDownload overwrites it (with null from onStartCommand).
     */
    private var processListener: DownloadListener? = null

    /**
     * Internal listener, reached only through mHandler messages; it forwards each event to
     * processListener and then updates the notification and service state.
     */
    private val listener = object : DownloadListener {
        override fun onProgress(progress: Int) {
            processListener?.onProgress(progress)
            // Throttles notification updates: progress arrives after every buffer read, but only
            // the first update after 200 ms have passed is posted.
            if (System.currentTimeMillis() - notificationTime > 200) {
                notificationTime = System.currentTimeMillis()
                notificationManager.notify(-1, getNotification("下载中...", progress))
            }
        }

        override fun onSuccess() {
            processListener?.onSuccess()
            // Removing the foreground notification first lets the same id -1 be reposted as an
            // ordinary, auto-cancelling "done" notification.
            stopForeground(true)
            notificationManager.notify(-1, getNotification("下载完成", -1))
            ToastUtils.showShort("下载完成")

            stopSelf()
            Thread.sleep(400)
            gotoInstall()
        }

        override fun onFailed() {
            processListener?.onFailed()
            // Set before building the notification so its tap intent carries the URL and type to
            // UpdateErrorReceiver.
            downloadErrorFlag = true
            stopForeground(true)
            notificationManager.notify(-1, getNotification("下载失败", -1))
            ToastUtils.showShort("下载失败")
            stopSelf()
        }

        override fun onPaused() {
            processListener?.onPaused()
        }

        override fun onCanceled() {
            processListener?.onCanceled()
            stopForeground(true)
        }
    }

    private val mBinder = DownloadBinder()

    /**
     * Registered in onBind for the custom NETWORK_CHANGE action; a received broadcast becomes a
     * TYPE_FAILED message, so the running download ends as failed.
     */
    private var receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context != null && intent?.action == "NETWORK_CHANGE") {
                val flag = intent?.getStringExtra("flag")
                if (flag != NetworkUtils.NetworkType.NETWORK_WIFI.toString()) {
                    mHandler.sendEmptyMessage(TYPE_FAILED)
                } else {
                    mHandler.sendEmptyMessage(TYPE_FAILED)
                }
                LogUtils.i("下载服务-Net改变--> $flag")
            }
        }
    }

    /**
     * Created on the thread that creates the service, so the callbacks below run on that looper
     * while the download work posts from OkHttp threads.
     */
    private var mHandler: Handler = Handler(Handler.Callback {
        when (it.what) {
            TYPE_UPDATE -> {
                // The download loop stores the percent as a boxed Int, so toString then toInt
                // recovers it.
                val progress = it.obj.toString().toInt()
                listener.onProgress(progress)
                hangUpCheck?.cancel()
                hangUpCheck = Timer()
                // 超时未更新进度则视为下载失败
                hangUpCheck?.schedule(object : TimerTask() {
                    override fun run() {
                        downloadErrorFlag = true
                        downloading = false
                        listener.onFailed()
                        LogUtils.i("下载服务-超时未更新--> 卡在进度- $progress")
                    }
                }, 9 * 1000)
            }
            TYPE_SUCCESS -> {
                hangUpCheck?.cancel()
                downloading = false
                listener.onSuccess()
            }
            TYPE_FAILED -> {
                hangUpCheck?.cancel()
                downloadErrorFlag = true
                downloading = false
                listener.onFailed()
            }
        }
        return@Callback true
    })

    override fun onBind(intent: Intent): IBinder {
        val intentFilter = IntentFilter().apply {
            addAction("NETWORK_CHANGE")
        }
        // Registration happens only when binding; receiverRegistered lets onDestroy unregister
        // only in that case.
        registerReceiver(receiver, intentFilter)
        receiverRegistered = true
        return mBinder
    }

    /**
     * 通知栏
     */
    fun getNotification(title: String, progress: Int): Notification {
        val notificationBuilder = NotificationCompat.Builder(this@DownloadService)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = "医械购"
            val channelId = "mgo_update"
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            notificationBuilder.setChannelId(channelId)
        }
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.resources, R.drawable.ic_launcher))
        // With FLAG_UPDATE_CURRENT and request code 0, each new notification replaces the extras
        // of the same pending broadcast, so the latest URL and type win.
        val intent: Intent = when (downloadErrorFlag) {
            true -> {
                Intent(this@DownloadService, UpdateErrorReceiver::class.java).apply {
                    action = "UPDATE_ERROR"
                    putExtra("apk_download_url", downloadUrl)
                    putExtra("flag", downloadType)
                }
            }
            else -> Intent()
        }
        val pendingIntent = PendingIntent.getBroadcast(this , 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        notificationBuilder.setContentIntent(pendingIntent)
        notificationBuilder.setContentTitle(title)
        // Zero or negative progress means a status-only notification: no percent text, no bar, and
        // it dismisses itself when tapped.
        if (progress > 0) {
            notificationBuilder.setContentText("${progress}%")
            notificationBuilder.setProgress(100, progress, false)
            notificationBuilder.setAutoCancel(false)
        } else {
            notificationBuilder.setAutoCancel(true)
        }
        return notificationBuilder.build()
    }

    private val notificationManager: NotificationManager
        get() = getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager

    /**
     * Built from the internal cache directory plus the URL's last segment including its slash,
     * e.g. ".../files/app.apk" gives the cache path + "/app.apk"; empty when no URL is set.
     */
    private val apkPath: String get() {
        var filePath = ""
        if (downloadUrl != null) {
            filePath = PathUtils.getInternalAppCachePath() + downloadUrl!!.substring(downloadUrl!!.lastIndexOf("/"))
        }
        return filePath
    }

    private fun gotoInstall() {
        // Removes the "done" notification before handing the file to the installer.
        notificationManager.cancel(-1)
        AppUtils.installApp(apkPath)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.run {
            val url = getStringExtra("apk_download_url")
            val flag = getIntExtra("flag", 0)
            // Only a non-empty apk_download_url starts a download; flag defaults to 0.
            if ((url?.length ?: 0) > 0) {
                mBinder.startDownload(url, flag, null)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    inner class DownloadBinder : Binder() {
        /**
         * Resets downloadErrorFlag and posts the initial foreground notification with progress 0
         * before the duplicate check, so a repeat call still updates URL, type and listener but
         * only logs.
         */
        fun startDownload(url: String?, type: Int?, outListener: DownloadListener?) {
            LogUtils.i("下载服务-DownloadUrl--> $url")
            processListener = outListener
            downloadUrl = url
            downloadType = type
            startForeground(-1, getNotification("正在下载...", 0))
            ToastUtils.showShort("正在下载 ...")
            downloadErrorFlag = false

            if (!downloading) {
                downloadRequest()
            } else {
                LogUtils.i("下载服务-重复执行下载--> $url")
            }
        }

        fun pauseDownload() {
        }

        fun cancelDownload() {
            // Cancelling the call makes onFailure and the catch block skip TYPE_FAILED, and
            // removing queued handler messages drops progress that was already posted.
            downloadCall?.cancel()
            hangUpCheck?.cancel()
            mHandler.removeCallbacksAndMessages(null)
            downloading = false
            notificationManager.cancel(-1)
            stopForeground(true)
            ToastUtils.showShort("下载取消")
        }
    }


    /**
     * 文件下载
     */
    private fun downloadRequest() {
        // Set before the URL check; an early TYPE_FAILED clears it again through mHandler.
        downloading = true
        val url = downloadUrl ?: ""
        // URLs not ending in .apk fail at once without any request.
        if (!url.endsWith(".apk")) {
            mHandler.sendEmptyMessage(TYPE_FAILED)
            return
        }
        // Bytes already in apkPath become the resume offset sent in the Range header, e.g. a
        // 300000-byte partial file requests "bytes=300000-".
        var downloadLength: Long = 0
        val apkFile = File(apkPath)
        if (apkFile.exists()) {
            downloadLength = apkFile.length()
        }
        LogUtils.i("下载服务-开始请求--> 已下载长度=$downloadLength")
        val request = Request.Builder().url(url).header("RANGE", "bytes=" + downloadLength + "-").build()
        // Both timeouts are 10 seconds; the network interceptor is given the same resume offset.
        val client = OkHttpClient().newBuilder().addNetworkInterceptor(DownloadFollowInterceptor(downloadLength, null)).connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()
        val call = client.newCall(request)
        downloadCall = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // 下载失败
                if (!call.isCanceled()) mHandler.sendEmptyMessage(TYPE_FAILED)
            }

            override fun onResponse(call: Call, response: Response) {
                LogUtils.i("下载服务-响应--> " + response.code)
                var input: InputStream? = null
                var savedFile: RandomAccessFile? = null
                try {
                    if (response.code !in 200 until 300) {
                        // 416 means the requested range cannot be satisfied, so the partial file
                        // is deleted and the next attempt starts from zero.
                        if (response.code == 416) apkFile.delete()
                        mHandler.sendEmptyMessage(TYPE_FAILED)
                        return
                    }
                    val contentLength: Long = response.body?.contentLength() ?: 0
                    LogUtils.i("下载服务-响应长度--> $contentLength")
                    // Responses of 100 KiB or less, or of unknown length (-1), are treated as
                    // failures.
                    if (contentLength <= 100 * 1024) {
                        mHandler.sendEmptyMessage(TYPE_FAILED)
                        return
                    }
                    input = response.body?.byteStream()
                    // Mode rwd writes each block's content synchronously to the device.
                    savedFile = RandomAccessFile(apkFile, "rwd")
                    // A 200 reply is the whole file rather than a range, so the offset is reset
                    // and the file truncated; a 206 continues at the old length.
                    if (response.code == 200) {
                        downloadLength = 0
                        savedFile.setLength(0)
                    }
                    savedFile.seek(downloadLength)
                    val b = ByteArray(100000)
                    if (input != null) {
                        var read: Int = input.read(b) // 第一次读取
                        var tempSum = 0
                        while (read != -1) {
                            tempSum += read
                            savedFile.write(b, 0, read)
                            // 计算已下载的百分比
                            val progress = ((downloadLength + tempSum) * 100 / (downloadLength + contentLength)).toInt()
                            // Zero percent is never posted, which keeps progress updates out of
                            // getNotification's status-only branch.
                            if (progress > 0) {
                                val handler = mHandler
                                val message = Message.obtain()
                                message.what = TYPE_UPDATE
                                message.obj = progress
                                handler.sendMessage(message)
                            }
                            read = input.read(b)
                            LogUtils.i("下载更新-read--> $read  -> $tempSum")
                        }
                        // 关闭资源
                        response.body?.close()
                        // If the call was cancelled, no result message is sent.
                        if (call.isCanceled()) return
                        // Success needs both 100 percent by the same formula and at least 100 KiB
                        // on disk; a stream that ends short stays below 100 and fails.
                        if (((downloadLength + tempSum) * 100 / (downloadLength + contentLength)).toInt() >= 100 && downloadLength + tempSum >= 100 * 1024) {
                            mHandler.sendEmptyMessage(TYPE_SUCCESS)
                        } else {
                            mHandler.sendEmptyMessage(TYPE_FAILED)
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    // A cancelled call can also end up here; the check keeps it from reporting
                    // failure.
                    if (!call.isCanceled()) mHandler.sendEmptyMessage(TYPE_FAILED)
                } finally {
                    // Each close is guarded separately, so a failure closing the input still lets
                    // the file be closed.
                    try {
                        input?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    try {
                        savedFile?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only if onBind registered the receiver; the timer is cancelled so no late
        // timeout fires after destroy.
        if (receiverRegistered) unregisterReceiver(receiver)
        hangUpCheck?.cancel()
        hangUpCheck = null
    }
}
