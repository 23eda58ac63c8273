/*
 * A compound view that inflates its layout into itself and, during construction, wires the two
 * buttons to forward clicks to an optional listener. While the listener is null, clicks are logged
 * and otherwise ignored. The host decides which buttons appear through the two visibility setters.
 */
package com.renravia.labellevie.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import databinding.ViewNotificationPermissionBinding
import timber.log.Timber

class NotificationPermissionView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * Inflated with this view as parent and attached, so the layout's children exist before init
     * wires the buttons; it must stay declared above init.
     */
    private val binding: ViewNotificationPermissionBinding =
        ViewNotificationPermissionBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        setupIgnoreButton()
        setupAcceptButton()
    }

    /**
     * Declared after init but read only inside the click lambdas, so a listener assigned after
     * construction still receives clicks.
     */
    var listener: NotificationPermissionListener? = null
    interface NotificationPermissionListener {
        fun onIgnore()
        fun onAccept()
    }

    private fun setupAcceptButton() {
        Timber.d("====> setupAcceptButton")

        binding.btnContinue.setOnClickListener {
            Timber.d("====> onAccept listener=${this.listener}")
            listener?.onAccept()
        }
    }

    private fun setupIgnoreButton() {
        Timber.d("====> setupIgnoreButton")

        binding.btnIgnore.setOnClickListener {
            Timber.d("====> onIgnore")
            listener?.onIgnore()
        }
    }

    fun setAcceptButtonVisible(visible: Boolean){
        // GONE removes the button from layout rather than just hiding it.
        binding.btnContinue.visibility = if(visible) VISIBLE else GONE
    }

    fun setIgnoreButtonVisible(visible: Boolean){
        binding.btnIgnore.visibility = if(visible) VISIBLE else GONE
    }
}
