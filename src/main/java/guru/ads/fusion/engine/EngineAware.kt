package guru.ads.fusion.engine

/**
 * An engine that hears the updates AdsEngineManager dispatches to every registered engine.
 */
interface EngineAware {
    fun onOrientationUpdate(@ScreenOrientation orientation: Int)
}
