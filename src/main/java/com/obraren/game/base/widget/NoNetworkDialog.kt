/*
 * Wraps an AlertDialog built once at construction. confirmClickCallback returns this for chaining,
 * and the dialog can be shown again.
 */
package com.obraren.game.base.widget

import android.app.Activity
import android.app.AlertDialog
import com.obraren.game.R

/**
 * Tells that there is no network; its confirm button dismisses it and calls the callback.
 */
class NoNetworkDialog(activity: Activity) {
    private var callback: (() -> Unit)? = null
    private val dialog = AlertDialog.Builder(activity)
        .setMessage(R.string.no_network)
        .setPositiveButton(R.string.confirm) { _, _ -> callback?.invoke() }
        .create()

    fun confirmClickCallback(callback: () -> Unit): NoNetworkDialog {
        this.callback = callback
        return this
    }

    fun showDialog() {
        dialog.show()
    }
}
