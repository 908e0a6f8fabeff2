/*
 * Checks how AuthenticatingDataStore prepares options before it hands a statement to its delegate.
 * The delegate is an InMemoryDataStore subclass whose execute only records the options it receives
 * in executed, so each test inspects them afterwards. For CQL options, the query state is always
 * set and the user only when the delegate requires authentication; other kinds of options arrive
 * as the same object.
 */
package com.datastax.bdp.graph.impl.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.datastax.bdp.gcore.datastore.CqlStatement;
import com.datastax.bdp.gcore.datastore.DataStore;
import com.datastax.bdp.gcore.datastore.Statement;

import host.InMemoryDataStore;

import java.util.Optional;

import org.apache.cassandra.auth.AuthenticatedUser;
import org.apache.cassandra.auth.user.UserRolesAndPermissions;
import org.apache.cassandra.service.QueryState;
import org.junit.Test;

public class AuthenticatingDataStoreTest {

    private static final Optional<AuthenticatedUser> USER = Optional.of(new AuthenticatedUser("alice"));
    private static final QueryState QUERY_STATE = new QueryState(new UserRolesAndPermissions());

    /**
     * The last options the delegate saw. JUnit 4 makes a new test instance for each test method,
     * so no value carries over between tests.
     */
    private Statement.Options<?, ?> executed;

    private DataStore delegate(boolean requiresAuthentication) {
        // The flag goes to the parent constructor, while execute is overridden so nothing runs and
        // null is returned.
        return new InMemoryDataStore(requiresAuthentication) {
            @Override
            public <R, S extends Statement> R execute(Statement.Options<R, S> options, S statement) {
                executed = options;
                return null;
            }
        };
    }

    @Test
    public void cqlOptionsCarryQueryStateAndUserWhenRequired() throws Exception {
        new AuthenticatingDataStore(delegate(true), USER, QUERY_STATE)
                .execute(new CqlStatement.Options<Void>(), new CqlStatement("DROP KEYSPACE ks"));
        CqlStatement.Options<?> options = (CqlStatement.Options<?>) executed;
        assertSame(QUERY_STATE, options.getQueryState());
        assertEquals(USER, options.getUser());
    }

    @Test
    public void userIsLeftOutWhenNoAuthenticationIsRequired() throws Exception {
        new AuthenticatingDataStore(delegate(false), USER, QUERY_STATE)
                .execute(new CqlStatement.Options<Void>(), new CqlStatement("DROP KEYSPACE ks"));
        CqlStatement.Options<?> options = (CqlStatement.Options<?>) executed;
        assertSame(QUERY_STATE, options.getQueryState());
        // With no authentication required, the user is left empty even though one was given.
        assertTrue(options.getUser().isEmpty());
    }

    @Test
    public void otherOptionsPassUntouched() throws Exception {
        // An anonymous Statement.Options is not a CqlStatement.Options, so it must reach the
        // delegate as the very same object.
        Statement.Options<Void, CqlStatement> other = new Statement.Options<Void, CqlStatement>() {};
        new AuthenticatingDataStore(delegate(true), USER, QUERY_STATE).execute(other, new CqlStatement("DROP KEYSPACE ks"));
        assertSame(other, executed);
    }

    /**
     * The constructor rejects a null delegate at once with a NullPointerException, rather than
     * failing later on execute.
     */
    @Test(expected = NullPointerException.class)
    public void nullDelegateIsRefused() {
        new AuthenticatingDataStore(null, USER, QUERY_STATE);
    }
}
