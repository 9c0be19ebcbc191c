/*
 * Maps 154 drawable resource names to the integer IDs passed to Resources.getDrawable,
 * ContextCompat.getDrawable, ImageView.setImageResource or View.setBackgroundResource. The values
 * are static final int literals, so the compiler inlines each one into the classes that call it,
 * and the class itself holds no state or behaviour. Names are declared in ASCII order, and each
 * value is one more than the one before: 2131231480 − 2131231327 + 1 = 154. A value only resolves
 * when the packaged resource table has a drawable under that number.
 */
package water.sort.puzzle.game.color.sorting.free;

public final class R$drawable {

    /**
     * This is the lowest value in the class. Every other drawable ID here lies between 2131231327
     * and 2131231480 inclusive, so a range check on those two bounds covers exactly this class's
     * entries.
     */
    public static final int mbridge_arrow_down_white = 2131231327;

    public static final int mbridge_arrow_down_white_blackbg = 2131231328;

    public static final int mbridge_arrow_up_black = 2131231329;

    public static final int mbridge_arrow_up_white = 2131231330;

    /**
     * setImageResource with an ID whose drawable is missing from the package fails at lookup with
     * Resources.NotFoundException rather than at compile time, since the compiler only sees an
     * int.
     */
    public static final int mbridge_banner_close = 2131231331;

    public static final int mbridge_bottom_media_control = 2131231332;

    public static final int mbridge_cm_alertview_bg = 2131231333;

    public static final int mbridge_cm_alertview_cancel_bg = 2131231334;

    /**
     * Suffixes such as _nor, _pressed, _selected and _disabled are separate entries with adjacent
     * values. Which one a view shows is decided by the code that reads them, not by anything in
     * this class.
     */
    public static final int mbridge_cm_alertview_cancel_bg_nor = 2131231335;

    public static final int mbridge_cm_alertview_cancel_bg_pressed = 2131231336;

    public static final int mbridge_cm_alertview_confirm_bg = 2131231337;

    public static final int mbridge_cm_alertview_confirm_bg_nor = 2131231338;

    public static final int mbridge_cm_alertview_confirm_bg_pressed = 2131231339;

    /**
     * backward, backward_disabled, backward_nor and backward_selected run from 2131231340 to
     * 2131231343. The plain name comes first because in ASCII order a name comes before any longer
     * name that starts with it.
     */
    public static final int mbridge_cm_backward = 2131231340;

    public static final int mbridge_cm_backward_disabled = 2131231341;

    public static final int mbridge_cm_backward_nor = 2131231342;

    public static final int mbridge_cm_backward_selected = 2131231343;

    public static final int mbridge_cm_browser = 2131231344;

    public static final int mbridge_cm_btn_shake = 2131231345;

    public static final int mbridge_cm_circle_50black = 2131231346;

    public static final int mbridge_cm_end_animation = 2131231347;

    public static final int mbridge_cm_exits = 2131231348;

    public static final int mbridge_cm_exits_nor = 2131231349;

    public static final int mbridge_cm_exits_selected = 2131231350;

    public static final int mbridge_cm_feedback_btn_bg = 2131231351;

    public static final int mbridge_cm_feedback_choice_btn_bg = 2131231352;

    public static final int mbridge_cm_feedback_choice_btn_bg_nor = 2131231353;

    public static final int mbridge_cm_feedback_choice_btn_bg_pressed = 2131231354;

    public static final int mbridge_cm_feedback_dialog_view_bg = 2131231355;

    public static final int mbridge_cm_feedback_dialog_view_btn_bg = 2131231356;

    public static final int mbridge_cm_forward = 2131231357;

    public static final int mbridge_cm_forward_disabled = 2131231358;

    public static final int mbridge_cm_forward_nor = 2131231359;

    public static final int mbridge_cm_forward_selected = 2131231360;

    public static final int mbridge_cm_head = 2131231361;

    public static final int mbridge_cm_highlight = 2131231362;

    public static final int mbridge_cm_progress = 2131231363;

    public static final int mbridge_cm_progress_drawable = 2131231364;

    public static final int mbridge_cm_progress_icon = 2131231365;

    public static final int mbridge_cm_refresh = 2131231366;

    public static final int mbridge_cm_refresh_nor = 2131231367;

    public static final int mbridge_cm_refresh_selected = 2131231368;

    public static final int mbridge_cm_tail = 2131231369;

    public static final int mbridge_demo_star_nor = 2131231370;

    public static final int mbridge_demo_star_sel = 2131231371;

    public static final int mbridge_finger_media_control = 2131231372;

