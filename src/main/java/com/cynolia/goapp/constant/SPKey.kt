/*
 * Collects key names for saved values in one place. The spellings mix styles, such as UserToken
 * and ignoreDate, and must stay exactly as written, or data saved earlier is not found.
 */
package com.cynolia.goapp.constant

object SPKey {
    const val DISPLAY_REMAINING_SUM="remaining_sum_display_key"
    const val USER_ACCOUNT="user_account"
    const val USER_TOKEN = "UserToken"
    const val TOKEN_BRAND="token_brand"
    const val DEVICE_TOKEN="device_token"
    const val IGNORE_DATE="ignoreDate"
    const val SUBMIT_TOKEN="SubmitFormtoken"
    const val IF_AGREE_PROTOCOL="IF_AGREE_PROTOCOL"
    const val RECEIPT_SEND_MAIL = "receipt_send_mail"
    const val SHOW_GUIDE = "isShowGuide"
    const val IS_FIRST_INTO_PARTNER_CODE = "is_first_into_partner_code"

}
