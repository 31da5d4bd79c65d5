@file:JvmName("SHomeViewModelKt")

package com.dravabex.seller.fragment.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Callable only from a coroutine or another suspend function.
 */
suspend fun getData() {
    withContext(Dispatchers.Default) {

    }
}
