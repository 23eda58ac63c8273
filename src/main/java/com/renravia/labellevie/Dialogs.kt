package com.renravia.labellevie

import android.app.Activity
import android.app.AlertDialog

/** The app's alert dialogs. */
object Dialogs {
    interface DialogCallback {
        fun onConfirm() {}
        fun onDismiss()
        fun dialogIsDisplayed() {}
    }

    /** Lists the products taken out of the cart for lack of stock. */
    fun showStockErrorDialog(activity: Activity, itemsRemoved: Map<String, Int>, callback: DialogCallback) {
        val lines = itemsRemoved.entries.joinToString("\n") { (name, quantity) ->
            activity.getString(R.string.stock_error_line, name, quantity)
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.stock_error_title)
            .setMessage(activity.getString(R.string.stock_error_message) + "\n" + lines)
            .setPositiveButton(android.R.string.ok) { _, _ -> callback.onConfirm() }
            .setOnDismissListener { callback.onDismiss() }
            .show()
    }

    /** The stock error dialog, telling [callback] once it shows. */
    fun showCartStockErrorDialog(activity: Activity, itemsRemoved: Map<String, Int>, callback: DialogCallback) {
        showStockErrorDialog(activity, itemsRemoved, callback)
        callback.dialogIsDisplayed()
    }

    /** An information message (the address screens' name). */
    fun show(activity: Activity, title: String, message: String?) = showDialog(activity, title, message.orEmpty())

    fun showDialog(activity: Activity, title: String, message: String) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
