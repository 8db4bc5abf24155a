/*
 * Stand-in for the MSA OAID SDK's listener (com.bun.miitmdid.interfaces.IIdentifierListener): it
 * gets the device's ids once the SDK has them.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void onSupport(IdSupplier supplier);
}
