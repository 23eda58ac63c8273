package com.renravia.labellevie.core

/** The cart services under the package SearchActivity names. */
typealias CartServices = com.renravia.labellevie.services.CartServices
