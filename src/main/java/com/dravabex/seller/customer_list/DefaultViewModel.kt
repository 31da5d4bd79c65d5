/*
 * Declares a ViewModel with no state, which DefaultFragment obtains through ViewModelProviders.
 */
package com.dravabex.seller.customer_list

import androidx.lifecycle.ViewModel

class DefaultViewModel : ViewModel()
