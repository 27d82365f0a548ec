/*
 * Holds an optional list of Region entries, which stays null until the field is assigned.
 */
package com.cynolia.goapp.net.response

import com.bese.widget.addressselect.Region

class RegionListData {
    var regionInfo :ArrayList<Region>?=null
}
