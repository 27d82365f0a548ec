/*
 * Sets out the shopping-cart contract between Presenter and View. The Presenter loads the cart and
 * paged browsing history, then merges both into one CartDaddy list for the View's list. It also
 * handles checking, quantity changes, deletion and price totals on that list. The View gets
 * success or failure callbacks, reports login state and the current ShopCartMode, and is asked to
 * refresh its adapter. AdapterListener gives list rows their click, long-click and quantity
 * handlers.
 */
package com.cynolia.goapp.ui.home.shopcart

import com.cynolia.goapp.net.request.CartEditGoodsBean
import com.cynolia.goapp.net.response.CartDaddy
import com.cynolia.goapp.net.response.CartItem
import com.cynolia.goapp.net.response.CartListData
import com.cynolia.goapp.net.response.GoodsHistory
import com.cynolia.goapp.net.response.GoodsHistoryData

import java.util.ArrayList

interface ShopCartContact {

    interface Presenter {

        fun loadShopCart()

        fun loadHistory(pageNo: Int)

        fun compoundHistoryToDataList(dataList: ArrayList<GoodsHistory>?)

        fun compoundShopCartToDataList(dataList: ArrayList<CartItem>?)

        fun getCompoundedDataList(): ArrayList<CartDaddy>

        fun clearCompoundedDataList()

        /**
         * The return type is nullable, so callers must handle a position with no entry.
         */
        fun getDataByPosition(position: Int): CartDaddy?

        fun modifyShopCartIsChecked(dataList: ArrayList<CartEditGoodsBean>)

        /**
         * Takes a list position and returns the affected entry, or null.
         */
        fun checkShopCart(position: Int): CartDaddy?

        fun checkAllShopCartOrNot(isChecked: Boolean)

        /**
         * Deletion works on edit beans built from the checked entries, not on positions.
         */
        fun deleteShopCart(checkedList: ArrayList<CartEditGoodsBean>)

        fun modifyShopCartNum(data: CartEditGoodsBean)

        fun resetOverDueShopCartStatus()

        /**
         * The selected total comes back as text rather than a number.
         */
        fun countSelectedGoodsPrice(): String

        fun isCheckedAll(): Boolean

        fun isHaveChecked(): Boolean

        fun getShopCartCheckedList(): ArrayList<CartDaddy>

        fun getPromoteDiscount(): Double

        fun refreshCartNum()
    }

    interface View {

        /**
         * The View exposes the same merged list as the Presenter.
         */
        fun getCompoundedDataList(): ArrayList<CartDaddy>

        fun loadShopCartSuccess(content: CartListData?)

        fun loadShopCartFailed(status: String?, errMsg: String?)

        fun loadHistorySuccess(content: GoodsHistoryData?)

        fun loadHistoryFailed(status: String?, errMsg: String?)

        fun deleteSuccess()

        fun deleteFailed()

        fun modifyNumSuccess()

        fun modifyNumFailed()

        fun modifyIsCheckedSuccess()

        fun modifyIsCheckedFailed()

        fun getLoginState(): String?

        fun getShopCartMode(): ShopCartMode

        fun notifyAdapterDateSetChanged()
    }

    interface AdapterListener {

        /**
         * Handlers are built per position, so each row's listener is bound to its own index.
         */
        fun shopCartClickListener(position: Int): android.view.View.OnClickListener

        fun shopCartCheckListener(position: Int): android.view.View.OnClickListener

        /**
         * A quantity change passes the whole CartItem instead of a position.
         */
        fun shopCartNumChangeListener(changeData: CartItem)

        fun shopCartDeleteListener(position: Int): android.view.View.OnLongClickListener

        fun shopCartEmptyListener(): android.view.View.OnClickListener

        fun historyClickListener(position: Int): android.view.View.OnClickListener
    }

}
