/*
 * Gson type token describing a nullable array of nullable ApiCategory values.
 */
package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.data.models.response.ApiCategory
import com.google.gson.reflect.TypeToken

class DynamicCategoriesTypeToken : TypeToken<Array<ApiCategory?>?>()
