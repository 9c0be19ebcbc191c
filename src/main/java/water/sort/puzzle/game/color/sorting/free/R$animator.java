/*
 * Declares no animator resource IDs, and the private constructor blocks any instance.
 */
package water.sort.puzzle.game.color.sorting.free;

public final class R$animator {

    private R$animator() {
    }
}
