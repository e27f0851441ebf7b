/*
 * Turns the root compilation-unit parse node into a CompilationUnit AST by running a dedicated
 * visitor over each kind of top-level child and collecting the results. Children are grouped by
 * kind, so each list keeps source order within its kind, but the interleaving between kinds is
 * lost. One visitor instance is created per kind and reused for every child of that kind within
 * this call. The unit's own range comes from RangeUtils over the whole root context.
 */
package com.amazon.alexa.acdl.compiler.syntactic.visitors;

import com.amazon.alexa.acdl.compiler.syntactic.utils.RangeUtils;
import com.amazon.alexa.acdl.compiler.syntactic.visitors.expr.CallableExprVisitor;
import com.amazon.alexa.acdl.compiler.syntactic.visitors.expr.DialogExprVisitor;
import com.amazon.alexa.acdl.compiler.syntactic.visitors.expr.NameInitializationExprVisitor;
import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.ImportDecl;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.NamespaceDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.conversation.acdl.ACDLParser;
import com.amazon.alexa.conversation.acdl.ACDLParserBaseVisitor;

import java.util.List;
import java.util.stream.Collectors;

public class CompilationUnitVisitor extends ACDLParserBaseVisitor<CompilationUnit> {
    @Override
    public CompilationUnit visitCompilationUnit(ACDLParser.CompilationUnitContext ctx) {
        NamespaceDecl namespaceDecl;
        NamespaceDeclarationVisitor namespaceVisitor = new NamespaceDeclarationVisitor();
        // The namespace declaration is optional. Without it, the unit falls into a namespace named
        // "default", whose range is left unset because no source token backs it.
        if (ctx.namespaceDeclaration() != null) {
            namespaceDecl = ctx.namespaceDeclaration().accept(namespaceVisitor);
        } else {
            namespaceDecl =
                    NamespaceDecl.builder()
                            .name(new Name("default"))
                            .build();
        }

        // Each import becomes an ImportDecl, and a unit with no imports gets an empty list.
        ImportDeclarationVisitor importVisitor = new ImportDeclarationVisitor();
        List<ImportDecl> importDecls = ctx.importDeclaration()
                                            .stream()
                                            .map(importDeclaration -> importDeclaration.accept(importVisitor))
                                            .collect(Collectors.toList());

        // Actions and types follow the same pattern: one AST node per declaration, and an empty
        // list when none are present.
        ActionDeclarationVisitor actionDeclarationVisitor = new ActionDeclarationVisitor();
        List<ActionDecl> actionDecls = ctx.actionDeclaration()
                                                .stream()
                                                .map(actionDecl -> actionDecl.accept(actionDeclarationVisitor))
                                                .collect(Collectors.toList());

        TypeDeclarationVisitor typeDeclarationVisitor = new TypeDeclarationVisitor();
        List<TypeDecl> typeDecls = ctx.typeDeclaration()
                                            .stream()
                                            .map(typeDecl -> typeDecl.accept(typeDeclarationVisitor))
                                            .collect(Collectors.toList());

        NameInitializationExprVisitor nameInitializationExprVisitor = new NameInitializationExprVisitor();
        // A name declaration wraps a name initialization. Only that inner node is visited, so each
        // result is an initialization expression rather than a declaration node.
        List<NameInitializationExpr> nameInitializationExprs = ctx.nameDeclaration()
                                                                .stream()
                                                                .map(ACDLParser.NameDeclarationContext::nameInitialization)
                                                                .map(nameInit -> nameInit.accept(nameInitializationExprVisitor))
                                                                .collect(Collectors.toList());

        CallableExprVisitor callableExprVisitor = new CallableExprVisitor();
        // Each top-level method invocation is likewise unwrapped to its method call before
        // visiting, which produces callable expressions.
        List<CallableExpr> callableExprs = ctx.methodInvocation()
                .stream()
                .map(ACDLParser.MethodInvocationContext::methodCall)
                .map(callableExpr -> callableExpr.accept(callableExprVisitor))
                .collect(Collectors.toList());

        // Dialog declarations go through an expression visitor, so each one becomes a DialogExpr
        // stored under dialogExprs.
        DialogExprVisitor dialogExprVisitor = new DialogExprVisitor();
        List<DialogExpr> dialogDecls = ctx.dialogDeclaration()
                                            .stream()
                                            .map(dialogDeclaration -> dialogDeclaration.accept(dialogExprVisitor))
                                            .collect(Collectors.toList());

        // The namespace and the six lists go straight to the builder. This visitor does no
        // checking for duplicate names or conflicts between declarations.
        return CompilationUnit.builder()
                .range(RangeUtils.getRange(ctx))
                .namespace(namespaceDecl)
                .actions(actionDecls)
                .types(typeDecls)
                .imports(importDecls)
                .names(nameInitializationExprs)
                .dialogExprs(dialogDecls)
                .callableExprs(callableExprs)
                .build();
    }
}
