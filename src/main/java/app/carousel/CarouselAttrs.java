/*
 * Holds one shared array of nine integer attribute identifiers, in declared order.
 */
package app.carousel;

public final class CarouselAttrs {
    public static final int[] styleAttrs = {2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795,
            2130968796, 2130968797};
}
