// Stand-in for the Google Places SDK's client, which the registry does not serve: it searches the
// places of a small data file (stubs/places/places.json, or the file the places.data property
// names) and talks to no Google service. Answers come as real play-services Tasks.
package com.google.android.libraries.places.api.net

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AddressComponent
import com.google.android.libraries.places.api.model.AddressComponents
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

class FindAutocompletePredictionsRequest private constructor(
    val query: String?,
    val countries: List<String>,
    val typeFilter: TypeFilter?,
    val sessionToken: AutocompleteSessionToken?,
) {
    class Builder {
        private var query: String? = null
        private var countries: List<String> = emptyList()
        private var typeFilter: TypeFilter? = null
        private var sessionToken: AutocompleteSessionToken? = null

        fun setQuery(query: String?) = apply { this.query = query }
        fun setCountries(vararg countries: String) = apply { this.countries = countries.toList() }
        fun setTypeFilter(typeFilter: TypeFilter?) = apply { this.typeFilter = typeFilter }
        fun setSessionToken(sessionToken: AutocompleteSessionToken?) = apply { this.sessionToken = sessionToken }
        fun build() = FindAutocompletePredictionsRequest(query, countries, typeFilter, sessionToken)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FindAutocompletePredictionsResponse(val autocompletePredictions: List<AutocompletePrediction>)

class FetchPlaceRequest private constructor(val placeId: String, val placeFields: List<Place.Field>) {
    companion object {
        @JvmStatic
        fun newInstance(placeId: String, placeFields: List<Place.Field>) = FetchPlaceRequest(placeId, placeFields)
    }
}

class FetchPlaceResponse(val place: Place)

/** Finds places of the data file: every query word must start a word of the place's address. */
class PlacesClient internal constructor(private val places: List<JsonObject>) {

    /**
     * The session token is ignored and the task comes back already complete, whereas the Places
     * SDK uses the token to group a session's requests for billing and completes its task only
     * after a request to Google's servers.
     */
    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> {
        val words = request.query.orEmpty().lowercase().split(Regex("[\\s,]+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) return Tasks.forException(IllegalArgumentException("query is empty"))
        val predictions = places.filter { place ->
            (request.countries.isEmpty() || place.get("country").asString in request.countries) &&
                (request.typeFilter != TypeFilter.ADDRESS || place.get("type").asString == "address")
        }.mapNotNull { place ->
            val text = place.get("address").asString
            val starts = Regex("[\\p{L}\\d]+").findAll(text).map { it.range }.toList()
            val matches = words.map { word -> starts.firstOrNull { text.substring(it).lowercase().startsWith(word) }?.let { it.first until it.first + word.length } ?: return@mapNotNull null }
            AutocompletePrediction(place.get("id").asString, text, matches)
        }.take(5)
        return Tasks.forResult(FindAutocompletePredictionsResponse(predictions))
    }

    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> {
        val place = places.firstOrNull { it.get("id").asString == request.placeId }
            ?: return Tasks.forException(IllegalArgumentException("NOT_FOUND: ${request.placeId}"))
        val fields = request.placeFields
        // Each component's short name is the same text as its name, whereas Places gives a short
        // form where one exists, such as a two-letter country code.
        val components = place.getAsJsonObject("components").entrySet().map { (type, value) -> AddressComponent(value.asString, value.asString, listOf(type)) }
        return Tasks.forResult(FetchPlaceResponse(Place(
            place.get("id").asString.takeIf { Place.Field.ID in fields },
            place.get("name").asString.takeIf { Place.Field.NAME in fields },
            place.get("address").asString.takeIf { Place.Field.ADDRESS in fields },
            AddressComponents(components).takeIf { Place.Field.ADDRESS_COMPONENTS in fields },
        )))
    }

    companion object {
        internal fun load(): PlacesClient {
            val file = File(System.getProperty("places.data") ?: "stubs/places/places.json")
            return PlacesClient(JsonParser.parseString(file.readText()).asJsonArray.map { it.asJsonObject })
        }
    }
}
