package com.datastax.bdp.gcore.datastore;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.cassandra.auth.AuthenticatedUser;
import org.apache.cassandra.service.QueryState;

/**
 * A CQL statement; its values are bound to the statement's markers, never written into the text.
 */
public class CqlStatement implements Statement {

    private final String cql;
    private final List<Object> values;

    public CqlStatement(String cql, Object... values) {
        this.cql = cql;
        this.values = Arrays.asList(values);
    }

    public String getCql() {
        return cql;
    }

    public List<Object> getValues() {
        return values;
    }

    /**
     * Immutable: queryState(..) and user(..) return new options, so options shared between callers
     * never carry another caller's user.
     */
    public static class Options<R> implements Statement.Options<R, CqlStatement> {

        private final QueryState queryState;
        private final Optional<AuthenticatedUser> user;

        public Options() {
            this(null, Optional.empty());
        }

        private Options(QueryState queryState, Optional<AuthenticatedUser> user) {
            this.queryState = queryState;
            this.user = user;
        }

        public Options<R> queryState(QueryState queryState) {
            return new Options<>(queryState, user);
        }

        public Options<R> user(Optional<AuthenticatedUser> user) {
            return new Options<>(queryState, user);
        }

        public QueryState getQueryState() {
            return queryState;
        }

        public Optional<AuthenticatedUser> getUser() {
            return user;
        }
    }
}
