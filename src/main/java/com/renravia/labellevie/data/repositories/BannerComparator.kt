/*
 * Banners whose negated featured flag is false sort first, then by ascending position.
 */
package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.domain.entities.Banner

/**
 * Featured banners first, then by position.
 */
class BannerComparator : Comparator<Banner> {
    override fun compare(a: Banner, b: Banner): Int =
        compareBy<Banner>({ !it.isFeatured }, { it.position }).compare(a, b)
}
