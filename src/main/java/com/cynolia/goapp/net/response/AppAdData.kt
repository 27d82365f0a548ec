/*
 * Holds the ads of one position. Neither field is filled by default.
 */
package com.cynolia.goapp.net.response

/**
 * Ads of one position: a single ad, or a list of them. Either may be null.
 */
class AppAdData {
    var resAdvertisementDto: AppAd? = null
    var resAdvertisementDtoList: ArrayList<AppAd>? = null
}
