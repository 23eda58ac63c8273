/*
 * Keeps the search tabs as title and fragment pairs in insertion order and serves them to a view
 * pager by position.
 */
package com.renravia.labellevie.ui.search

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The result tabs of the search screen, in the order they are added. */
class SearchPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    class SearchPage(val title: String, val fragment: Fragment)

    private val pages = mutableListOf<SearchPage>()

    fun addFrag(page: SearchPage) {
        pages.add(page)
        /**
         * Tells the pager its count changed, which ViewPager needs before it shows the new tab.
         */
        notifyDataSetChanged()
    }

    /**
     * Returns the stored instance; a position past the last tab throws IndexOutOfBoundsException.
     */
    fun getFragment(position: Int): Fragment = pages[position].fragment

    override fun getItem(position: Int): Fragment = pages[position].fragment

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence = pages[position].title
}
