package com.renravia.labellevie.data.entities

/** A delivery slot; the backend names it by its key. */
data class DeliverySlot(val key: String?)
