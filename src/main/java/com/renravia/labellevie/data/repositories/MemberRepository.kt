package com.renravia.labellevie.data.repositories

import api.ApiClient
import com.renravia.labellevie.data.models.request.MemberInfoBody
import com.renravia.labellevie.data.models.response.ApiGodson
import com.renravia.labellevie.data.models.response.ApiReplaceAllowedBody
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.domain.entities.Member
import results.ApiResult
import results.apiResultFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import state.Resource
import timber.log.Timber

/**
 * The signed-in member, as the backend last returned it, and the member calls.
 */
class MemberRepository {

    /** Loads the member of the stored token; right after a login the caches are refreshed too. */
    fun fetchMe(isLegacy: Boolean): Flow<Resource<Member>> = fetchMember(forceRefresh = isLegacy)

    fun fetchMember(forceRefresh: Boolean = false): Flow<Resource<Member>> = flow {
        this@flow.fetchMember(fetchParents = false, forceRefresh = forceRefresh)
    }

    /** The member's default alternate (delivery point). */
    fun fetchDefaultAlternate(): Flow<ApiResult<String?>> =
        apiResultFlow({ ApiClient.authApi.fetchDefaultAlternate() }) { it.alternate }

    /** Saves whether an out-of-stock product may be replaced; the member comes back updated. */
    fun replaceAllowed(isReplaceAllowed: Boolean): Flow<ApiResult<Member>> =
        apiResultFlow({ ApiClient.authApi.updateReplaceAllowed(ApiReplaceAllowedBody(isReplaceAllowed)) }) {
            it.map().also { updated -> member.value = updated }
        }

    /** The members who signed up with the member's referral code. */
    fun fetchGodsons(): Flow<ApiResult<List<ApiGodson>>> = apiResultFlow({ ApiClient.authApi.fetchGodsons() }) { it }

    companion object {
        val member = MutableStateFlow<Member?>(null)
        val members = MutableStateFlow<List<Member>?>(null)
        var alternates: List<Any?>? = null
            private set

        @get:JvmName("currentMemberValue")
        val currentMember: Member?
            get() = member.value

        fun currentMember(): Member? = member.value
        fun getCurrentMember(): Member? = member.value
        fun getMember(): Member? = member.value
        fun getMemberFlow(): StateFlow<Member?> = member
        fun empty(): StateFlow<Member?> = member

        /** A member is loaded: the user is signed in. */
        fun isConnected(): Boolean = member.value != null

        @get:JvmName("isLoggedInValue")
        val isLoggedIn: Boolean
            get() = isConnected()

        fun isLoggedIn(): Boolean = isConnected()

        /** The id of the member's cart the backend last returned. */
        var activeCartId: Int? = null
            private set

        fun setActiveCart(id: Int) {
            activeCartId = id
        }

        fun saveAlternates(alternates: List<Any?>?) {
            this.alternates = alternates
        }

        /** Drops the member data (logout, or the token refused). */
        fun clear() {
            member.value = null
            members.value = null
            alternates = null
            AddressRepository.clear()
        }

        fun clearCache() = clear()
        fun onUnauthorized() = clear()

        /** The member session (MemberSession) as a member of the repository. */
        val MemberSession: com.renravia.labellevie.data.repositories.MemberSession
            get() = com.renravia.labellevie.data.repositories.MemberSession

        /** Loads the member again (orders count, promo codes...). */
        suspend fun refreshMember() {
            member.value = ApiClient.authApi.fetchMember(false).map()
        }

        /** Saves the member's sex, names and phone; throws when the backend refuses them. */
        suspend fun updateMemberInfo(sex: Int, firstname: String, lastname: String, phone: String, birthdate: String?) {
            member.value = ApiClient.authApi.updateMemberInfo(MemberInfoBody(sex, firstname, lastname, phone, birthdate)).map()
        }
        /** The member session, as the payment calls read it. */
        val session: com.renravia.labellevie.data.repositories.MemberSession
            get() = com.renravia.labellevie.data.repositories.MemberSession

        fun onAppBackgrounded() {
            Timber.d("=====> MemberRepository onAppBackgrounded member=${member.value != null}")
        }
    }

}

/** The member session under the name navigation and addresses use. */
object MemberSession {
    fun isLoggedIn(): Boolean = MemberRepository.isConnected()
    fun currentMember(): Member? = MemberRepository.getMember()
    val member: Member? get() = MemberRepository.getMember()
    fun clear() = MemberRepository.clear()
}
