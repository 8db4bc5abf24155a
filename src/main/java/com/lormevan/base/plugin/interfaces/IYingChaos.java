/*
 * Contract whose sole operation returns a distinct ID string.
 */
package com.lormevan.base.plugin.interfaces;

public interface IYingChaos extends PluginInterface {

    public String getDistinctId();
}
