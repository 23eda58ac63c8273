/*
 * Sets up the shared validation-error deserializer for address responses by naming the field keys
 * to read and the error object to fill.
 */
package com.renravia.labellevie.data.models.response

class AddressErrorTypeAdapter : ApiValidationErrorTypeAdapter<ApiAddressError>() {

    /**
     * Field messages are read and listed in this order.
     */
    override val properties = arrayOf(
            "id",
            "name",
            "city",
            "firstname",
            "lastname",
            "postal_code",
            "street",
            "street_number",
            "phone",
            "additional_information",
            "company",
            "default_billing",
            "default_shipping"
    )

    override fun newInstance() = ApiAddressError()
}
