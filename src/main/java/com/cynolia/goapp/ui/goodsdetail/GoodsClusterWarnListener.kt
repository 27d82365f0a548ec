/*
 * Both the stock-limit and the buy-limit warnings show the same short toast. The limit values
 * passed in are ignored.
 */
package com.cynolia.goapp.ui.goodsdetail

import com.bese.widget.numeditor.NumEditor
import com.blankj.utilcode.util.ToastUtils

class GoodsClusterWarnListener : NumEditor.OnWarnListener {
    override fun onWarningForInventory(inventory: Int) {
        ToastUtils.showShort("数量超出范围")
    }

    override fun onWarningForBuyMax(max: Int) {
        ToastUtils.showShort("数量超出范围")
    }
}
