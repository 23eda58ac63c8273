package validation

import com.renravia.labellevie.domain.entities.ShippingTime

/** The slot can still be delivered. */
fun ShippingTime.isDeliverable(): Boolean = isValid
