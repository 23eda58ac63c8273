/*
 * Gson type token describing a nullable array of nullable strings.
 */
package com.renravia.labellevie.data.repositories

import com.google.gson.reflect.TypeToken

class FtmMarketCategoriesTwoColumnsTypeToken : TypeToken<Array<String?>?>()
