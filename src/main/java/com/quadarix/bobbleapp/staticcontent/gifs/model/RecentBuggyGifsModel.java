/*
 * Declares a model type with no fields, constructors or methods of its own.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.model;

public class RecentBuggyGifsModel {
}
