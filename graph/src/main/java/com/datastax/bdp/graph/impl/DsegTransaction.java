package com.datastax.bdp.graph.impl;

import com.datastax.bdp.graph.api.DsegBaseGraph;

/**
 * One transaction of a graph, seen as a graph.
 */
public interface DsegTransaction extends DsegBaseGraph {

    /**
     * A THREAD_BOUND transaction serves the thread that opened it; a THREADED one may be shared by
     * many threads.
     */
    enum ThreadingModel {
        THREAD_BOUND, THREADED
    }
}
