package analytics

/** The kinds of lead the tag analytics records, each with its own page and label. */
enum class LeadType { REGISTER, PAYMENT, SHIPPING, SUPPORT, CART, ANY }

/** The events that count toward AnalyticsTracker's engagement milestones. */
enum class EventType { REGISTER, LOGIN, PRODUCT_VIEW, ADD_TO_CART, CATEGORY_VIEW }
