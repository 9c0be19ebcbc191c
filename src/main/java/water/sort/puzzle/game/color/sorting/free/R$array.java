/*
 * Declares no array resource IDs; being final with a private constructor, it cannot be
 * instantiated.
 */
package water.sort.puzzle.game.color.sorting.free;

public final class R$array {

    private R$array() {
    }
}
