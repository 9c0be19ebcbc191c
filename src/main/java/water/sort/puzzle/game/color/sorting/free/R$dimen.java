/*
 * Holds eleven dimension resource IDs, rising by one from 2131165878 to 2131165888, all in the
 * video_common_alertview group. Resources.getDimension and getDimensionPixelSize turn each ID into
 * a size scaled for the screen density, so callers get pixels and not the raw number.
 */
package water.sort.puzzle.game.color.sorting.free;

public final class R$dimen {

    public static final int mbridge_video_common_alertview_bg_padding=2131165878;

    public static final int mbridge_video_common_alertview_button_height=2131165879;

    public static final int  mbridge_video_common_alertview_button_margintop=2131165880;

    public static final int mbridge_video_common_alertview_button_radius=2131165881;

    public static final int mbridge_video_common_alertview_button_textsize=2131165882;

    public static final int mbridge_video_common_alertview_button_width=2131165883;

    public static final int mbridge_video_common_alertview_content_margintop=2131165884;

    public static final int mbridge_video_common_alertview_content_size=2131165885;

    public static final int mbridge_video_common_alertview_contentview_maxwidth=2131165886;

    /**
     * minwidth and maxwidth are independent entries, and nothing here keeps one at or below the
     * other.
     */
    public static final int mbridge_video_common_alertview_contentview_minwidth=2131165887;

    public static final int mbridge_video_common_alertview_title_size=2131165888;

    private R$dimen() {
    }
}
