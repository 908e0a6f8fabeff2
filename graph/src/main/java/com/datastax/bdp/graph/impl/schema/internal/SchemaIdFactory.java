package com.datastax.bdp.graph.impl.schema.internal;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out the ids of a graph's schema elements; one per graph.
 */
public class SchemaIdFactory {

    private final AtomicLong lastId = new AtomicLong();

    public long nextId() {
        return lastId.incrementAndGet();
    }
}
