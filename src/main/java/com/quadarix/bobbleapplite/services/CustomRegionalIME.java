/*
 * Subclasses BobbleIME without adding or overriding any member.
 */
package com.quadarix.bobbleapplite.services;

import com.quadarix.bobbleime.services.BobbleIME;

public class CustomRegionalIME extends BobbleIME {


}
