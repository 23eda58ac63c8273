package com.garvatro.risk

import java.util.concurrent.TimeUnit
import ov.z_2

internal object RiskRetrofitFactory {

    fun createRetrofit(baseUrl: String): n00.x_2 {
        val loggingInterceptor = cw.a_2()
            .e(cw.a_2.a_3.BODY)

        val clientBuilder = z_2.a_2()
            .a(loggingInterceptor)
            .e(5, TimeUnit.SECONDS)
            .c()

        return n00.x_2.b_2()
            .b("$baseUrl/")
            .a(o00.a_2.f())
            .f(clientBuilder)
            .d()
    }
}
