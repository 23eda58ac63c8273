/*
 * Shows one product fetched by id and lets the member change its quantity in the cart.
 * onViewCreated gets the activity-scoped CartViewModel, sends the system back press to back(),
 * shows cart errors, and collects the product fetch, ignoring states until one is complete. show()
 * then fills the views, keeps the product for back(), wires the stepper to add or remove one unit
 * and reports the view to analytics. The quantity is read from CartRepository when the product is
 * first shown and again after every add or remove.
 */
package com.renravia.labellevie.ui.product

import analytics.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import app.resources.StringRes
import cart.CartRepository
import cart.CartViewModel
import com.renravia.labellevie.R
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.data.repositories.CategoryRepository
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.domain.entities.Product
import com.renravia.labellevie.ui.AlertHelper
import com.renravia.labellevie.ui.components.productItem.ProductQuantityButtons
import com.renravia.labellevie.ui.components.productItem.ProductQuantityButtonsLgep
import kotlinx.coroutines.launch
import model.CartActionContext
import results.apiResultFlow
import timber.log.Timber

/** A product (arg product_id): its name, picture, price, and its quantity in the cart. */
class ProductDetailFragment : Fragment() {

    /**
     * Scoped to the activity, so this screen shares one cart state and one error stream with other
     * screens of the same activity.
     */
    private lateinit var cartViewModel: CartViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_product_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cartViewModel = ViewModelProvider(requireActivity())[CartViewModel::class.java]
        // A missing argument gives an empty id, and the fetch still runs with it.
        val productId = arguments?.getString("product_id").orEmpty()
        // Tied to the view's lifecycle, so it replaces the default back behaviour only while this
        // view exists.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { back() }
        Timber.d("=====> ProductDetailFragment productId=$productId")
        // An alert appears only when the event carries content.
        cartViewModel.cartErrors.observe(viewLifecycleOwner) { event ->
            event.content?.let { AlertHelper.showError(requireContext(), getString(StringRes.error_title), it.message) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The fetched response is mapped to a Product. Complete data is shown, and otherwise
            // an alert gives the error message.
            apiResultFlow({ ApiClient.authApi.fetchProduct(productId) }) { it.map() }.collect { state ->
                if (!state.isComplete) return@collect
                state.data?.let { show(view, it) }
                    ?: AlertHelper.showError(requireContext(), getString(StringRes.error_title), state.error?.message)
            }
        }
    }

    /**
     * Set by show(). It stays null until the fetch completes, and in that case back() passes a
     * null sub-category.
     */
    private var product: Product? = null

    /**
     * Back to the category page it came from, told so: the page restores its grid's scroll and
     * selects the product's sub-category.
     */
    private fun back() {
        val navController = findNavController()
        // When any other screen is beneath this one, back is a plain pop.
        if (navController.previousBackStackEntry?.destination?.id != R.id.categoryViewPagerFragment) {
            navController.popBackStack()
            return
        }
        // Reuses the category id from the arguments of the entry beneath.
        val categoryId = navController.previousBackStackEntry?.arguments?.getString("category_id")
        // popUpTo with inclusive true removes the earlier category entry, so the new one replaces
        // it instead of stacking a second copy.
        navController.navigate(
            R.id.categoryViewPagerFragment,
            bundleOf(
                "category_id" to categoryId,
                "is_coming_from_back_navigation" to true,
                "sub_category_of_product" to product?.categoryName,
            ),
            NavOptions.Builder().setPopUpTo(R.id.categoryViewPagerFragment, true).build(),
        )
    }

    private fun show(view: View, product: Product) {
        this.product = product
        view.findViewById<TextView>(R.id.product_detail_name).text = product.name
        view.findViewById<TextView>(R.id.product_detail_price).text = product.priceFormattedListing
        val quantity = view.findViewById<ProductQuantityButtonsLgep>(R.id.product_detail_quantity)
        quantity.setQuantity(CartRepository.getQuantity(product.id))
        val context = CartActionContext.create("product", CategoryRepository.getCurrentCategory())
        // Passed twice to addProduct and removeProduct, so whichever of those callbacks runs, the
        // stepper reads the repository quantity again.
        val refresh = { quantity.setQuantity(CartRepository.getQuantity(product.id)) }
        quantity.setListener(object : ProductQuantityButtons.Listener {
            // Each tap adds or removes exactly one unit, in the "product" action context.
            override fun onIncrease() = cartViewModel.addProduct(product, 1, refresh, refresh, context)
            override fun onDecrease() = cartViewModel.removeProduct(product, 1, refresh, refresh, context)
        })
        // Analytics are sent only once the product is on screen.
        AnalyticsTracker.trackViewProduct(product)
        AnalyticsTracker.trackPageProduct(requireContext(), MemberRepository.getMember(), product)
    }
}
