/*
 * Maps 43 string resource names to the IDs read with Resources.getString or Context.getString. The
 * values are inlined static final int literals, rising by one in ASCII name order from 2131951982
 * to 2131952024. Android picks the text for the device locale at lookup time, so one ID here
 * stands for every translation in the package.
 */
package water.sort.puzzle.game.color.sorting.free;

public final class R$string {

    public static final int mbridge_cm_feedback_btn_text=2131951982;

    public static final int mbridge_cm_feedback_dialog_close_close=2131951983;

    public static final int mbridge_cm_feedback_dialog_close_submit=2131951984;

    public static final int mbridge_cm_feedback_dialog_content_fraud=2131951985;

    public static final int mbridge_cm_feedback_dialog_content_misleading=2131951986;

    public static final int mbridge_cm_feedback_dialog_content_not_play=2131951987;

    public static final int mbridge_cm_feedback_dialog_content_other=2131951988;

    public static final int mbridge_cm_feedback_dialog_content_por_violence=2131951989;

    public static final int mbridge_cm_feedback_dialog_content_sound_problems=2131951990;

    public static final int mbridge_cm_feedback_dialog_privacy_des=2131951991;

    public static final int mbridge_cm_feedback_dialog_submit_notice=2131951992;

    public static final int mbridge_cm_feedback_dialog_title=2131951993;

    public static final int mbridge_download_notify_cancel=2131951994;

    public static final int mbridge_download_notify_continue=2131951995;

    public static final int mbridge_download_notify_download_failed=2131951996;

    public static final int mbridge_download_notify_download_finish_to_install=2131951997;

    public static final int mbridge_download_notify_download_interrupt=2131951998;

    public static final int mbridge_download_notify_downloading=2131951999;

    public static final int mbridge_download_notify_ins=2131952000;

    /**
     * For getString(id, formatArgs), the arguments fill placeholders in the stored text. Too few
     * arguments for its placeholders throw MissingFormatArgumentException at run time, while extra
     * ones are ignored; the int ID gives no hint of which case applies.
     */
    public static final int mbridge_download_notify_ins_progress_des=2131952001;

    public static final int mbridge_download_notify_network_error=2131952002;

    public static final int mbridge_download_notify_open=2131952003;

    public static final int mbridge_download_notify_open_progress_des=2131952004;

    public static final int mbridge_download_notify_pause=2131952005;

    /**
     * The two prefix_ entries sit at 2131952006 and 2131952007. The download_notify group as a
     * whole covers seventeen values, 2131951994 to 2131952010.
     */
    public static final int mbridge_download_notify_prefix_download=2131952006;

    public static final int mbridge_download_notify_prefix_pause=2131952007;

    public static final int mbridge_download_notify_start_download=2131952008;

    public static final int mbridge_download_notify_update_finish_to_install=2131952009;

    public static final int mbridge_download_notify_update_package=2131952010;

    public static final int mbridge_reward_appdesc=2131952011;

    public static final int mbridge_reward_apptitle=2131952012;

    public static final int mbridge_reward_clickable_cta_btntext=2131952013;

    public static final int mbridge_reward_endcard_ad=2131952014;

    public static final int mbridge_reward_endcard_vast_notice=2131952015;

    public static final int mbridge_reward_heat_count_unit=2131952016;

    public static final int mbridge_reward_install=2131952017;

    public static final int mbridge_reward_video_view_reward_time_complete=2131952018;

    public static final int mbridge_reward_video_view_reward_time_left=2131952019;

    public static final int mbridge_reward_video_view_reward_time_left_skip_time=2131952020;

    public static final int mbridge_reward_viewed_text_str=2131952021;

    /**
     * The three splash_count_time entries end the class at 2131952022 to 2131952024. can_skip_not
     * sorts before can_skip_s because 'n' comes before 's'.
     */
    public static final int mbridge_splash_count_time_can_skip=2131952022;

    public static final int mbridge_splash_count_time_can_skip_not=2131952023;

    public static final int mbridge_splash_count_time_can_skip_s=2131952024;

    private R$string() {
    }
}
