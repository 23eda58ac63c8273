/*
 * Holds the rows of a category grid and binds each to a layout chosen by its kind. setItems
 * appends only rows not already present and announces just the inserted range; clear starts over.
 * Product tiles read their cart quantity from CartRepository, or in a formula category whether the
 * current formula holds them. Quantity buttons hand the change to the ProductActionListener and
 * block further taps on that product until its success or error callback clears it from the
 * pending set, which rebinds the grid.
 */
package com.renravia.labellevie.ui.categoriesBam

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.AppLayouts
import cart.CartRepository
import cart.CheckoutStorage
import com.renravia.labellevie.data.repositories.CategoryRepository
import com.renravia.labellevie.domain.entities.Formula
import com.renravia.labellevie.domain.entities.Product
import com.renravia.labellevie.ui.components.productItem.ProductItemVerticalView
import com.renravia.labellevie.ui.components.productItem.ProductQuantityButtons
import com.renravia.labellevie.ui.components.productItem.ProductQuantityButtonsView
import com.renravia.labellevie.ui.components.productItem.formula.FormulaCreationView
import model.FormulaType

/**
 * The category page's grid: the formula row of a formula category, category dividers and product
 * tiles. Items are appended page by page; a product or divider already shown is not added again.
 */
class BamProductsAdapter(
    items: List<AdapterItem>,
    private val listener: ProductActionListener,
    maxItemWidth: Int,
    private val spacing: Int,
    private val isFormulaCategory: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** One row of the grid. */
    class AdapterItem(
        val isFormula: Boolean = false,
        val formulaListener: FormulaCreationView.FormulaListener? = null,
        var formula: Formula? = null,
        val categoryName: String? = null,
        val isCategoryDivider: Boolean = false,
        val isProduct: Boolean = false,
        val product: Product? = null,
    ) {
        /**
         * Not read by the adapter itself.
         */
        var isHighlighted = false

        fun isDivider(): Boolean = isCategoryDivider
    }

    /**
     * Implemented by the screen hosting the grid; addProduct and removeProduct must call one of
     * their two callbacks so the product's buttons work again.
     */
    interface ProductActionListener {
        fun onProductClicked(product: Product)
        fun addProduct(product: Product, quantity: Int, onSuccess: () -> Unit, onError: () -> Unit)
        fun removeProduct(product: Product, quantity: Int, onSuccess: () -> Unit, onError: () -> Unit)
        fun isCategoryFormula(): Boolean
        fun getFormulaType(): FormulaType?
    }

    /**
     * Only ever grown by setItems or emptied by clear, so positions of shown rows never shift.
     */
    private val rows = mutableListOf<AdapterItem>()

    /** Products whose cart change is under way: their buttons wait. */
    private val pendingProducts = mutableSetOf<String>()

    init {
        setItems(items)
    }

    private class RowHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Duplicates are checked against rows, including those appended earlier in the same call.
     * Example: 10 rows, new items are a known product, a new divider and two new products: three
     * are appended and positions 10 to 12 announced. A product without id or divider without name
     * is dropped; a second formula row is dropped.
     */
    fun setItems(newItems: List<AdapterItem>) {
        val start = rows.size
        newItems.forEach { item ->
            val known = when {
                item.isProduct -> findProduct(item.product?.id ?: return@forEach) != null
                item.isCategoryDivider -> findCategoryPosition(item.categoryName ?: return@forEach) != -1
                else -> item.isFormula && rows.any { it.isFormula }
            }
            if (!known) rows.add(item)
        }
        /**
         * Nothing is announced when every item was already there.
         */
        if (rows.size > start) notifyItemRangeInserted(start, rows.size - start)
    }

    /**
     * Pending products go too, so no tile stays blocked after a reload.
     */
    fun clear() {
        rows.clear()
        pendingProducts.clear()
        notifyDataSetChanged()
    }

    fun lastItem(): AdapterItem? = rows.lastOrNull()

    fun itemAt(position: Int): AdapterItem? = rows.getOrNull(position)

    fun productCount(): Int = rows.count { it.isProduct }

    fun productsSize(): Int = productCount()

    /**
     * Searches all rows, so a matching id in any row counts.
     */
    fun findProduct(productId: String): Product? = rows.firstOrNull { it.product?.id == productId }?.product

    /** Divider name to its position. */
    fun categoryPositions(): Map<String, Int> =
        rows.withIndex().filter { it.value.isCategoryDivider && it.value.categoryName != null }
            .associate { it.value.categoryName!! to it.index }

    /**
     * -1 when no divider carries that name.
     */
    fun findCategoryPosition(name: String): Int = rows.indexOfFirst { it.isCategoryDivider && it.categoryName == name }

    /** The first product filling one of [partTypes]; -1 without one. */
    fun findPositionOf(partTypes: List<String>): Int = rows.indexOfFirst { it.product?.formulaPartType in partTypes }

    /**
     * Only the first formula row is updated; without one the call does nothing.
     */
    fun setFormula(formula: Formula) {
        val position = rows.indexOfFirst { it.isFormula }
        if (position == -1) return
        rows[position].formula = formula
        notifyDataSetChanged()
    }

    /**
     * Rebinds only when the product really was pending.
     */
    fun clearPendingProduct(productId: String) {
        if (pendingProducts.remove(productId)) notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    /**
     * The view type is the layout resource itself, which onCreateViewHolder inflates directly.
     */
    override fun getItemViewType(position: Int): Int {
        val item = rows[position]
        return when {
            item.isFormula -> AppLayouts.formulaLayout
            item.isCategoryDivider -> AppLayouts.dividerLayout
            else -> AppLayouts.productLayout
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        RowHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    /**
     * Each layout's root is cast to the view its kind expects; a product row without a product is
     * left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = rows[position]
        val view = holder.itemView
        when {
            item.isFormula -> (view as FormulaCreationView).apply {
                item.formula?.let { setFormula(it) }
                item.formulaListener?.let { setListener(it) }
            }
            item.isCategoryDivider -> (view as TextView).text = item.categoryName
            else -> bindProduct(view as ProductItemVerticalView, item.product ?: return)
        }
    }

    private fun bindProduct(tile: ProductItemVerticalView, product: Product) {
        // Half the spacing on every side gives adjacent tiles the full spacing between them.
        tile.setPadding(spacing / 2, spacing / 2, spacing / 2, spacing / 2)
        tile.setSelectMode(isFormulaCategory)
        tile.setData(product)
        if (isFormulaCategory) {
            // The tiles of a formula category show whether the formula holds their product.
            val formulaId = CategoryRepository.getCurrentCategory()?.formulaId.orEmpty()
            // The id "" is looked up when there is no current category or formula id.
            val inFormula = CheckoutStorage.getFormula(formulaId)?.products?.values?.any { it.id == product.id } == true
            tile.setIsSelected(inFormula)
            // A formula holds a product at most once here, so the quantity shown is 1 or 0.
            tile.setQuantityInCart(if (inFormula) 1 else 0)
        } else {
            tile.setQuantityInCart(CartRepository.getQuantity(product.id))
        }
        tile.setOnClickListener { listener.onProductClicked(product) }
        (tile.getProductQuantityButton().rootChildView as ProductQuantityButtonsView).setListener(object : ProductQuantityButtons.Listener {
            // Each tap changes the quantity by one.
            override fun onIncrease() = change(product) { done, failed -> listener.addProduct(product, 1, done, failed) }
            override fun onDecrease() = change(product) { done, failed -> listener.removeProduct(product, 1, done, failed) }
        })
    }

    /**
     * A second tap while the first change is pending is ignored. Success and error both run the
     * same finish, which unblocks the product and refreshes every tile.
     */
    private fun change(product: Product, action: (() -> Unit, () -> Unit) -> Unit) {
        if (product.id in pendingProducts) return
        pendingProducts.add(product.id)
        val finish = { clearPendingProduct(product.id) }
        action(finish, finish)
    }
}
