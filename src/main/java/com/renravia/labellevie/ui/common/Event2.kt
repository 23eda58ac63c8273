package com.renravia.labellevie.ui.common

/** A value delivered once (OrdersActivity's name for it). */
typealias Event2<T> = events.ConsumableEvent<T>
