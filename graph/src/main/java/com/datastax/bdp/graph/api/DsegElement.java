package com.datastax.bdp.graph.api;

import org.apache.tinkerpop.gremlin.structure.Element;

/**
 * A vertex, edge or property of the engine, as graph queries return it.
 */
public interface DsegElement extends Element {
}
