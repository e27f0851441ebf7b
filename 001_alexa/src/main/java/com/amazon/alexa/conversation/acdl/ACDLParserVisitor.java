package com.amazon.alexa.conversation.acdl;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link ACDLParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface ACDLParserVisitor<T> extends ParseTreeVisitor<T> {
    /**
     * Visit a parse tree produced by {@link ACDLParser#compilationUnit}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitCompilationUnit(ACDLParser.CompilationUnitContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#namespaceDeclaration}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitNamespaceDeclaration(ACDLParser.NamespaceDeclarationContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#importDeclaration}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitImportDeclaration(ACDLParser.ImportDeclarationContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#actionDeclaration}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitActionDeclaration(ACDLParser.ActionDeclarationContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#typeDeclaration}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitTypeDeclaration(ACDLParser.TypeDeclarationContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#typeBody}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitTypeBody(ACDLParser.TypeBodyContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#typeProperty}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitTypeProperty(ACDLParser.TypePropertyContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#nameDeclaration}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitNameDeclaration(ACDLParser.NameDeclarationContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#methodInvocation}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitMethodInvocation(ACDLParser.MethodInvocationContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#dialogDeclaration}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitDialogDeclaration(ACDLParser.DialogDeclarationContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#dialogBody}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitDialogBody(ACDLParser.DialogBodyContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#sampleDeclaration}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitSampleDeclaration(ACDLParser.SampleDeclarationContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#blockExpression}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitBlockExpression(ACDLParser.BlockExpressionContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#methodCall}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitMethodCall(ACDLParser.MethodCallContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#argumentList}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitArgumentList(ACDLParser.ArgumentListContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#namedArgument}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitNamedArgument(ACDLParser.NamedArgumentContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#conditionalExpr}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitConditionalExpr(ACDLParser.ConditionalExprContext ctx);
    /**
     * Visit a parse tree produced by the {@code StructuralObjectLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitStructuralObjectLabel(ACDLParser.StructuralObjectLabelContext ctx);
    /**
     * Visit a parse tree produced by the {@code ConditionalExpressionLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitConditionalExpressionLabel(ACDLParser.ConditionalExpressionLabelContext ctx);
    /**
     * Visit a parse tree produced by the {@code ListLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitListLabel(ACDLParser.ListLabelContext ctx);
    /**
     * Visit a parse tree produced by the {@code QualifiedNameLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitQualifiedNameLabel(ACDLParser.QualifiedNameLabelContext ctx);
    /**
     * Visit a parse tree produced by the {@code NameInitializationLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitNameInitializationLabel(ACDLParser.NameInitializationLabelContext ctx);
    /**
     * Visit a parse tree produced by the {@code ParenthesizedExpressionLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitParenthesizedExpressionLabel(ACDLParser.ParenthesizedExpressionLabelContext ctx);
    /**
     * Visit a parse tree produced by the {@code MethodCallExpressionLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitMethodCallExpressionLabel(ACDLParser.MethodCallExpressionLabelContext ctx);
    /**
     * Visit a parse tree produced by the {@code ListAccessLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitListAccessLabel(ACDLParser.ListAccessLabelContext ctx);
    /**
     * Visit a parse tree produced by the {@code BooleanExpressionLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitBooleanExpressionLabel(ACDLParser.BooleanExpressionLabelContext ctx);
    /**
     * Visit a parse tree produced by the {@code LiteralExpressionLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitLiteralExpressionLabel(ACDLParser.LiteralExpressionLabelContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#relational}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitRelational(ACDLParser.RelationalContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#equality}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitEquality(ACDLParser.EqualityContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#structuralObject}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitStructuralObject(ACDLParser.StructuralObjectContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#structuralObjectPair}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitStructuralObjectPair(ACDLParser.StructuralObjectPairContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#identifier}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitIdentifier(ACDLParser.IdentifierContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#nameInitialization}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitNameInitialization(ACDLParser.NameInitializationContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#parameters}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitParameters(ACDLParser.ParametersContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#parametersList}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitParametersList(ACDLParser.ParametersListContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#parameter}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitParameter(ACDLParser.ParameterContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#typeArguments}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitTypeArguments(ACDLParser.TypeArgumentsContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#typeType}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitTypeType(ACDLParser.TypeTypeContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#list}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitList(ACDLParser.ListContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#listAccess}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitListAccess(ACDLParser.ListAccessContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#index}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitIndex(ACDLParser.IndexContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#qualifiedName}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitQualifiedName(ACDLParser.QualifiedNameContext ctx);
    /**
     * Visit a parse tree produced by {@link ACDLParser#literal}.
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitLiteral(ACDLParser.LiteralContext ctx);
}
