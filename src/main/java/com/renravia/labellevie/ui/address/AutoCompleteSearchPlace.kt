/*
 * An address field that suggests places from the Places API as the user types and reports the
 * chosen place's details. The Places client and session token exist only after the status observed
 * from SecretCodeRepository.StatusRepository emits a code of 2 or more; until then queries and
 * fetches are skipped. Each text change goes through executeQuery, whose predictions fill the
 * adapter. Tapping a suggestion sets selectedItem, which fetches the place and hands it to the
 * listener, after which the text is cleared.
 */
package com.renravia.labellevie.ui.address

import timber.log.Timber
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.lifecycle.Observer
import com.renravia.labellevie.data.repository.SecretCodeRepository
import com.renravia.labellevie.ui.common.Event
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient

class AutoCompleteSearchPlace(context: Context, attrs: AttributeSet) : AppCompatAutoCompleteTextView(context, attrs) {

    /**
     * Created in init, so non-null once construction finishes; setItems and the click listener
     * rely on that with !!.
     */
    private var adapter: AddressSuggestionAdapter? = null
    /**
     * Stays null until the status code reaches 2; each later emission of 2 or more replaces both
     * the token and the client.
     */
    private var sessionToken: AutocompleteSessionToken? = null
    private var placesClient: PlacesClient? = null
    private val placeFields: List<Place.Field> = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.ADDRESS_COMPONENTS)
    /**
     * Last query sent, used to skip sending the same text twice; reset on blank text and in
     * clearText.
     */
    private var lastQuery: String = ""

    /**
     * Null and the "-1" id are ignored and keep the current selection. A different object,
     * compared by reference, triggers a fetch of ID, NAME, ADDRESS and ADDRESS_COMPONENTS.
     * Selecting the same instance again fetches nothing. With no client, the field still changes
     * but nothing is fetched.
     */
    var selectedItem: AddressSuggestionAdapter.AddressSuggestion? = null
        set(value) {
            Timber.d("====> setSelectedItem item=$value")
            if (value == null || value.id == "-1") {
                return
            }

            val previousSearch = field
            field = value
            if (value !== previousSearch && value != null) {
                val request = FetchPlaceRequest.newInstance(value.id, placeFields)
                placesClient?.fetchPlace(request)?.addOnSuccessListener(object : OnSuccessListener<FetchPlaceResponse> {
                    override fun onSuccess(response: FetchPlaceResponse?) {
                        val place: Place = response!!.place
                        notifyPlaceSelected(place)
                    }
                })?.addOnFailureListener(FetchFailureListener)
            }
        }

    init {
        init(context, attrs,0, 0)
    }

    protected fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        Timber.d("===> init")

        // The view must be inflated inside an AddressActivity, or this cast throws; the status
        // observer follows that activity's lifecycle.
        val activity = (context as AddressActivity)
        val code = SecretCodeRepository.StatusRepository.getStatus()
        code.observe(activity, object : Observer<Event<Int>> {
            override fun onChanged(status: Event<Int>) {
                val code = status.peekContent()
                // Codes below 2 change nothing, so an already created client stays in use.
                if (code >= 2) {
                    sessionToken = AutocompleteSessionToken.newInstance()
                    placesClient = Places.createClient(context)
                }
            }
        })

        adapter = AddressSuggestionAdapter(context).apply { setNotifyOnChange(true) }
        setAdapter(adapter)
        this.inputType = InputType.TYPE_CLASS_TEXT
        this.setMaxLines(1)
        // Suggestions may appear after a single typed character.
        this.threshold = 1
        this.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Assigning through the setter is what starts the place fetch.
                selectedItem = adapter!!.getItem(position)
            }
        }

        addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Blank text, including the empty text set by clearText, resets the query state
            // instead of searching.
            override fun afterTextChanged(s: Editable) {
                val query = s.toString()
                if (query.isNullOrBlank()) {
                    Timber.d("===> afterTextChanged search is blank")
                    selectedItem = null
                    lastQuery = ""
                } else {
                    executeQuery(query)
                }
            }
        })
    }

    fun setItems(items: List<AddressSuggestionAdapter.AddressSuggestion>) {
        Timber.d("====> setItems items.size=${items.size}")
        adapter!!.updateItems(items)
    }

    /**
     * Blank or repeated text returns early. Otherwise the request is limited to French addresses
     * and tied to the current session token. On success the adapter's items are replaced. Example:
     * typing "12 r" and then "12 ru" sends two requests, while setting "12 ru" again sends none.
     */
    fun executeQuery(sanitizedQuery: String) {
        if (sanitizedQuery.isBlank()) {
            return
        }

        if (sanitizedQuery == lastQuery) {
            return
        }

        Timber.d("===> executeQuery previousQuery=$lastQuery sanitizedQuery=$sanitizedQuery")
        lastQuery = sanitizedQuery
        val request: FindAutocompletePredictionsRequest = FindAutocompletePredictionsRequest.builder()
            .setCountries("FR")
            .setTypeFilter(TypeFilter.ADDRESS)
            .setSessionToken(sessionToken)
            .setQuery(sanitizedQuery)
            .build()

        placesClient?.findAutocompletePredictions(request)?.addOnSuccessListener(object : OnSuccessListener<FindAutocompletePredictionsResponse> {
            override fun onSuccess(response: FindAutocompletePredictionsResponse?) {
                Timber.d("===> addOnSuccessListener request.query =" + request.query)
                val predictions: List<AutocompletePrediction> = response?.autocompletePredictions!!
                val suggestions: MutableList<AddressSuggestionAdapter.AddressSuggestion> = mutableListOf()
                predictions.forEach { prediction ->
                    val placeId = prediction.placeId
                    // A null style means the full text comes back with no spans.
                    val text = prediction.getFullText(null).toString()
                    suggestions.add(AddressSuggestionAdapter.AddressSuggestion(placeId, text))
                }
                setItems(suggestions)
            }
        })?.addOnFailureListener(PredictionFailureListener(request))
    }

    interface PlaceSelectedListener {
        fun onPlaceSelected(place: Place?)
    }

    private var listener: PlaceSelectedListener? = null
    fun setListener(listener: PlaceSelectedListener) {
        this.listener = listener
    }

    /**
     * Without a listener the place is dropped and the text is kept. With one, the text is cleared
     * after the callback.
     */
    fun notifyPlaceSelected(placeDetail: Place) {
        if (listener != null) {
            listener!!.onPlaceSelected(placeDetail)
            clearText()
        }
    }

    fun clearText() {
        // Reset first so that retyping the same address is not skipped as a repeat; setText then
        // fires afterTextChanged with blank text.
        lastQuery = ""
        setText("")
    }
}
