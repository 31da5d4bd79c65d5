package com.dravabex.seller.controller

/**
 * 命令通知消息的类型名，收到时不做提示
 */
const val SUPER_DEVICENTF = "RC:CmdNtf"
