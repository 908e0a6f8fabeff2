/*
 * Fluent builder for an edge label. Each step returns an inner state class that exposes only the
 * calls allowed next, and every call is forwarded to one shared EdgeLabelImpl. A chain ends with
 * create(), add() or drop(), while describe() and exists() query the label. State objects are
 * created lazily, one per kind, and reused, so they carry no data and every chain on the same
 * EdgeLabel feeds the same impl. The allowed order is roughly cardinality, properties,
 * connections, ttl, ifNotExists, then create.
 */
package com.datastax.bdp.graph.api.schema;

public class EdgeLabel {
    /**
     * Terminal step after ifNotExists(): only create() remains.
     */
    public final class EdgeLabel__1 {
        public void create() {
            impl.create();
        }
    }

    private EdgeLabel__1 state1 = null;

    private EdgeLabel__1 getState1() {
        if (state1 == null) {
            state1 = new EdgeLabel__1();
        }
        return state1;
    }

    /**
     * Reached after properties() on the label itself. It still allows add() or drop(), while a
     * connection moves on to EdgeLabel__5, where properties can no longer be added.
     */
    public final class EdgeLabel__3 {
        public void add() {
            impl.add();
        }

        public EdgeLabel__4 ttl(int timeToLiveInSeconds) {
            impl.ttl(timeToLiveInSeconds);
            return getState4();
        }

        public void create() {
            impl.create();
        }

        public EdgeLabel__1 ifNotExists() {
            impl.ifNotExists();
            return getState1();
        }

        public void drop() {
            impl.drop();
        }

        public EdgeLabel__5 connection(String outV, String inV) {
            impl.connection(outV, inV);
            return getState5();
        }

        /**
         * Same fan-out as the label's own varargs connection, but the result stays in
         * EdgeLabel__5.
         */
        @SafeVarargs
        public final EdgeLabel__5 connection(String outV, String inV, String... inVs) {
            EdgeLabel__5 succ = this.connection(outV, inV);
            for (String element : inVs) {
                succ.connection(outV, element);
            }
            return succ;
        }
    }

    private EdgeLabel__3 state3 = null;

    private EdgeLabel__3 getState3() {
        if (state3 == null) {
            state3 = new EdgeLabel__3();
        }
        return state3;
    }


    /**
     * Reached after connection() on the label itself, before any cardinality or properties.
     * Further connections return this same state, so any number can be chained, and add() is still
     * offered.
     */
    public final class EdgeLabel__0 {
        public void add() {
            impl.add();
        }

        public EdgeLabel__4 ttl(int timeToLiveInSeconds) {
            impl.ttl(timeToLiveInSeconds);
            return getState4();
        }

        public void create() {
            impl.create();
        }

        public EdgeLabel__1 ifNotExists() {
            impl.ifNotExists();
            return getState1();
        }

        public EdgeLabel__0 connection(String outV, String inV) {
            impl.connection(outV, inV);
            return getState0();
        }

        @SafeVarargs
        public final EdgeLabel__0 connection(String outV, String inV, String... inVs) {
            EdgeLabel__0 succ = this.connection(outV, inV);
            for (String element : inVs) {
                succ.connection(outV, element);
            }
            return succ;
        }
    }

    private EdgeLabel__0 state0 = null;

    private EdgeLabel__0 getState0() {
        if (state0 == null) {
            state0 = new EdgeLabel__0();
        }
        return state0;
    }


    /**
     * Reached after ttl(): only ifNotExists() or create() may follow, so the time to live is the
     * last setting in a chain.
     */
    public final class EdgeLabel__4 {
        public void create() {
            impl.create();
        }

        public EdgeLabel__1 ifNotExists() {
            impl.ifNotExists();
            return getState1();
        }
    }

    private EdgeLabel__4 state4 = null;

    private EdgeLabel__4 getState4() {
        if (state4 == null) {
            state4 = new EdgeLabel__4();
        }
        return state4;
    }


    /**
     * Reached once connections follow cardinality or properties. More connections loop back here,
     * and ttl, ifNotExists or create close the chain.
     */
    public final class EdgeLabel__5 {
        public EdgeLabel__4 ttl(int timeToLiveInSeconds) {
            impl.ttl(timeToLiveInSeconds);
            return getState4();
        }

