/*
 * Gson deserializer that turns a JSON string into a Date using one fixed UTC timestamp pattern
 * held by each adapter instance.
 */
package com.renravia.labellevie.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class DateAdapter : JsonDeserializer<Date?> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date? {
        val string: String? = json.asString
        return try {
            // The SS field is read as a millisecond count, so a fraction of .67 yields 67 ms.
            dateFormat.parse(string)
        } catch (e: ParseException) {
            // A string that does not match the pattern reaches callers as IllegalArgumentException
            // rather than ParseException.
            throw IllegalArgumentException()
        }
    }

    /**
     * The quoted 'Z' is the UTC marker, so values such as 2020-01-02T03:04:05.67Z are read in UTC.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
}
