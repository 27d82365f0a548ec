/*
 * Typed as a HistoryDaddy so that date rows can sit among other HistoryDaddy entries.
 */
package com.cynolia.goapp.net.response

/**
 * The date row above a day's viewed goods; dateParam is the day as sent to the server.
 */
class HistoryTitle : HistoryDaddy {
    var date: String? = null
    var dateParam: String? = null
}
