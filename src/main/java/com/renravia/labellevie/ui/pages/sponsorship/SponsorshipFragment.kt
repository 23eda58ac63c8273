/*
 * Shows the referral screen: credit amounts for the referrer and the referred person, buttons to
 * invite and to share a code, linked terms, and a collapsible list of referred members. Amounts
 * come from ConfigRepository and are formatted once, when the fragment is constructed.
 * onViewCreated fills the texts and click handlers in bindViews, then observes the view model's
 * godsons list and asks it to load. Inviting requires a connected member; otherwise the user is
 * sent to login. A share message is built from configuration and the member's referral link.
 */
package com.renravia.labellevie.ui.pages.sponsorship

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import app.resources.ResourceIds
import app.resources.AppDirections
import app.resources.StringRes
import app.sponsorship.GodsonAdapter
import app.sponsorship.SponsorshipViewModel
import app.toolbar.ToolbarType
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.databinding.SponsorshipLayoutBinding
import com.renravia.labellevie.ui.AlertHelper
import com.renravia.labellevie.ui.components.LinkButton
import com.renravia.labellevie.ui.components.NavigationButton
import com.renravia.labellevie.ui.components.ToolbarFrichti
import com.renravia.labellevie.ui.fragments.ToolbarBindingFragment
import me.relex.circleindicator.CircleIndicator3
import monitoring.NavigationUtils
import monitoring.TextLinkHelper
import java.text.NumberFormat
import java.util.Locale

class SponsorshipFragment : ToolbarBindingFragment<SponsorshipFragment.SponsorshipBinding>() {

    /**
     * Wraps the generated binding and looks up views by id. inviteButton is declared non-null, so
     * the layout must contain it. Every other view may be missing, and calls on them are skipped
     * through safe calls.
     */
    class SponsorshipBinding(private val binding: SponsorshipLayoutBinding) : ViewBinding {
        override fun getRoot(): View = binding.root

        val inviteButton: Button = getRoot().findViewById(ResourceIds.invite_button)
        private val amountsLayout: LinearLayoutCompat? = getRoot().findViewById(ResourceIds.layout_amounts)
        val godsonsCountText: TextView? = getRoot().findViewById(ResourceIds.godsons_count_text)
        val godparentAmountText: TextView? = getRoot().findViewById(ResourceIds.godparent_amount_text)
        val summaryText: TextView? = getRoot().findViewById(ResourceIds.summary_text)
        private val godsonsLabelText: TextView? = getRoot().findViewById(ResourceIds.godsons_label_text)
        private val godparentLabelText: TextView? = getRoot().findViewById(ResourceIds.godparent_label_text)
        val shareButton: Button? = getRoot().findViewById(ResourceIds.share_button)
        val termsText: TextView? = getRoot().findViewById(ResourceIds.terms_text)
        val godsonsButton: NavigationButton? = getRoot().findViewById(ResourceIds.godsons_button)
        val godsonsList: RecyclerView? = getRoot().findViewById(ResourceIds.godsons_list)
        private val emptyText: TextView? = getRoot().findViewById(ResourceIds.empty_text)
        private val viewPager: ViewPager2? = getRoot().findViewById(ResourceIds.view_pager)
        private val pageIndicator: CircleIndicator3? = getRoot().findViewById(ResourceIds.page_indicator)
        private val linkButton: LinkButton? = getRoot().findViewById(ResourceIds.link_button)
    }

