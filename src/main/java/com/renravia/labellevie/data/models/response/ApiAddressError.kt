package com.renravia.labellevie.data.models.response

/**
 * An error body read by AddressErrorTypeAdapter, with one entry in errors per address field.
 */
class ApiAddressError : ApiValidationError()
