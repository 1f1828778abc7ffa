/*
 * Independent numeric helpers for animation: interpolation, clamping, an integer floor modulo,
 * point addition and one key path matching step.
 */
package app.util;

import android.graphics.PointF;

import app.helpers.AppUtils;
import com.airbnb.lottie.animation.content.KeyPathElementContent;
import com.airbnb.lottie.model.KeyPath;

import java.util.List;

public class MathUtils {
    /**
     * Computes (end - start) * fraction + start; fractions outside 0 to 1 extrapolate.
     */
    public static float lerp(float start, float end, float fraction) {
        return AppUtils.mapValue(end, start, fraction, start);
    }

    public static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * If min exceeds max, min is returned.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Both arguments are truncated to int first, so a divisor below 1 in magnitude becomes 0 and
     * throws ArithmeticException. Example: -7 and 3 give quotient -2; signs differ and 3 * -2 is
     * not -7, so -3 is used and the result is 2.
     */
    public static int floorMod(float dividend, float divisor) {
        int x = (int) dividend;
        int y = (int) divisor;
        int quotient = x / y;
        // Round the quotient down when the signs differ and the division is not exact.
        return x - (y * (((x ^ y) >= 0) || (y * quotient == x) ? quotient : quotient - 1));
    }

    public static final PointF scratchPoint = new PointF();

    public static PointF addPoints(PointF first, PointF second) {
        return new PointF(first.x + second.x, first.y + second.y);
    }

    /**
     * Only a match at this depth adds an entry: the partial path extended by the content's name
     * and resolved to that content.
     */
    public static void addIfMatches(KeyPath path, int depth, List<KeyPath> accumulator, KeyPath currentPartialPath, KeyPathElementContent content) {
        if (path.matches(content.getName(), depth)) {
            accumulator.add(currentPartialPath.addKey(content.getName()).resolve(content));
        }
    }
}
