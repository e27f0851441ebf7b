/*
 * Resolves the expression types of one compilation unit. A single ExpressionVisitor runs over the
 * unit's name initializations first and its callable expressions second, and the errors from all
 * of them are collected into one list and returned.
 */
package com.amazon.alexa.acdl.compiler.typeresolver;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class CompilationUnitVisitor extends BaseNodeVisitor<List<CompilationError>> {

    private final CompilationState compilationState;

    @Override
    public List<CompilationError> visitCompilationUnit(@Nonnull CompilationUnit compilationUnit) {
        List<CompilationError> compilationErrors = new ArrayList<>();
        // One visitor serves the whole unit; its only state is the shared compilation state.
        ExpressionVisitor expressionVisitor = new ExpressionVisitor(compilationState);
        compilationUnit.getNames().forEach((nameInit) -> {
            compilationErrors.addAll(nameInit.acceptVisitor(expressionVisitor));
        });
        compilationUnit.getCallableExprs().forEach((callableExpr) -> {
            compilationErrors.addAll(callableExpr.acceptVisitor(expressionVisitor));
        });
        return compilationErrors;
    }
}
