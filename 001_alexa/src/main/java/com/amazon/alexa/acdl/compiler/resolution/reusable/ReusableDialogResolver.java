/*
 * Runs reusable dialog resolution as a single compilation pass by handing the compilation units to
 * a visitor bound to the shared compilation state.
 */
package com.amazon.alexa.acdl.compiler.resolution.reusable;

import com.amazon.alexa.acdl.compiler.CompilationPass;
import com.amazon.alexa.acdl.compiler.SimpleCompilationPass;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.resolution.reusable.visitors.CompilationUnitVisitor;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;

import java.util.List;

import lombok.NonNull;

/**
 * Compilation pass responsible for running Reusable Dialog resolution. Runs the
 * compilation unit visitor to handle each unit.
 */
public class ReusableDialogResolver extends SimpleCompilationPass {

  @Override
  public List<CompilationError> process(@NonNull List<CompilationUnit> compilationUnits,
      @NonNull CompilationState compilationState) {
    CompilationUnitVisitor compilationUnitVisitor = new CompilationUnitVisitor(compilationState);
    // The generic pass helper drives the visitor over the units, and whatever error list it
    // returns is passed back unchanged. A new visitor is built on each call, so nothing carries
    // over between runs except what compilationState holds.
    return CompilationPass.process(compilationUnits, compilationUnitVisitor);
  }
}
