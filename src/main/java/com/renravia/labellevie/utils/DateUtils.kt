package com.renravia.labellevie.utils

import java.text.ParseException
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeParseException

object DateUtils {

    /**
     * Reads ISO date-times with a zone or offset, and without one in the device's zone; a failure
     * is thrown as a ParseException.
     */
    @Throws(ParseException::class)
    fun parseZonedDateTime(value: String): ZonedDateTime = try {
        ZonedDateTime.parse(value)
    } catch (e: DateTimeParseException) {
        try {
            LocalDateTime.parse(value).atZone(ZoneId.systemDefault())
        } catch (e: DateTimeParseException) {
            throw ParseException(value, e.errorIndex)
        }
    }
}
