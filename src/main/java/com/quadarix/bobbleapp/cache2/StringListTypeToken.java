/*
 * Gives Gson the full List-of-String type that erasure would lose.
 */
package com.quadarix.bobbleapp.cache2;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListTypeToken extends TypeToken<List<? extends String>> {
}
