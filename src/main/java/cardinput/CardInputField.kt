/*
 * Text input model for a card field that accepts any characters and requires only non-blank text.
 * Each validation writes true or false to paymentStateManager.c(), and valid text is written to
 * paymentStateManager.b(). Operation errors go to the base class's handleError.
 */
package cardinput

import com.garvatro.components.card.operations.error.OperationsError
import com.garvatro.components.card.operations.error.ValidationError
import com.garvatro.components.card.ui.manager.PaymentStateManager
import kotlinx.coroutines.flow.update
import mapper.ComponentMapper
import resourceprovider.StringResourceProvider
import strings.StringResources
import style.InputStyle
import textinput.BaseTextInputViewModel
import validation.ValidationResult

class CardInputField(
    styleMapper: ComponentMapper,
    stateMapper: ComponentMapper,
    private val paymentStateManager: PaymentStateManager,
    inputStyle: InputStyle,
    private val resourceProvider: StringResourceProvider,
    onChangeInvocation: () -> Unit
) : BaseTextInputViewModel(
    styleMapper,
    stateMapper,
    inputStyle,
    paymentStateManager,
    resourceProvider,
    onChangeInvocation
) {
    init {
        // The field is enabled as soon as it is constructed.
        enabledState().value = true
    }

    /**
     * No character filtering is applied here; blankness is the only check.
     */
    override fun isCharAccepted(c: Char) = true

    /**
     * Whitespace-only text such as "   " counts as blank, so it is invalid and also sets c() to
     * false.
     */
    override fun validateInput(inputText: String): ValidationResult<Unit> =
        if (inputText.isNotBlank()) {
            paymentStateManager.c().update { true }
            ValidationResult.Valid(Unit)
        } else {
            paymentStateManager.c().update { false }

            // Carries the fixed code "ValidationError:1000" with the localized field-required
            // message.
            ValidationResult.Invalid(
                ValidationError(
                    "ValidationError:1000",
                    resourceProvider.getString(StringResources.fieldRequiredError),
                )
            )
        }

    override fun onValidInput(validInputText: String) {
        paymentStateManager.b().update { validInputText }
    }

    override fun onOperationError(error: OperationsError) {
        // The specific error is ignored, and every operation error goes through the same
        // handleError path.
        handleError()
    }
}
