package com.renravia.labellevie.data.repositories

import preferences.PreferenceStore

/** Session choices kept on the device: the promo code of the delivery address, the alternate accepted with its stock. */
object SessionRepository {

    fun getPromoCode(): String? = PreferenceStore.getString("session_promo_code", null).ifEmpty { null }

    fun setPromoCode(promoCode: String?) = PreferenceStore.edit { it.putString("session_promo_code", promoCode) }

    fun isAlternateConfirmed(): Boolean = PreferenceStore.getBoolean("session_alternate_confirmed", false)

    fun setAlternateConfirmed(confirmed: Boolean) = PreferenceStore.edit { it.putBoolean("session_alternate_confirmed", confirmed) }
}
