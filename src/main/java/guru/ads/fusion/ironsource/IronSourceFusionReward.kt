package guru.ads.fusion.ironsource

import com.unity3d.mediation.rewarded.LevelPlayReward

import guru.ads.fusion.core.FusionReward

/**
 * The reward a LevelPlay rewarded ad granted.
 */
internal class IronSourceFusionReward(val reward: LevelPlayReward) : FusionReward
