package fh

import com.renravia.labellevie.domain.entities.TrProvider

/** A provider row as the sheet shows it. */
data class ProviderChoice(
    val providerName: String,
    val authLink: String?,
    val hasExistingToken: Boolean,
    val logoResId: Int?,
)

/** Providers to the rows that show them. */
object ProviderMapper {
    fun mapToChoices(providers: List<TrProvider>): List<ProviderChoice> =
        providers.map { ProviderChoice(it.name, it.authLink, it.hasExistingToken, it.logoResId) }
}
