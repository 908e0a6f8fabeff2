/*
 * Carries what one transaction runs with: its group, an optional authenticated user, the Cassandra
 * QueryState and a map of raw options. Options are read only through getOption, which hands the
 * map to the ConfigOption so that its default and its text-to-Boolean rule apply.
 */
package com.datastax.bdp.gcore.context;

import com.datastax.bdp.gcore.config.definition.ConfigOption;

import java.util.Map;
import java.util.Optional;

import org.apache.cassandra.auth.AuthenticatedUser;
import org.apache.cassandra.service.QueryState;

/**
 * One transaction: the group it runs in, the user and query state it runs as, and its options.
 */
public class TransactionContext {

    private final String group;
    private final Optional<AuthenticatedUser> user;
    private final QueryState queryState;
    private final Map<String, Object> options;

    public TransactionContext(String group, Optional<AuthenticatedUser> user, QueryState queryState,
                              Map<String, Object> options) {
        this.group = group;
        this.user = user;
        this.queryState = queryState;
        this.options = options;
    }

    public String getGroup() {
        return group;
    }

    public Optional<AuthenticatedUser> getUser() {
        return user;
    }

    public QueryState getQueryState() {
        return queryState;
    }

    /**
     * An option missing from the map yields its default, and text counts for a Boolean option. For
     * example, a map holding "graph.allow_scan" as "false" gives Boolean false for
     * GraphConfig.ALLOW_SCAN.
     */
    public <V> V getOption(ConfigOption<V> option) {
        return option.get(options);
    }
}
