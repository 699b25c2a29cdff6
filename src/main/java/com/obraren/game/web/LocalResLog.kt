/*
 * Forwards a message to the Android debug log under the given tag.
 */
package com.obraren.game.web

import android.util.Log

object LocalResLog {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
