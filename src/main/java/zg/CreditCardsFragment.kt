package zg

import android.os.Bundle
import androidx.navigation.NavArgs

/** The cards screen's view model under the name the cards fragment imports. */
typealias CreditCardsViewModel = com.renravia.labellevie.ui.creditcard.CreditCardsViewModel

/** The cards screen's navigation argument: choosing a card to pay with. */
data class CreditCardsFragmentArgs(val selectMode: Boolean = false) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CreditCardsFragmentArgs =
            CreditCardsFragmentArgs(bundle.getBoolean("selectMode", false))
    }
}
