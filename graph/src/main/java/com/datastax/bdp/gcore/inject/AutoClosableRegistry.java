/*
 * Collects AutoCloseables on a stack and closes them in reverse order of registration. register
 * returns its argument, so a resource can be registered where it is created.
 */
package com.datastax.bdp.gcore.inject;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * What a transaction closes when it ends, latest registered first.
 */
public class AutoClosableRegistry implements AutoCloseable {

    private final Deque<AutoCloseable> registered = new ArrayDeque<>();

    public synchronized <T extends AutoCloseable> T register(T closeable) {
        registered.push(closeable);
        return closeable;
    }

    @Override
    public synchronized void close() throws Exception {
        while (!registered.isEmpty()) {
            // If one close throws, the loop stops and the resources not yet popped stay
            // registered.
            registered.pop().close();
        }
    }
}
