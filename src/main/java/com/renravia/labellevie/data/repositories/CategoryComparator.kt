package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.domain.entities.Category

/** Categories in their catalogue order (index), then by name. */
class CategoryComparator : Comparator<Category> {
    override fun compare(first: Category, second: Category): Int =
        compareValuesBy(first, second, { it.index }, { it.name })
}
