/*
 * Name-elimination pass: it creates one CompilationUnitVisitor with an empty intermediate-name map
 * and lets CompilationPass.process apply it to the units. The visitor rewrites each unit in place
 * and returns the errors it finds.
 */
package com.amazon.alexa.acdl.compiler.optimizations.name_elimination;

import com.amazon.alexa.acdl.compiler.CompilationPass;
import com.amazon.alexa.acdl.compiler.SimpleCompilationPass;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;

import java.util.HashMap;
import java.util.List;

import lombok.NonNull;

/**
 * This pass replaces intermediate names with the expressions they are initialized with.
 */
public class NameEliminator extends SimpleCompilationPass {

  @Override
  public List<CompilationError> process(
      @NonNull List<CompilationUnit> compilationUnits, @NonNull CompilationState compilationState) {
    // The single map belongs to this visitor, so intermediate names recorded while visiting one
    // unit remain available to any unit the visitor handles afterwards.
    CompilationUnitVisitor compilationUnitVisitor =
        new CompilationUnitVisitor(compilationState, new HashMap<>());
    return CompilationPass.process(
        compilationUnits, compilationUnitVisitor);
  }
}
