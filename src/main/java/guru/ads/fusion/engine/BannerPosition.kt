/*
 * Lists the four edges where a banner can be placed.
 */
package guru.ads.fusion.engine

enum class BannerPosition {
    top,
    bottom,
    start,
    end
}
