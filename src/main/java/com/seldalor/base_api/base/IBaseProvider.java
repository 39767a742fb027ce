package com.seldalor.base_api.base;

/**
 * What the base module provides to the others.
 */
public interface IBaseProvider {

    /**
     * The action registered by the game or host, null until one is registered.
     */
    ISdkGlobalAction getGlobalAction();
}
