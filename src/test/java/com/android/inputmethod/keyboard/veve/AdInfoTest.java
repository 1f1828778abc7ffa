/*
 * Checks that AdInfo.toString() gives the package id when one is set and the click URL when it is
 * null, while equals still tells apart two items that share a package id.
 */
package com.android.inputmethod.keyboard.veve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.HashMap;

import org.junit.Test;

/** App search drops duplicate local items by AdInfo.toString(): the package id, else the click URL. */
public class AdInfoTest {
    @Test
    public void duplicateKeyIsPackageIdElseClickUrl() {
        HashMap<String, String> names = new HashMap<>();
        names.put("en", "Maps");
        AdInfo a = new AdInfo("com.example.maps", "https://a.example/1", "https://a.example/i.png", names);
        AdInfo b = new AdInfo("com.example.maps", "https://a.example/2", "https://a.example/i.png", names);
        AdInfo noId = new AdInfo(null, "https://a.example/3", "https://a.example/i.png", names);

        assertEquals(a.toString(), b.toString());
        // Both have the same package id but different click URLs, so their keys match while the
        // objects stay unequal.
        assertNotEquals(a, b);
        assertEquals("https://a.example/3", noId.toString());
        // A fresh copy of the names map with the same entries still gives an equal AdInfo.
        assertEquals(noId, new AdInfo(null, "https://a.example/3", "https://a.example/i.png", new HashMap<>(names)));
    }
}
