/*
 * Shows one points-priced product on the order confirmation screen, with a quantity editor. update
 * fills in the title, image and point price, and wires the editor so that each quantity change is
 * passed to the caller's OnNumCallback. getGoodsNum and getGoodsPoints read the editor's count and
 * the price text back.
 */
package com.cynolia.goapp.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bese.widget.numeditor.NumEditor
import com.bumptech.glide.Glide
import com.blankj.utilcode.util.ToastUtils
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.PointsConfirmOrderData

/**
 * 确认订单界面产品信息显示的View
 */
class PointCart2ProductView(context: Context, attrs: AttributeSet?) :
        LinearLayout(context, attrs) {
        init {
                initView()
        }

        private fun initView() {
                LayoutInflater.from(context).inflate(R.layout.custom_product_view_in_point, this)
        }

        /**
         * 每次加减都会回调，通知上层更新数据
         */
        interface OnNumCallback {
                /**
                 * dest is the quantity after the edit, as given by NumEditor's onEdit.
                 */
                fun onCallback(dest: Int)
        }

        // 更新界面数据的方法
        @SuppressLint("SetTextI18n")
        fun update(goodsInfo: PointsConfirmOrderData, onNumCallback: OnNumCallback) {
            findViewById<TextView>(R.id.goodsNameTv)?.text = goodsInfo.goodsTitle
                // Only the first picture is loaded, so goodsPic must hold at least one entry or
                // the index throws.
                Glide.with(this).load(goodsInfo.goodsPic[0])
                        .into(findViewById<ImageView>(R.id.goodsPic))
                findViewById<TextView>(R.id.pointsNumTv)?.text = goodsInfo.goodsPoint.toString()
                findViewById<NumEditor>(R.id.goodsNumEditor)
                    .setOnEditListener(object : NumEditor.OnEditListener {
                        override fun onEdit(pre: Int, dest: Int) {
                            onNumCallback.onCallback(dest) // 回调当前商品的数量给上层
                        }
                    })
            // Both limits, stock and per-order maximum, give the same out-of-range toast.
            findViewById<NumEditor>(R.id.goodsNumEditor)?.setOnWarnListener(object : NumEditor.OnWarnListener {
                    override fun onWarningForInventory(inventory: Int) {
                        ToastUtils.showShort("数量超出范围")
                    }

                    override fun onWarningForBuyMax(max: Int) {
                        ToastUtils.showShort("数量超出范围")
                    }
                })
        }

        fun getGoodsNum(): Int {
                return findViewById<NumEditor>(R.id.goodsNumEditor).number
        }

        fun getGoodsPoints(): String {
                // Returns the price as displayed text, which update sets from goodsPoint.
                return findViewById<TextView>(R.id.pointsNumTv)?.text.toString()
        }
}
