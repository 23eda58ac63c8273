/*
 * Suspend lambda asking the auth API for the session member's main PSP.
 */
package com.renravia.labellevie.data.repositories

import api.ApiClient

internal val fetchMainPsp: suspend () -> Any? = {
    ApiClient.authApi.fetchMainPsp(
        MemberRepository.session.member?.mainPsp
    )
}
