package com.quadarix.bobbleapp.acid;

/**
 * One typing session, the value type that cache.BoundedCache keeps by session id (at most 10).
 * Nothing reads a member of it yet, so it holds none.
 */
public class TypingSession {
}
