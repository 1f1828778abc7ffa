package com.android.inputmethod.keyboard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Which keys lie near a touch, for the suggestion engine: the codes of the keys whose centre is
 * within one common key width of the point, nearest first.
 */
public final class ProximityInfo {
    private final List<Key> keys;
    private final int radius;

    ProximityInfo(List<Key> keys, int mostCommonKeyWidth) {
        this.keys = new ArrayList<>(keys);
        this.radius = mostCommonKeyWidth;
    }

    public int[] getProximityCodes(final int x, final int y) {
        List<Key> near = new ArrayList<>();
        for (Key key : keys) {
            if (key.getCode() > 0 && distanceSquared(key, x, y) <= (long) radius * radius) {
                near.add(key);
            }
        }
        Collections.sort(near, new Comparator<Key>() {
            @Override
            public int compare(Key a, Key b) {
                return Long.compare(distanceSquared(a, x, y), distanceSquared(b, x, y));
            }
        });
        int[] codes = new int[near.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = near.get(i).getCode();
        }
        return codes;
    }

    private static long distanceSquared(Key key, int x, int y) {
        long dx = key.getX() + key.getWidth() / 2 - x;
        long dy = key.getY() + key.getHeight() / 2 - y;
        return dx * dx + dy * dy;
    }
}
