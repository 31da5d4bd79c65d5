package com.dravabex.common.base

/**
 * Envelope of every JSON answer: {code, errorMsg, data}; code 0 is success. Each entry class
 * overrides data with its own payload type. data has no backing field here, so the JSON converter
 * sees a single "data" field, the entry's own.
 */
open class BaseResponse {
    val code: Int = 0
    val errorMsg: String? = null
    open val data: Any?
        get() = null
}