        public void create() {
            impl.create();
        }

        public EdgeLabel__1 ifNotExists() {
            impl.ifNotExists();
            return getState1();
        }

        public EdgeLabel__5 connection(String outV, String inV) {
            impl.connection(outV, inV);
            return getState5();
        }

        @SafeVarargs
        public final EdgeLabel__5 connection(String outV, String inV, String... inVs) {
            EdgeLabel__5 succ = this.connection(outV, inV);
            for (String element : inVs) {
                succ.connection(outV, element);
            }
            return succ;
        }
    }

    private EdgeLabel__5 state5 = null;

    private EdgeLabel__5 getState5() {
        if (state5 == null) {
            state5 = new EdgeLabel__5();
        }
        return state5;
    }


    /**
     * Reached after single() or multiple(). Both properties() and connection() lead to
     * EdgeLabel__5.
     */
    public final class EdgeLabel__2 {
        public EdgeLabel__5 properties(String first, String... properties) {
            impl.properties(first, properties);
            return getState5();
        }

        public EdgeLabel__4 ttl(int timeToLiveInSeconds) {
            impl.ttl(timeToLiveInSeconds);
            return getState4();
        }

        public void create() {
            impl.create();
        }

        public EdgeLabel__1 ifNotExists() {
            impl.ifNotExists();
            return getState1();
        }

        public EdgeLabel__5 connection(String outV, String inV) {
            impl.connection(outV, inV);
            return getState5();
        }

        @SafeVarargs
        public final EdgeLabel__5 connection(String outV, String inV, String... inVs) {
            EdgeLabel__5 succ = this.connection(outV, inV);
            for (String element : inVs) {
                succ.connection(outV, element);
            }
            return succ;
        }
    }

    private EdgeLabel__2 state2 = null;

    private EdgeLabel__2 getState2() {
        if (state2 == null) {
            state2 = new EdgeLabel__2();
        }
        return state2;
    }

    /**
     * Receives every call from the label and from all its states; the builder adds no checks of
     * its own.
     */
    private final EdgeLabelImpl impl;

    public EdgeLabel(com.datastax.bdp.graph.api.model.Schema schema, String name) {
        this.impl = new EdgeLabelImpl(schema, name);
    }

    public EdgeLabel(EdgeLabelImpl implementation) {
        this.impl = implementation;
    }

    /**
     * Starts a properties chain that returns EdgeLabel__3. Properties set after single() or
     * multiple() return EdgeLabel__5 instead, which offers neither add() nor drop().
     */
    public EdgeLabel__3 properties(String first, String... properties) {
        impl.properties(first, properties);
        return getState3();
    }

    public boolean exists() {
        return impl.exists();
    }

    public EdgeLabel__4 ttl(int timeToLiveInSeconds) {
        impl.ttl(timeToLiveInSeconds);
        return getState4();
    }

    /**
     * Cardinality can only be set from the root, so it has to come first in a chain.
     */
    public EdgeLabel__2 multiple() {
        impl.multiple();
        return getState2();
    }

    public void create() {
        impl.create();
    }

    public String describe() {
        return impl.describe();
    }

    public EdgeLabel__1 ifNotExists() {
        impl.ifNotExists();
        return getState1();
    }

    public EdgeLabel__2 single() {
        impl.single();
        return getState2();
    }

    public void drop() {
        impl.drop();
    }

    public EdgeLabel__0 connection(String outV, String inV) {
        impl.connection(outV, inV);
        return getState0();
    }

    /**
     * Makes the call for outV and inV, then one for outV and each extra target in order. For
     * example, connection("a","b","c","d") calls impl.connection three times: (a,b), (a,c), (a,d).
     * With no extras it behaves like the two-argument form.
     */
    @SafeVarargs
    public final EdgeLabel__0 connection(String outV, String inV, String... inVs) {
        EdgeLabel__0 succ = this.connection(outV, inV);
        for (String element : inVs) {
            succ.connection(outV, element);
        }
        return succ;
    }
}
