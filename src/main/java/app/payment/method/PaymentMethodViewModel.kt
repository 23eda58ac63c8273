/*
 * Holds the chosen payment method as a StateFlow that starts at the constructor's default.
 * setSelectedMethod replaces the value, and collectors of getSelectedMethod receive it; setting an
 * equal value emits nothing new.
 */
package app.payment.method

import androidx.lifecycle.ViewModel
import com.garvatro.components.interfaces.model.ComponentName
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PaymentMethodViewModel(defaultPaymentMethod: ComponentName) : ViewModel() {
    private val mutableSelectedMethod = MutableStateFlow(defaultPaymentMethod)
    private val selectedMethod = mutableSelectedMethod

    fun getSelectedMethod(): StateFlow<ComponentName> {
        return selectedMethod
    }

    fun setSelectedMethod(methodName: ComponentName) {
        mutableSelectedMethod.value = methodName
    }
}
