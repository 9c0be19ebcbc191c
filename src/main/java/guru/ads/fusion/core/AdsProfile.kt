/*
 * Holds the ads settings that Gson reads from JSON: which ad platforms to start, their SDK keys
 * and app ids, user ids, debug switches, segment data and the ad unit ids listed under
 * "max_disable_b2b_ad_unit_ids". It is Serializable, so the whole profile can be handled as one
 * object.
 */
package guru.ads.fusion.core

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import guru.ads.fusion.engine.AdPlatform
import java.io.Serializable

/**
 * Gson takes each JSON key from SerializedName, not from the property name. Keep stops code
 * shrinking from removing or renaming the class.
 */
@Keep
data class AdsProfile(
    @SerializedName("ad_platforms")
    val adPlatforms: Set<AdPlatform>,
    @SerializedName("max_sdk_key")
    val maxSdkKey: String,
    @SerializedName("iron_source_sdk_key")
    val ironSourceAppKey: String?,
    @SerializedName("amazon_app_id")
    val amazonAppId: String?,
    @SerializedName("pubmatic_store_url")
    val pubmaticStoreUrl: String?,
    @SerializedName("uid2_token")
    val uid2Token: String?,
    @SerializedName("user_id")
    val userId: String = "",
    @SerializedName("tp_creative_key")
    val tpCreativeKey: String = "",
    @SerializedName("debug_mode")
    val debugMode: Boolean = false,
    @SerializedName("force_load_failed")
    val forceLoadFailed: Boolean? = null,
    @SerializedName("segments")
    val segments: SegmentCollectionWrapper = SegmentCollectionWrapper(
        segments = emptyList()
    ),
    @SerializedName("max_disable_b2b_ad_unit_ids")
    val maxB2BDisabledAdUnitIds: List<String>?,
) : Serializable
