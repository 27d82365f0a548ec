/*
 * Manifest payload with a nullable invite code, account status and goods list, all defaulting to
 * null.
 */
package com.cynolia.goapp.net.response

class ManifestListData {
    var inviteCode:Int? = null
    var accountStatus:Int? = null
    var goodsList:ArrayList<ManifestListGoodsItem>? = null
}
