/*
 * Supplies Gson with the generic type for deserializing ApiSearchTopKeywords.
 */
package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.data.models.response.ApiSearchTopKeywords
import com.google.gson.reflect.TypeToken

class SearchTopKeywordsTypeToken :
    TypeToken<ApiSearchTopKeywords>()
