// Stand-in for the MSA OAID service's IdSupplier: only the members this project calls.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
