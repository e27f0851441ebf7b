/*
 * Expands reusable dialogs inside one compilation unit by running one shared DialogExprVisitor
 * over each deployable dialog expression and concatenating the error lists it returns. Dialogs not
 * marked deployable are not visited from here.
 */
package com.amazon.alexa.acdl.compiler.expansion.reusable.visitors;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class CompilationUnitVisitor extends BaseNodeVisitor<List<CompilationError>> {


    @Override
    public List<CompilationError> visitCompilationUnit(final CompilationUnit compilationUnit) {
        final DialogExprVisitor dialogExprVisitor = new DialogExprVisitor();
        return compilationUnit.getDialogExprs()
                .stream().filter(DialogExpr::isDeployable)
                .map(dialog -> dialog.acceptVisitor(dialogExprVisitor)).flatMap(Collection::stream).collect(Collectors.toList());
    }

}
