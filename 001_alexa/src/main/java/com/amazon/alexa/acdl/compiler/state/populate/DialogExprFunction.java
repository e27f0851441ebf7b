/*
 * Registers each dialog expression with the compilation state and reports the outcome as a list
 * holding at most one error.
 */
package com.amazon.alexa.acdl.compiler.state.populate;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

public class DialogExprFunction implements BiFunction<DialogExpr, CompilationState, List<CompilationError>> {

  @Override
  public List<CompilationError> apply(DialogExpr dialogExpr, CompilationState compilationState) {
    // On failure Arrays.asList yields a fixed-size list holding the one error; the success path
    // returns a new empty ArrayList instead.
    final CompilationError error = compilationState.addDialogExpr(dialogExpr);
    if (error != null) {
      return Arrays.asList(error);
    }
    return new ArrayList<>();
  }
}
