package com.datastax.bdp.graph.api.schema;

/**
 * A VertexLabel defines the properties of the given Vertex label.
 * <p>
 * The VertexLabel also determines how the data set is partitioned in the backend, see {@link #partitionKey(String, String...)}.
 * Every step delegates to a {@link VertexLabelImpl} and hands back the step object that is allowed next.
 */
public class VertexLabel
{
    /**
     * Step reached from cache().properties(...) or cache().bothE(...). Unlike the label-level ttl,
     * its ttl leads to the add step rather than the create step.
     */
    public final class VertexLabel__6 {

        public void drop() {
            impl.drop();
        }

        public String remove() {
            return impl.remove();
        }

        /**
         * Specifies the TTL for this label.
         */
        public VertexLabel__11 ttl(
                final int timeToLiveInSeconds
        ) {
            impl.ttl(timeToLiveInSeconds);
            return getAddStep();
        }
    }

    private VertexLabel.VertexLabel__6 cachePropertiesStep = null;

    /**
     * Each step getter builds its instance on first use and returns that same instance on every
     * later call. Steps have no fields of their own and every call forwards to the shared impl, so
     * a reused step behaves exactly like a fresh one.
     */
    private VertexLabel__6 getCachePropertiesStep() {
        if( cachePropertiesStep == null )
        {
            cachePropertiesStep = new VertexLabel__6();
        }
        return cachePropertiesStep;
    }

    /**
     * Step returned by by() on a search index. by returns this step again, so by("a").by("b")
     * keeps chaining. asText, asString, asStringAndText and withError move on to VertexLabel__15,
     * which cannot set a text type again.
     */
    public final class VertexLabel__13 {
        public VertexLabel.VertexLabel__13 by(
                final String propertyKey
        ) {
            impl.by(propertyKey);
            return getByStep();
        }

        /**
         * Specifies multiple properties.
         *
         * @see #by(String)
         */
        @SafeVarargs
        public final VertexLabel.VertexLabel__13 by(
                final String propertyKey,
                final String... propertyKeys
        ) {
            // The first key is forwarded before the others, in argument order; an empty tail sends
            // only propertyKey. Each by returns this same cached step, so the loop can ignore the
            // return value.
            VertexLabel.VertexLabel__13 succ = by(propertyKey);
            for(String element : propertyKeys)
                succ.by(element);
            return succ;
        }

        public VertexLabel.VertexLabel__15 asText() {
            impl.asText();
            return getSearchByStep();
        }

        public VertexLabel.VertexLabel__15 asStringAndText() {
            impl.asStringAndText();
            return getSearchByStep();
        }

        public VertexLabel.VertexLabel__15 withError(
                final double maxDistErr,
                final double distErrPct
        ) {
            impl.withError(maxDistErr, distErrPct);
            return getSearchByStep();
        }

        /**
         * Specifies to only create this index if it doesn't exist, yet.
         */
        public VertexLabel.VertexLabel__11 ifNotExists() {
            impl.ifNotExists();
            return getAddStep();
        }

        public void add() {
            impl.add();
        }

        public VertexLabel.VertexLabel__15 asString() {
            impl.asString();
            return getSearchByStep();
        }
    }

    private VertexLabel.VertexLabel__13 byStep = null;

    private VertexLabel__13 getByStep() {
        if( byStep == null )
        {
            byStep = new VertexLabel__13();
        }
        return byStep;
    }

    /**
     * Step after choosing a non-search index kind. It accepts exactly one by key, and the
     * following step VertexLabel__12 offers no further by.
     */
    public final class VertexLabel__7 {
        public VertexLabel.VertexLabel__12 by(
                final String propertyKey
        ) {
            impl.by(propertyKey);
            return getIndexByAddStep();
        }
    }

    private VertexLabel.VertexLabel__7 indexByStep = null;

    private VertexLabel__7 getIndexByStep() {
        if( indexByStep == null )
        {
            indexByStep = new VertexLabel__7();
        }
        return indexByStep;
    }

    /**
     * Terminal step after ifNotExists for a vertex label: only create is offered.
     */
    public final class VertexLabel__1 {
        public void create() {
            impl.create();
        }
    }

