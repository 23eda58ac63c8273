package ratingstore

/** Where the rate-the-app dialog keeps its state. */
class RatingStore
