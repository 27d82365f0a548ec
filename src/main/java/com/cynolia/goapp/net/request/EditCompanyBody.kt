/*
 * Sent as the body of the company certification edit.
 */
package com.cynolia.goapp.net.request

import com.cynolia.goapp.ui.account.EditCertificateBody

/**
 * Company details sent for certification; threeInOne is 1 when the licence combines the three
 * certificates.
 */
class EditCompanyBody {
    var companyType: String? = null
    var companyName: String? = null
    /**
     * regionId is a String here, unlike the Int regionId of AddAddressBody.
     */
    var regionId: String? = null
    var address: String? = null
    var threeInOne: Int? = null
    var certificateList: ArrayList<EditCertificateBody>? = null
}
