/*
 * Holds two animation resource IDs, 2130772013 and 2130772014, as compile-time constants.
 */
package water.sort.puzzle.game.color.sorting.free;

public final class R$anim {

    public static final int mbridge_reward_activity_open = 2130772013;

    public static final int mbridge_reward_activity_stay = 2130772014;

    private R$anim() {
    }
}
