/*
 * Subclasses the JPush common service and adds no members of its own.
 */
package com.dravabex.seller.push.service

import cn.jpush.android.service.JCommonService

class JPushService : JCommonService()
