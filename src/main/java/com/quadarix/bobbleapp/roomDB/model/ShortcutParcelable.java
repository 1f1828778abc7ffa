/*
 * Joins an array of shortcut ids into one ":::"-separated string and splits it back, e.g.
 * ["a","b"] becomes "a:::b" and back to ["a","b"].
 */
package com.quadarix.bobbleapp.roomDB.model;

public class ShortcutParcelable {
  private static String SEPARATOR = ":::";

  public static String[] deserialize(String shortcutDB) {
    // An empty string yields an empty array rather than one empty element; the argument must be
    // non-null.
    if (shortcutDB.isEmpty()) {
      return new String[0];
    }
    return shortcutDB.split(SEPARATOR);
  }

  public static String serialize(String[] shortcutIdList) {
    String shortcutID = "";
    for (int i = 0; i < shortcutIdList.length; i++) {
      if (i == shortcutIdList.length - 1) {
        shortcutID = shortcutID + shortcutIdList[i];
      } else {
        shortcutID = String.format("%s%s%s", shortcutID, shortcutIdList[i], SEPARATOR);
      }
    }
    return shortcutID;
  }
}
