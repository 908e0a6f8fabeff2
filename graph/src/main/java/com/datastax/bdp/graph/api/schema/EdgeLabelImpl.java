/*
 * The edge label schema element. Builder calls record single or multiple, properties and
 * connections; statements() renders them back as one schema statement; and merge adds another
 * element's properties and connections, skipping any that are already present.
 */
package com.datastax.bdp.graph.api.schema;

import com.datastax.bdp.graph.api.model.Schema;
import com.datastax.bdp.graph.api.model.SchemaElement;

import java.util.ArrayList;
import java.util.List;

/**
 * An edge label: single or multiple, its properties, the vertex labels it connects and its ttl.
 */
public class EdgeLabelImpl extends SchemaElement {

    public boolean single;
    public List<List<String>> connections = new ArrayList<>();

    /**
     * Lets Jackson create the element when reading the stored JSON; the element then has no
     * Schema.
     */
    private EdgeLabelImpl() {
        super(null, null);
    }

    public EdgeLabelImpl(Schema schema, String name) {
        super(schema, name);
    }

    @Override
    public String kind() {
        return "edgeLabel";
    }

    @Override
    public String statements() {
        StringBuilder statement = new StringBuilder(prefix()).append(single ? ".single()" : ".multiple()")
                .append(list("properties", properties));
        // Each connection is an [out, in] pair. For example, person to software appends
        // .connection('person', 'software').
        connections.forEach(c -> statement.append(".connection(").append(names(c)).append(")"));
        return statement + option("ttl", ttl) + ".create()";
    }

    @Override
    public void merge(SchemaElement added, boolean ifNotExists) {
        super.merge(added, ifNotExists);
        ((EdgeLabelImpl) added).connections.stream().filter(c -> !connections.contains(c)).forEach(connections::add);
    }

    public void single() {
        single = true;
    }

    public void multiple() {
        single = false;
    }

    /**
     * Marks the element as having parts, which hasParts() then reports.
     */
    public void connection(String outV, String inV) {
        parts();
        connections.add(List.of(outV, inV));
    }
}
