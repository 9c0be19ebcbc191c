/*
 * Maps sixty color resource names to the integer IDs Android uses to fetch them, for example
 * through Resources.getColor or ContextCompat.getColor. Every value is a static final int literal,
 * so the compiler copies the number into each class that reads it, and a changed number only takes
 * effect in callers that are recompiled. Values rise by exactly one in declaration order, and
 * names are declared in ASCII order: 2131100503 − 2131100444 + 1 = 60 entries.
 */
package water.sort.puzzle.game.color.sorting.free;

public final class R$color {

    /**
     * An ID only resolves if the packaged resource table holds a color under the same number; a
     * lookup with a number the table lacks throws Resources.NotFoundException at run time, not at
     * compile time.
     */
    public static final int mbridge_black = 2131100444;

    public static final int mbridge_black_66 = 2131100445;

    public static final int mbridge_black_alpha_50=2131100446;

    public static final int mbridge_cm_feedback_dialog_chice_bg_pressed =2131100447;

    public static final int mbridge_cm_feedback_rb_text_color_color_list=2131100448;

    public static final int mbridge_color_999999=2131100449;

    public static final int mbridge_color_cc000000=2131100450;

    /**
     * mbridge_color_cc0000001 is a different name from mbridge_color_cc000000 just above and is
     * one value higher, so a typo between the two still compiles and reads the other color.
     */
    public static final int mbridge_color_cc0000001=2131100451;

    public static final int mbridge_common_white=2131100452;

    public static final int mbridge_cpb_blue=2131100453;

    public static final int mbridge_cpb_blue_dark=2131100454;

    public static final int mbridge_cpb_green=2131100455;

    public static final int mbridge_cpb_green_dark=2131100456;

    public static final int mbridge_cpb_grey=2131100457;

    public static final int mbridge_cpb_red=2131100458;

    public static final int mbridge_cpb_red_dark=2131100459;

    public static final int mbridge_cpb_white=2131100460;

    public static final int mbridge_dd_grey=2131100461;

    public static final int mbridge_ee_grey=2131100462;

    public static final int mbridge_interstitial_black=2131100463;

    public static final int mbridge_interstitial_white=2131100464;

    public static final int mbridge_more_offer_list_bg=2131100465;

    public static final int mbridge_nativex_cta_txt_nor=2131100466;

    public static final int mbridge_nativex_cta_txt_pre=2131100467;

    public static final int mbridge_nativex_land_cta_bg_nor=2131100468;

    public static final int mbridge_nativex_por_cta_bg_nor=2131100469;

    public static final int mbridge_nativex_por_cta_bg_pre=2131100470;

    public static final int mbridge_nativex_sound_bg=2131100471;

    public static final int mbridge_purple_200=2131100472;

    public static final int mbridge_purple_500=2131100473;

    public static final int mbridge_purple_700=2131100474;

    public static final int mbridge_reward_black=2131100475;

    public static final int mbridge_reward_cta_bg=2131100476;

    public static final int mbridge_reward_desc_textcolor=2131100477;

    public static final int mbridge_reward_endcard_hor_bg=2131100478;

    public static final int mbridge_reward_endcard_land_bg=2131100479;

    public static final int mbridge_reward_endcard_line_bg=2131100480;

    public static final int mbridge_reward_endcard_vast_bg=2131100481;

    public static final int mbridge_reward_kiloo_background=2131100482;

    public static final int mbridge_reward_layer_text_bg=2131100483;

    public static final int mbridge_reward_minicard_bg=2131100484;

    /**
     * The three six_black_transparent entries sort as plain, then 1, then 2, so they hold
     * 2131100485 to 2131100487. Any value reached by adding an offset to one of them holds only
     * while no other name sorts between them.
     */
    public static final int mbridge_reward_six_black_transparent=2131100485;

    public static final int mbridge_reward_six_black_transparent1=2131100486;

    public static final int mbridge_reward_six_black_transparent2=2131100487;

    public static final int mbridge_reward_title_textcolor=2131100488;

    public static final int mbridge_reward_white=2131100489;

    public static final int mbridge_splash_count_time_skip_text_color=2131100490;

    public static final int mbridge_teal_200=2131100491;

    public static final int mbridge_teal_700=2131100492;

    /**
     * The alertview group covers ten consecutive values, 2131100493 to 2131100502, all sharing the
     * mbridge_video_common_alertview_ prefix. Names in it differ only in trailing words such as
     * _default and _pressed, so check the full name before picking one.
     */
    public static final int mbridge_video_common_alertview_bg=2131100493;

    public static final int mbridge_video_common_alertview_cancel_button_bg_default=2131100494;

    public static final int mbridge_video_common_alertview_cancel_button_bg_pressed=2131100495;

    public static final int mbridge_video_common_alertview_cancel_button_textcolor=2131100496;

    public static final int mbridge_video_common_alertview_confirm_button_bg_default=2131100497;

    public static final int mbridge_video_common_alertview_confirm_button_bg_pressed=2131100498;

    public static final int mbridge_video_common_alertview_confirm_button_textcolor=2131100499;

    public static final int mbridge_video_common_alertview_content_textcolor=2131100500;

    public static final int mbridge_video_common_alertview_feedback_rb_bg=2131100501;

    public static final int mbridge_video_common_alertview_title_textcolor=2131100502;

    public static final int mbridge_white=2131100503;

    /**
     * The class is final and its constructor private, so no instance or subclass can exist and the
     * fields are only read statically.
     */
    private R$color() {
    }
}
