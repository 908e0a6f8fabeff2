/*
 * Reads and writes one graph's definition, a JSON object stored in SharedData under the graph's
 * name and the key "definition". definition() parses it into an insertion-ordered map and define()
 * serializes and stores a whole map. set(..) reads the stored definition, changes its "options"
 * entry and writes the whole map back through define(). The ConfigOption constants name the schema
 * mode and scan options with their defaults.
 */
package com.datastax.bdp.graph.api.model.config;

import com.datastax.bdp.gcore.config.definition.ConfigOption;
import com.datastax.bdp.gcore.shareddata.SharedData;
import com.datastax.dse.byos.shade.com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A graph's definition, kept as JSON in SharedData so that it persists with the graph: its
 * replication, system replication, engine and options.
 */
public class GraphConfig {

    /**
     * These are the top-level keys of the definition map.
     */
    public static final String REPLICATION = "replication";
    public static final String SYSTEM_REPLICATION = "system_replication";
    public static final String ENGINE = "engine";
    public static final String OPTIONS = "options";

    public static final ConfigOption<String> SCHEMA_MODE = new ConfigOption<>("graph.schema_mode", "Production");
    public static final ConfigOption<Boolean> ALLOW_SCAN = new ConfigOption<>("graph.allow_scan", true);

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String DEFINITION = "definition";

    private final SharedData sharedData;
    private final String graph;

    public GraphConfig(SharedData sharedData, String graph) {
        this.sharedData = sharedData;
        this.graph = graph;
    }

    /**
     * The definition, or null when the graph does not exist.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> definition() {
        String json = sharedData.get(graph, DEFINITION);
        try {
            // Null JSON means the graph has no definition; a parse failure is rethrown unchecked.
            return json == null ? null : MAPPER.readValue(json, LinkedHashMap.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void define(Map<String, Object> definition) {
        try {
            // The listener does nothing and never throws, so SharedData.put always stores the new
            // JSON.
            sharedData.put(graph, DEFINITION, MAPPER.writeValueAsString(definition), (g, name, old, value) -> {});
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> options() {
        Map<String, Object> definition = definition();
        // Without a definition, a new empty map is returned, and changes to it are not written
        // back.
        return definition == null ? new LinkedHashMap<>() : (Map<String, Object>) definition.get(OPTIONS);
    }

    /**
     * Sets the option, or unsets it when the value is null.
     */
    @SuppressWarnings("unchecked")
    public void set(String option, Object value) {
        Map<String, Object> definition = definition();
        Map<String, Object> options = (Map<String, Object>) definition.get(OPTIONS);
        if (value == null) {
            options.remove(option);
        } else {
            options.put(option, value);
        }
        // The put or remove above persists only because this writes the whole definition back.
        define(definition);
    }
}
