package com.renravia.labellevie.ui.common

/** A value delivered once (CreditCardsActivity's name for it). */
typealias Event<T> = events.ConsumableEvent<T>
