/*
 * Keeps a newsletter switch in step with the stored member's opt-in: it starts from that value,
 * sends each differing toggle through updateOptin, observed for the owner's lifecycle, and flips
 * back with a toast when refused.
 */
package optin

import android.content.Context
import android.widget.CompoundButton
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import auth.AuthViewModel
import com.renravia.labellevie.data.repositories.MemberRepository
import timber.log.Timber

/** The newsletter switch: shows the member's choice and saves it when toggled (back as it was if refused). */
class OptinSwitchController(
    private val switch: CompoundButton?,
    private val authViewModel: AuthViewModel,
    private val owner: LifecycleOwner,
    private val context: Context,
) {
    init {
        switch?.isChecked = MemberRepository.getMember()?.optin ?: false
        switch?.setOnCheckedChangeListener { button, isChecked -> onChanged(button, isChecked) }
    }

    private fun onChanged(button: CompoundButton, isChecked: Boolean) {
        // Only a value differing from the stored member's opt-in is sent; with no member, every
        // toggle is sent.
        if (MemberRepository.getMember()?.optin == isChecked) return
        Timber.d("=====> OptinSwitchController optin=$isChecked")
        authViewModel.updateOptin(isChecked).observe(owner) { saved ->
            if (!saved) {
                // Setting the switch back calls the listener again, with the old value.
                button.isChecked = !isChecked
                Toast.makeText(context, "Une erreur est survenue, veuillez ré-essayer", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
