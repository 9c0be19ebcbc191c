package guru.ads.fusion.core

/**
 * The reward a rewarded ad grants; each platform wraps its own reward object.
 */
interface FusionReward
