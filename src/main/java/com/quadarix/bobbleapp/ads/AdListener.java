/*
 * Callback type with no methods, held weakly by image ad holders.
 */
package com.quadarix.bobbleapp.ads;

public interface AdListener {
}
