/*
 * Toolbar view that hands its inflated tab layout and back-arrow views to ToolbarView users and
 * decides on each attach whether to show the search header. The tab layout is always hidden. With
 * no current category the header is shown and a SearchHeaderFragment is placed into the activity's
 * search header container; with a category set the header is hidden.
 */
package com.renravia.labellevie.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.renravia.labellevie.data.repositories.CategoryRepository
import com.renravia.labellevie.ui.fragments.SearchHeaderFragment
import com.google.android.material.tabs.TabLayout
import databinding.ToolbarCategoriesBinding
import resources.ViewIds
import timber.log.Timber
import toolbar.ToolbarView

class ToolbarCategoriesLgepView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle),
    ToolbarView {
    private val binding = ToolbarCategoriesBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * One fragment instance per view is kept across attaches, so a search click listener set at
     * any time reaches the fragment that is shown.
     */
    private val searchHeaderFragment = SearchHeaderFragment()

    override val customView: View
        get() = this

    override val tabLayout: TabLayout
        get() = binding.categoriesTabLayout

    override val backArrowButton: View
        get() = binding.backArrowImageButton

    override val backArrowContainer: View
        get() = binding.backArrowContainer

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        setupViews()
    }

    private fun setupViews() {
        Timber.d("====> setupViews CategoryRepository.currentCategory=${CategoryRepository.getCurrentCategory()}")
        binding.categoriesTabLayout.visibility = View.GONE

        when (CategoryRepository.getCurrentCategory()) {
            null -> {
                binding.viewHeaderSearch.visibility = View.VISIBLE

                // Deferred to the view's message queue so the transaction runs after attaching
                // finishes; a context that is not a FragmentActivity skips it.
                post {
                    val activity = context as? FragmentActivity

                    activity?.let {
                        val container = activity.findViewById<FrameLayout>(ViewIds.searchHeaderContainer)

                        // Without this check, re-attaching would try to add the same fragment
                        // again; a missing container also skips the transaction.
                        if (!searchHeaderFragment.isAdded && container != null) {
                            activity.supportFragmentManager.beginTransaction().replace(container.id, searchHeaderFragment).commit()
                        }
                    }
                }
            }

            else -> {
                binding.viewHeaderSearch.visibility = View.GONE
            }
        }
    }

    fun setOnSearchClickListener(listener: OnClickListener) {
        searchHeaderFragment.setOnSearchClickListener(listener)
    }

    override fun setHomeIconVisibility(visibility: Int) {}
    override fun setHomeIconOnClickListener(listener: OnClickListener) {}
}