    private VertexLabel.VertexLabel__1 createStep = null;

    private VertexLabel__1 getCreateStep() {
        if( createStep == null )
        {
            createStep = new VertexLabel__1();
        }
        return createStep;
    }

    /**
     * Step after partitionKey. The create path runs partitionKey, clusteringKey, properties, ttl,
     * ifNotExists, create, and each step exposes only the calls that may follow it.
     */
    public final class VertexLabel__3 {
        /**
         * Specifies property definitions.
         *
         * @see #properties(String, String...)
         */
        public VertexLabel.VertexLabel__10 properties() {
            impl.properties();
            return getPropertiesTtlStep();
        }

        /**
         * Specifies multiple property definitions.
         *
         * @see #properties()
         */
        public VertexLabel.VertexLabel__10 properties(
                final String first,
                final String... properties
        ) {
            // Requiring first means a varargs call always carries at least one name; a call with
            // no arguments resolves to properties() instead.
            impl.properties(first, properties);
            return getPropertiesTtlStep();
        }

        public void create() {
            impl.create();
        }

        /**
         * Specifies to only create this Vertex Label if it doesn't exist, yet.
         */
        public VertexLabel.VertexLabel__1 ifNotExists() {
            impl.ifNotExists();
            return getCreateStep();
        }

        /**
         * Specifies the TTL for this label.
         */
        public VertexLabel__5 ttl(
                final int timeToLiveInSeconds
        ) {
            impl.ttl(timeToLiveInSeconds);
            return getTtlStep();
        }

        /**
         * Specifies a clustering key.
         *
         * @param first The first of the properties.
         * @param properties The remaining properties.
         */
        public VertexLabel.VertexLabel__9 clusteringKey(
                final String first,
                final String... properties
        ) {
            impl.clusteringKey(first, properties);
            return getClusteringKeyStep();
        }
    }

    private VertexLabel.VertexLabel__3 partitionKeyStep = null;

    private VertexLabel__3 getPartitionKeyStep() {
        if( partitionKeyStep == null )
        {
            partitionKeyStep = new VertexLabel__3();
        }
        return partitionKeyStep;
    }

    /**
     * Step after properties on the keyed path. It offers no properties or clusteringKey, so each
     * of those can be given only once along this chain.
     */
    public final class VertexLabel__10 {
        public void create() {
            impl.create();
        }

        /**
         * Specifies to only create this Vertex Label if it doesn't exist, yet.
         */
        public VertexLabel.VertexLabel__1 ifNotExists() {
            impl.ifNotExists();
            return getCreateStep();
        }

        /**
         * Specifies the TTL for this label.
         */
        public VertexLabel__5 ttl(
                final int timeToLiveInSeconds
        ) {
            impl.ttl(timeToLiveInSeconds);
            return getTtlStep();
        }
    }

    private VertexLabel.VertexLabel__10 propertiesTtlStep = null;

    private VertexLabel__10 getPropertiesTtlStep() {
        if( propertiesTtlStep == null )
        {
            propertiesTtlStep = new VertexLabel__10();
        }
        return propertiesTtlStep;
    }

    public final class VertexLabel__9 {
        /**
         * Specifies property definitions.
         *
         * @see #properties(String, String...)
         */
        public VertexLabel.VertexLabel__10 properties() {
            impl.properties();
            return getPropertiesTtlStep();
        }

        /**
         * Specifies multiple property definitions.
         *
         * @see #properties()
         */
        public VertexLabel.VertexLabel__10 properties(
                final String first,
                final String... properties
        ) {
            impl.properties(first, properties);
            return getPropertiesTtlStep();
        }

        public void create() {
            impl.create();
        }

        /**
         * Specifies to only create this Vertex Label if it doesn't exist, yet.
         */
        public VertexLabel.VertexLabel__1 ifNotExists() {
            impl.ifNotExists();
            return getCreateStep();
        }

        /**
         * Specifies the TTL for this label.
         */
        public VertexLabel__5 ttl(
                final int timeToLiveInSeconds
        ) {
            impl.ttl(timeToLiveInSeconds);
            return getTtlStep();
        }
    }

