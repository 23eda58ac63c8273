package promo

/** Where a promo card shows: in the cart (no side margins) or in the onboarding pager. */
enum class SessionHolder { CART, ONBOARDING }
