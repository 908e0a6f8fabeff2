package com.datastax.bdp.graph.api.engine;

/**
 * The storage engine a graph is created for.
 */
public enum Engine {
    Classic, Native
}
