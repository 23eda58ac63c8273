package com.renravia.labellevie.data.repositories

/** The id of the category the user last opened. */
object CategoryTracker {
    @Volatile
    var currentCategoryId: String? = null
        private set

    fun setCurrentCategoryId(categoryId: String) {
        currentCategoryId = categoryId
    }
}
