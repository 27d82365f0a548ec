package com.cynolia.goapp.net.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 属性组合
 * 针对这个商品的属性组合
 */
@Parcelize
data class AttrCombine(
    /**
     * 主属性名名称
     */
    var primaryShowName: String,
    /**
     * 第二属性名称
     */
    var secondShowName: String,
    /**
     * 当前选择的sku 的包装属性
     */
    var currentPackingAttr: PrimaryAttr,
    /**
     * 当前选择的sku 的次属性
     */
    var currentSkuSecondAttr: PrimaryAttr,
    /**
     * 当前选择的sku 的主属性
     */
    var currentSkuPrimaryAttr: PrimaryAttr,
    /**
     * 主属性选择名称
     */
    var primaryAttr: List<PrimaryAttr>,
    /**
     * 次要属性选择名称
     */
    var secondAttr: List<PrimaryAttr>,

    val packagingShowName: String,
    var packagingAttr: List<PrimaryAttr>,

    ): Parcelable
