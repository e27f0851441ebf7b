package com.amazon.alexa.acdl.compiler.expansion.conditional.visitors;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.NonNull;

public class DialogExprVisitor extends BaseNodeVisitor<List<CompilationError>> {
  @Override
  public List<CompilationError> visitDialogExpr(@NonNull final DialogExpr dialogExpr) {
    // Convert SampleExprs in the dialogExpr to a list of expanded SampleExprs
    final List<SampleExpr> sampleExprs = dialogExpr.getSampleExprs().stream()
        .flatMap(sampleExpr -> sampleExpr.acceptVisitor(new SampleExprVisitor()).stream())
        .collect(Collectors.toList());

    // Replace all SampleExprs within dialogExpr with the expanded SampleExprs.
    dialogExpr.clearSampleExprs();
    // The expanded list is fully built before the clear, so expansion reads the original samples.
    // Their order is kept.
    dialogExpr.addSampleExpr(sampleExprs);

    // No errors are produced by expansion; a new mutable list is always returned.
    return new ArrayList<>();
  }
}
