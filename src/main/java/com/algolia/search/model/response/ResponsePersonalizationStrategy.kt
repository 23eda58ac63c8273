/*
 * Serializable personalization strategy response with scoring per event name and per facet
 * attribute, plus the task ID of the operation.
 */
package com.algolia.search.model.response

import com.algolia.search.model.Attribute
import com.algolia.search.model.insights.EventName
import com.algolia.search.model.personalization.EventScoring
import com.algolia.search.model.personalization.FacetScoring
import com.algolia.search.model.task.TaskID
import kotlinx.serialization.Serializable

/**
 * All three properties must be supplied, as none has a default value.
 */
@Serializable
data class ResponsePersonalizationStrategy(val eventsScoring: Map<EventName, EventScoring>,
                                           val facetsScoring: Map<Attribute, FacetScoring>,
                                           val taskID: TaskID)
