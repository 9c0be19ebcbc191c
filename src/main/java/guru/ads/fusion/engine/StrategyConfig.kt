package guru.ads.fusion.engine

/**
 * Marker of the configs that AdsEngineManager parses from an engine config's map.
 */
interface StrategyConfig
