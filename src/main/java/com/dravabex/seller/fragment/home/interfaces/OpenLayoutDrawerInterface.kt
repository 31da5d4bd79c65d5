/*
 * Declares a single callback an implementer uses to open a drawer on request.
 */
package com.dravabex.seller.fragment.home.interfaces

interface OpenLayoutDrawerInterface {

    fun openDrawer()

}