    private VertexLabel.VertexLabel__9 clusteringKeyStep = null;

    private VertexLabel__9 getClusteringKeyStep() {
        if( clusteringKeyStep == null )
        {
            clusteringKeyStep = new VertexLabel__9();
        }
        return clusteringKeyStep;
    }

    /**
     * Search index step. properties here leads only to drop or remove, not to add; by leads to the
     * chainable VertexLabel__13.
     */
    public final class VertexLabel__8 {
        /**
         * Specifies the search index definitions.
         *
         * @see #properties(String, String...)
         */
        public VertexLabel.VertexLabel__14 properties() {
            impl.properties();
            return getDropRemoveStep();
        }

        /**
         * Specifies a search index for a property.
         *
         * @see #by(String, String...)
         */
        public VertexLabel.VertexLabel__13 by(
                final String propertyKey
        ) {
            impl.by(propertyKey);
            return getByStep();
        }

        /**
         * Specifies multiple properties.
         *
         * @see #by(String)
         */
        @SafeVarargs
        public final VertexLabel.VertexLabel__13 by(
                final String propertyKey,
                final String... propertyKeys
        ) {
            VertexLabel.VertexLabel__13 succ = by(propertyKey);
            for(String element : propertyKeys)
                succ.by(element);
            return succ;
        }

        /**
         * Specifies the search index definitions.
         *
         * @see #properties()
         */
        public VertexLabel.VertexLabel__14 properties(
                final String first,
                final String... properties
        ) {
            impl.properties(first, properties);
            return getDropRemoveStep();
        }
    }

    private VertexLabel.VertexLabel__8 searchIndexStep = null;

    private VertexLabel__8 getSearchIndexStep() {
        if( searchIndexStep == null )
        {
            searchIndexStep = new VertexLabel__8();
        }
        return searchIndexStep;
    }

    /**
     * Step after index(name), where the index kind is chosen. Only search() leads to the multi-key
     * search steps; every other choice goes to VertexLabel__7.
     */
    public final class VertexLabel__2 {
        /**
         * Specifies a secondary index.
         */
        public VertexLabel.VertexLabel__7 secondary() {
            impl.secondary();
            return getIndexByStep();
        }

        /**
         * Specifies a search index.
         */
        public VertexLabel.VertexLabel__8 search() {
            impl.search();
            return getSearchIndexStep();
        }

        /**
         * Specifies a materialized index.
         */
        public VertexLabel.VertexLabel__7 materialized() {
            impl.materialized();
            return getIndexByStep();
        }

        /**
         * Specifies an index definition.
         *
         * @param propertyKey the property name.
         */
        public VertexLabel.VertexLabel__7 property(
                final String propertyKey
        ) {
            impl.property(propertyKey);
            return getIndexByStep();
        }

        /**
         * Drop an already existing index.
         */
        public void drop() {
            impl.drop();
        }

        public String remove() {
            return impl.remove();
        }

        public VertexLabel.VertexLabel__7 inE(
                final String label
        ) {
            impl.inE(label);
            return getIndexByStep();
        }

        public VertexLabel.VertexLabel__7 outE(
                final String label
        ) {
            impl.outE(label);
            return getIndexByStep();
        }

        public VertexLabel.VertexLabel__7 bothE(
                final String... labels
        ) {
            impl.bothE(labels);
            return getIndexByStep();
        }

        /**
         * A call with a single label binds to this overload, because Java prefers fixed arity over
         * varargs. Two or more labels, or an array, go to the varargs bothE.
         */
        public VertexLabel.VertexLabel__7 bothE(
                final String label
        ) {
            impl.bothE(label);
            return getIndexByStep();
        }
    }

    private VertexLabel.VertexLabel__2 indexStep = null;

    private VertexLabel__2 getIndexStep() {
        if( indexStep == null )
        {
            indexStep = new VertexLabel__2();
        }
        return indexStep;
    }

