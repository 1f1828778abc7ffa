/*
 * Captures a List of ImpressionTracker as a runtime Type for Gson.
 */
package com.quadarix.bobbleapp.cache2;

import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.model.ImpressionTracker;

import java.util.List;

public final class ImpressionTrackerListTypeToken extends TypeToken<List<? extends ImpressionTracker>> {
}
