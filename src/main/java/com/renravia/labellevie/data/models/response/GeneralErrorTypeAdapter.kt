/*
 * With no field keys listed, only message or errors entries produce any text.
 */
package com.renravia.labellevie.data.models.response

class GeneralErrorTypeAdapter : ApiValidationErrorTypeAdapter<ApiGeneralError>() {
    override val properties = arrayOf<String>()
    override fun newInstance() = ApiGeneralError()
}
