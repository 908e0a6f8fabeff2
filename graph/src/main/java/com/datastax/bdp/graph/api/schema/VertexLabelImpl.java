/*
 * The vertex label schema element, whose builder calls are steered by two cursors. index(..) and
 * cache() each append a new Index or Cache and make it current, and later calls such as
 * properties, ttl, bothE, by and the search steps then fill that current entry instead of the
 * label. statements() renders the label followed by one line per index and per cache. merge and
 * removeParts add or subtract another element's indexes and caches, matching indexes by name and
 * caches by type.
 */
package com.datastax.bdp.graph.api.schema;

import com.datastax.bdp.graph.api.model.Schema;
import com.datastax.bdp.graph.api.model.SchemaElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A vertex label: its partition and clustering keys, properties, ttl, indexes and caches. After
 * index() or cache(), the calls that follow describe that index or cache.
 */
public class VertexLabelImpl extends SchemaElement {

    /**
     * The kind is secondary, materialized, search, property, inE, outE or bothE; labels are the
     * property key of a property index or the edge labels of an edge index. Options hold the
     * search step (asText(), ...) given after a key.
     */
    public static class Index {
        public String name;
        public String type;
        public List<String> labels = new ArrayList<>();
        /**
         * These are the property keys the index is by, in call order; the search options are keyed
         * by these names.
         */
        public List<String> by = new ArrayList<>();
        public Map<String, String> options = new LinkedHashMap<>();
    }

    /**
     * Caches the properties or the edges (bothE) named, or all of them when none are named.
     */
    public static class Cache {
        public String type;
        public List<String> names = new ArrayList<>();
        public Integer ttl;
    }

    public List<String> partitionKey = new ArrayList<>();
    public List<String> clusteringKey = new ArrayList<>();
    public List<Index> indexes = new ArrayList<>();
    public List<Cache> caches = new ArrayList<>();

    /**
     * Neither cursor is cleared once set, so both can be current. properties(..) then favours the
     * index, while ttl and bothE favour the cache.
     */
    private Index index;
    private Cache cache;

    private VertexLabelImpl() {
        super(null, null);
    }

    public VertexLabelImpl(Schema schema, String name) {
        super(schema, name);
    }

    @Override
    public String kind() {
        return "vertexLabel";
    }

    @Override
    public String statements() {
        StringBuilder statements = new StringBuilder(prefix()).append(list("partitionKey", partitionKey))
                .append(list("clusteringKey", clusteringKey)).append(list("properties", properties))
                .append(option("ttl", ttl)).append(".create()");
        for (Index i : indexes) {
            // For example, a secondary index 'byName' by 'name' on 'person' renders
            // schema.vertexLabel('person').index('byName').secondary().by('name').add().
            statements.append("\n").append(prefix()).append(".index(").append(literal(i.name)).append(").")
                    .append(i.type).append("(").append(names(i.labels)).append(")");
            // A search step is written right after the key it was given for, as in
            // .by('name').asText().
            i.by.forEach(key -> statements.append(".by(").append(literal(key)).append(")")
                    .append(i.options.containsKey(key) ? "." + i.options.get(key) : ""));
            statements.append(".add()");
        }
        for (Cache c : caches) {
            // For example, a properties cache of 'age' with ttl 60 renders
            // .cache().properties('age').ttl(60).add().
            statements.append("\n").append(prefix()).append(".cache().").append(c.type).append("(")
                    .append(names(c.names)).append(")").append(option("ttl", c.ttl)).append(".add()");
        }
        return statements.toString();
    }

    @Override
    public Collection<String> propertyKeys() {
        Set<String> keys = new LinkedHashSet<>(partitionKey);
        keys.addAll(clusteringKey);
        keys.addAll(properties);
        for (Index i : indexes) {
            keys.addAll(i.by);
            // Only a property index names a key in labels; edge indexes name edge labels there.
            if ("property".equals(i.type)) {
                keys.addAll(i.labels);
            }
        }
        // Caches of type bothE name edge labels, so only properties caches contribute keys.
        caches.stream().filter(c -> "properties".equals(c.type)).forEach(c -> keys.addAll(c.names));
        return keys;
    }

    @Override
    public void merge(SchemaElement added, boolean ifNotExists) {
        super.merge(added, ifNotExists);
        VertexLabelImpl parts = (VertexLabelImpl) added;
        // Indexes are matched by name alone. An existing name is skipped under ifNotExists and
        // rejected otherwise; nothing from the added index is merged into the stored one.
        for (Index i : parts.indexes) {
            if (indexNamed(i.name) == null) {
                indexes.add(i);
            } else if (!ifNotExists) {
                throw new IllegalArgumentException("Index '" + i.name + "' already exists on vertex label '" + name + "'");
            }
        }
        // Caches are appended with no duplicate check.
        caches.addAll(parts.caches);
    }