    /**
     * Step after by on a secondary, materialized, property or edge index. An ifNotExists here
     * leads to add, not create.
     */
    public final class VertexLabel__12 {
        /**
         * Specifies to only create this index if it doesn't exist, yet.
         */
        public VertexLabel.VertexLabel__11 ifNotExists() {
            impl.ifNotExists();
            return getAddStep();
        }

        public void add() {
            impl.add();
        }
    }

    private VertexLabel.VertexLabel__12 indexByAddStep = null;

    private VertexLabel__12 getIndexByAddStep() {
        if( indexByAddStep == null )
        {
            indexByAddStep = new VertexLabel__12();
        }
        return indexByAddStep;
    }

    /**
     * Terminal step after search properties: only drop or remove are offered.
     */
    public final class VertexLabel__14 {
        public void drop() {
            impl.drop();
        }

        public String remove() {
            return impl.remove();
        }
    }

    private VertexLabel.VertexLabel__14 dropRemoveStep = null;

    private VertexLabel__14 getDropRemoveStep() {
        if( dropRemoveStep == null )
        {
            dropRemoveStep = new VertexLabel__14();
        }
        return dropRemoveStep;
    }

    /**
     * Step after cache(). Both properties and bothE lead to VertexLabel__6.
     */
    public final class VertexLabel__0 {
        /**
         * Specifies property definitions.
         *
         * @see #properties(String, String...)
         */
        public VertexLabel.VertexLabel__6 properties() {
            impl.properties();
            return getCachePropertiesStep();
        }

        /**
         * Specifies multiple property definitions.
         *
         * @see #properties()
         */
        public VertexLabel.VertexLabel__6 properties(
                final String first,
                final String... properties
        ) {
            impl.properties(first, properties);
            return getCachePropertiesStep();
        }

        /**
         * Specifies edge definitions.
         *
         * @see #bothE(String)
         */
        public VertexLabel.VertexLabel__6 bothE(
                final String... labels
        ) {
            impl.bothE(labels);
            return getCachePropertiesStep();
        }

        /**
         * Specifies a single edge definition.
         *
         * @see #bothE(String...)
         */
        public VertexLabel.VertexLabel__6 bothE(
                final String label
        ) {
            impl.bothE(label);
            return getCachePropertiesStep();
        }
    }

    private VertexLabel.VertexLabel__0 cacheStep = null;

    private VertexLabel__0 getCacheStep() {
        if( cacheStep == null )
        {
            cacheStep = new VertexLabel__0();
        }
        return cacheStep;
    }

    /**
     * Terminal step for index and cache chains: only add is offered, never create.
     */
    public final class VertexLabel__11 {
        public void add() {
            impl.add();
        }
    }

    private VertexLabel.VertexLabel__11 addStep = null;

    private VertexLabel__11 getAddStep() {
        if( addStep == null )
        {
            addStep = new VertexLabel__11();
        }
        return addStep;
    }

    /**
     * Step after top-level properties. It offers no partitionKey or clusteringKey, so keys must be
     * set before properties on the create path.
     */
    public final class VertexLabel__4 {
        public void create() {
            impl.create();
        }

        public void drop() {
            impl.drop();
        }

        /**
         * Specifies to only create this label if it doesn't exist, yet.
         */
        public VertexLabel.VertexLabel__1 ifNotExists() {
            impl.ifNotExists();
            return getCreateStep();
        }

        public void add() {
            impl.add();
        }

        /**
         * Specifies the TTL for this label.
         */
        public VertexLabel__5 ttl(
                final int timeToLiveInSeconds
        ) {
            impl.ttl(timeToLiveInSeconds);
            return getTtlStep();
        }
    }

    private VertexLabel.VertexLabel__4 propertiesStep = null;

    private VertexLabel__4 getPropertiesStep() {
        if( propertiesStep == null )
        {
            propertiesStep = new VertexLabel__4();
        }
        return propertiesStep;
    }

    /**
     * Step after a search text type or error bounds. It accepts more by keys, which return to
     * VertexLabel__13.
     */
    public final class VertexLabel__15 {
        public VertexLabel.VertexLabel__13 by(
                final String propertyKey
        ) {
            impl.by(propertyKey);
            return getByStep();
        }

