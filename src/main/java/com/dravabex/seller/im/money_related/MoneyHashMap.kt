/*
 * Serializable holder of a string map; assigning a new map empties the previous one first.
 */
package com.dravabex.seller.im.money_related

import java.io.Serializable
import java.util.HashMap

class MoneyHashMap : Serializable {

    var map: HashMap<String, String> = HashMap()
        set(value) {
            // Clearing the old instance empties it for anyone else still holding that map.
            field.clear()
            field = value
        }

}
