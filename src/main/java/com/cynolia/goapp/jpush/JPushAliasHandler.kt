/*
 * Sets or clears the JPush alias through the application context, using the saved "user_account"
 * (empty if unset) as the alias.
 */
package com.cynolia.goapp.jpush

import android.content.Context

import cn.jpush.android.api.JPushInterface

import com.bese.util.SP
import com.blankj.utilcode.util.Utils

import kotlin.random.Random

object JPushAliasHandler {

    fun setAlias(ctx: Context) {
        // Each request is tagged with a random sequence number, so repeated calls are not
        // guaranteed distinct numbers.
        JPushInterface.setAlias(Utils.getApp(), Random.nextInt(), SP.getString("user_account", ""))
    }

    fun removeAlias(ctx: Context) {
        JPushInterface.deleteAlias(Utils.getApp(), Random.nextInt())
    }
}
