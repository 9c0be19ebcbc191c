/*
 * Holds four style and theme IDs, 2132018427 to 2132018430, for Activity.setTheme or theme
 * references in the manifest.
 */
package water.sort.puzzle.game.color.sorting.free;

public final class R$style {

    public static final int mbridge_common_activity_style=2132018427;

    public static final int  mbridge_reward_theme=2132018428;

    public static final int mbridge_transparent_common_activity_style=2132018429;

    public static final int mbridge_transparent_theme=2132018430;

    private R$style() {
    }
}
