/*
 * The base type of the back-end answer envelope. BaseCallback reads its status and message to
 * choose between success and a business error.
 */
package com.rallanor

/**
 * Fields every answer of the shop back end carries. Answers with a payload extend this class.
 */
open class BaseResponse {
    /**
     * A null status, as when the field is missing, never matches SUCCESS.
     */
    var status: String? = null
    var code: String? = null
    var message: String? = null

    companion object {
        /**
         * The status of a successful answer. Any other status is a business error whose
         * message is meant for the user; `code` only qualifies an answer and never decides success.
         */
        const val SUCCESS = "200"

        /** The one success rule, shared by BaseCallback and the back-end stand-in. */
        @JvmStatic
        fun isSuccess(status: String?): Boolean = status == SUCCESS
    }
}
