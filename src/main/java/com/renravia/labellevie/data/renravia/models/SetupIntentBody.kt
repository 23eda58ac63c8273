/*
 * Gson model of a setup intent response where every field is a non-null String and snake_case keys
 * are mapped by SerializedName.
 */
package com.renravia.labellevie.data.renravia.models

import com.google.gson.annotations.SerializedName

class SetupIntentBody(

    val id: String,

    @SerializedName("client_secret")
    val clientSecret: String,

    @SerializedName("next_action")
    val nextAction: String,

    @SerializedName("status")
    val status: String,

    @SerializedName("usage")
    val usage: String
)