    public static final int mbridge_icon_click_circle = 2131231373;

    public static final int mbridge_icon_click_hand = 2131231374;

    public static final int mbridge_icon_play_bg = 2131231375;

    public static final int mbridge_interstitial_close = 2131231376;

    public static final int mbridge_interstitial_over = 2131231377;

    public static final int mbridge_native_advanced_close_icon = 2131231378;

    public static final int mbridge_native_bg_loading_camera = 2131231379;

    public static final int mbridge_nativex_close = 2131231380;

    public static final int mbridge_nativex_cta_land_nor = 2131231381;

    public static final int mbridge_nativex_cta_land_pre = 2131231382;

    public static final int mbridge_nativex_cta_por_nor = 2131231383;

    public static final int mbridge_nativex_cta_por_pre = 2131231384;

    public static final int mbridge_nativex_full_land_close = 2131231385;

    public static final int mbridge_nativex_full_protial_close = 2131231386;

    public static final int mbridge_nativex_fullview_background = 2131231387;

    /**
     * mbridge_nativex_pause and mbridge_nativex_play are separate IDs at 2131231388 and
     * 2131231389, so code that swaps between the two images has to switch between both values
     * itself.
     */
    public static final int mbridge_nativex_pause = 2131231388;

    public static final int mbridge_nativex_play = 2131231389;

    public static final int mbridge_nativex_play_bg = 2131231390;

    public static final int mbridge_nativex_play_progress = 2131231391;

    /**
     * The eight sound frames hold 2131231392 to 2131231399. Reaching frame n as
     * mbridge_nativex_sound1 + (n − 1) gives 2131231392 + 4 = 2131231396 for n = 5, which matches
     * sound5. That arithmetic stops working if a name like sound10 joins the table, because ASCII
     * order puts it right after sound1 and every later frame moves up by one.
     */
    public static final int mbridge_nativex_sound1 = 2131231392;

    public static final int mbridge_nativex_sound2 = 2131231393;

    public static final int mbridge_nativex_sound3 = 2131231394;

    public static final int mbridge_nativex_sound4 = 2131231395;

    public static final int mbridge_nativex_sound5 = 2131231396;

    public static final int mbridge_nativex_sound6 = 2131231397;

    public static final int mbridge_nativex_sound7 = 2131231398;

    public static final int mbridge_nativex_sound8 = 2131231399;

    /**
     * sound_animation, sound_bg, sound_close and sound_open come after the numbered frames because
     * '_' (95) sorts after the digits '1' to '8' in ASCII.
     */
    public static final int mbridge_nativex_sound_animation = 2131231400;

    public static final int mbridge_nativex_sound_bg = 2131231401;

    public static final int mbridge_nativex_sound_close = 2131231402;

    public static final int mbridge_nativex_sound_open = 2131231403;

    public static final int mbridge_order_layout_list_bg = 2131231404;

    public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 2131231405;

    public static final int mbridge_reward_close = 2131231406;

    public static final int mbridge_reward_close_ec = 2131231407;

    public static final int mbridge_reward_end_card_shape_bg = 2131231408;

    public static final int mbridge_reward_end_close_shape_oval = 2131231409;

    public static final int mbridge_reward_end_land_shape = 2131231410;

    public static final int mbridge_reward_end_pager_logo = 2131231411;

    public static final int mbridge_reward_end_shape_oval = 2131231412;

    /**
     * Names tagged cn or en, such as flag_cn and flag_en, are plain separate IDs. This class has
     * no mapping from a locale to an entry, so that choice lies with the caller.
     */
    public static final int mbridge_reward_flag_cn = 2131231413;

    public static final int mbridge_reward_flag_en = 2131231414;

    public static final int mbridge_reward_more_offer_default_bg = 2131231415;

    public static final int mbridge_reward_notice = 2131231416;

    public static final int mbridge_reward_popview_close = 2131231417;

    public static final int mbridge_reward_shape_choice = 2131231418;

    public static final int mbridge_reward_shape_choice_rl = 2131231419;

    public static final int mbridge_reward_shape_end_pager = 2131231420;

    public static final int mbridge_reward_shape_mf_selector = 2131231421;

    public static final int mbridge_reward_shape_mof_like_normal = 2131231422;

    public static final int mbridge_reward_shape_mof_like_pressed = 2131231423;

    public static final int mbridge_reward_shape_order = 2131231424;

    public static final int mbridge_reward_shape_order_history = 2131231425;

    public static final int mbridge_reward_shape_progress = 2131231426;

    public static final int mbridge_reward_shape_videoend_buttonbg = 2131231427;

