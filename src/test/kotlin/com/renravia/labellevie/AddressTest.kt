package com.renravia.labellevie

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import api.ApiClient
import com.renravia.labellevie.data.models.request.LoginBody
import com.renravia.labellevie.data.repositories.AddressRepository
import com.renravia.labellevie.data.repositories.CacheRepository
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.data.repositories.ShippingTimeRepository
import com.renravia.labellevie.ui.MainActivity
import kotlinx.coroutines.runBlocking
import monitoring.navController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Addresses and delivery slots, as Claire (two addresses) reaches them from home. */
@RunWith(RobolectricTestRunner::class)
class AddressTest {
    @get:Rule val backend = TestBackend()

    @After fun forgetMember() = MemberRepository.clear()

    private fun startSignedIn(): MainActivity {
        CacheRepository.saveToken(runBlocking { ApiClient.authApi.login(LoginBody("claire.martin@example.com", "Potager2024")).token })
        return startToHome().also { waitUntil { MemberRepository.isConnected() } }
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test fun theSlotScreenListsTheSelectedAddressSlotsAndStoresTheOnePicked() {
        val activity = startSignedIn()
        AddressRepository.setSelectedAddress(AddressRepository.getAddresses().ifEmpty { listOf(com.renravia.labellevie.domain.entities.Address(id = 503)) }.first())
        activity.navController.navigate(R.id.action_checkout_to_shipping_times)
        waitUntil { activity.findViewById<LinearLayout>(R.id.slots_list)?.childCount == 2 }
        val list = activity.findViewById<LinearLayout>(R.id.slots_list)
        val offert = list.getChildAt(1)
        assertEquals(listOf("Demain - entre 18h et 20h (+2,90 €) Offert", "", "Offert"), offert.texts())
        offert.performClick()
        waitUntil { activity.navController.currentDestination?.id == R.id.homeFragment }
        assertEquals("PAR11-D1-18", ShippingTimeRepository.getSelectedShippingTime()?.key)
    }
}
