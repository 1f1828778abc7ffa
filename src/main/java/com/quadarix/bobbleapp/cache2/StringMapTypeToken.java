/*
 * Runtime Type for a HashMap of String to String, used by JsonConverter.
 */
package com.quadarix.bobbleapp.cache2;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class StringMapTypeToken extends TypeToken<HashMap<String, String>> {
}
