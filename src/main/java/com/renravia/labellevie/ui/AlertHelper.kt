package com.renravia.labellevie.ui

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.renravia.labellevie.R

/** The app's alert dialogs (named DialogHelper too). */
object AlertHelper {

    /** An error: its title, its message and an OK button. */
    fun showError(context: Context, title: String, message: String?): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .show()

    /** A message with up to two buttons; [listener] hears which one was pressed. */
    fun showDialog(
        context: Context,
        title: String?,
        message: String?,
        positive: String?,
        negative: String?,
        listener: DialogInterface.OnClickListener?,
    ): AlertDialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .apply {
            positive?.let { setPositiveButton(it, listener) }
            negative?.let { setNegativeButton(it, listener) }
        }
        .show()
}
