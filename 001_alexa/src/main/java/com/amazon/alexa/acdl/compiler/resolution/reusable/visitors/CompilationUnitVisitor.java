/*
 * For each deployable dialog expression in a compilation unit, runs a new NameResolver that shares
 * the one CompilationState but gets its own empty sample-name set and argument map. The resolvers'
 * results are discarded, and the method returns an empty error list.
 */
package com.amazon.alexa.acdl.compiler.resolution.reusable.visitors;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class CompilationUnitVisitor extends BaseNodeVisitor<List<CompilationError>> {

    @NonNull
    private final CompilationState compilationState;

    @Override
    public List<CompilationError> visitCompilationUnit(final CompilationUnit compilationUnit) {
        compilationUnit.getDialogExprs().stream()
            .filter(DialogExpr::isDeployable)
            .forEach(dialogExpr -> {
                // New collections for each dialog keep names and arguments gathered in one dialog
                // out of the next.
                dialogExpr.acceptVisitor(new NameResolver(compilationState, new HashSet<>(), new HashMap<>()));
            });
        return new ArrayList<>();
    }
}
