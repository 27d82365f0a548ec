/*
 * Subclasses the JPush common service with no added behaviour.
 */
package com.cynolia.goapp.jpush

import cn.jpush.android.service.JCommonService

class JPushService : JCommonService()
