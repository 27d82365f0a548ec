/*
 * Confirms a buy from the cluster goods dialog. It clears the fragment's refresh flag, then posts
 * a GoodsSelectedEvent with the BUY action and actNotStart set. The event carries the fragment's
 * data content and chosen model and attributes. Finally it dismisses the fragment.
 */
package com.cynolia.goapp.ui.goodsdetail

import android.app.Dialog

import com.bese.widget.dialog.DialogListener
import com.cynolia.goapp.constant.GoodsSelectedEvent

import org.greenrobot.eventbus.EventBus

class GoodsClusterBuyDialogListener(private val fragment:GoodsClusterFragment): DialogListener {
    override fun doEnter(view: Dialog?) {
        fragment.isNeedRefresh = false
        EventBus.getDefault().post(GoodsSelectedEvent().apply {
            this.content = fragment.dataContent
            this.action = GoodsSelectedEvent.GoodsAction.BUY
            this.selectedGoods = fragment.selectedModelAndAttr
            this.actNotStart = true
        })
        fragment.dismiss()
    }
}
