// Stand-in for the tag-analytics SDK: App reaches it as `chat.ChatWidgetHelper`, the same class
// as the `wh.ChatWidgetHelper` stand-in that AnalyticsTracker uses.
package chat

typealias ChatWidgetHelper = wh.ChatWidgetHelper
