// Stands in for Anko Commons' startActivity<T>(): starts activity T with the pairs as intent extras.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(intentWithExtras(this, T::class.java, params))

@PublishedApi
internal fun intentWithExtras(context: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>): Intent {
    val intent = Intent(context, activity)
    // Only this stub adds FLAG_ACTIVITY_NEW_TASK; Anko's startActivity passes its intent on
    // without adding flags.
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    for ((key, value) in params) {
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is String -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has type ${value.javaClass.name}, which an Intent can't hold")
        }
    }
    return intent
}
