/*
 * Hosts the address-management screens and picks which one to show from boolean intent extras and
 * the address list. On creation it gets an AddressViewModel, sets up the toolbar and opens the
 * SHIPPING destination. It then observes added, updated, deleted and message events. When an
 * address is added, it updates the navigation path for the current member and clears the back
 * stack, then goes to the cart, a restart or the address list. Updates and deletions reopen the
 * address list with the same extras, and back is refused while AddressStore has no shipping
 * address.
 */
package com.renravia.labellevie.ui.address

import timber.log.Timber
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.renravia.labellevie.R
import com.renravia.labellevie.Dialogs
import com.renravia.labellevie.ViewIds
import com.renravia.labellevie.data.local.AddressStore
import com.renravia.labellevie.data.local.SessionHolder
import com.renravia.labellevie.ui.BaseActivity
import com.renravia.labellevie.ui.Destination
import com.renravia.labellevie.ui.Navigation
import com.renravia.labellevie.ui.Navigator
import com.renravia.labellevie.ui.Screen

/**
 * Address list management with button up navigation.
 */
class AddressActivity : BaseActivity() {

    /**
     * Uses the cached toolbar as the action bar and enables the up arrow, which arrives in
     * onOptionsItemSelected as android.R.id.home.
     */
    private fun setupToolbar() {
        val toolbar = getCachedView(ViewIds.toolbar) as Toolbar?
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * This and the next two checks return true only when the extra is present and set to true. A
     * missing extra, a missing bundle or a false value gives false.
     */
    private fun hasConfirmShippingAddressFlag(): Boolean {
        with(intent) {
            if (hasExtra("is_confirm_shipping_address")) {
                extras?.let {
                    if (it.getBoolean("is_confirm_shipping_address", false)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun hasForceConfirmationFlag(): Boolean {
        with(intent) {
            if (hasExtra("is_force_confirmation")) {
                extras?.let {
                    if (it.getBoolean("is_force_confirmation", false)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun hasSelectFlag(): Boolean {
        with(intent) {
            if (hasExtra("is_select")) {
                extras?.let {
                    if (it.getBoolean("is_select", false)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun createScreen() = Screen.AddressScreen()

    /**
     * Both the system back button and the toolbar up arrow end here. The user is held on this
     * screen with a long toast until AddressStore holds a shipping address.
     */
    override fun onBackPressed() {
        if (!AddressStore.cache.hasShippingAddress()) {
            Toast.makeText(applicationContext,
                "Veuillez entrer ou selectionner votre adresse de livraison",
                Toast.LENGTH_LONG).show()
        } else {
            Navigator.back(this)
        }
    }

    private lateinit var addressViewModel: AddressViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Timber.d("====> onCreate")
        // Scoped to this activity through ViewModelProvider(this), so the view model outlives
        // configuration changes while the activity lives.
        addressViewModel = ViewModelProvider(this).get(AddressViewModel::class.java)

        setContentView(R.layout.activity_address)

        setupToolbar()

        // SHIPPING is the same destination that the added-address handler later updates with the
        // new address path.
        Navigation.open(Destination.SHIPPING, this)

        // Each handler acts only when getContentIfNotHandled returns content, and skips a null
        // result.
        addressViewModel
                .addressAddedEvent()
                .observe(this, { event ->
                    event.getContentIfNotHandled()?.let { addr ->
                        Timber.d("=====> AddressAddedEvent")
                        SessionHolder.store.currentMember().let { member ->
                            val dst = Destination.SHIPPING
                            // Points the SHIPPING destination at the new address id for the
                            // current member, then clears the navigation back stack before
                            // choosing where to go.
                            Navigation.update(dst, member,
                                Navigation.path(dst, member, addr.id.toString()))
                            Navigation.clearBackStack()
                            // Select mode goes to the cart when this is the only stored address or
                            // it became the shipping address. Otherwise, confirm mode with exactly
                            // one stored address calls Navigator.restart, and every other case
                            // reopens the list. For example, with is_select true and one address
                            // now in AddressStore, the cart opens even if that address is not
                            // flagged as shipping.
                            if (hasSelectFlag() &&
                                (AddressStore.cache.all().size == 1 || addr.isShippingAddress)) {
                                Timber.d("====> select mode and first address added " +
                                        "or new default shipping address, redirect to cart")
                                Navigator.push(this, Screen.CartScreen())
                            } else if (AddressStore.cache.all().size == 1 &&
                                hasConfirmShippingAddressFlag()) {
                                Timber.d("====> confirm shipping address mode and first address " +
                                        "added, redirect main act")
                                Navigator.restart(this, true)
                            } else {
                                Navigator.push(this, Screen.AddressScreen(intent.extras))
                            }
                        }
                    }
                })

        addressViewModel
                .addressUpdatedEvent()
                .observe(this, { event ->
                    event.getContentIfNotHandled()?.let {
                        Timber.d("=====> AddressUpdatedEvent")
                        Navigator.push(this,
                            Screen.AddressScreen(intent.extras))
                    }
                })

        addressViewModel
                .addressDeletedEvent()
                .observe(this, { event ->
                    event.getContentIfNotHandled()?.let {
                        Timber.d("=====> AddressDeletedEvent")
                        Navigator.push(this,
                            Screen.AddressScreen(intent.extras))
                    }
                })

        addressViewModel
                .messageEvent()
                .observe(this, { event ->
                    event.getContentIfNotHandled()?.let {
                        // Shows each message in a dialog titled with the title_information string.
                        Dialogs.show(this, getString(R.string.title_information), it.message)
                    }
                })

        // A redirect extra hands the extras bundle to Navigator and skips observing the address
        // list. The empty Bundle fallback only satisfies the non-null parameter.
        if (intent.extras?.containsKey("redirect") == true) {
            Timber.d("====> contains REDIRECT_AFTER_TO")
            Navigator.navigateTo(this, intent.extras ?: Bundle())
        } else {
            // Pick the address screen to show once the address list is known
            addressViewModel
                .addresses()
                .observe(this, { addresses ->
                    Timber.d("====> addresses.observe size=${addresses?.size} " +
                            "isSelectMode()=${hasSelectFlag()} " +
                            "isConfirmShippingAddressMode=" +
                            "${hasConfirmShippingAddressFlag()}")
                    // An empty list in select or confirm mode goes straight to the add form. A
                    // null list fails this test, because null compared with true is false.
                    if (addresses?.isEmpty() == true &&
                        (hasSelectFlag() || hasConfirmShippingAddressFlag())) {
                        Navigator.push(this,
                            Screen.AddAddressScreen(intent.extras))
                    } else if (hasConfirmShippingAddressFlag() &&
                        addresses?.size == 1 &&
                        !hasForceConfirmationFlag()) {
                        // Reached only in confirm mode with exactly one address and no force flag.
                        // The list is shown when no shipping address is stored; when one is
                        // already stored, no screen is pushed.
                        if (addresses.size == 1 &&
                            !AddressStore.cache.hasShippingAddress()) {
                            Navigator.push(this,
                                Screen.AddressScreen(intent.extras))
                        } else if (addresses.isEmpty()) {
                            Navigator.push(this,
                                Screen.AddAddressScreen(intent.extras))
                        }
                    } else {
                        // Every other case shows the address list with the original extras. This
                        // includes force confirmation, more than one address, and a null list.
                        Navigator.push(this, Screen.AddressScreen(intent.extras))
                    }
                })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private var viewCache: HashMap<Int, View>? = null
    /**
     * Creates the map on first use and remembers findViewById per id. A null lookup is stored too,
     * but it reads back as null, so that id is searched again on the next call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]

        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }

        return view
    }
}
