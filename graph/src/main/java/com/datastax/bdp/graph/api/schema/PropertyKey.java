/*
 * Fluent builder for a property key. A data-type call picks the type, and the returned inner state
 * class exposes only the steps allowed next, each forwarded to one shared PropertyKeyImpl. The
 * chain runs type, then optional cardinality, properties, ttl and ifNotExists, then create(), e.g.
 * Int().single().ttl(60).create(). Geometric types must choose bounds before any of those steps.
 * State objects are created lazily, one per kind, and reused.
 */
package com.datastax.bdp.graph.api.schema;

public class PropertyKey {
    /**
     * Reached from properties() on the key itself, with no type chosen; only drop() or add() can
     * follow.
     */
    public final class PropertyKey__2 {
        public void drop() {
            impl.drop();
        }

        public void add() {
            impl.add();
        }
    }

    private PropertyKey__2 state2 = null;

    private PropertyKey__2 getState2() {
        if (state2 == null) {
            state2 = new PropertyKey__2();
        }
        return state2;
    }


    /**
     * Reached after single() or multiple(). ttl and properties are still open, but cardinality
     * cannot be set again.
     */
    public final class PropertyKey__4 {
        public PropertyKey__3 ifNotExists() {
            impl.ifNotExists();
            return getState3();
        }

        public void create() {
            impl.create();
        }

        public PropertyKey__6 ttl(int timeToLiveInSeconds) {
            impl.ttl(timeToLiveInSeconds);
            return getState6();
        }

        public PropertyKey__5 properties(String first, String... properties) {
            impl.properties(first, properties);
            return getState5();
        }
    }

    private PropertyKey__4 state4 = null;

    private PropertyKey__4 getState4() {
        if (state4 == null) {
            state4 = new PropertyKey__4();
        }
        return state4;
    }


    /**
     * Terminal step after ifNotExists(): only create() remains.
     */
    public final class PropertyKey__3 {
        public void create() {
            impl.create();
        }
    }

    private PropertyKey__3 state3 = null;

    private PropertyKey__3 getState3() {
        if (state3 == null) {
            state3 = new PropertyKey__3();
        }
        return state3;
    }


    /**
     * Reached after Point(), Linestring() or Polygon(). A geometric type has to set bounds before
     * anything else: either explicitly with withBounds(minX, minY, maxX, maxY) or through
     * withGeoBounds(), e.g. Point().withGeoBounds().create().
     */
    public final class PropertyKey__1 {
        public PropertyKey__0 withBounds(double minX, double minY, double maxX, double maxY) {
            impl.withBounds(minX, minY, maxX, maxY);
            return getState0();
        }

        public PropertyKey__0 withGeoBounds() {
            impl.withGeoBounds();
            return getState0();
        }
    }

    private PropertyKey__1 state1 = null;

    private PropertyKey__1 getState1() {
        if (state1 == null) {
            state1 = new PropertyKey__1();
        }
        return state1;
    }


    /**
     * Reached after ttl(): only ifNotExists() or create() may follow.
     */
    public final class PropertyKey__6 {
        public PropertyKey__3 ifNotExists() {
            impl.ifNotExists();
            return getState3();
        }

        public void create() {
            impl.create();
        }
    }

    private PropertyKey__6 state6 = null;

    private PropertyKey__6 getState6() {
        if (state6 == null) {
            state6 = new PropertyKey__6();
        }
        return state6;
    }


    /**
     * Reached after properties(): cardinality is no longer offered, only ttl, ifNotExists or
     * create.
     */
    public final class PropertyKey__5 {
        public PropertyKey__3 ifNotExists() {
            impl.ifNotExists();
            return getState3();
        }

        public void create() {
            impl.create();
        }

        public PropertyKey__6 ttl(int timeToLiveInSeconds) {
            impl.ttl(timeToLiveInSeconds);
            return getState6();
        }
    }

    private PropertyKey__5 state5 = null;

    private PropertyKey__5 getState5() {
        if (state5 == null) {
            state5 = new PropertyKey__5();
        }
        return state5;
    }


    /**
     * Common state after any non-geometric type or after bounds; every optional step is still
     * available here.
     */
    public final class PropertyKey__0 {
        public PropertyKey__3 ifNotExists() {
            impl.ifNotExists();
            return getState3();
        }

        public void create() {
            impl.create();
        }

        public PropertyKey__4 single() {
            impl.single();
            return getState4();
        }

        public PropertyKey__6 ttl(int timeToLiveInSeconds) {
            impl.ttl(timeToLiveInSeconds);
            return getState6();
        }

        public PropertyKey__5 properties(String first, String... properties) {
            impl.properties(first, properties);
            return getState5();
        }

        public PropertyKey__4 multiple() {
            impl.multiple();
            return getState4();
        }
    }

    private PropertyKey__0 state0 = null;

    private PropertyKey__0 getState0() {
        if (state0 == null) {
            state0 = new PropertyKey__0();
        }
        return state0;
    }


    /**
     * Every state forwards to this one impl, and each step invokes it as soon as it is called,
     * well before create() is reached.
     */
    private final PropertyKeyImpl impl;

    public PropertyKey(com.datastax.bdp.graph.api.model.Schema schema, String name) {
        this.impl = new PropertyKeyImpl(schema, name);
    }

    public PropertyKey(PropertyKeyImpl implementation) {
        this.impl = implementation;
    }

    /**
     * Each scalar type method, like this one, goes straight to PropertyKey__0; only Point,
     * Linestring and Polygon divert to PropertyKey__1.
     */
    public PropertyKey__0 Inet() {
        impl.Inet();
        return getState0();
    }

    public PropertyKey__0 Int() {
        impl.Int();
        return getState0();
    }

    public String describe() {
        return impl.describe();
    }

    public PropertyKey__0 Varint() {
        impl.Varint();
        return getState0();
    }

    public void drop() {
        impl.drop();
    }

    public boolean exists() {
        return impl.exists();
    }

    public PropertyKey__0 Date() {
        impl.Date();
        return getState0();
    }

    /**
     * Without a type first, properties leads to PropertyKey__2 (drop or add), not to a create
     * chain.
     */
    public PropertyKey__2 properties(String first, String... properties) {
        impl.properties(first, properties);
        return getState2();
    }

    public PropertyKey__1 Polygon() {
        impl.Polygon();
        return getState1();
    }

    public PropertyKey__1 Linestring() {
        impl.Linestring();
        return getState1();
    }

    public PropertyKey__1 Point() {
        impl.Point();
        return getState1();
    }

    public PropertyKey__0 Float() {
        impl.Float();
        return getState0();
    }

    public PropertyKey__0 Smallint() {
        impl.Smallint();
        return getState0();
    }

    public PropertyKey__0 Uuid() {
        impl.Uuid();
        return getState0();
    }

    public PropertyKey__0 Duration() {
        impl.Duration();
        return getState0();
    }

    public PropertyKey__0 Double() {
        impl.Double();
        return getState0();
    }

    public PropertyKey__0 Bigint() {
        impl.Bigint();
        return getState0();
    }

    public PropertyKey__0 Time() {
        impl.Time();
        return getState0();
    }

    public PropertyKey__0 Boolean() {
        impl.Boolean();
        return getState0();
    }

    public PropertyKey__0 Blob() {
        impl.Blob();
        return getState0();
    }

    public PropertyKey__0 Decimal() {
        impl.Decimal();
        return getState0();
    }

    public PropertyKey__0 Timestamp() {
        impl.Timestamp();
        return getState0();
    }

    public PropertyKey__0 Text() {
        impl.Text();
        return getState0();
    }
}
