/*
 * Records the dialog being visited as the current dialog name in the shared compilation state, and
 * reports no errors.
 */
package com.amazon.alexa.acdl.compiler.semantic;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

/** sets current dialog name */
public class DialogExprFunction
    implements BiFunction<DialogExpr, CompilationState, List<CompilationError>> {

  @Override
  public List<CompilationError> apply(
      @NonNull DialogExpr dialog, @NonNull CompilationState compilationState) {
    // Each visit overwrites the earlier value, so the state holds the name of the dialog visited
    // most recently.
    compilationState.setCurrentDialogName(dialog.getName());
    return new ArrayList<>();
  }
}
