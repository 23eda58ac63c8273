// Stand-in for the Google Places SDK's model classes, which the registry does not serve: only the
// members the app calls, with the real SDK's names.
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import java.util.UUID

/** Groups the queries of one autocomplete session. */
class AutocompleteSessionToken private constructor(private val id: String) {
    override fun toString(): String = id

    companion object {
        @JvmStatic
        fun newInstance(): AutocompleteSessionToken = AutocompleteSessionToken(UUID.randomUUID().toString())
    }
}

enum class TypeFilter { ADDRESS, ESTABLISHMENT, GEOCODE, REGIONS, CITIES }

/** A suggestion: its place id and its full text, the matched ranges [matches] (start to end). */
class AutocompletePrediction(val placeId: String, private val fullText: String, private val matches: List<IntRange>) {
    /** The full text, the matched parts in [matchStyle] when given. */
    fun getFullText(matchStyle: CharacterStyle?): SpannableString = SpannableString(fullText).apply {
        if (matchStyle != null) matches.forEach { setSpan(CharacterStyle.wrap(matchStyle), it.first, it.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    }
}

/** One part of a place's address ("street_number", "route", "postal_code", "locality"...). */
class AddressComponent(val name: String, val shortName: String?, val types: List<String>)

class AddressComponents(val asList: List<AddressComponent>)

/** A place's details, with the fields asked for. */
class Place(val id: String?, val name: String?, val address: String?, val addressComponents: AddressComponents?) {
    enum class Field { ID, NAME, ADDRESS, ADDRESS_COMPONENTS }
}
