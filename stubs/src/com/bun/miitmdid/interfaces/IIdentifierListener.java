// Stand-in for the MSA OAID service's IIdentifierListener: only the members this project calls.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
