/*
 * Lets a caller name a graph configuration option and then get, test, set or unset it, forwarding
 * every call to one ConfigurationImpl. option(name) passes the name to the impl before returning
 * the follow-up step, so the calls reach the impl in that order, as in option(name).set(value).
 */
package com.datastax.bdp.graph.api.schema;

import com.datastax.bdp.graph.api.model.config.GraphConfig;

public class Configuration {
    public final class Configuration__0 {
        public Object get() {
            return impl.get();
        }

        public boolean exists() {
            return impl.exists();
        }

        public void unset() {
            impl.unset();
        }

        public void set(Object value) {
            impl.set(value);
        }
    }

    /**
     * Created on first use and reused afterwards, so every option() call returns the same step
     * object; that object holds no state of its own.
     */
    private Configuration__0 state0 = null;

    private Configuration__0 getState0() {
        if (state0 == null) {
            state0 = new Configuration__0();
        }
        return state0;
    }


    private final ConfigurationImpl impl;

    public Configuration(GraphConfig config) {
        this.impl = new ConfigurationImpl(config);
    }

    public Configuration(ConfigurationImpl implementation) {
        this.impl = implementation;
    }

    public Configuration__0 option(String configOption) {
        this.impl.option(configOption);
        return getState0();
    }

    public String describe() {
        return impl.describe();
    }
}
