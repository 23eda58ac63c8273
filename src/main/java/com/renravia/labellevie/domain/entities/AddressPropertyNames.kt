package com.renravia.labellevie.domain.entities

/**
 * The label shown for an address field named in an error body; unknown keys are shown as is.
 */
fun getAddressPropertyName(property: String): String = when (property) {
    "id" -> "Identifiant"
    "name" -> "Nom de l'adresse"
    "city" -> "Ville"
    "firstname" -> "Prénom"
    "lastname" -> "Nom"
    "postal_code" -> "Code postal"
    "street" -> "Rue"
    "street_number" -> "Numéro"
    "phone" -> "Téléphone"
    "additional_information" -> "Complément d'adresse"
    "company" -> "Société"
    "default_billing" -> "Adresse de facturation par défaut"
    "default_shipping" -> "Adresse de livraison par défaut"
    else -> property
}
