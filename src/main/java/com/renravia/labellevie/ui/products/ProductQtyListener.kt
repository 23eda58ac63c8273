package com.renravia.labellevie.ui.products

/** Hears a product quantity control (OrderQuantityView declares one and calls none). */
interface ProductQtyListener
