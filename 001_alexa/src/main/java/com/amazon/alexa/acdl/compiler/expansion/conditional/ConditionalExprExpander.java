/*
 * A compilation pass that expands conditional expressions inside samples. It passes the
 * compilation units and a CompilationUnitVisitor to CompilationPass.process and returns the errors
 * that call gives back.
 */
package com.amazon.alexa.acdl.compiler.expansion.conditional;

import com.amazon.alexa.acdl.compiler.CompilationPass;
import com.amazon.alexa.acdl.compiler.SimpleCompilationPass;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.expansion.conditional.visitors.CompilationUnitVisitor;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;

import java.util.List;

import lombok.NonNull;

public class ConditionalExprExpander extends SimpleCompilationPass {
  @Override
  public List<CompilationError> process(@NonNull final List<CompilationUnit> compilationUnits,
      @NonNull final CompilationState compilationState) {
    // The visitor has no fields, so a fresh one per call carries nothing over between runs.
    return CompilationPass.process(compilationUnits, new CompilationUnitVisitor());
  }
}
