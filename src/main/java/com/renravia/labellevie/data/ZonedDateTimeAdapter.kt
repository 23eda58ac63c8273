/*
 * Gson deserializer that maps a JSON string to a ZonedDateTime, returning null for an empty string
 * and otherwise delegating to DateUtils.
 */
package com.renravia.labellevie.data

import com.renravia.labellevie.utils.DateUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.text.ParseException
import java.time.ZonedDateTime

class ZonedDateTimeAdapter
    : JsonDeserializer<ZonedDateTime?> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ZonedDateTime? {
        val string: String? = json.asString
        return try {
            // Every space becomes 'T', so a date and time separated by a space is parsed in ISO
            // form.
            if (string == "" || string == null) null else DateUtils.parseZonedDateTime(string.replace(" ", "T"))
        } catch (e: ParseException) {
            // Only ParseException is converted here; other exceptions pass through unchanged.
            throw IllegalArgumentException()
        }
    }
}
