/*
 * Shows a promotional banner whose background colour, left image, message and optional
 * call-to-action button come from a PushBanner, and reports link taps and closes to a Listener.
 * Tapping close plays an animation first, and onBannerClosed fires only when that animation ends,
 * through LgepPushBannerCloseListener; the banner never hides itself.
 */
package com.renravia.labellevie.ui.components

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import com.renravia.labellevie.domain.entities.PushBanner
import databinding.LgepPushBannerBinding
import extensions.loadImage
import resources.AnimationResources

class LgepPushBanner(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private val binding = LgepPushBannerBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Assigned only in setPushBanner, so the link click handler depends on that call having run
     * first.
     */
    private lateinit var linkUrl: String
    var listener: Listener? = null

    init {
        bindCloseButton()
        bindLinkButton()
    }

    private fun bindCloseButton() {
        binding.closeButton.setOnClickListener {
            val animation = AnimationUtils.loadAnimation(context, AnimationResources.closeAnimation)
            animation.setAnimationListener(LgepPushBannerCloseListener(this))
            startAnimation(animation)
        }
    }

    private fun bindLinkButton() {
        binding.linkButton.setOnClickListener { listener?.onLinkClicked(linkUrl) }
    }

    fun setPushBanner(banner: PushBanner) {
        // A blank colour keeps the current background; Color.parseColor throws for strings it
        // cannot parse.
        if(!banner.backgroundColor.isBlank()) binding.root.setBackgroundColor(Color.parseColor(banner.backgroundColor))

        binding.imageView.loadImage(banner.leftImage)

        binding.linkButton.visibility = if(banner.callToAction != null) View.VISIBLE else View.GONE
        binding.linkButton.text = banner.callToAction?.label
        linkUrl = banner.callToAction?.url ?: ""

        binding.messageText.text = banner.text
    }

    interface Listener {
        fun onBannerClosed()
        fun onLinkClicked(url: String)
    }
}
