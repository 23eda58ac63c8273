package core

import com.renravia.labellevie.AppState
import com.renravia.labellevie.domain.entities.Catalogue

/** The catalogue a scoped request runs against: the selected one, if any. */
object CatalogueCache {
    fun current(): Catalogue? = AppState.selectedCatalogue
}
