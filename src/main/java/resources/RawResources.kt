package resources

import com.renravia.labellevie.R

/** Raw resources read by name. */
object RawResources {
    val splashVideo: Int = R.raw.launch_video
}
