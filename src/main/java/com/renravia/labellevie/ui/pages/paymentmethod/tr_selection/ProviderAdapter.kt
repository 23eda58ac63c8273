package com.renravia.labellevie.ui.pages.paymentmethod.tr_selection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renravia.labellevie.domain.entities.TrProvider
import fh.ProviderChoice
import fh.ProviderMapper
import app.resources.DrawableRes
import ye.ProviderItemBinding

/**
 * A RecyclerView Adapter dedicated to displaying a list of TR providers.
 * The raw data [TrProvider] is transformed into a view-friendly model [ProviderChoice] using the [ProviderMapper].
 *
 * @param data The initial list of TR providers to display.
 * @param listener The callback listener for handling item clicks.
 */
class ProviderAdapter(
    private val data: List<TrProvider>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<ProviderAdapter.ProviderViewHolder>() {

    /**
     * The processed list of items used for rendering the UI.
     * Built from the initial [data] with [ProviderMapper].
     */
    private var items: List<ProviderChoice> = ProviderMapper.mapToChoices(data).toMutableList()

    /**
     * Implemented by the host; invoked with the mapped ProviderChoice of the tapped row.
     */
    interface OnItemClickListener {
        /**
         * Called when an item in the provider list is clicked.
         * @param choice The fully mapped provider choice object.
         */
        fun onItemClicked(choice: ProviderChoice)
    }

    /**
     * Updates the data set for the RecyclerView.
     * The new [newProviders] list is mapped to [items] before dispatching updates.
     *
     * @param newProviders The new list of TR providers.
     */
    fun updateItems(newProviders: List<TrProvider>) {
        // The whole list is replaced, so every row is rebound; the constructor data is only used
        // for the first mapping.
        items = ProviderMapper.mapToChoices(newProviders).toMutableList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProviderViewHolder {
        val binding = ProviderItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // Returns the ViewHolder containing the view binding
        return ProviderViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ProviderViewHolder, position: Int) {
        // Binds the display model (ProviderChoice) to the ViewHolder
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * The ViewHolder responsible for holding and managing the view of a single provider item.
     * @param binding The view binding instance (ProviderItemBinding) for the item layout.
     */
    inner class ProviderViewHolder(private val binding: ProviderItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Forwards a click on the item to the listener.
         * @param choice The provider data for the clicked item.
         * @param view The root view of the clicked item.
         */
        private fun onItemClick(choice: ProviderChoice, view: View) {
            listener.onItemClicked(choice)
        }

        /**
         * Binds the [ProviderChoice] model data to the UI elements.
         *
         * @param choice The view-friendly provider data to display.
         */
        fun bind(choice: ProviderChoice) {

            // 1. Set Provider Name (first letter capitalized)
            binding.providerName.text = choice.providerName.replaceFirstChar { it.uppercase() }

            // 2. Set Logo Resource
            val resolvedLogo = choice.logoResId ?: when (choice.providerName.uppercase()) {
                "BIMPLY" -> DrawableRes.logoBimply
                "EDENRED" -> DrawableRes.logoEdenred
                "RESTOFLASH" -> DrawableRes.logoRestoflash
                "UP" -> DrawableRes.logoUp
                "SWILE" -> DrawableRes.logoSwile
                "SODEXO" -> DrawableRes.logoSodexo
                else -> DrawableRes.logoDefault // Fallback
            }
            // The listener is reset on every bind because holders are recycled, so each click
            // carries the current row's choice.
            binding.providerLogo.setImageResource(resolvedLogo)

            // 3. Set Click Listener
            binding.root.setOnClickListener { view ->
                onItemClick(choice, view)
            }
        }
    }
}
