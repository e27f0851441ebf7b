/*
 * Qualifies one compilation unit in a fixed order, with a separate visitor for each stage over the
 * same compilation state: the namespace and imports come first, then type and action declarations,
 * then named initializations and callables, and last the dialogs. Later stages depend on the
 * imports that the first stage registers.
 */
package com.amazon.alexa.acdl.compiler.namequalifier.visitors;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class CompilationUnitVisitor extends BaseNodeVisitor<List<CompilationError>> {

    private CompilationState compilationState;

    public CompilationUnitVisitor(CompilationState compilationState) {
        this.compilationState = compilationState;
    }

    @Override
    public List<CompilationError> visitCompilationUnit(CompilationUnit compilationUnit) {
        // Creating this visitor clears the imports held by the state, so the names imported by an
        // earlier unit are gone before this unit's namespace is processed.
        ImportDeclarationVisitor importDeclarationVisitor = new ImportDeclarationVisitor(this.compilationState);
        // The namespace goes first because it sets the current namespace and imports every name
        // declared in it. Its returned list then collects the errors of all later stages.
        List<CompilationError> compilationErrors = compilationUnit.getNamespace().acceptVisitor(importDeclarationVisitor);

        compilationUnit.getImports()
                .forEach(importDecl -> compilationErrors.addAll(importDecl.acceptVisitor(importDeclarationVisitor)));

        TypeActionDeclVisitor typeActionDeclVisitor = new TypeActionDeclVisitor(this.compilationState);

        compilationUnit.getTypes().forEach(typeDecl -> compilationErrors.addAll(typeDecl.acceptVisitor(typeActionDeclVisitor)));
        compilationUnit.getActions().forEach(actionDecl -> compilationErrors.addAll(actionDecl.acceptVisitor(typeActionDeclVisitor)));

        ExpressionVisitor expressionVisitor = new ExpressionVisitor(this.compilationState);

        compilationUnit.getNames()
                .forEach(nameInitializationExpr -> compilationErrors.addAll(nameInitializationExpr.acceptVisitor(expressionVisitor)));
        compilationUnit.getCallableExprs().forEach(callableExpr -> compilationErrors.addAll(callableExpr.acceptVisitor(expressionVisitor)));

        DialogExprVisitor dialogExprVisitor = new DialogExprVisitor(this.compilationState);

        compilationUnit.getDialogExprs().forEach(dialog -> compilationErrors.addAll(dialog.acceptVisitor(dialogExprVisitor)));
        // Clears the imports again so that this unit's imports cannot affect lookups made after
        // it.
        compilationState.clearImports();
        // The visitors add single results such as those of addName without checking them, so null
        // entries are removed here.
        return compilationErrors.stream().filter(Objects::nonNull).collect(Collectors.toList());
    }
}
