package com.renravia.labellevie.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.renravia.labellevie.R
import com.renravia.labellevie.data.repositories.MemberRepository
import timber.log.Timber

/** The app's alert dialogs (named DialogHelper too) and share sheets. */
object AlertHelper {

    /** An error: its title, its message and an OK button. */
    fun showError(context: Context, title: String, message: String?): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .show()

    /** A message with its title and an OK button (the payment screens' name for showError). */
    fun showAlert(context: Context, title: String, message: String?): AlertDialog = showError(context, title, message)

    /** Asks to confirm; [onConfirm] runs on OK. */
    fun showConfirmation(context: Context, onConfirm: () -> Unit): AlertDialog =
        AlertDialog.Builder(context)
            .setMessage(R.string.payment_confirm_default)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.ok) { _, _ -> onConfirm() }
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

    // The address screens' dialogs

    /** Asks before the delivery address changes to [label] ("ce kiosque"...), which empties the cart. */
    fun showChangeAddressConfirmDialog(context: Context, label: String, onConfirm: (DialogInterface, Int) -> Unit): AlertDialog =
        showConfirmDialog(context, context.getString(R.string.address_change_confirm, label), onConfirm)

    fun showConfirmDialog(context: Context?, message: String, onConfirm: (DialogInterface, Int) -> Unit): AlertDialog =
        AlertDialog.Builder(context!!)
            .setMessage(message)
            .setPositiveButton(R.string.ok, onConfirm)
            .setNegativeButton(R.string.address_cancel, null)
            .show()

    fun showErrorDialog(context: Context, title: String, message: String?): AlertDialog = showError(context, title, message)

    /** Hears the answer to a stock alert. */
    interface ConfirmListener {
        fun onConfirm()
        fun onDismiss()
    }

    /** The products the new address lacks ([stockError]) or has fewer of ([stockWarning]); continue or not. */
    fun showStockAlert(context: Context, stockError: List<String>, stockWarning: List<String>, confirmListener: ConfirmListener): AlertDialog {
        val message = listOfNotNull(
            stockError.takeIf { it.isNotEmpty() }?.let { context.getString(R.string.stock_alert_unavailable, it.joinToString(", ")) },
            stockWarning.takeIf { it.isNotEmpty() }?.let { context.getString(R.string.stock_alert_partial, it.joinToString(", ")) },
        ).joinToString("\n")
        return AlertDialog.Builder(context)
            .setTitle(R.string.stock_alert_title)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { _, _ -> confirmListener.onConfirm() }
            .setNegativeButton(R.string.address_cancel) { _, _ -> confirmListener.onDismiss() }
            .show()
    }

    /** A message with its title and an OK button. */
    fun showMessage(context: Context, title: String, message: String): AlertDialog = showError(context, title, message)

    /** [message] to confirm: OK runs [onConfirmed], Cancel closes. */
    fun showConfirmation(context: Context, message: String, onConfirmed: () -> Unit): AlertDialog =
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { _, _ -> onConfirmed() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()

    /** [view] in a dialog whose OK closes it only when [listener] answers true. */
    fun showCustomView(activity: Activity, view: View, listener: PositiveButtonListener): AlertDialog {
        val dialog = AlertDialog.Builder(activity)
            .setView(view)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            if (listener.onPositiveButtonClicked()) dialog.dismiss()
        }
        return dialog
    }

    /** The OK of a custom dialog: true closes it. */
    fun interface PositiveButtonListener {
        fun onPositiveButtonClicked(): Boolean
    }

    /** Opens the system share sheet with a subject and a text. */
    fun share(context: Context, subject: String, content: String) {
        Timber.d("=====> share $subject")
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, content)
        }
        context.startActivity(Intent.createChooser(send, subject))
    }

    /** Shares the signed-in member's referral code; nothing without one. */
    fun shareReferralCode(context: Context) {
        val code = MemberRepository.getMember()?.referralCode ?: return
        val appName = context.getString(R.string.app_name)
        share(context, context.getString(R.string.sponsorship_share_subject), context.getString(R.string.sponsorship_share_code, appName, code))
    }
}
