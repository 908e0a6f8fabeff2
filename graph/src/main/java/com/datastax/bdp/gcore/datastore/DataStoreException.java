package com.datastax.bdp.gcore.datastore;

/**
 * A statement the DataStore could not execute.
 */
public class DataStoreException extends Exception {

    public DataStoreException(String message) {
        super(message);
    }
}
