/*
 * Collects a card number, expiry month and year, and CVC, checks that each field is filled, then
 * passes the raw values to the credit-card view model, which answers through the save-listener
 * callbacks. When a Stripe token comes back, the fragment asks the payment-method view model to
 * link the card params and observes that result once. If the linked card is valid, it is passed to
 * the view model to save. A saved-card event logs analytics and navigates back, while failures
 * restore the form and show a toast or an alert.
 */
package com.renravia.labellevie.ui.pages.paymentmethod.creditcard

import analytics.Analytics
import analytics.AnalyticsScreen
import toolbar.ToolbarStyle
import formatters.CardNumberFormatter
import formatters.TextFieldWatcher
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.domain.entities.CreditCard
import com.renravia.labellevie.domain.entities.OperationResult
import com.renravia.labellevie.ui.BaseActivity
import com.renravia.labellevie.ui.DialogHelper
import com.renravia.labellevie.ui.fragments.ToolbarBindingFragment
import com.stripe.android.model.CardParams
import com.stripe.android.model.Token
import resources.StringResources
import databinding.CreditCardAddBinding
import timber.log.Timber
import navigation.setNavigationResult
import java.time.LocalDate

class CreditCardAddFragment : ToolbarBindingFragment<CreditCardAddBinding>(),
    CreditCardViewModel.CardSaveListener {

    private val paymentMethodViewModel: PaymentMethodViewModel by viewModels()
    private val creditCardViewModel: CreditCardViewModel by viewModels()
    /**
     * Holds the observer only while a link request is pending. It clears itself after its first
     * result, so the next onCardValid builds a new one.
     */
    private var linkObserver: Observer<OperationResult<Pair<CreditCard, String>>>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CreditCardAddBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Analytics.trackScreen(AnalyticsScreen.PAYMENT, requireContext())
        // The navigation result is stored when the view is created, before any save is attempted.
        setNavigationResult("RESULT_IS_BACK_NAV", true)
        setupViews()
        observeCardSaved()
    }

    override fun setupToolbar() {
        setActivityToolbar(ToolbarStyle.TOOLBAR_BACK)
        requireAppCompatActivity().supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(StringResources.creditCardAddTitle)
        }
    }

    /***** CreditCardViewModel.CardSaveListener *****/

    override fun onCardValid(token: Token, originalCard: CardParams) {
        Timber.d("====> onCardValid stripeToken id = ${token.id}")

        // If an observer already exists, the same instance is attached to the new link LiveData
        // below instead of a second one being created.
        if (linkObserver == null) {
            linkObserver = Observer {
                // Missing result data makes the !! throw, and an empty CreditCard is used instead.
                // That way, a missing card goes through the same isValid check as a returned one.
                val creditCard = try {
                    it.data!!.first
                } catch (_: NullPointerException) {
                    CreditCard()
                }
                Timber.d("====> linkPaymentMethodToUser onChanged isSuccess = ${creditCard.isValid()}")
                Timber.d("====> linkPaymentMethodToUser onChanged creditCard = $creditCard")

                if (creditCard.isValid()) {
                    Timber.d("====> onCardValid paymentMethodId = ${creditCard.paymentMethodId}")
                    Timber.d("====> onCardValid stripeToken = ${creditCard.stripeToken}")
                    // The loading state stays on here; the outcome of saveCard arrives through
                    // cardSavedResult or onCardSaveError.
                    creditCardViewModel.saveCard(creditCard)
                } else {
                    setLoading(false)
                    Toast.makeText(
                        context?.applicationContext,
                        "Une erreur est survenue, veuillez r\u00e9essayer.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                Timber.d("====> getPaymentMethodId removeObservers")
                // Clearing the field lets a later onCardValid build a fresh observer.
                linkObserver = null
            }
        }

        linkObserver?.let {
            paymentMethodViewModel.linkPaymentMethod(originalCard).observe(viewLifecycleOwner, it)
        }
    }

    override fun onCardSaveError(errorMsg: String) {
        // When the fragment is not visible, this returns early and leaves the loading state
        // unchanged.
        if (!isVisible) return
        setLoading(false)
        Timber.d("====> Error stripe/server :: $errorMsg")
        DialogHelper.showAlert(
            requireContext(),
            getString(StringResources.errorTitle),
            errorMsg
        )
    }

    /***** utils *****/

    private fun setupViews() {
        // Watch for form changes
        CardNumberFormatter(binding.numberEditText)
        // Suggest next year as the expiration year hint
        val currentYear = LocalDate.now().year
        // The hint is one more than the current calendar year.
        binding.expirationYearEditText.hint = "${currentYear + 1}"

        binding.footerView.visibility = View.INVISIBLE
        (activity as? BaseActivity)?.let { activity ->
            binding.saveButton.setOnClickListener {
                Timber.d("=====> save credit card")
                if (!validateForm()) return@setOnClickListener

                activity.hideKeyboard()
                setLoading(true)
                // This fragment is passed as the listener, so the outcome comes back through
                // onCardValid or onCardSaveError.
                creditCardViewModel.createCard(
                    this@CreditCardAddFragment,
                    binding.numberEditText.text.toString(),
                    binding.expirationMonthEditText.text.toString().toInt(),
                    binding.expirationYearEditText.text.toString().toInt(),
                    binding.cvcEditText.text.toString()
                )
            }
        }

        TextFieldWatcher(binding.numberEditText)
        TextFieldWatcher(binding.expirationMonthEditText)
        TextFieldWatcher(binding.expirationYearEditText)
    }

    private fun observeCardSaved() {
        creditCardViewModel.cardSavedResult.observe(viewLifecycleOwner) {
            // A null value means this event was already handled, so a redelivered value does not
            // log again or navigate back a second time.
            val savedCard = (it.getContentIfNotHandled()) ?: return@observe
            Analytics.trackPaymentMethodAdded()
            val member = MemberRepository.getCurrentMember()
            Analytics.logEvent(
                AnalyticsScreen.PAYMENT,
                member,
                Analytics.buildEventParams(AnalyticsScreen.PAYMENT, member, savedCard.id.toString())
            )
            // Leaving the screen after a save relies on the navigation result already set in
            // onViewCreated.
            onBackPressed()
        }
    }

    /**
     * Each empty field adds a "- message" line ending in a newline, since trimIndent drops the
     * blank first and last lines of the raw string. For example, a missing number and a missing
     * CVC give two lines in one alert.
     */
    private fun validateForm(): Boolean {
        // initialize the error message
        var error = ""
        if (binding.numberEditText.text.toString().isEmpty()) {
            error += """
                - ${getString(StringResources.cardNumberMissing)}

                """.trimIndent()
        }
        if (binding.expirationMonthEditText.text.toString().isEmpty()) {
            error += """
                - ${getString(StringResources.expirationMonthMissing)}

                """.trimIndent()
        }
        if (binding.expirationYearEditText.text.toString().isEmpty()) {
            error += """
                - ${getString(StringResources.expirationYearMissing)}

                """.trimIndent()
        }
        if (binding.cvcEditText.text.toString().isEmpty()) {
            error += """
                - ${getString(StringResources.cvcMissing)}

                """.trimIndent()
        }

        // An empty message means all four fields are non-empty; their contents are not otherwise
        // checked here.
        if (error.isEmpty()) {
            return true
        }

        DialogHelper.showAlert(
            requireContext(),
            getString(StringResources.formErrorTitle),
            error
        )
        return false
    }

    private fun setLoading(isLoading: Boolean) {
        // The form and the progress bar are always shown opposite to each other.
        binding.constraintLayout.visibility = if (isLoading) View.GONE else View.VISIBLE
        binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
    }
}