    /**
     * An index named with no keys is removed whole, else only those keys; a cache named with no
     * properties or edges removes every cache of its kind.
     */
    @Override
    public void removeParts(SchemaElement removed) {
        super.removeParts(removed);
        VertexLabelImpl parts = (VertexLabelImpl) removed;
        for (Index i : parts.indexes) {
            Index stored = indexNamed(i.name);
            if (stored == null) {
                throw new IllegalArgumentException("Index '" + i.name + "' does not exist on vertex label '" + name + "'");
            }
            stored.by.removeAll(i.by);
            // The index is dropped when no keys were named or when none remain. For example,
            // removing by [a] from [a, b] leaves [b], while removing [a, b] drops the index.
            if (i.by.isEmpty() || stored.by.isEmpty()) {
                indexes.remove(stored);
            }
        }
        for (Cache c : parts.caches) {
            // removeAll returns false when nothing matched, so a cache whose list did not change
            // stays, even if it was already empty; matched names are still removed from a cache
            // that stays.
            caches.removeIf(stored -> stored.type.equals(c.type)
                                      && (c.names.isEmpty() || stored.names.removeAll(c.names) && stored.names.isEmpty()));
        }
    }

    private Index indexNamed(String name) {
        return indexes.stream().filter(i -> i.name.equals(name)).findFirst().orElse(null);
    }

    /**
     * The key methods append rather than replace, and they do not mark parts.
     */
    public void partitionKey(String first, String... properties) {
        partitionKey.add(first);
        partitionKey.addAll(List.of(properties));
    }

    public void clusteringKey(String first, String... properties) {
        clusteringKey.add(first);
        clusteringKey.addAll(List.of(properties));
    }

    public void properties() {
        parts();
        if (cache != null) {
            cache.type = "properties";
        }
    }

    @Override
    public void properties(String first, String... properties) {
        // With no current index or cache, the names become label properties. Otherwise they go to
        // the current index's by keys, or to the cache's names when there is no index, so
        // index('i').properties('a') acts like by('a').
        if (index == null && cache == null) {
            super.properties(first, properties);
            return;
        }
        properties();
        List<String> names = index != null ? index.by : cache.names;
        names.add(first);
        names.addAll(List.of(properties));
    }

    @Override
    public void ttl(int timeToLiveInSeconds) {
        if (cache != null) {
            cache.ttl = timeToLiveInSeconds;
        } else {
            super.ttl(timeToLiveInSeconds);
        }
    }

    public void index(String name) {
        // The index is appended at once, so later calls edit it in place.
        parts();
        index = new Index();
        index.name = name;
        indexes.add(index);
    }

    public void cache() {
        parts();
        cache = new Cache();
        caches.add(cache);
    }

    public void secondary() {
        index.type = "secondary";
    }

    public void materialized() {
        index.type = "materialized";
    }

    public void search() {
        index.type = "search";
    }

    public void property(String propertyKey) {
        edgeOrProperty("property", propertyKey);
    }

    public void inE(String label) {
        edgeOrProperty("inE", label);
    }

    public void outE(String label) {
        edgeOrProperty("outE", label);
    }

    public void bothE(String label) {
        bothE(new String[] {label});
    }

    public void bothE(String... labels) {
        // A current cache takes precedence and becomes an edge cache of these labels; otherwise
        // the current index becomes a bothE index.
        if (cache != null) {
            cache.type = "bothE";
            cache.names.addAll(List.of(labels));
        } else {
            edgeOrProperty("bothE", labels);
        }
    }

    private void edgeOrProperty(String type, String... labels) {
        index.type = type;
        index.labels.addAll(List.of(labels));
    }

    public void by(String propertyKey) {
        index.by.add(propertyKey);
    }

    public void asText() {
        search("asText()");
    }

    public void asString() {
        search("asString()");
    }

    public void asStringAndText() {
        search("asStringAndText()");
    }

    public void withError(double maxDistErr, double distErrPct) {
        search("withError(" + maxDistErr + ", " + distErrPct + ")");
    }

    /**
     * A search step applies to the key given last.
     */
    private void search(String step) {
        // The current index must already have a by key. A later step given for the same key
        // replaces the earlier one.
        index.options.put(index.by.get(index.by.size() - 1), step);
    }
}
