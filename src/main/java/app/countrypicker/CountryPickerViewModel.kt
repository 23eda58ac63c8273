/*
 * Holds the state of a country search screen: the styling for the search field, title, rows and
 * empty-result texts, plus the list of countries currently shown. The init block first wires the
 * search field's clear button back into filterCountries. It then maps the given CountryPickerStyle
 * into a CountryPickerViewState once. Each call to filterCountries writes the query into the
 * search field state and replaces the visible list with a filtered copy of the full country list,
 * which the UI observes through countriesFlow.
 */
package app.countrypicker

import android.text.TextUtils
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import base.BaseViewModel
import com.garvatro.address.model.CountryPickerStyle
import com.garvatro.address.model.CountryPickerType
import com.garvatro.address.model.CountryPickerViewState
import com.garvatro.address.model.InputFieldViewItem
import com.garvatro.address.model.TextLabelViewItem
import com.garvatro.components.interfaces.model.contact.Country
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import mapper.ComponentMapper
import state.InputFieldState
import style.TextFieldStyle
import style.TextLabelStyle
import textlabel.TextLabelStateMapper

class CountryPickerViewModel(
    inputFieldStateMapper: ComponentMapper,
    inputFieldStyleMapper: ComponentMapper,
    textLabelStyleMapper: ComponentMapper,
    textLabelStateMapper: TextLabelStateMapper,
    style: CountryPickerStyle,
    enabled : Boolean
) : BaseViewModel() {

    /**
     * Starts with every country, so the picker shows the full list before any query.
     */
    private val visibleCountries = MutableStateFlow(countries.value)
    val countriesFlow: StateFlow<List<Country>>
    private val searchStyle: CountryPickerStyle
    val viewState: CountryPickerViewState
    private val countriesFlowCopy: StateFlow<List<Country>>
    val containerColor: Color

    init {
        // Clearing the search field resets the country list
        searchStyle = style.copy(
            searchFieldStyle = style.searchFieldStyle.copy(
                searchClearButton = style.searchFieldStyle.searchClearButton?.copy(
                    onClick = {
                        filterCountries("", null)
                    },
                ),
            ),
        )

        countriesFlow = visibleCountries

        // Mapped from searchStyle rather than style, so the mapped field carries the clear-button
        // action set above. Each cast throws ClassCastException if a mapper returns another type
        // for that input.
        val searchFieldStyle = inputFieldStyleMapper.map(searchStyle.searchFieldStyle) as TextFieldStyle
        // Adds 16dp horizontal and 12dp vertical padding around the search field, on top of
        // whatever modifier the mapper produced.
        val updatedSearchFieldStyle = searchFieldStyle.copy(modifier = searchFieldStyle.modifier.padding(horizontal = 16.dp, vertical = 12.dp))
        val searchFieldViewItem = InputFieldViewItem(
            inputFieldStateMapper.map(searchStyle.searchFieldStyle) as InputFieldState,
            updatedSearchFieldStyle,
        )

        val topAppBarTitle = TextLabelViewItem(
            state = textLabelStateMapper.mapState(style.topAppBarViewStyle.titleStyle),
            style = textLabelStyleMapper.map(style.topAppBarViewStyle.titleStyle) as TextLabelStyle,
        )
        viewState = CountryPickerViewState(
            countryNameStyle = textLabelStyleMapper.map(searchStyle.countryNameStyle) as TextLabelStyle,
            dialingCodeStyle = textLabelStyleMapper.map(searchStyle.dialingCodeStyle) as TextLabelStyle,
            emojiStyle = textLabelStyleMapper.map(searchStyle.emojiStyle) as TextLabelStyle,
            isEnabled = enabled,
            searchField = searchFieldViewItem,
            topAppBarTitle = topAppBarTitle,
            noResultFoundTitle = TextLabelViewItem(
                style = textLabelStyleMapper.map(searchStyle.notFoundViewTitleStyle) as TextLabelStyle,
                state = textLabelStateMapper.mapState(searchStyle.notFoundViewTitleStyle),
            ),
            noResultFoundSubtitle = TextLabelViewItem(
                style = textLabelStyleMapper.map(searchStyle.notFoundViewSubtitleStyle) as TextLabelStyle,
                state = textLabelStateMapper.mapState(searchStyle.notFoundViewSubtitleStyle),
            ),
            topAppBarViewStyle = searchStyle.topAppBarViewStyle,
            containerColor = Color(searchStyle.containerColor),
            selectedRadioButtonColor = Color(searchStyle.selectedRadioButtonColor),
            unSelectedRadioButtonColor = Color(searchStyle.unSelectedRadioButtonColor),
        )

        countriesFlowCopy = countriesFlow
        containerColor = viewState.containerColor
    }

    fun filterCountries(query: String, countryPickerType: CountryPickerType?) {
        // Keeps the search field's text in step with the query, so a reset from the clear button
        // also empties the field.
        viewState.searchField.state.text.value = query
        // The lambda's parameter shadows the companion list, hence the Companion qualifier below.
        // Every branch filters the full list, never the currently visible one, so deleting
        // characters widens the result again.
        visibleCountries.update { countries ->
            if (query.isBlank()) {
                Companion.countries.value
            } else {
                when {
                    // For phone pickers, an all-digit query matches dialing codes by prefix; for
                    // example, "4" keeps every country whose dialingCode starts with 4.
                    countryPickerType == CountryPickerType.Phone && TextUtils.isDigitsOnly(query) -> {
                        Companion.countries.value.filter {
                            it.dialingCode.startsWith(
                                prefix = query,
                                ignoreCase = true,
                            )
                        }
                    }

                    // The leading plus is dropped before matching, so "+49" tests the prefix "49".
                    // A lone "+" gives an empty prefix and keeps every country.
                    countryPickerType == CountryPickerType.Phone && query.startsWith("+") -> {
                        Companion.countries.value.filter {
                            it.dialingCode.startsWith(
                                prefix = query.substring(1),
                                ignoreCase = true,
                            )
                        }
                    }

                    else -> {
                        // Any other query, and any query when the type is not Phone or is null,
                        // matches the display name by case-insensitive prefix; for example, "ger"
                        // matches a name starting with "Ger".
                        Companion.countries.value.filter {
                            it.displayName().startsWith(query, true)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Lazy, so Country.entries is read on first use and the same list then serves every
         * instance.
         */
        val countries: Lazy<List<Country>> = lazy { Country.entries }
    }
}
