/*
 * Builds the create, drop, truncate and describe requests for one graph through a fluent chain in
 * which each call forwards to a single GraphBuilderImpl and returns a step object that exposes
 * only the calls allowed next. Every step is a non-static inner class, so the whole chain records
 * its choices in the same impl, and the final create, drop or truncate runs with everything
 * gathered so far. Each step object is created on first use and then reused, so one builder always
 * hands back the same step instance. A typical chain is replication, then option and set, then
 * engine, then create.
 */
package com.datastax.bdp.graph.api.system;

import com.datastax.bdp.graph.api.engine.Engine;

public class GraphBuilder {

    /**
     * Step returned after replication; it offers every other create-time choice but not
     * replication again.
     */
    public final class GraphBuilder__4 {

        public GraphBuilder__2 ifNotExists() {
            impl.ifNotExists();
            return getIfNotExistsStep();
        }

        public void create() {
            impl.create();
        }

        public GraphBuilder__3 option(String configOption) {
            impl.option(configOption);
            return getOptionStep();
        }

        public GraphBuilder__0 engine(Engine engine) {
            impl.engine(engine);
            return getEngineStep();
        }

        public GraphBuilder__5 systemReplication(String replication) {
            impl.systemReplication(replication);
            return getSystemReplicationStep();
        }
    }

    /**
     * Filled on first request by getReplicationStep; the other step fields below follow the same
     * pattern.
     */
    private GraphBuilder__4 replicationStep = null;

    private GraphBuilder__4 getReplicationStep() {
        if (replicationStep == null) {
            replicationStep = new GraphBuilder__4();
        }
        return replicationStep;
    }

    /**
     * Step returned after option, which forces a set so each option name gets a value.
     */
    public final class GraphBuilder__3 {

        /**
         * Returns the system-replication step, so option("a").set(1).option("b").set(2) can chain
         * any number of pairs.
         */
        public GraphBuilder__5 set(Object configValue) {
            impl.set(configValue);
            return getSystemReplicationStep();
        }
    }

    private GraphBuilder__3 optionStep = null;

    private GraphBuilder__3 getOptionStep() {
        if (optionStep == null) {
            optionStep = new GraphBuilder__3();
        }
        return optionStep;
    }

    /**
     * Step returned after ifNotExists, which allows only engine or create.
     */
    public final class GraphBuilder__2 {

        public void create() {
            impl.create();
        }

        public GraphBuilder__0 engine(Engine engine) {
            impl.engine(engine);
            return getEngineStep();
        }
    }

    private GraphBuilder__2 ifNotExistsStep = null;

    private GraphBuilder__2 getIfNotExistsStep() {
        if (ifNotExistsStep == null) {
            ifNotExistsStep = new GraphBuilder__2();
        }
        return ifNotExistsStep;
    }

    /**
     * Step reached from systemReplication or from set, so replication and systemReplication can no
     * longer be called once reached.
     */
    public final class GraphBuilder__5 {

        public GraphBuilder__2 ifNotExists() {
            impl.ifNotExists();
            return getIfNotExistsStep();
        }

        public void create() {
            impl.create();
        }

        public GraphBuilder__3 option(String configOption) {
            impl.option(configOption);
            return getOptionStep();
        }

        public GraphBuilder__0 engine(Engine engine) {
            impl.engine(engine);
            return getEngineStep();
        }
    }

    private GraphBuilder__5 systemReplicationStep = null;

    private GraphBuilder__5 getSystemReplicationStep() {
        if (systemReplicationStep == null) {
            systemReplicationStep = new GraphBuilder__5();
        }
        return systemReplicationStep;
    }

    /**
     * Step returned after ifExists, which allows only the destructive calls drop and truncate.
     */
    public final class GraphBuilder__1 {

        public void drop() {
            impl.drop();
        }

        public void truncate() {
            impl.truncate();
        }
    }

    private GraphBuilder__1 ifExistsStep = null;

    private GraphBuilder__1 getIfExistsStep() {
        if (ifExistsStep == null) {
            ifExistsStep = new GraphBuilder__1();
        }
        return ifExistsStep;
    }

    /**
     * Last step after engine, where create is the only call left.
     */
    public final class GraphBuilder__0 {

        public void create() {
            impl.create();
        }
    }

    private GraphBuilder__0 engineStep = null;

    private GraphBuilder__0 getEngineStep() {
        if (engineStep == null) {
            engineStep = new GraphBuilder__0();
        }
        return engineStep;
    }

    /**
     * Shared by the builder and all its steps, so all collected settings live here.
     */
    private final GraphBuilderImpl impl;

    public GraphBuilder(com.datastax.bdp.graph.api.model.system.GraphSystem system, String name) {
        impl = new GraphBuilderImpl(system, name);
    }

    /**
     * Lets a caller supply an already configured impl instead of one built from a system and name.
     */
    public GraphBuilder(GraphBuilderImpl implementation) {
        this.impl = implementation;
    }

    public GraphBuilder__2 ifNotExists() {
        impl.ifNotExists();
        return getIfNotExistsStep();
    }

    public void create() {
        impl.create();
    }

    public GraphBuilder__4 replication(String replication) {
        impl.replication(replication);
        return getReplicationStep();
    }

    public GraphBuilder__1 ifExists() {
        impl.ifExists();
        return getIfExistsStep();
    }

    public String describe() {
        return impl.describe();
    }

    public void drop() {
        impl.drop();
    }

    public GraphBuilder__3 option(String configOption) {
        impl.option(configOption);
        return getOptionStep();
    }

    /**
     * Calls a static method with the given keyspace, so this builder's own name and settings play
     * no part.
     */
    public String describe(String keyspace) {
        return GraphBuilderImpl.describe(keyspace);
    }

    public boolean exists() {
        return impl.exists();
    }

    public GraphBuilder__0 engine(Engine engine) {
        impl.engine(engine);
        return getEngineStep();
    }

    public void truncate() {
        impl.truncate();
    }

    public GraphBuilder__5 systemReplication(String replication) {
        impl.systemReplication(replication);
        return getSystemReplicationStep();
    }
}
