package feature

import ratingrules.RatingRules
import ratingstore.RatingStore

/** Built once by App.initApp, after the caches. */
class AppFeatureInitializer

/** The rate-the-app dialog feature: its store and its rules. */
class RateAppDialogFeature(val store: RatingStore, val rules: RatingRules)
