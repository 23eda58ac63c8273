/*
 * Holds per-key error messages plus a localized default message, which is null when there is no
 * context.
 */
package com.renravia.labellevie.data.models.response

import com.renravia.labellevie.App
import app.resources.StringRes

open class ApiValidationError(
    val errors: HashMap<String, String> = HashMap(),
    var message: String? = App.getContext()?.getString(StringRes.defaultErrorMessage)
)
