package com.renravia.labellevie.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.renravia.labellevie.R

/** The home search header: a search field that opens the search screen when tapped. */
class SearchHeaderFragment : Fragment() {
    private var searchClickListener: View.OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search_header, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.search_header_field).setOnClickListener { searchClickListener?.onClick(it) }
    }

    /** [listener] runs when the search field is tapped. */
    fun setOnSearchClickListener(listener: View.OnClickListener) {
        searchClickListener = listener
    }
}
