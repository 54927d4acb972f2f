/*
 * Carries no result, so the handler learns only that the step has ended.
 */
package com.pelnelix.common.parse;

/**
 * Callback run once a load or download step has finished.
 */
public interface PICompletionHandler {

    void run();
}
