/*
 * Contract for taking in a newly registered module, named by a string.
 */
package com.seldalor.base_api.netmonitor;

public interface INetMonitor {

    void registerAssemble(String assemble);//新的模块注册进来
}
