/*
 * Receives timing callbacks in nanoseconds, one per finished compilation pass and one when the
 * whole compilation ends; the shared doNothingListener ignores both.
 */
package com.amazon.alexa.acdl.compiler.metric;

public interface CompilationMetricsListener {
    CompilationMetricsListener doNothingListener = new CompilationMetricsListener() {
        @Override
        public void compilationPassCompleted(String compilationPassName, long executionTimeNs) {

        }

        @Override
        public void compilationCompleted(long executionTimeNs) {

        }
    };

    void compilationPassCompleted(String compilationPassName, long executionTimeNs);
    void  compilationCompleted(long executionTimeNs);
}
