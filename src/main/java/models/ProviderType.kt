package models

/**
 * Meal-voucher providers; each name is the subType of its bootstrap payment detail type, and
 * [key] the provider's name as the backend lists it.
 */
enum class ProviderType {
    UP,
    SWILE,
    SODEXO,
    RESTOFLASH,
    BIMPLY,
    EDENRED;

    val key: String get() = name.lowercase()
}
