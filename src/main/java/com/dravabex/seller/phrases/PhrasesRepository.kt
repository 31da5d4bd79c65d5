/*
 * Declares an empty class that has no members or behavior.
 */
package com.dravabex.seller.phrases

class PhrasesRepository
