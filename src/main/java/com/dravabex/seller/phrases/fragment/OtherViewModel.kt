/*
 * A ViewModel that takes a PhrasesRepository but declares no members.
 */
package com.dravabex.seller.phrases.fragment

import androidx.lifecycle.ViewModel
import com.dravabex.seller.phrases.PhrasesRepository

class OtherViewModel(repository: PhrasesRepository): ViewModel() {
}
