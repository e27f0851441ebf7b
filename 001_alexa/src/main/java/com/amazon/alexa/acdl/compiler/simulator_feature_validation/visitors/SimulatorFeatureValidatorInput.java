package com.amazon.alexa.acdl.compiler.simulator_feature_validation.visitors;

import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.EventExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@AllArgsConstructor
@Getter
@Setter
public class SimulatorFeatureValidatorInput {
    /**
     * Kept across samples; every other field is sample-scoped and reset by clearSampleScopedData.
     */
    private final CompilationState compilationState;

    /**
     * Set when a sample-scoped name is initialized with an API invocation.
     */
    private ApiInvocationExpr latestApiInvocation;

    /**
     * The latest API invocation that no Notify has named yet.
     */
    private ApiInvocationExpr lastApiInvocationForNotify;

    // Last core expression of the sample and the sample expression following the current one; used to check
    // how the sample ends.
    private Expression previousCoreExpression;
    private Expression nextSampleExpression;

    // Stores information about the last invocation event in the sample. This is useful to catch if there isn't an event at all
    private EventExpr lastInvokeEvent;

    /**
     * Call this only after a sample's final checks, because those checks read these fields.
     */
    public void clearSampleScopedData() {
        this.latestApiInvocation = null;
        this.lastApiInvocationForNotify = null;
        this.previousCoreExpression = null;
        this.nextSampleExpression = null;
        this.lastInvokeEvent = null;
    }
}
