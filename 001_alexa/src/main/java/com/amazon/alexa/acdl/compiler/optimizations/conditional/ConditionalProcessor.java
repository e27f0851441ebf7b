/*
 * Runs the conditional-rewriting pass over the compilation units by handing a fresh conditional
 * ExpressionVisitor to CompilationPass.process. The compilation state is not passed on, because
 * this pass only rewrites conditions inside the syntax tree.
 */
package com.amazon.alexa.acdl.compiler.optimizations.conditional;

import com.amazon.alexa.acdl.compiler.CompilationPass;
import com.amazon.alexa.acdl.compiler.SimpleCompilationPass;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;

import java.util.List;

import lombok.NonNull;

/**
 * Compilation pass that rewrites the conditional expressions found in the dialog samples.
 */
public class ConditionalProcessor extends SimpleCompilationPass {

  @Override
  public List<CompilationError> process(
      @NonNull List<CompilationUnit> compilationUnits, @NonNull CompilationState compilationState) {
    // A new visitor is built on each call, but it holds no state between expressions, since each
    // conditional chain gets its own ConditionalExprVisitor.
    return CompilationPass.process(compilationUnits, new ExpressionVisitor());
  }
}
