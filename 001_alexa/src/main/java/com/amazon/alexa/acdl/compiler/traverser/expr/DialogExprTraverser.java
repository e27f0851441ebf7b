/*
 * Checks a dialog declaration inside a fresh block of the compilation state, in a fixed order: its
 * name, then its optional type reference, then each parameter, then each sample expression. After
 * that the dialog's function is applied and every error is returned together. Unlike the
 * invocation traversers, earlier errors do not stop the later steps.
 */
package com.amazon.alexa.acdl.compiler.traverser.expr;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.NameTraverser;
import com.amazon.alexa.acdl.compiler.traverser.NodeTraverser;
import com.amazon.alexa.acdl.compiler.traverser.ParameterTraverser;
import com.amazon.alexa.acdl.compiler.traverser.TraverserFactory;
import com.amazon.alexa.acdl.compiler.traverser.TypeReferenceTraverser;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * NodeTraverser for DialogExpr nodes.
 */
public @AllArgsConstructor class DialogExprTraverser implements NodeTraverser<DialogExpr> {

  @NonNull private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(DialogExpr dialogExpr, CompilationState compilationState) {

    if (dialogExpr == null)
      return new ArrayList<>();

    // The block opened here stays open through the parameter, sample and function steps and is
    // closed by leaveBlock just before returning. There is no early return in between, so the
    // enter and leave calls stay paired.
    compilationState.enterNewBlock();

    // Traverse the dialog name
    NameTraverser nameTraverser = traverserFactory.getNameTraverser();
    List<CompilationError> errors = nameTraverser.traverse(dialogExpr.getName(), compilationState);

    // The type reference is optional; when it is null this step is skipped rather than passed to
    // the traverser.
    if (dialogExpr.getType() != null) {
      // Traverse the type reference
      TypeReferenceTraverser typeReferenceTraverser = traverserFactory.getTypeReferenceTraverser();
      errors.addAll(typeReferenceTraverser.traverse(dialogExpr.getType(), compilationState));
    }

    {
      // Traverse all the parameters
      ParameterTraverser parameterTraverser = traverserFactory.getParameterTraverser();
      dialogExpr.getParameters()
          .forEach(parameter -> errors.addAll(parameterTraverser.traverse(parameter, compilationState)));
    }

    {
      // Traverse all the sample expressions
      SampleExprTraverser sampleExprTraverser = traverserFactory.getSampleExprTraverser();
      dialogExpr.getSampleExprs()
          .forEach(sample -> errors.addAll(sampleExprTraverser.traverse(sample, compilationState)));
    }

    errors.addAll(traverserFactory.getFunctionFactory()
        .getFunction(dialogExpr)
        .apply(dialogExpr, compilationState));

    compilationState.leaveBlock();

    return errors;

  }

}
