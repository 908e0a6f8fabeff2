package com.datastax.bdp.graph.impl;

/**
 * Builds the transactions of one TransactionModule; the parts it scopes are one per component.
 */
public interface TransactionComponent {

    DsegTransactionImpl getTransaction();
}
