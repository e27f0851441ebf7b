/*
 * Bundles the node a name lookup found with the compilation errors raised during it; unset errors
 * default to an empty list.
 */
package com.amazon.alexa.acdl.compiler.state;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Builder.Default;
import lombok.Value;

@Value
@Builder
public class LookupResult {
    private LookupResultNode lookupResultNode;
    @Default
    private List<CompilationError> compilationErrors = new ArrayList<>();
}
