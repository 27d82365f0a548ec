/*
 * Carries the certificate list that startSubmit sends through EditPendPayInfoRequest.
 */
package com.cynolia.goapp.ui.account

import java.util.ArrayList

class EditPendingPaymentBody {
    var certificateList: ArrayList<EditCertificateBody>? = null
}
