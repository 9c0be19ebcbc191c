/*
 * Lists the causes of an ad request, each with a short name for stats.
 */
package guru.ads.fusion.engine.mab.base

enum class RequestReason(val statsName: String) {
    INIT("init"), FAIL("fail"), SHOW("show"), EXPIRATION("exp")
}
