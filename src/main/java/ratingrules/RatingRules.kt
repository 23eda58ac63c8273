package ratingrules

/** When the rate-the-app dialog may show. */
object RatingRules
