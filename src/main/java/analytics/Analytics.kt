package analytics

/** The tracker and its page kinds under the names the payment screens use. */
typealias Analytics = AnalyticsTracker
typealias PageType = LeadType
typealias AnalyticsScreen = LeadType
