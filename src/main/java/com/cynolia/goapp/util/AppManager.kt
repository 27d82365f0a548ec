/*
 * Keeps a process-wide stack of activities, with the oldest at the bottom and the newest on top,
 * which callers fill through addActivity and then query or trim. The finish and pop methods remove
 * entries from that same stack, so each lookup sees what earlier calls left behind.
 * finishActivity(Activity) is the shared step that drops an entry and, unless the activity is
 * already finishing, calls finish on it.
 */
package com.cynolia.goapp.util

import android.app.Activity
import android.content.Context
import java.util.Stack

/**
 * 关于Activity的管理类
 */
object AppManager {

    //购物车Activity的名称
    private const val CART_ACTIVITY_NAME = "ui.cart.CartActivity"
    //Activity最大存活数量
    private const val MAX_INSTANCE = 2

    /**
     * activity栈堆
     */
    private val activityStack: Stack<Activity> = Stack()


    /**
     * 添加activity到栈堆
     */
    fun addActivity(activity: Activity) {
        activityStack.push(activity)
    }

    /**
     * Finishes the oldest instances of cls so that at most maxSurvivor remain, because indexList
     * holds their positions from bottom to top. For example, with four instances at positions 1,
     * 3, 4 and 6 and maxSurvivor 2, the entries at 1 and 3 are finished and those at 4 and 6 stay.
     */
    fun limitSurvivorActivity(cls: Class<*>, maxSurvivor: Int) {
        val indexList = arrayListOf<Int>()
        for (i in activityStack.indices) {
            if (activityStack[i].javaClass == cls) {
                indexList.add(i)
            }
        }
        if (indexList.size > maxSurvivor) {
            for (i in 0 until indexList.size - maxSurvivor) {
                // Indexes were taken before any removal, and finishActivity removes from the
                // stack, so later indexes shift down by the number of entries already removed,
                // which is subtracted here.
                finishActivity(activityStack[indexList[i] - i])
            }
        }
    }

    /**
     * 获取当前activity
     */
    fun currentActivity(): Activity {
        // The top of the stack is the most recently added activity, and the stack must not be
        // empty here because lastElement throws NoSuchElementException then.
        return activityStack.lastElement()
    }

    fun finishCurrentActivity() {
        val activity = activityStack.pop()
        activity.finish()
    }

    /**
     * 结束指定的activity
     */
    fun finishActivity(activity: Activity?) {
        activity?.apply {
            activityStack.remove(activity)
            if (!isFinishing) {
                finish()
            }
        }

    }

    /**
     * 结束指定的类名activity
     */
    fun finishActivity(cls: Class<*>) {
        var findActivity: Activity? = null
        // The loop keeps the last match, so the instance nearest the top is the one that gets
        // finished.
        for (activity in activityStack) {
            if (activity.javaClass == cls) {
                findActivity = activity
            }
        }
        findActivity?.let {
            finishActivity(it)
        }
    }

    /**
     * 出栈直到指定的activity或首页
     */
    fun findToActivity(activity: Class<*>?) {
        if (null == activity) {
            return
        } else {
            // Pops entries off the stack without calling finish on them. It stops when the top is
            // the given class, when the top's canonical name contains HomeActivity, or when the
            // stack becomes empty.
            var aName: Class<*> = activityStack.lastElement().javaClass
            while (true) {
                if (aName == activity) {
                    return
                } else if (aName.canonicalName?.contains("HomeActivity") == true){
                    return
                }else {
                    activityStack.pop()
                    if (activityStack.isEmpty()) {
                        return
                    }
                    aName = activityStack.lastElement().javaClass
                }
            }
        }
    }

    /**
     * 是否存在指定的activity
     */
    fun isActivityExist(activity: Class<*>?): Boolean {
        activity?.let {
            activityStack.forEach {
                if (it.javaClass.canonicalName == activity.canonicalName) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 结束所有的activity
     */
    fun finishAllActivity() {
        for (activity in activityStack) {
            activity?.finish()
        }
        activityStack.clear()
    }

    /**
     * 关闭系统
     */
    @Suppress("unused")
    fun AppExit(context: Context) {
        try {
            finishAllActivity()

            System.exit(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
