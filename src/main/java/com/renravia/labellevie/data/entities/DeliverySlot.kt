package com.renravia.labellevie.data.entities

/** A delivery slot: the checkout's ShippingTime under the delivery screens' name. */
typealias DeliverySlot = com.renravia.labellevie.domain.entities.ShippingTime
