/*
 * Stand-in for the phone makers' OAID library (MSA): the ids a supporting device supplies.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
