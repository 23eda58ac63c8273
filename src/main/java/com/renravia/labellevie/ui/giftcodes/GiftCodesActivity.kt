/*
 * Shows the account's gift codes in two lists, used codes and codes still available, under a text
 * giving the code limit and the used count. onCreate sets up the toolbar, gets the view model,
 * observes its list and only then asks it to load, so every emission reaches showGiftCodes, which
 * rebuilds both lists by hand. Back and the toolbar Up arrow both go through
 * Navigator.navigateBack.
 */
package com.renravia.labellevie.ui.giftcodes

import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.renravia.labellevie.R
import com.renravia.labellevie.ViewIds
import com.renravia.labellevie.data.repositories.SecretCodeRepository
import com.renravia.labellevie.domain.entities.GiftCode
import com.renravia.labellevie.ui.AccountDestination
import com.renravia.labellevie.ui.BaseActivity
import com.renravia.labellevie.ui.Navigator
import timber.log.Timber

class GiftCodesActivity : BaseActivity() {
    private lateinit var giftCodeViewModel: GiftCodeViewModel

    override fun createScreenConfig(): AccountDestination = AccountDestination.GiftCodes()

    /**
     * Back is routed through Navigator instead of the default finish, and the Up arrow in
     * onOptionsItemSelected reuses this path.
     */
    override fun onBackPressed() {
        Navigator.navigateBack(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("====> onCreate")
        setContentView(R.layout.activity_secretcodes)

        val toolbar = findViewById<Toolbar>(ViewIds.giftCodesToolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // ViewModelProvider(this) keeps the same view model across configuration changes, so the
        // observer below gets the last list again after recreation.
        giftCodeViewModel = ViewModelProvider(this)[GiftCodeViewModel::class.java]

        giftCodeViewModel.giftCodes().observe(this, {
            // A null value is shown as an empty list, which leaves both sections cleared.
            showGiftCodes(it ?: emptyList())
        })
        // Filled before loading so the text shows the current limits, or zeros, while the list is
        // still pending.
        showExplanation()

        giftCodeViewModel.loadGiftCodes()
    }

    private fun showGiftCodes(list: List<GiftCode>) {
        // Each emission replaces the rows (the list comes again after a recreation), and the
        // limits text is refreshed from the load.
        findViewById<LinearLayout>(ViewIds.codesUsedLayout)?.removeAllViews()
        findViewById<LinearLayout>(ViewIds.codesNewLayout)?.removeAllViews()
        showExplanation()
        // Only isCodeUsed == true counts as used; false and null both count as new, so codes
        // marked true, false and null give one used row and two new rows with copy buttons.
        val adapterUsed = GiftCodeListAdapter.factory.create(context = this, list = list.filter { it.isCodeUsed == true }, withCopyButtons = false)
        val adapterNew = GiftCodeListAdapter.factory.create(context = this, list = list.filter { it.isCodeUsed != true }, withCopyButtons = true)

        val itemsUsedCount = adapterUsed.count
        val itemsNewCount = adapterNew.count
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, 0, 0, 20)

        for (i in 0 until itemsUsedCount) {
            // The adapter only serves as a row factory: each row is built fresh, with no recycled
            // view, and appended to the plain LinearLayout.
            val view = adapterUsed.getView(i, null, findViewById(ViewIds.codesUsedLayout))
            view.layoutParams = layoutParams
            findViewById<LinearLayout>(ViewIds.codesUsedLayout)?.addView(view)
        }

        for (i in 0 until itemsNewCount) {
            val view = adapterNew.getView(i, null, findViewById(ViewIds.codesNewLayout))
            view.layoutParams = layoutParams
            findViewById<LinearLayout>(ViewIds.codesNewLayout)?.addView(view)
        }
    }

    private fun showExplanation() {
        findViewById<TextView>(ViewIds.explanation)?.let {
            // Each number falls back to 0 when limits() returns null or its field is null.
            it.text = String.format(resources.getString(R.string.secret_code_explanation3), SecretCodeRepository.repository.limits()?.limit ?: 0, SecretCodeRepository.repository.limits()?.used?: 0)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
