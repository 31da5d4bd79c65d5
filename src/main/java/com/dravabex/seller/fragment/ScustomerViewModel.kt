/*
 * Declares an empty ViewModel with no state or methods.
 */
package com.dravabex.seller.fragment

import androidx.lifecycle.ViewModel

class ScustomerViewModel : ViewModel() {
}
