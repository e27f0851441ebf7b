/*
 * Traverses compilation units with the population function factory so declarations get registered
 * into the shared compilation state.
 */
package com.amazon.alexa.acdl.compiler.state.populate;

import com.amazon.alexa.acdl.compiler.TraverserCompilationPass;

public class CompilationStatePopulator extends TraverserCompilationPass {
  public CompilationStatePopulator() {
    super(new CompilationStatePopulationFunctionFactory<>());
  }
}
