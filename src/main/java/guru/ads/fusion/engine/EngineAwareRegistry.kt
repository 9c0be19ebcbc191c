/*
 * Lets engines subscribe to, and leave, the updates EngineAware receives.
 */
package guru.ads.fusion.engine

interface EngineAwareRegistry {
    fun registerAware(engineAware: EngineAware)

    fun unregisterAware(engineAware: EngineAware)
}
