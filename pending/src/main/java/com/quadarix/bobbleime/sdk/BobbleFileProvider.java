package com.quadarix.bobbleime.sdk;

import e.j.c.b;

/**
 * Declares nothing of its own; all behaviour is inherited from b.
 */
public class BobbleFileProvider extends b {
}
