package com.renravia.labellevie.ui.pages.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import cart.CheckoutViewModel
import cart.PaygreenPaymentStatus
import events.Event
import timber.log.Timber

/**
 * The web payment page the backend names. When the page returns to its success or failure
 * address, the checkout hears the outcome and the page closes.
 */
class WebPaymentFragment : Fragment() {
    private val checkoutViewModel: CheckoutViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                @Deprecated("Called by the request form on every API level the app runs on")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = onPageAddress(url)
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireArguments().getString("url")?.let { (view as WebView).loadUrl(it) }
    }

    /** True when [url] is the page's return address: the outcome is handed to the checkout. */
    private fun onPageAddress(url: String): Boolean {
        val status = when {
            url.contains("/payment/success") -> PaygreenPaymentStatus.PAYGREEN_PAYMENT_SUCCESS
            url.contains("/payment/failure") -> PaygreenPaymentStatus.PAYGREEN_PAYMENT_FAIL
            else -> return false
        }
        Timber.d("=====> WebPaymentFragment status=$status")
        checkoutViewModel.paygreenPaymentEvent.value = Event(status)
        findNavController().popBackStack()
        return true
    }
}
