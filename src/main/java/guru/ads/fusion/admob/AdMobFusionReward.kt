package guru.ads.fusion.admob

import com.google.android.gms.ads.rewarded.RewardItem

import guru.ads.fusion.core.FusionReward

/**
 * The reward an AdMob rewarded ad granted.
 */
internal class AdMobFusionReward(val rewardItem: RewardItem) : FusionReward
