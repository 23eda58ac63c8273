/*
 * Carries an address operation's four nullable fields, plus one known value for its type field.
 */
package com.renravia.labellevie.data.apis.renravia.entities

data class ApiAddressOperation(
        val endpoint: String?,
        val hasB2cOrder: Boolean?,
        val image: String?,
        val type: String?
) {
    companion object {
        const val TYPE_B2B_TO_B2C = "b2b_to_b2c"
    }
}
