/*
 * Lists delivery slots for the checkout. The view model delivers slot results as LiveData, and
 * each completed result rebuilds the slot column as DeliverySlotView rows. A horizontal strip
 * above shows the pictures of the cart's products, read from CartRepository once when the view is
 * created. Tapping a valid slot hands it to the view model's selectSlot and pops back to the
 * previous screen.
 */
package delivery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cart.CartRepository
import com.renravia.labellevie.R
import com.renravia.labellevie.data.entities.DeliverySlot
import com.renravia.labellevie.ui.fragments.BaseFragment
import timber.log.Timber

/**
 * The slot screen the checkout's slot row opens: the slots of the selected address (of the current
 * canteen with the b2b argument) as DeliverySlotView rows, above the cart's product pictures; a
 * tap stores the slot for the cart and goes back.
 */
class DeliverySlotsFragment : BaseFragment() {

    /**
     * The b2b flag is read from the arguments when the view model is first made. With no
     * arguments, or no b2b key, it is false.
     */
    private val viewModel: DeliverySlotViewModel by viewModels {
        DeliverySlotViewModelFactory(arguments?.getBoolean("b2b") ?: false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_delivery_slots, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.product_images).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The strip is filled once here, so cart changes made while this screen is open don't
            // refresh it. Cart lines without a product are skipped.
            adapter = ProductImageAdapter(context).apply { setItems(CartRepository.items.values.mapNotNull { it.product }) }
        }
        val list = view.findViewById<LinearLayout>(R.id.slots_list)
        val message = view.findViewById<TextView>(R.id.slots_message)
        viewModel.slots.observe(viewLifecycleOwner) { result ->
            if (!result.isComplete) return@observe
            // Data that is not a list yields no slots, and elements that are not DeliverySlot are
            // dropped, so the rows below only ever see slots.
            val slots = (result.data as? List<*>).orEmpty().filterIsInstance<DeliverySlot>()
            Timber.d("=====> delivery slots ${slots.size} error=${result.error?.message}")
            message.visibility = if (slots.isEmpty()) View.VISIBLE else View.GONE
            // The text is set even while the message is hidden. An error's message takes
            // precedence over the empty-list string.
            message.text = result.error?.message ?: getString(R.string.delivery_slots_empty)
            // Each new result replaces the rows, so repeated emissions do not stack duplicate
            // rows.
            list.removeAllViews()
            slots.forEach { slot ->
                list.addView(DeliverySlotView(requireContext()).apply {
                    setDeliverySlot(slot)
                    // Invalid slots are still shown but get no click listener, so they can't be
                    // selected.
                    if (slot.isValid) setOnClickListener {
                        viewModel.selectSlot(slot)
                        findNavController().popBackStack()
                    }
                })
            }
        }
    }
}
