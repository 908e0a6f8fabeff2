/*
 * The property key schema element. Each type method records one type name, withBounds and
 * withGeoBounds record a bounds step, and single or multiple records the cardinality. statements()
 * renders these as one schema statement in a fixed order, and cqlType() maps them to the column
 * type.
 */
package com.datastax.bdp.graph.api.schema;

import com.datastax.bdp.graph.api.model.Schema;
import com.datastax.bdp.graph.api.model.SchemaElement;

/**
 * A property key: its type, geometric bounds, cardinality, meta-properties and ttl.
 */
public class PropertyKeyImpl extends SchemaElement {

    public String type;
    public String bounds;
    public boolean multiple;

    private PropertyKeyImpl() {
        super(null, null);
    }

    public PropertyKeyImpl(Schema schema, String name) {
        super(schema, name);
    }

    @Override
    public String kind() {
        return "propertyKey";
    }

    @Override
    public String statements() {
        // The order is type, bounds, cardinality, properties, ttl. For example, a multiple Text
        // key 'name' gives schema.propertyKey('name').Text().multiple().create().
        return prefix() + "." + type + "()" + (bounds == null ? "" : "." + bounds)
               + (multiple ? ".multiple()" : ".single()")
               + list("properties", properties) + option("ttl", ttl) + ".create()";
    }

    /**
     * The CQL type of this key's column; geometries are stored as their binary form.
     */
    public String cqlType() {
        // Any bounded type becomes blob, and every other type becomes its lowercased name. For
        // example, multiple Int gives list<int>, and Point with bounds gives blob.
        String cqlType = bounds == null ? type.toLowerCase() : "blob";
        return multiple ? "list<" + cqlType + ">" : cqlType;
    }

    public void single() {
        multiple = false;
    }

    public void multiple() {
        multiple = true;
    }

    public void withBounds(double minX, double minY, double maxX, double maxY) {
        // The doubles print in Java form: bounds (0, 0, 10, 10) give withBounds(0.0, 0.0, 10.0,
        // 10.0).
        bounds = "withBounds(" + minX + ", " + minY + ", " + maxX + ", " + maxY + ")";
    }

    public void withGeoBounds() {
        bounds = "withGeoBounds()";
    }

    /**
     * The type name goes verbatim into statements() and, lowercased, into cqlType(), so each
     * method name is its schema-language spelling.
     */
    public void Inet() { type = "Inet"; }
    public void Int() { type = "Int"; }
    public void Varint() { type = "Varint"; }
    public void Date() { type = "Date"; }
    public void Polygon() { type = "Polygon"; }
    public void Linestring() { type = "Linestring"; }
    public void Point() { type = "Point"; }
    public void Float() { type = "Float"; }
    public void Smallint() { type = "Smallint"; }
    public void Uuid() { type = "Uuid"; }
    public void Duration() { type = "Duration"; }
    public void Double() { type = "Double"; }
    public void Bigint() { type = "Bigint"; }
    public void Time() { type = "Time"; }
    public void Boolean() { type = "Boolean"; }
    public void Blob() { type = "Blob"; }
    public void Decimal() { type = "Decimal"; }
    public void Timestamp() { type = "Timestamp"; }
    public void Text() { type = "Text"; }
}
