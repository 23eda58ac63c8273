/*
 * A credit-card screen that forwards the user to another destination instead of showing content
 * itself. If the intent carries a "redirect" extra, all extras go to Navigator.redirect. Otherwise
 * the activity waits for the first credit-card list and navigates once to a destination chosen
 * from that list and the "is_select" extra. It also shows an error toast when an add attempt
 * reports false. Both back and the toolbar's up arrow go through Navigator.navigateBack.
 */
package com.renravia.labellevie.ui.creditcard

import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.renravia.labellevie.R
import com.renravia.labellevie.domain.entities.CreditCard
import com.renravia.labellevie.ui.BaseActivity
import com.renravia.labellevie.ui.Destination
import com.renravia.labellevie.ui.Navigator
import com.renravia.labellevie.ui.common.Event
import timber.log.Timber

class CreditCardsActivity : BaseActivity() {

    private var viewModel: ActivityViewModel? = null
    private lateinit var creditCardsViewModel: CreditCardsViewModel

    /**
     * Only the presence of the "is_select" extra counts; its value is never read.
     */
    private val isSelectMode: Boolean
        get() = intent.hasExtra("is_select")

    override val destination: Destination
        get() = Destination.DefaultDestination()

    override fun onBackPressed() {
        Navigator.navigateBack(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("====> onCreate")
        setContentView(R.layout.activity_credit_cards)

        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        viewModel = ViewModelProvider(this).get(ActivityViewModel::class.java)
        creditCardsViewModel = ViewModelProvider(this).get(CreditCardsViewModel::class.java)

        if (intent.extras != null && intent.extras!!.containsKey("redirect")) {
            val extras = if (intent.extras != null) intent.extras else Bundle()
            Navigator.redirect(this, extras)
        } else {
            // Routing waits for the view model's first list, so nothing navigates until it emits.
            creditCardsViewModel.creditCards.observe(this, object : Observer<List<CreditCard?>?> {
                override fun onChanged(creditCards: List<CreditCard?>?) {
                    Timber.d("====> creditCards.observe size=${creditCards?.size} isSelectMode()=$isSelectMode")
                    // Example: zero cards with "is_select" lead to SelectModeDestination; two
                    // cards, or a null list, lead to DefaultDestination.
                    if (creditCards != null && creditCards.isEmpty() && isSelectMode) {
                        Navigator.navigateTo(this@CreditCardsActivity,
                            Destination.SelectModeDestination(intent.extras))
                    } else {
                        Navigator.navigateTo(this@CreditCardsActivity,
                            Destination.DefaultDestination(intent.extras))
                    }
                    // Detaches right after the first list, so later list changes never navigate
                    // again; this removes every observer this activity holds on that LiveData.
                    creditCardsViewModel.creditCards.removeObservers(this@CreditCardsActivity)
                }
            })

            creditCardsViewModel.creditCardAdded.observe(this, object : Observer<Event<Boolean?>?> {
                override fun onChanged(creditCardAdded: Event<Boolean?>?) {
                    // Only an explicit false shows the toast; true or a null content shows
                    // nothing.
                    val wasCreated: Boolean? = creditCardAdded!!.getContentIfNotHandled()
                    if (wasCreated != null && !wasCreated) {
                        // The message tells the user an error occurred and to try again.
                        Toast.makeText(applicationContext, "Une erreur est survenue, veuillez ré-essayer", Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow uses the same back navigation as the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
