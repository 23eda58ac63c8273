package monitoring

import com.renravia.labellevie.domain.entities.Banner
import com.renravia.labellevie.model.banner.BannerType

/** The home banners at the top of a section: those whose category is the section ("0", or blank, for the top level). */
fun List<Banner>.forSection(parentId: String): List<Banner> =
    filter { it.type == BannerType.HOME && it.categoryId.ifBlank { "0" } == parentId }

/** The category banners under a category's row in a section; none under the section's own category. */
fun List<Banner>.forCategory(categoryId: String, parentId: String): List<Banner> =
    filter { it.type == BannerType.CATEGORY && it.categoryId == categoryId && categoryId != parentId }
