/*
 * Request body for adding or editing an address. isEdit picks add (1) or edit (2), and
 * accountAddressId only matters for edits. Every Int field starts at 1, so a fresh body means a
 * default address in region 1.
 */
package com.cynolia.goapp.model.address

class EditAddressBody {
    /**
     * 联系人姓名
     */
    var accountName: String? = null
    /**
     * 详细地址
     */
    var addressInfo: String? = null
    /**
     * 地址标签
     */
    var label: String? = null
    /**
     * 电话号码
     */
    var phone: String? = null
    /**
     * 邮政编码
     */
    var postcode: String? = null
    /**
     * 地区id
     */
    var regionId : Int = 1
    /**
     * 地址id（仅修改使用）
     */
    var accountAddressId: Int = 1
    /**
     * 是否为默认收货地址（1为默认，2为非默认）
     * 默认为1
     */
    var isDefault: Int = 1
    /**
     * 接口调用类型（1为新增，2为修改）
     */
    var isEdit: Int = 1
    var regionIds : String? = null
    var regionName : String? = null
}
