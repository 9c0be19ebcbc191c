package water.sort.puzzle.game.color.sorting.free;

/**
 * Declares no interpolator resource IDs, and the private constructor blocks any instance.
 */
public final class R$interpolator {

    private R$interpolator() {
    }
}
