/*
 * Turns an error response body into the ApiValidationError subclass each adapter supplies through
 * newInstance. deserialize uses a top-level message first, then an errors array, then the
 * per-field keys named in properties. Every string passes through translateError. Syntax and state
 * failures are logged and swallowed, so the caller gets the object as far as it was filled.
 */
package com.renravia.labellevie.data.models.response

import com.renravia.labellevie.domain.entities.getAddressPropertyName
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import timber.log.Timber
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type

abstract class ApiValidationErrorTypeAdapter<T : ApiValidationError> : JsonDeserializer<T> {

    /**
     * Response keys read in the per-field branch; keys not listed here are ignored.
     */
    abstract val properties: Array<String>

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): T {
        val apiError = newInstance()
        try {
            Timber.d("=====> json = $json")
            val jsonObject = json.asJsonObject

            // message takes priority over errors and field keys, and only one branch sets
            // apiError.message.
            if (jsonObject.has("message")) {
                apiError.message = translateError(jsonObject["message"].asString)
            } else if (jsonObject.has("errors")) {
                // Each entry becomes one translated line, so a two-item array gives two lines,
                // each ending in a newline.
                val errors = jsonObject.getAsJsonArray("errors")
                val builder = StringBuilder()
                for (error in errors) {
                    builder.append(translateError(error.asString)).append("\n")
                }
                apiError.message = builder.toString()
            } else {
                val builderFieldError = StringBuilder()
                for (property in properties) {
                    if (jsonObject.has(property)) {
                        val builderError = StringBuilder()
                        val errorObj = jsonObject[property]
                        // Array values are joined with commas, so a two-item array gives "x,y,"
                        // before the trim below, where x and y are the translated items.
                        if (errorObj.isJsonArray) {
                            for (element in errorObj.asJsonArray) {
                                builderError.append(translateError(element.asString))
                                builderError.append(",")
                            }
                        } else {
                            builderError.append(translateError(errorObj.asString))
                        }
                        var error: String = builderError.toString()
                        // Drop the trailing separator left by the array loop
                        if (error.endsWith(",")) {
                            error = builderError.substring(0, builderError.length - 1)
                        }
                        apiError.errors[property] = error

                        // Only the address adapter also builds a readable summary, one "label :
                        // error" line per field via getAddressPropertyName.
                        if (this is AddressErrorTypeAdapter)
                            builderFieldError.append("${getAddressPropertyName(property)} : $error\n")
                    }
                }
                // When no listed key matched, apiError.message keeps its initial value.
                if (builderFieldError.isNotEmpty())
                    apiError.message = builderFieldError.toString()
            }
        } catch (unsupportedEncodingException: UnsupportedEncodingException) {
            Timber.d("===> Not a valid JSON response from ADDRESSES WS ${unsupportedEncodingException.message}")
            unsupportedEncodingException.printStackTrace()
        } catch (exception: JsonSyntaxException) {
            Timber.d("=====> JSON malformed ${exception.message}")
            exception.printStackTrace()
        }
        catch (illegalStateException: IllegalStateException) {
            // asJsonObject raises this when the body is not a JSON object.
            Timber.d("=====> JSON malformed ${illegalStateException.message}")
            illegalStateException.printStackTrace()
        }

        // Also returned after a caught failure, holding whatever was filled before it.
        return apiError
    }

    abstract fun newInstance(): T
}