    public static final int mbridge_reward_sound_close = 2131231428;

    public static final int mbridge_reward_sound_open = 2131231429;

    /**
     * Most two_title tags come in both _land and _por forms, but zh and zh_trad have one entry
     * each. Resources.getIdentifier therefore returns 0 for names such as
     * mbridge_reward_two_title_zh_land.
     */
    public static final int mbridge_reward_two_title_arabia_land = 2131231430;

    public static final int mbridge_reward_two_title_arabia_por = 2131231431;

    public static final int mbridge_reward_two_title_en_land = 2131231432;

    public static final int mbridge_reward_two_title_en_por = 2131231433;

    public static final int mbridge_reward_two_title_france_land = 2131231434;

    public static final int mbridge_reward_two_title_france_por = 2131231435;

    public static final int mbridge_reward_two_title_germany_land = 2131231436;

    public static final int mbridge_reward_two_title_germany_por = 2131231437;

    public static final int mbridge_reward_two_title_japan_land = 2131231438;

    public static final int mbridge_reward_two_title_japan_por = 2131231439;

    public static final int mbridge_reward_two_title_korea_land = 2131231440;

    public static final int mbridge_reward_two_title_korea_por = 2131231441;

    public static final int mbridge_reward_two_title_russian_land = 2131231442;

    public static final int mbridge_reward_two_title_russian_por = 2131231443;

    public static final int mbridge_reward_two_title_zh = 2131231444;

    public static final int mbridge_reward_two_title_zh_trad = 2131231445;

    public static final int mbridge_reward_user = 2131231446;

    public static final int mbridge_reward_vast_end_close = 2131231447;

    public static final int mbridge_reward_vast_end_ok = 2131231448;

    public static final int mbridge_reward_video_icon = 2131231449;

    public static final int mbridge_reward_video_progress_bg = 2131231450;

    public static final int mbridge_reward_video_progressbar_bg = 2131231451;

    public static final int mbridge_reward_video_time_count_num_bg = 2131231452;

    /**
     * From mbridge_shape_btn onward the names no longer share the reward_ prefix. The order simply
     * follows from 's' sorting after 'r'.
     */
    public static final int mbridge_shape_btn = 2131231453;

    public static final int mbridge_shape_corners_bg = 2131231454;

    public static final int mbridge_shape_line = 2131231455;

    /**
     * Numbers inside names such as splash_circle_14 and rightbottom_corners_10 are part of the
     * identifier only; the int IDs carry no size.
     */
    public static final int mbridge_shape_splash_circle_14 = 2131231456;

    public static final int mbridge_shape_splash_corners_14 = 2131231457;

    public static final int mbridge_shape_splash_rightbottom_corners_10 = 2131231458;

    public static final int mbridge_slide_hand = 2131231459;

    public static final int mbridge_slide_rightarrow = 2131231460;

    public static final int mbridge_splash_ad_right_bottom_corner_en = 2131231461;

    public static final int mbridge_splash_ad_right_bottom_corner_zh = 2131231462;

    public static final int mbridge_splash_btn_arrow_right = 2131231463;

    public static final int mbridge_splash_btn_circle = 2131231464;

    public static final int mbridge_splash_btn_finger = 2131231465;

    public static final int mbridge_splash_btn_go = 2131231466;

    public static final int mbridge_splash_btn_light = 2131231467;

    public static final int mbridge_splash_button_bg_gray = 2131231468;

    public static final int mbridge_splash_button_bg_gray_55 = 2131231469;

    public static final int mbridge_splash_button_bg_green = 2131231470;

    public static final int mbridge_splash_close_bg = 2131231471;

    public static final int mbridge_splash_m_circle = 2131231472;

    public static final int mbridge_splash_notice = 2131231473;

    public static final int mbridge_splash_pop_ad = 2131231474;

    public static final int mbridge_splash_pop_ad_en = 2131231475;

    public static final int mbridge_splash_popview_close = 2131231476;

    public static final int mbridge_splash_popview_default = 2131231477;

    /**
     * The three video_common star drawables, 2131231478 to 2131231480, are separate resources from
     * mbridge_demo_star_nor and mbridge_demo_star_sel. The last of them is the upper bound of this
     * class's range.
     */
    public static final int mbridge_video_common_full_star = 2131231478;

    public static final int mbridge_video_common_full_while_star = 2131231479;

    public static final int mbridge_video_common_half_star = 2131231480;

    /**
     * The private constructor in a final class means no instance or subclass can exist, so every
     * field is read statically.
     */
    private R$drawable() {
    }
}
