package com.amazon.alexa.conversation.acdl;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link ACDLParser}.
 */
public interface ACDLParserListener extends ParseTreeListener {
    /**
     * Enter a parse tree produced by {@link ACDLParser#compilationUnit}.
     * @param ctx the parse tree
     */
    void enterCompilationUnit(ACDLParser.CompilationUnitContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#compilationUnit}.
     * @param ctx the parse tree
     */
    void exitCompilationUnit(ACDLParser.CompilationUnitContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#namespaceDeclaration}.
     * @param ctx the parse tree
     */
    void enterNamespaceDeclaration(ACDLParser.NamespaceDeclarationContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#namespaceDeclaration}.
     * @param ctx the parse tree
     */
    void exitNamespaceDeclaration(ACDLParser.NamespaceDeclarationContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#importDeclaration}.
     * @param ctx the parse tree
     */
    void enterImportDeclaration(ACDLParser.ImportDeclarationContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#importDeclaration}.
     * @param ctx the parse tree
     */
    void exitImportDeclaration(ACDLParser.ImportDeclarationContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#actionDeclaration}.
     * @param ctx the parse tree
     */
    void enterActionDeclaration(ACDLParser.ActionDeclarationContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#actionDeclaration}.
     * @param ctx the parse tree
     */
    void exitActionDeclaration(ACDLParser.ActionDeclarationContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#typeDeclaration}.
     * @param ctx the parse tree
     */
    void enterTypeDeclaration(ACDLParser.TypeDeclarationContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#typeDeclaration}.
     * @param ctx the parse tree
     */
    void exitTypeDeclaration(ACDLParser.TypeDeclarationContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#typeBody}.
     * @param ctx the parse tree
     */
    void enterTypeBody(ACDLParser.TypeBodyContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#typeBody}.
     * @param ctx the parse tree
     */
    void exitTypeBody(ACDLParser.TypeBodyContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#typeProperty}.
     * @param ctx the parse tree
     */
    void enterTypeProperty(ACDLParser.TypePropertyContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#typeProperty}.
     * @param ctx the parse tree
     */
    void exitTypeProperty(ACDLParser.TypePropertyContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#nameDeclaration}.
     * @param ctx the parse tree
     */
    void enterNameDeclaration(ACDLParser.NameDeclarationContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#nameDeclaration}.
     * @param ctx the parse tree
     */
    void exitNameDeclaration(ACDLParser.NameDeclarationContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#methodInvocation}.
     * @param ctx the parse tree
     */
    void enterMethodInvocation(ACDLParser.MethodInvocationContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#methodInvocation}.
     * @param ctx the parse tree
     */
    void exitMethodInvocation(ACDLParser.MethodInvocationContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#dialogDeclaration}.
     * @param ctx the parse tree
     */
    void enterDialogDeclaration(ACDLParser.DialogDeclarationContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#dialogDeclaration}.
     * @param ctx the parse tree
     */
    void exitDialogDeclaration(ACDLParser.DialogDeclarationContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#dialogBody}.
     * @param ctx the parse tree
     */
    void enterDialogBody(ACDLParser.DialogBodyContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#dialogBody}.
     * @param ctx the parse tree
     */
    void exitDialogBody(ACDLParser.DialogBodyContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#sampleDeclaration}.
     * @param ctx the parse tree
     */
    void enterSampleDeclaration(ACDLParser.SampleDeclarationContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#sampleDeclaration}.
     * @param ctx the parse tree
     */
    void exitSampleDeclaration(ACDLParser.SampleDeclarationContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#blockExpression}.
     * @param ctx the parse tree
     */
    void enterBlockExpression(ACDLParser.BlockExpressionContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#blockExpression}.
     * @param ctx the parse tree
     */
    void exitBlockExpression(ACDLParser.BlockExpressionContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#methodCall}.
     * @param ctx the parse tree
     */
    void enterMethodCall(ACDLParser.MethodCallContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#methodCall}.
     * @param ctx the parse tree
     */
    void exitMethodCall(ACDLParser.MethodCallContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#argumentList}.
     * @param ctx the parse tree
     */
    void enterArgumentList(ACDLParser.ArgumentListContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#argumentList}.
     * @param ctx the parse tree
     */
    void exitArgumentList(ACDLParser.ArgumentListContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#namedArgument}.
     * @param ctx the parse tree
     */
    void enterNamedArgument(ACDLParser.NamedArgumentContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#namedArgument}.
     * @param ctx the parse tree
     */
    void exitNamedArgument(ACDLParser.NamedArgumentContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#conditionalExpr}.
     * @param ctx the parse tree
     */
    void enterConditionalExpr(ACDLParser.ConditionalExprContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#conditionalExpr}.
     * @param ctx the parse tree
     */
    void exitConditionalExpr(ACDLParser.ConditionalExprContext ctx);
    /**
     * Enter a parse tree produced by the {@code StructuralObjectLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     */
    void enterStructuralObjectLabel(ACDLParser.StructuralObjectLabelContext ctx);
    /**
     * Exit a parse tree produced by the {@code StructuralObjectLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     */
    void exitStructuralObjectLabel(ACDLParser.StructuralObjectLabelContext ctx);
    /**
     * Enter a parse tree produced by the {@code ConditionalExpressionLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     */
    void enterConditionalExpressionLabel(ACDLParser.ConditionalExpressionLabelContext ctx);
    /**
     * Exit a parse tree produced by the {@code ConditionalExpressionLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     */
    void exitConditionalExpressionLabel(ACDLParser.ConditionalExpressionLabelContext ctx);
    /**
     * Enter a parse tree produced by the {@code ListLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     */
    void enterListLabel(ACDLParser.ListLabelContext ctx);
    /**
     * Exit a parse tree produced by the {@code ListLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     */
    void exitListLabel(ACDLParser.ListLabelContext ctx);
    /**
     * Enter a parse tree produced by the {@code QualifiedNameLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     */
    void enterQualifiedNameLabel(ACDLParser.QualifiedNameLabelContext ctx);
    /**
     * Exit a parse tree produced by the {@code QualifiedNameLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     */
    void exitQualifiedNameLabel(ACDLParser.QualifiedNameLabelContext ctx);
    /**
     * Enter a parse tree produced by the {@code NameInitializationLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     */
    void enterNameInitializationLabel(ACDLParser.NameInitializationLabelContext ctx);
    /**
     * Exit a parse tree produced by the {@code NameInitializationLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     */
    void exitNameInitializationLabel(ACDLParser.NameInitializationLabelContext ctx);
    /**
     * Enter a parse tree produced by the {@code ParenthesizedExpressionLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     */
    void enterParenthesizedExpressionLabel(ACDLParser.ParenthesizedExpressionLabelContext ctx);
    /**
     * Exit a parse tree produced by the {@code ParenthesizedExpressionLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     */
    void exitParenthesizedExpressionLabel(ACDLParser.ParenthesizedExpressionLabelContext ctx);
    /**
     * Enter a parse tree produced by the {@code MethodCallExpressionLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     */
    void enterMethodCallExpressionLabel(ACDLParser.MethodCallExpressionLabelContext ctx);
    /**
     * Exit a parse tree produced by the {@code MethodCallExpressionLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     */
    void exitMethodCallExpressionLabel(ACDLParser.MethodCallExpressionLabelContext ctx);
    /**
     * Enter a parse tree produced by the {@code ListAccessLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     */
    void enterListAccessLabel(ACDLParser.ListAccessLabelContext ctx);
    /**
     * Exit a parse tree produced by the {@code ListAccessLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     */
    void exitListAccessLabel(ACDLParser.ListAccessLabelContext ctx);
    /**
     * Enter a parse tree produced by the {@code BooleanExpressionLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     */
    void enterBooleanExpressionLabel(ACDLParser.BooleanExpressionLabelContext ctx);
    /**
     * Exit a parse tree produced by the {@code BooleanExpressionLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     */
    void exitBooleanExpressionLabel(ACDLParser.BooleanExpressionLabelContext ctx);
    /**
     * Enter a parse tree produced by the {@code LiteralExpressionLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     */
    void enterLiteralExpressionLabel(ACDLParser.LiteralExpressionLabelContext ctx);
    /**
     * Exit a parse tree produced by the {@code LiteralExpressionLabel}
     * labeled alternative in {@link ACDLParser#expression}.
     * @param ctx the parse tree
     */
    void exitLiteralExpressionLabel(ACDLParser.LiteralExpressionLabelContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#relational}.
     * @param ctx the parse tree
     */
    void enterRelational(ACDLParser.RelationalContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#relational}.
     * @param ctx the parse tree
     */
    void exitRelational(ACDLParser.RelationalContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#equality}.
     * @param ctx the parse tree
     */
    void enterEquality(ACDLParser.EqualityContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#equality}.
     * @param ctx the parse tree
     */
    void exitEquality(ACDLParser.EqualityContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#structuralObject}.
     * @param ctx the parse tree
     */
    void enterStructuralObject(ACDLParser.StructuralObjectContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#structuralObject}.
     * @param ctx the parse tree
     */
    void exitStructuralObject(ACDLParser.StructuralObjectContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#structuralObjectPair}.
     * @param ctx the parse tree
     */
    void enterStructuralObjectPair(ACDLParser.StructuralObjectPairContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#structuralObjectPair}.
     * @param ctx the parse tree
     */
    void exitStructuralObjectPair(ACDLParser.StructuralObjectPairContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#identifier}.
     * @param ctx the parse tree
     */
    void enterIdentifier(ACDLParser.IdentifierContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#identifier}.
     * @param ctx the parse tree
     */
    void exitIdentifier(ACDLParser.IdentifierContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#nameInitialization}.
     * @param ctx the parse tree
     */
    void enterNameInitialization(ACDLParser.NameInitializationContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#nameInitialization}.
     * @param ctx the parse tree
     */
    void exitNameInitialization(ACDLParser.NameInitializationContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#parameters}.
     * @param ctx the parse tree
     */
    void enterParameters(ACDLParser.ParametersContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#parameters}.
     * @param ctx the parse tree
     */
    void exitParameters(ACDLParser.ParametersContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#parametersList}.
     * @param ctx the parse tree
     */
    void enterParametersList(ACDLParser.ParametersListContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#parametersList}.
     * @param ctx the parse tree
     */
    void exitParametersList(ACDLParser.ParametersListContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#parameter}.
     * @param ctx the parse tree
     */
    void enterParameter(ACDLParser.ParameterContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#parameter}.
     * @param ctx the parse tree
     */
    void exitParameter(ACDLParser.ParameterContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#typeArguments}.
     * @param ctx the parse tree
     */
    void enterTypeArguments(ACDLParser.TypeArgumentsContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#typeArguments}.
     * @param ctx the parse tree
     */
    void exitTypeArguments(ACDLParser.TypeArgumentsContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#typeType}.
     * @param ctx the parse tree
     */
    void enterTypeType(ACDLParser.TypeTypeContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#typeType}.
     * @param ctx the parse tree
     */
    void exitTypeType(ACDLParser.TypeTypeContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#list}.
     * @param ctx the parse tree
     */
    void enterList(ACDLParser.ListContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#list}.
     * @param ctx the parse tree
     */
    void exitList(ACDLParser.ListContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#listAccess}.
     * @param ctx the parse tree
     */
    void enterListAccess(ACDLParser.ListAccessContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#listAccess}.
     * @param ctx the parse tree
     */
    void exitListAccess(ACDLParser.ListAccessContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#index}.
     * @param ctx the parse tree
     */
    void enterIndex(ACDLParser.IndexContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#index}.
     * @param ctx the parse tree
     */
    void exitIndex(ACDLParser.IndexContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#qualifiedName}.
     * @param ctx the parse tree
     */
    void enterQualifiedName(ACDLParser.QualifiedNameContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#qualifiedName}.
     * @param ctx the parse tree
     */
    void exitQualifiedName(ACDLParser.QualifiedNameContext ctx);
    /**
     * Enter a parse tree produced by {@link ACDLParser#literal}.
     * @param ctx the parse tree
     */
    void enterLiteral(ACDLParser.LiteralContext ctx);
    /**
     * Exit a parse tree produced by {@link ACDLParser#literal}.
     * @param ctx the parse tree
     */
    void exitLiteral(ACDLParser.LiteralContext ctx);
}
