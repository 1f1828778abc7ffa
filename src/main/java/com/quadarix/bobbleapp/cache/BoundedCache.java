/*
 * Keeps at most a fixed number of typing sessions keyed by string and evicts them oldest-first. A
 * queue records the order in which keys were inserted, and a concurrent map holds the values. The
 * put method updates both under the write lock so that they stay in step.
 */
package com.quadarix.bobbleapp.cache;

import com.quadarix.bobbleapp.acid.TypingSession;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class BoundedCache<K extends String, V extends TypingSession> {

    private ConcurrentLinkedQueue<K> keys = new ConcurrentLinkedQueue<K>();

    private ConcurrentHashMap<K, V> entries = new ConcurrentHashMap<K,V>();

    private ReadWriteLock lock = new ReentrantReadWriteLock();

    private Lock readLock = lock.readLock();

    private Lock writeLock = lock.writeLock();

    private static BoundedCache instance;

    private int capacity = 0;

    public BoundedCache(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Creates one shared cache with capacity 10 on the first call and returns that same object on
     * every later call.
     */
    public static BoundedCache getInstance() {
        if(instance == null) {
            instance = new BoundedCache<>(10);
        }
        return instance;
    }

    public V put(K k,V v) {
        writeLock.lock();
        try {

            // Re-putting a key removes its old queue position, so the key is counted once and
            // becomes the newest. With capacity 3 holding a, b, c, put(a) leaves the queue as b,
            // c, a and evicts nothing.
            if (entries.containsKey(k)) {
                keys.remove(k);
            }

            // evict the oldest keys until there is room for the new one
            while (keys.size() >= capacity) {
                K topKey = keys.poll();
                entries.remove(topKey);
            }
            keys.add(k);
            entries.put(k, v);
            return v;
        } finally {
            writeLock.unlock();
        }
    }
}