        /**
         * Specifies multiple properties.
         *
         * @see #by(String)
         */
        @SafeVarargs
        public final VertexLabel.VertexLabel__13 by(
                final String propertyKey,
                final String... propertyKeys
        ) {
            VertexLabel.VertexLabel__13 succ = by(propertyKey);
            for(String element : propertyKeys)
                succ.by(element);
            return succ;
        }

        /**
         * Specifies to only create this index if it doesn't exist, yet.
         */
        public VertexLabel.VertexLabel__11 ifNotExists() {
            impl.ifNotExists();
            return getAddStep();
        }

        public void add() {
            impl.add();
        }
    }

    private VertexLabel.VertexLabel__15 searchByStep = null;

    private VertexLabel__15 getSearchByStep() {
        if( searchByStep == null )
        {
            searchByStep = new VertexLabel__15();
        }
        return searchByStep;
    }

    /**
     * Step after ttl on the create path. ttl cannot be given twice; only ifNotExists or create may
     * follow.
     */
    public final class VertexLabel__5 {
        public void create() {
            impl.create();
        }

        /**
         * Specifies to only create this Vertex Label if it doesn't exist, yet.
         */
        public VertexLabel.VertexLabel__1 ifNotExists() {
            impl.ifNotExists();
            return getCreateStep();
        }
    }

    private VertexLabel.VertexLabel__5 ttlStep = null;

    private VertexLabel__5 getTtlStep() {
        if( ttlStep == null )
        {
            ttlStep = new VertexLabel__5();
        }
        return ttlStep;
    }

    /**
     * Holds all builder state. The outer methods and every step forward to this one instance.
     */
    private final VertexLabelImpl impl;

    public VertexLabel(final com.datastax.bdp.graph.api.model.Schema schema, final String name)
    {
        this.impl = new VertexLabelImpl(schema, name);
    }

    /**
     * Two VertexLabel objects built over the same impl forward to shared state but keep separate
     * step caches.
     */
    public VertexLabel(VertexLabelImpl implementation) {
        impl = implementation;
    }

    /**
     * Specifies property definitions.
     *
     * @see #properties(String, String...)
     */
    public VertexLabel.VertexLabel__4 properties() {
        impl.properties();
        return getPropertiesStep();
    }

    /**
     * Specifies multiple property definitions.
     *
     * @see #properties()
     */
    public VertexLabel.VertexLabel__4 properties(
            final String first,
            final String... properties
    ) {
        impl.properties(first, properties);
        return getPropertiesStep();
    }

    public void create() {
        impl.create();
    }

    /**
     * Starts an index chain, which ends in add, drop or remove rather than create.
     */
    public VertexLabel.VertexLabel__2 index(final String name) {
        impl.index(name);
        return getIndexStep();
    }

    public void drop() {
        impl.drop();
    }

    /**
     * Starts a cache chain, which ends in add, drop or remove.
     */
    public VertexLabel.VertexLabel__0 cache() {
        impl.cache();
        return getCacheStep();
    }

    /**
     * Check whether this vertex label exists or not.
     *
     * @return true if the label was defined in the schema, false otherwise.
     */
    public boolean exists() {
        return impl.exists();
    }

    public String describe() {
        return impl.describe();
    }

    /**
     * Specifies a partition key.
     *
     * @param first The first of the properties.
     * @param properties The remaining properties.
     */
    public VertexLabel.VertexLabel__3 partitionKey(
            final String first,
            final String... properties
    ) {
        // At least one partition key is required, since first cannot be omitted.
        impl.partitionKey(first, properties);
        return getPartitionKeyStep();
    }

    /**
     * Specifies to only create this Vertex Label if it doesn't exist, yet.
     */
    public VertexLabel.VertexLabel__1 ifNotExists() {
        impl.ifNotExists();
        return getCreateStep();
    }

    /**
     * Specifies the TTL for this label.
     */
    public VertexLabel__5 ttl(
            final int timeToLiveInSeconds
    ) {
        // The value is passed through unchanged; no range check is done here.
        impl.ttl(timeToLiveInSeconds);
        return getTtlStep();
    }

}
