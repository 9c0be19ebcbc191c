/*
 * Declares no raw resource IDs, and the private constructor blocks any instance.
 */
package water.sort.puzzle.game.color.sorting.free;

public final class R$raw {

    private R$raw() {
    }
}
