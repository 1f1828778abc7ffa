package com.quadarix.bobbleapp.model;

import java.util.HashMap;

/**
 * A/B test assignments sent by the server under "abTests" (see AppPrefs2.getAbTests). Held as a
 * map so every test the server names survives the round trip through the preferences.
 */
public class ABTests extends HashMap<String, Object> {
}
