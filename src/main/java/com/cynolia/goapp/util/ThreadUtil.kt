/*
 * Hands Runnables to one lazily created shared ThreadPoolExecutor whose threads run at a set
 * process priority. CoreThread and MaxThread are read only when get() first builds the pool, so
 * changing them later has no effect.
 */
package com.cynolia.goapp.util

import android.os.Process
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object ThreadUtil {
    private var pool: ExecutorService? = null
    var CoreThread = 3
    var MaxThread = 9

    fun exe(r: Runnable?) {
        get()?.execute(r ?: return)
    }

    fun get(): ExecutorService? {
        if (pool == null) {
            // Because the LinkedBlockingDeque is unbounded, tasks queue once CoreThread threads
            // are busy instead of starting more threads.
            pool = ThreadPoolExecutor(CoreThread, MaxThread, 0, TimeUnit.MILLISECONDS, LinkedBlockingDeque(), DefaultThreadFactory(10))
        }
        return pool
    }

    class DefaultThreadFactory @JvmOverloads constructor(private val mThreadPriority: Int, private val mPrefix: String = "Thread ", private val mAddThreadNumber: Boolean = true) : ThreadFactory {

        private val mThreadNumber = AtomicInteger(1)

        override fun newThread(runnable: Runnable): Thread {
            // The priority is set inside the new thread because Process.setThreadPriority acts on
            // the calling thread.
            val runnable1 = Runnable {
                try {
                    Process.setThreadPriority(mThreadPriority)
                } catch (e: Throwable) {
                    // 设置优先级失败时仍继续执行
                }

                runnable.run()
            }
            // With the defaults, threads are named Thread -1, Thread -2 and so on.
            val s = if (mAddThreadNumber) mPrefix + "-" + mThreadNumber.andIncrement else mPrefix
            return Thread(runnable1, s)
        }
    }
}
