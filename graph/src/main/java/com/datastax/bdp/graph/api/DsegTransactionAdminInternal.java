/*
 * Extends the TinkerPop transaction with a way to configure a transaction before opening it.
 * config() hands out a Builder whose setters chain (group, user, query state, options by typed
 * ConfigOption or by name). The chain ends in open() or createThreadedTx(). Exceptions gathers
 * factory methods for the errors that transaction code reports.
 */
package com.datastax.bdp.graph.api;

import com.datastax.bdp.gcore.config.definition.ConfigOption;

import java.util.Optional;

import org.apache.cassandra.auth.AuthenticatedUser;
import org.apache.cassandra.service.QueryState;
import org.apache.tinkerpop.gremlin.structure.Transaction;

public interface DsegTransactionAdminInternal extends Transaction
{
    public interface Builder
    {
        public Builder group(String name);

        public Builder user(Optional<AuthenticatedUser> user);

        public Builder queryState(QueryState queryState);

        /**
         * The option is typed by V, yet the value is a plain Object, so nothing at compile time
         * ties the value to V.
         */
        public <V> Builder option(ConfigOption<V> option, Object value);

        public Builder option(String name, Object value);

        public void open();

        DsegBaseGraph createThreadedTx();
    }

    public Builder config();

    /**
     * Narrows Transaction's return type to DsegBaseGraph, so callers get the graph type without a
     * cast.
     */
    @Override
    DsegBaseGraph createThreadedTx();

    public static class Exceptions
    {
        private Exceptions()
        {
            // do not instantiate
        }

        /**
         * Each factory returns the exception rather than throwing it, so callers must write throw
         * Exceptions.nestedTransaction() themselves.
         */
        public static UnsupportedOperationException nestedTransaction()
        {
            return new UnsupportedOperationException("Cannot open a transaction within a transaction");
        }

        public static UnsupportedOperationException threadedTransactions()
        {
            return new UnsupportedOperationException("Threaded transactions are not supported");
        }

        public static UnsupportedOperationException closeNotSupported()
        {
            return new UnsupportedOperationException(
                "Need to explicitly commit or roll back this transaction - close not supported");
        }

        public static IllegalStateException transactionAlreadyClosed()
        {
            return new IllegalStateException("The transaction has already been closed");
        }
    }

}
