/*
 * Declares no mipmap resource IDs, and the private constructor blocks any instance.
 */
package water.sort.puzzle.game.color.sorting.free;

public final class R$mipmap {

    private R$mipmap() {
    }
}
