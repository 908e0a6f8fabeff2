package com.datastax.bdp.graph.api.model;

import com.datastax.dse.byos.shade.com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.datastax.dse.byos.shade.com.fasterxml.jackson.core.type.TypeReference;
import com.datastax.dse.byos.shade.com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A property key, vertex label or edge label. Its public fields are its definition, stored as
 * JSON; the builder methods record a definition, or the parts of one, and hand it to the schema.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
public abstract class SchemaElement {

    private static final TypeReference<LinkedHashMap<String, SchemaElement>> ELEMENTS =
            new TypeReference<LinkedHashMap<String, SchemaElement>>() {};

    public String name;
    public long id;
    public List<String> properties = new ArrayList<>();
    public Integer ttl;

    private final Schema schema;
    private boolean ifNotExists;
    private boolean parts;

    protected SchemaElement(Schema schema, String name) {
        this.schema = schema;
        this.name = name;
    }

    /**
     * The name of this kind in the schema language, such as propertyKey.
     */
    public abstract String kind();

    /**
     * The element's key in the schema: names are unique within a kind.
     */
    public String key() {
        return key(kind(), name);
    }

    public static String key(String kind, String name) {
        return kind + ":" + name;
    }

    /**
     * The statements that recreate this element, one per line.
     */
    public abstract String statements();

    /**
     * Every property key this element refers to.
     */
    public Collection<String> propertyKeys() {
        return properties;
    }

    public void merge(SchemaElement added, boolean ifNotExists) {
        added.properties.stream().filter(name -> !properties.contains(name)).forEach(properties::add);
    }

    public void removeParts(SchemaElement removed) {
        properties.removeAll(removed.properties);
    }

    public boolean hasParts() {
        return parts;
    }

    protected void parts() {
        parts = true;
    }

    public void properties(String first, String... properties) {
        parts();
        this.properties.add(first);
        this.properties.addAll(List.of(properties));
    }

    public void ttl(int timeToLiveInSeconds) {
        ttl = timeToLiveInSeconds;
    }

    public void ifNotExists() {
        ifNotExists = true;
    }

    public void create() {
        schema.create(this, ifNotExists);
    }

    public void add() {
        schema.add(this, ifNotExists);
    }

    public void drop() {
        schema.remove(this);
    }

    public String remove() {
        return schema.remove(this);
    }

    public boolean exists() {
        return schema.exists(this);
    }

    public String describe() {
        return schema.describe(this);
    }

    protected String prefix() {
        return "schema." + kind() + "(" + literal(name) + ")";
    }

    protected static String option(String step, Object value) {
        return value == null ? "" : "." + step + "(" + value + ")";
    }

    protected static String list(String step, Collection<String> names) {
        return names.isEmpty() ? "" : "." + step + "(" + names(names) + ")";
    }

    protected static String names(Collection<String> names) {
        return names.stream().map(SchemaElement::literal).collect(Collectors.joining(", "));
    }

    /**
     * A value as the schema language writes it: text quoted, anything else as it prints.
     */
    public static String literal(Object value) {
        return value instanceof String
               ? "'" + ((String) value).replace("\\", "\\\\").replace("'", "\\'") + "'"
               : String.valueOf(value);
    }

    public static Map<String, SchemaElement> read(ObjectMapper mapper, String json) {
        try {
            return json == null ? new LinkedHashMap<>() : mapper.readValue(json, ELEMENTS);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String write(ObjectMapper mapper, Map<String, SchemaElement> elements) {
        try {
            return mapper.writerFor(ELEMENTS).writeValueAsString(elements);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
