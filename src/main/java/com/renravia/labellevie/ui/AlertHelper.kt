package com.renravia.labellevie.ui

import android.content.Context
import android.content.Intent
import com.renravia.labellevie.R
import com.renravia.labellevie.data.repositories.MemberRepository
import timber.log.Timber

/** The app's share sheets. */
object AlertHelper {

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
