/*
 * Displays banners in a RecyclerView, inflating each row from BannerItemBinding and filling it
 * from one Banner. The adapter keeps its own mutable list of banners. replaceBanners swaps that
 * list's contents and redraws every row, and onBindViewHolder hands each position to bindBanner.
 * Taps on the image (only when the banner has a non-blank link) and on the call-to-action button
 * go to the OnBannerClickListener given at construction.
 */
package app.banners

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renravia.labellevie.R
import com.renravia.labellevie.domain.entities.Banner
import databinding.BannerItemBinding
import monitoring.load
import timber.log.Timber

class BannerAdapter(
    initialBanners: List<Banner>,
    private val listener: OnBannerClickListener
) : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {

    /**
     * Copied from initialBanners, so later changes to the caller's list do not reach the adapter;
     * clearBanners replaces this reference rather than emptying the list.
     */
    private var banners: MutableList<Banner> = initialBanners.toMutableList()

    interface OnBannerClickListener {
        fun onBannerClicked(banner: Banner)
    }

    class BannerViewHolder(val view: View) : RecyclerView.ViewHolder(view)


    @SuppressLint("NotifyDataSetChanged")
    fun replaceBanners(items: List<Banner>) {
        Timber.d("====> addAll banners=" + items.size)
        /**
         * Clearing before adding leaves exactly the new items. A full notifyDataSetChanged is used
         * because no per-item change is worked out.
         */
        clearBanners()
        banners.addAll(items)
        notifyDataSetChanged()
    }


    fun clearBanners() {
        banners = ArrayList()
    }

    override fun getItemCount(): Int = banners.size

    fun bindBanner(holder: BannerViewHolder, position: Int) {
        val banner = banners[position]

        // Setup ImageView
        val imageView: ImageView? = holder.view.findViewById(R.id.imageView)
        imageView?.apply {
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams = layoutParams.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }

        holder.view.apply {
            findViewById<View>(R.id.contentLayout)?.visibility = View.GONE
        }

        holder.view.findViewById<ImageView>(R.id.imageView)?.apply {
            load(banner.image, centerCrop = false, fitCenter = true)
            // Row views are recycled, so any listener left by a previously bound banner is removed
            // first. Without this, a banner with a blank link could report the earlier banner to
            // the listener.
            setOnClickListener(null)
            if (banner.link.isNotBlank()) {
                setOnClickListener {
                    listener.onBannerClicked(banner)
                }
            }
        }

        holder.view.findViewById<TextView>(R.id.titleTextView)?.apply {
            visibility = if (banner.title.isBlank()) View.GONE else View.VISIBLE
            Timber.d("====> banner title="+banner.title)
            // Turns each literal backslash followed by n into a real line break, so a title stored
            // as Summer, backslash, n, Sale shows on two lines.
            text = banner.title.replace("\\n", "\n")
        }
        holder.view.findViewById<TextView>(R.id.subtitleTextView)?.apply {
            visibility = if (banner.subtitle.isBlank()) View.GONE else View.VISIBLE
            text = banner.subtitle.replace("\\n", "\n")
        }
        holder.view.findViewById<Button>(R.id.callToActionButton)?.apply {
            visibility = if (banner.buttonText.isBlank()) View.GONE else View.VISIBLE
            text = banner.buttonText
            // Unlike the image, the button reports a click on every bind, whatever the link; it is
            // only hidden when buttonText is blank.
            setOnClickListener { listener.onBannerClicked(banner) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        Timber.d("====> onCreateViewHolder")
        val view = BannerItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).root

        return BannerViewHolder(view)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) =
        bindBanner(holder, position)
}
