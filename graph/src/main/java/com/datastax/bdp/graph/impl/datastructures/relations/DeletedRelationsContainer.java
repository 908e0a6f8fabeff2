package com.datastax.bdp.graph.impl.datastructures.relations;

/**
 * Part of the storage and query layer, of which this project holds only the wiring: no storage engine is built.
 */
public class DeletedRelationsContainer {}
