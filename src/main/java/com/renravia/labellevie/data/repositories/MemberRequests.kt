package com.renravia.labellevie.data.repositories

import api.ApiClient
import com.renravia.labellevie.data.models.response.ApiMember
import com.renravia.labellevie.data.models.response.PaginatedResult

/**
 * The signed-in member; fetchParents goes to the backend as the fetch_parents query.
 */
suspend fun fetchMemberRequest(fetchParents: Boolean): ApiMember = ApiClient.authApi.fetchMember(fetchParents)

/**
 * The signed-in member's account and its sub-accounts.
 */
suspend fun fetchMembersRequest(): PaginatedResult<ApiMember> = ApiClient.authApi.fetchMembers()
