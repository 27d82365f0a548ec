/*
 * Counts down, once per second, to a sale that has not started. Each tick writes the remaining
 * time into the fragment's price-tip text. On finish it reloads the first goods entry's detail
 * through the presenter. Nothing reloads when the list is empty or the id is null.
 */
package com.cynolia.goapp.ui.goodsdetail

import android.os.CountDownTimer
import android.widget.TextView

import com.bese.util.TimeUtil
import com.cynolia.goapp.R

class SaleCountDownTimer(mills:Long,private val fragment:GoodsClusterFragment): CountDownTimer(mills,1000){
    override fun onFinish() {
        fragment.dataContent?.goodsList?.getOrNull(0)?.apply {
            goodsId?.let {
                fragment.presenter?.loadGoodsDetail(it)
            }
        }

    }

    override fun onTick(millisUntilFinished: Long) {
        fragment.requireView().findViewById<TextView>(R.id.goods_detail_sale_price_tip)?.text = "即将开始 ${
            TimeUtil.getTimeRest(millisUntilFinished)}"
    }
}