    private val viewModel: SponsorshipViewModel by viewModels()
    /**
     * Evaluated when the fragment is constructed, so later changes to the sponsor configuration
     * are not reflected. A missing sponsor config formats as "0".
     */
    private val godsonAmount = formatAmount(ConfigRepository.sponsor?.godson ?: 0)
    private val godparentAmount = formatAmount(ConfigRepository.sponsor?.godparent ?: 0)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SponsorshipBinding(SponsorshipLayoutBinding.inflate(layoutInflater))
        return binding.getRoot()
    }

    override fun setupToolbar() {
        setActivityToolbar(ToolbarType.TOOLBAR_BACK)
        requireAppCompatActivity().supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(!(toolbar is ToolbarFrichti))
            setTitle(StringRes.sponsorship_title)
        }
    }

    /**
     * Whole values drop decimals and others keep exactly two, using the French separator. For
     * example, 5.0 gives "5" and 7.5 gives "7,50".
     */
    private fun formatAmount(value: Number): String {
        return value.toDouble().let { amount ->
            val isInteger = amount % 1.0 == 0.0
            NumberFormat.getNumberInstance(Locale.FRANCE).apply {
                minimumFractionDigits = if (isInteger) 0 else 2
                maximumFractionDigits = if (isInteger) 0 else 2
            }.format(amount)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindViews()
        observeGodsons()
    }

    private fun bindViews() {
        binding.godsonsButton?.setOnClickListener { toggleGodsonsExpanded() }
        binding.summaryText?.text = String.format(resources.getString(StringRes.sponsorship_summary), godsonAmount, godparentAmount)
        // When the first-order amount is positive, the credit text uses the variant that also
        // shows that minimum, formatted the same way. Otherwise it uses the plain variant.
        val godsonCreditText = ConfigRepository.getGodsonFirstOrderAmount().let { amount ->
            if (amount > 0) resources.getString(StringRes.sponsorship_godson_credit_with_minimum, godsonAmount, formatAmount(amount))
            else resources.getString(StringRes.sponsorship_godson_credit, godsonAmount)
        }
        binding.godsonsCountText?.text = godsonCreditText
        binding.godparentAmountText?.text = String.format(resources.getString(StringRes.sponsorship_godparent_credit), godparentAmount)

        binding.inviteButton.setOnClickListener { onInviteSponsor() }
        binding.shareButton?.setOnClickListener { onShareReferralCode() }
        binding.termsText?.let {
            TextLinkHelper.setLinks(it, StringRes.sponsorship_terms,
                arrayOf(StringRes.sponsorship_terms_link_1, StringRes.sponsorship_terms_link_2, StringRes.sponsorship_terms_link_3))
        }
    }

    // End icon orientation 1 while collapsing the list, 3 while expanding it
    private fun toggleGodsonsExpanded() {
        // A missing list gives null, which is not VISIBLE, so it counts as collapsed like GONE or
        // INVISIBLE.
        val isVisible = binding.godsonsList?.visibility == View.VISIBLE
        binding.godsonsList?.visibility = if (isVisible) View.GONE else View.VISIBLE
        binding.godsonsButton?.setEndIconOrientation(if (isVisible) 1 else 3)
    }

    private fun onInviteSponsor() {
        // Unconnected users get a toast and are sent to login. They are never shown a share sheet.
        if (!MemberRepository.isConnected()) {
            Toast.makeText(activity?.applicationContext, StringRes.sponsorship_login_required, Toast.LENGTH_SHORT).show()

            NavigationUtils.navigate(this, AppDirections.toLogin(false, null))
            return
        }

        // Relies on getMember being non-null once isConnected is true. This line sits outside the
        // try, so only failures while building or sharing the message are caught and printed.
        val member = MemberRepository.getMember()!!

        try {
            val amount = ConfigRepository.sponsor?.referredCredit ?: 0.0
            // Unlike the other amounts, the minimum is inserted with its raw string form. It
            // becomes an empty string when the minimum is not positive, which drops the clause
            // from the message.
            val minAmount = ConfigRepository.getGodsonFirstOrderAmount().let { if (it > 0) " ($it € minimum)" else "" }
            val content = getString(StringRes.sponsorship_share_message, getString(StringRes.app_name).trim(),
                formatAmountValue(amount), minAmount, member.buildReferralLink())

            AlertHelper.share(requireContext(), getString(StringRes.sponsorship_share_subject), content)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onShareReferralCode() {
        AlertHelper.shareReferralCode(requireContext())
    }

    private fun observeGodsons() {
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed. The observer is
        // registered before loading is requested.
        viewModel.godsons.observe(viewLifecycleOwner) { onGodsonsLoaded(it) }
        viewModel.loadGodsons()
    }

    private fun onGodsonsLoaded(godsons: List<*>?) {
        // A null result is shown as an empty list.
        showGodsons(godsons ?: emptyList<Any?>())
    }

    private fun showGodsons(godsons: List<*>) {
        if (isGodsonCountShown())
            binding.godsonsButton?.text = "Mes filleuls (${godsons.size})"
        else
            binding.godsonsButton?.text = "Mes filleuls"

        // Each emission creates a new adapter and layout manager for the list.
        binding.godsonsList?.adapter = GodsonAdapter(godsons)
        binding.godsonsList?.layoutManager = LinearLayoutManager(requireContext())
    }

    private fun isGodsonCountShown(): Boolean = false

    /**
     * Whole amounts print without decimals and others with two, using the French separator. For
     * example, 10.0 gives "10" and 2.5 gives "2,50".
     */
    private fun formatAmountValue(amount: Double) = if (amount % 1 == 0.0) amount.toInt().toString()
        else String.format(Locale.FRANCE, "%.2f", amount)
}
