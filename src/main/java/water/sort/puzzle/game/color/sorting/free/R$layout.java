/*
 * Maps 47 layout resource names to the IDs passed to LayoutInflater.inflate or
 * Activity.setContentView. Each is an inlined static final int literal, rising by one in ASCII
 * name order: 2131558746 − 2131558700 + 1 = 47. Inflating an ID that is absent from the packaged
 * resource table throws Resources.NotFoundException.
 */
package water.sort.puzzle.game.color.sorting.free;

public final class R$layout {

    public static final int mbridge_activity = 2131558700;

    public static final int mbridge_alertview_layout = 2131558701;

    public static final int mbridge_bt_container = 2131558702;

    public static final int mbridge_cm_alertview = 2131558703;

    public static final int mbridge_cm_feedback_notice_layout = 2131558704;

    public static final int mbridge_cm_feedbackview = 2131558705;

    public static final int mbridge_cm_loading_layout = 2131558706;

    public static final int mbridge_interstitial_activity = 2131558707;

    public static final int mbridge_more_offer_activity = 2131558708;

    public static final int mbridge_nativex_fullbasescreen = 2131558709;

    public static final int mbridge_nativex_fullscreen_top = 2131558710;

    public static final int mbridge_nativex_mbmediaview = 2131558711;

    public static final int mbridge_nativex_playerview = 2131558712;

    public static final int mbridge_order_layout_item = 2131558713;

    /**
     * Landscape and portrait layouts are separate IDs here, for example 2131558714 for _landscape
     * and 2131558715 for _portrait. With resource-qualifier folders, one ID resolves per
     * configuration; here the caller has to pick one by orientation.
     */
    public static final int mbridge_order_layout_list_landscape = 2131558714;

    public static final int mbridge_order_layout_list_portrait = 2131558715;

    public static final int mbridge_playercommon_player_view = 2131558716;

    public static final int mbridge_reward_activity_video_templete = 2131558717;

    public static final int mbridge_reward_activity_video_templete_transparent = 2131558718;

    public static final int mbridge_reward_clickable_cta = 2131558719;

    public static final int mbridge_reward_end_card_layout_landscape = 2131558720;

    /**
     * A numeric suffix such as _1302 marks a distinct layout.
     * mbridge_reward_end_card_layout_landscape_1302 sorts directly after its plain name, at
     * 2131558721.
     */
    public static final int mbridge_reward_end_card_layout_landscape_1302 = 2131558721;

    public static final int mbridge_reward_end_card_layout_portrait = 2131558722;

    public static final int mbridge_reward_end_card_layout_portrait_1302 = 2131558723;

    public static final int mbridge_reward_end_card_more_offer_item = 2131558724;

    public static final int mbridge_reward_endcard_h5 = 2131558725;

    public static final int mbridge_reward_endcard_native_half_landscape = 2131558726;

    public static final int mbridge_reward_endcard_native_half_portrait = 2131558727;

    public static final int mbridge_reward_endcard_native_hor = 2131558728;

    public static final int mbridge_reward_endcard_native_land = 2131558729;

    public static final int mbridge_reward_endcard_vast = 2131558730;

    /**
     * The eight reward_layer_floor entries run from 2131558731 to 2131558738. Numeric suffixes are
     * compared as text, so _5002010 sorts between _302 and _802 despite being the larger number.
     */
    public static final int mbridge_reward_layer_floor = 2131558731;

    public static final int mbridge_reward_layer_floor_302 = 2131558732;

    public static final int mbridge_reward_layer_floor_5002010 = 2131558733;

    public static final int mbridge_reward_layer_floor_802 = 2131558734;

    public static final int mbridge_reward_layer_floor_902 = 2131558735;

    public static final int mbridge_reward_layer_floor_904 = 2131558736;

    public static final int mbridge_reward_layer_floor_bottom = 2131558737;

    public static final int mbridge_reward_layer_floor_half_portrait = 2131558738;

    public static final int mbridge_reward_more_offer_view = 2131558739;

    public static final int mbridge_reward_videoend_cover = 2131558740;

    public static final int mbridge_reward_videoview_item = 2131558741;

    public static final int mbridge_reward_view_tag_item = 2131558742;

    public static final int mbridge_same_choice_one_layout_landscape = 2131558743;

    public static final int mbridge_same_choice_one_layout_portrait = 2131558744;

    public static final int mbridge_splash_landscape = 2131558745;

    public static final int mbridge_splash_portrait = 2131558746;

    private R$layout() {
    }
}
