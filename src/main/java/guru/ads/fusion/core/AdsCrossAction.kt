package guru.ads.fusion.core

/**
 * An instruction passed to every platform SDK through GuruAdsSdk.processCrossAction.
 */
interface AdsCrossAction
