package com.renravia.labellevie.ui

import android.content.Context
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
