package com.cynolia.goapp.net.response

import com.bese.widget.addressselect.Region
import com.rallanor.BaseResponse

/**
 * @Description (Tag) 配送城市返回信息
 */
data class RegionListResponse( var data: ArrayList<Region>?) : BaseResponse()
