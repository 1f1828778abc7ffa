package com.quadarix.bobbleime.services;

import com.quadarix.bobbleapp.services.BobbleKeyboard;

/**
 * The keyboard service as the SDK names it: all behaviour is the keyboard's own (BobbleKeyboard);
 * host apps extend it to declare their input method service.
 */
public class BobbleIME extends BobbleKeyboard {
}
