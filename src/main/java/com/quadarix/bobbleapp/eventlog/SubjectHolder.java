package com.quadarix.bobbleapp.eventlog;

/**
 * Holder that AdPrefs keeps as its static "utils" field; nothing reads from it yet.
 */
public class SubjectHolder {
}
