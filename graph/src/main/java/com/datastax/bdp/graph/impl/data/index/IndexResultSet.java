package com.datastax.bdp.graph.impl.data.index;

/**
 * Part of the storage and query layer, of which this project holds only the wiring: no storage engine is built.
 */
public class IndexResultSet {}
