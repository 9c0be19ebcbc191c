/*
 * Declares no font resource IDs, and the private constructor blocks any instance.
 */
package water.sort.puzzle.game.color.sorting.free;

public final class R$font {

    private R$font() {
    }
}
