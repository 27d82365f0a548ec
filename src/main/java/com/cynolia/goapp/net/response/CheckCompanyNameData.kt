package com.cynolia.goapp.net.response

/**
 * description: 公司名称检测响应
 */
class CheckCompanyNameData :ExtraData() {

}
