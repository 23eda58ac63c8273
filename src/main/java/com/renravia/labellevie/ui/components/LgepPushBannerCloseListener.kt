/*
 * Forwards the end of the banner's close animation to the banner's listener as onBannerClosed, and
 * ignores start and repeat events.
 */
package com.renravia.labellevie.ui.components

import android.view.animation.Animation

class LgepPushBannerCloseListener(private val banner: LgepPushBanner): Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation?) { }

    override fun onAnimationEnd(animation: Animation?) {
        banner.listener?.onBannerClosed()
    }

    override fun onAnimationStart(animation: Animation?) { }
}
