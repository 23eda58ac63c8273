package com.renravia.labellevie.data.repositories

/** Stores the events that EventTracker records. */
class EventRepository
