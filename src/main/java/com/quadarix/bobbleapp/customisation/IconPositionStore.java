/*
 * Singleton map from icon type to an integer position, written through setPosition and read back
 * through getPosition.
 */
package com.quadarix.bobbleapp.customisation;

import com.quadarix.bobbleapp.topbar.IconType;

import java.util.HashMap;

public class IconPositionStore {
    private static final IconPositionStore instance = new IconPositionStore();
    private final HashMap<IconType, Integer> positions = new HashMap<>();
    private final HashMap<IconType, Boolean> flags = new HashMap<>();

    private IconPositionStore() {
    }

    public static IconPositionStore getInstance() {
        return instance;
    }

    /**
     * Unboxes the stored Integer, so check hasPosition first; for an unset type get returns null
     * and unboxing throws NullPointerException.
     */
    public int getPosition(IconType iconType) {
        return positions.get(iconType);
    }

    public void setPosition(IconType iconType, int pos) {
        positions.put(iconType, pos);
    }

    public boolean hasPosition(IconType iconType) {
        return positions.containsKey(iconType);
    }

}
