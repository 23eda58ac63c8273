package com.renravia.labellevie.data.models.response

/**
 * An error body read by GeneralErrorTypeAdapter: only its message or errors keys.
 */
class ApiGeneralError : ApiValidationError()
