/*
 * Holds one certificate entry as nullable mutable properties, all null by default, with a
 * hand-written toString.
 */
package com.cynolia.goapp.net.response

class AccountCertificate {
    var picDomain: String? = null
    var picUri: String? = null
    var picName: String? = null
    var certificateTypeName: String? = null
    var certificateTypeId: String? = null
    var certificateType: String? = null
    var addIcon: Boolean? = null
    //界面选择态图片地址
    var selectUri: String? = null

    /**
     * Names each field by hand, so a new property is left out of the output until it is added
     * here.
     */
    override fun toString(): String {
        return "AccountCertificate(picDomain=$picDomain, picUri=$picUri, picName=$picName, certificateTypeName=$certificateTypeName, certificateTypeId=$certificateTypeId, certificateType=$certificateType, addIcon=$addIcon, selectUri=$selectUri)"
    }


}
