package json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.renravia.labellevie.data.DateAdapter
import com.renravia.labellevie.data.ZonedDateTimeAdapter
import com.renravia.labellevie.data.models.response.AddressErrorTypeAdapter
import com.renravia.labellevie.data.models.response.ApiAddressError
import com.renravia.labellevie.data.models.response.ApiGeneralError
import com.renravia.labellevie.data.models.response.ApiValidationError
import com.renravia.labellevie.data.models.response.GeneralErrorTypeAdapter
import java.time.ZonedDateTime
import java.util.Date

/**
 * The app's one Gson, shared by the API client and every parse of remote-config values and error
 * bodies.
 */
object GsonProvider {
    val gson: Gson = createGson()

    fun get(): Gson = gson
}

/**
 * A plain ApiValidationError body is read like a general one: its message or errors keys.
 */
fun createGson(): Gson = GsonBuilder()
    .registerTypeAdapter(Date::class.java, DateAdapter())
    .registerTypeAdapter(ZonedDateTime::class.java, ZonedDateTimeAdapter())
    .registerTypeAdapter(ApiGeneralError::class.java, GeneralErrorTypeAdapter())
    .registerTypeAdapter(ApiAddressError::class.java, AddressErrorTypeAdapter())
    .registerTypeAdapter(ApiValidationError::class.java, GeneralErrorTypeAdapter())
    .create()
