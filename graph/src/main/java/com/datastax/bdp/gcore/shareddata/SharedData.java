package com.datastax.bdp.gcore.shareddata;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The values that every transaction of the server shares: for each graph, named JSON documents
 * such as its definition and its schema. Writers hand in the Listener that a change reaches.
 */
public class SharedData {

    public interface Listener {
        /**
         * Called before the value is stored; either side is null when the value does not exist.
         * If it throws, the value stays as it was.
         */
        void onChange(String graph, String name, String oldValue, String newValue);
    }

    private final Map<String, Map<String, String>> graphs = new ConcurrentHashMap<>();

    public String get(String graph, String name) {
        return graphs.getOrDefault(graph, Map.of()).get(name);
    }

    public synchronized void put(String graph, String name, String value, Listener listener) {
        listener.onChange(graph, name, get(graph, name), value);
        graphs.computeIfAbsent(graph, g -> new ConcurrentHashMap<>()).put(name, value);
    }

    /**
     * Forgets every value of the graph; no listener hears of it.
     */
    public void remove(String graph) {
        graphs.remove(graph);
    }
}
