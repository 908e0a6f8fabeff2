package com.datastax.bdp.gcore.datastore;

/**
 * Something a DataStore executes. Its Options say how: R is what execution returns, S the kind of
 * statement they go with.
 */
public interface Statement {

    interface Options<R, S extends Statement> {
    }
}
