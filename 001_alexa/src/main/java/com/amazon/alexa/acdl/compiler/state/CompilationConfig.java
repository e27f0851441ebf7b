/*
 * Built only through its builder: an unset listener falls back to the do-nothing listener, and an
 * explicit null is rejected by Lombok's non-null check.
 */
package com.amazon.alexa.acdl.compiler.state;

import com.amazon.alexa.acdl.compiler.metric.CompilationMetricsListener;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;

/**
 * Settings of one compilation.
 */
@Getter
@Builder
public class CompilationConfig {
    /**
     * A primitive, so it stays false unless the builder sets it.
     */
    private final boolean enableReusableDialog;

    @NonNull
    @Builder.Default
    private final CompilationMetricsListener metricsListener = CompilationMetricsListener.doNothingListener;
}
