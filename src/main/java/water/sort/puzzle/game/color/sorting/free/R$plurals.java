/*
 * Declares no plurals resource IDs, and the private constructor blocks any instance.
 */
package water.sort.puzzle.game.color.sorting.free;

public final class R$plurals {

    private R$plurals() {
    }
}
