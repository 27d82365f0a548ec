package com.cynolia.goapp.net.response

/**
 * App Open 广告 实体
 */
class AppOpAdData
