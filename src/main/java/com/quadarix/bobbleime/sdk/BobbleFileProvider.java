package com.quadarix.bobbleime.sdk;

import androidx.core.content.FileProvider;

/**
 * Declares nothing of its own; all behaviour is inherited from FileProvider.
 */
public class BobbleFileProvider extends FileProvider {
}
