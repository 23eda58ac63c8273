/*
 * Drives MainActivity's home category list against TestBackend and flattens each visible
 * RecyclerView row into one text line, so the whole list can be compared as strings. The guest
 * test checks the first order of categories, banners and the two-price sponsor row. It also checks
 * the carousel indicator and that the carousel moves by itself, then expands categories into
 * sub-categories and opens a category page with its id. The staff test caches a token through the
 * API before home starts and expects extra banners and sub-categories. The h3000dp height lets
 * RecyclerView lay out every row as a child, since it only creates views that fit on screen.
 */
package com.renravia.labellevie

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import com.renravia.labellevie.data.models.request.LoginBody
import com.renravia.labellevie.data.repositories.CacheRepository
import kotlinx.coroutines.runBlocking
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.ui.MainActivity
import me.relex.circleindicator.CircleIndicator2
import monitoring.navController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The home category list: categories, banners, sponsor row and sub-categories, from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h3000dp")
class HomeTest {
    @get:Rule val backend = TestBackend()

    /**
     * MemberRepository is a global object, so clearing it after each test keeps a signed-in member
     * from carrying into the next test.
     */
    @After fun forgetMember() = MemberRepository.clear()

    /**
     * Collects visible TextView texts depth-first in child order. A hidden view is skipped with
     * everything under it, and leaves that are not text add nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Each row of the list as its texts, "(banner)" for a single banner. */
    private fun MainActivity.rows(): List<String> {
        val list = findViewById<RecyclerView>(R.id.categories_list)
        // Texts are joined with " | ", so a row showing "10€" and "5€" becomes "10€ | 5€". A row
        // with no visible text, such as an image banner, becomes "(banner)".
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" | ").ifEmpty { "(banner)" } }
    }

    private fun MainActivity.tapRow(text: String) {
        val list = findViewById<RecyclerView>(R.id.categories_list)
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).firstOrNull() == text }.performClick()
    }

    @Test fun guestHomeListsCategoriesBannersSponsorAndSubCategories() {
        val activity = startToHome()
        // Two rows mentioning "Tarte", the recipes row and the caterer row, are the signal that
        // the later rows have been bound.
        waitUntil { activity.rows().count { "Tarte" in it } == 2 }
        assertEquals(listOf(
            "Vos courses livrées | Du producteur à votre porte | Découvrir",
            "Boissons", "Fruits et légumes", "(banner)", "Menu du midi", "Produits frais",
            "Recettes | Salade de quinoa aux légumes | Tarte fine aux pommes",
            "Traiteur | Salade de quinoa | Tarte aux pommes",
            "Épicerie", "10€ | 5€",
        ), activity.rows())
        val indicator = activity.findViewById<CircleIndicator2>(R.id.indicator)
        assertEquals(View.VISIBLE, indicator.visibility)
        // Two indicator dots mean the carousel has two pages.
        assertEquals(2, indicator.childCount)
        val carousel = activity.findViewById<RecyclerView>(R.id.pager).layoutManager as LinearLayoutManager
        // Position 1 becoming the first visible item shows the carousel moved past its first page
        // without any touch.
        waitUntil { carousel.findFirstVisibleItemPosition() == 1 }

        activity.tapRow("Épicerie")
        // A tapped category moves to the top, followed by "Voir tout" and its sub-categories, with
        // the sponsor row still last.
        waitUntil { activity.rows().firstOrNull() == "Épicerie" }
        assertEquals(listOf("Épicerie", "Voir tout Épicerie", "Pâtes et riz", "Conserves", "10€ | 5€"), activity.rows())

        // Tapping the background collapses the expansion back to the full list, whose second row
        // is "Boissons".
        activity.findViewById<View>(R.id.background).performClick()
        waitUntil { activity.rows().getOrNull(1) == "Boissons" }
        activity.tapRow("Fruits et légumes")
        waitUntil { activity.rows().getOrNull(1) == "Fruits et légumes" }
        // Unlike the Épicerie case, a banner row stays above this expanded category.
        assertEquals(listOf("(banner)", "Fruits et légumes", "Voir tout Fruits et légumes", "Fruits", "Légumes", "10€ | 5€"), activity.rows())

        activity.tapRow("Fruits")
        waitUntil { activity.navController.currentDestination?.id == R.id.categoryViewPagerFragment }
        // A tapped sub-category opens the category pager with its id passed as the "category_id"
        // argument.
        assertEquals("fruits", activity.navController.currentBackStackEntry?.arguments?.getString("category_id"))
    }

    @Test fun staffMemberSeesItsBannersAndHiddenSubCategories() {
        // The token is cached before startToHome, so the home's first load is made as the staff
        // member.
        CacheRepository.saveToken(runBlocking { ApiClient.authApi.login(LoginBody("equipe@labellevie.example", "Cuisine2024")).token })
        val activity = startToHome()
        waitUntil { activity.rows().firstOrNull() == "(banner)" }
        // Staff get a banner at the very top and another after "Fruits et légumes"; only the first
        // four rows are compared.
        assertEquals(listOf("(banner)", "Boissons", "Fruits et légumes", "(banner)"), activity.rows().take(4))

        activity.tapRow("Épicerie")
        waitUntil { activity.rows().firstOrNull() == "Épicerie" }
        // Two more sub-categories appear here than in the guest view of Épicerie.
        assertEquals(listOf("Épicerie", "Voir tout Épicerie", "Pâtes et riz", "Conserves", "Épicerie fine", "Réserve de l'équipe", "10€ | 5€"), activity.rows())
    }
}
