/*
 * Visits a compilation unit and applies one DialogExprVisitor to each of its dialog expressions,
 * joining the error lists they return into a single list. The dialogs' samples are rewritten in
 * place along the way.
 */
package com.amazon.alexa.acdl.compiler.expansion.conditional.visitors;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.List;
import java.util.stream.Collectors;

import lombok.NonNull;

public class CompilationUnitVisitor extends BaseNodeVisitor<List<CompilationError>> {
  @Override
  public List<CompilationError> visitCompilationUnit(@NonNull final CompilationUnit compilationUnit) {
    // One visitor is reused for every dialog; it keeps no state between visits.
    final DialogExprVisitor dialogExprVisitor = new DialogExprVisitor();
    return compilationUnit.getDialogExprs().stream()
        .flatMap(dialog -> dialog.acceptVisitor(dialogExprVisitor).stream())
        .collect(Collectors.toList());
  }
}
