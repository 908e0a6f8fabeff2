package com.datastax.bdp.gcore.context;

import com.datastax.bdp.gcore.datastore.DataStore;
import com.datastax.bdp.gcore.shareddata.SharedData;

/**
 * What the host hands the graph engine: its DataStore, and the parts that every graph of the
 * server shares.
 */
public class Context {

    private final DataStore dataStore;
    private final SharedData sharedData = new SharedData();

    public Context(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    public SharedData getSharedData() {
        return sharedData;
    }
}
