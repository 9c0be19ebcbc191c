/*
 * Holds six attribute resource IDs, rising by one in name order from 2130969404 to 2130969409, as
 * compile-time int constants for Android lookups.
 */
package water.sort.puzzle.game.color.sorting.free;

public final class R$attr {

    public static final int mbridge_click = 2130969404;

    public static final int mbridge_data = 2130969405;

    public static final int mbridge_effect = 2130969406;

    public static final int mbridge_effect_strategy = 2130969407;

    public static final int mbridge_report = 2130969408;

    public static final int mbridge_strategy = 2130969409;

    private R$attr() {
    }
}
