package models

/**
 * Meal-voucher providers; each name is the subType of its bootstrap payment detail type.
 */
enum class ProviderType {
    UP,
    SWILE,
    SODEXO,
    RESTOFLASH,
    BIMPLY,
}
