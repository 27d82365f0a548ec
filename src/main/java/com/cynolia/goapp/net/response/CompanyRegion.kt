package com.cynolia.goapp.net.response

/**
 * Suffixes 0, 1, 2 pair ids with names by level: province, city, district.
 */
class CompanyRegion {
    // 省id
    var regionIds0: Int? = null
    // 市id
    var regionIds1: Int? = null
    // 区id
    var regionIds2: Int? = null
    // 省名称
    var regionName0: String? = null
    // 市名称
    var regionName1: String? = null
    // 区名称
    var regionName2: String? = null
    // 全称
    var regionName: String? = null
}
