// Stand-in for the com.bese widget library (not served by any registry): one region (province, city, district or street) as the back end sends it.
package com.bese.widget.addressselect

class Region(
    var parentId: Int? = null,
    var regionId: Int? = null,
    var regionName: String? = null
)
