/*
 * Supplies a default for every INodeVisitor method, so a subclass overrides only the node kinds it
 * handles. Expression visits delegate upward. The five callable kinds (AlexaResponse,
 * ApiInvocation, Event, DialogInvocation and Boolean) go to visitCallableExpr, which, like the
 * other expression visits, goes on to visitExpression, and that throws IllegalStateException.
 * Declaration and structural visits, and visitSampleExpr, throw at once without delegating.
 * Overriding visitExpression therefore gives one catch-all for expressions, while a narrower
 * override such as visitCallableExpr takes precedence for its subtypes.
 */
package com.amazon.alexa.acdl.parser.model.visitor;

import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.ImportDecl;
import com.amazon.alexa.acdl.parser.model.ast.MemberValuePair;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.NamespaceDecl;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeParameter;
import com.amazon.alexa.acdl.parser.model.ast.TypeProperty;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.EventExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ArrayLiteral;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.SimpleLiteral;

/**
 * T is the result type each visit returns; the class has no fields, so an instance carries nothing
 * from one visit to the next.
 */
public class BaseNodeVisitor<T> implements INodeVisitor<T> {

    /**
     * Declaration nodes are never routed to visitExpression, so a subclass that walks declarations
     * must override this and the other declaration visits itself, or the walk stops with
     * IllegalStateException.
     */
    public T visitActionDecl(ActionDecl actionDecl) {
        throw new IllegalStateException("Unexpected ActionDecl node encountered");
    }

    public T visitAlexaResponseExpr(AlexaResponseExpr alexaResponseExpr) {
        // Routes to the callable fallback rather than straight to visitExpression, so a subclass
        // overriding visitCallableExpr handles this node too; the API, event, dialog invocation
        // and boolean visits behave the same way.
        return visitCallableExpr(alexaResponseExpr);
    }

    public T visitApiInvocationExpr(ApiInvocationExpr apiInvocationExpr) {
        return visitCallableExpr(apiInvocationExpr);
    }

    public T visitEventExpr(EventExpr eventExpr) {
        return visitCallableExpr(eventExpr);
    }

    public T visitDialogInvocationExpr(DialogInvocationExpr dialogInvocationExpr){
        return visitCallableExpr(dialogInvocationExpr);
    }

    /**
     * Middle level of the fallback chain: it is reached from the five callable visits and, unless
     * overridden, passes on to visitExpression. An override here intercepts all five unless a
     * subclass also overrides one of the specific visits.
     */
    public T visitCallableExpr(CallableExpr callableExpr) {
        return visitExpression(callableExpr);
    }

    public T visitBlockExpr(BlockExpr blockExpr) {
        return visitExpression(blockExpr);
    }

    public T visitFieldAccessExpr(FieldAccessExpr fieldAccessExpr){
        return visitExpression(fieldAccessExpr);
    }

    public T visitBooleanExpr(BooleanExpr booleanExpr) {
        return visitCallableExpr(booleanExpr);
    }

    public T visitCompilationUnit(CompilationUnit compilationUnit) {
        throw new IllegalStateException("Unexpected CompilationUnit node encountered");
    }

    public T visitDialogExpr(DialogExpr dialog) {
        return visitExpression(dialog);
    }

    public T visitConditionalExpr(ConditionalExpr conditionalExpr) {
        return visitExpression(conditionalExpr);
    }

    /**
     * Final fallback for every expression visit except visitSampleExpr. getClass() renders in the
     * message as "class" plus the fully qualified name, e.g. "Unexpected class
     * com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr node encountered". A null argument
     * fails with NullPointerException before the message is built.
     */
    public T visitExpression(Expression expression) {
        throw new IllegalStateException(String.format("Unexpected %s node encountered", expression.getClass()));
    }

    public T visitImportDecl(ImportDecl importDecl) {
        throw new IllegalStateException("Unexpected ImportDecl node encountered");
    }

    public T visitListExpr(ListExpr listExpr) {
        return visitExpression(listExpr);
    }

    public T visitMemberValuePair(MemberValuePair memberValuePair) {
        throw new IllegalStateException("Unexpected MemberValuePair node encountered");
    }

    public T visitName(Name name) {
        throw new IllegalStateException("Unexpected Name node encountered");
    }

    public T visitNamedArgumentExpr(NamedArgumentExpr namedArgumentExpr) {
        return visitExpression(namedArgumentExpr);
    }

    public T visitNameExpr(NameExpr nameExpr) {
        return visitExpression(nameExpr);
    }

    /**
     * Like the list, name and literal visits, this skips the callable level and falls back
     * directly to visitExpression.
     */
    public T visitListAccessExpr(ListAccessExpr listAccessExpr) { return visitExpression(listAccessExpr); }

    public T visitNameInitializationExpr(NameInitializationExpr nameInitializationExpr) {
        return visitExpression(nameInitializationExpr);
    }

    public T visitNamespaceDecl(NamespaceDecl namespaceDecl) {
        throw new IllegalStateException("Unexpected NamespaceDecl node encountered");
    }

    public T visitArrayLiteral(ArrayLiteral arrayLiteral) {
        return visitExpression(arrayLiteral);
    }

    public T visitObjectLiteral(ObjectLiteral objectLiteral) {
        return visitExpression(objectLiteral);
    }

    public T visitParameter(Parameter parameter) {
        throw new IllegalStateException("Unexpected Parameter node encountered");
    }

    /**
     * Unlike the other expression visits, this throws directly, so a subclass's visitExpression
     * override does not cover samples; handling them needs an override here.
     */
    public T visitSampleExpr(SampleExpr sampleExpr) {
        throw new IllegalStateException("Unexpected Sample node encountered");
    }

    public T visitSimpleLiteral(SimpleLiteral simpleLiteral) {
        return visitExpression(simpleLiteral);
    }

    public T visitTypeDecl(TypeDecl typeDecl) {
        throw new IllegalStateException("Unexpected TypeDecl node encountered");
    }

    public T visitTypeParameter(TypeParameter typeParameter) {
        throw new IllegalStateException("Unexpected TypeParameter node encountered");
    }

    public T visitTypeProperty(TypeProperty typeProperty) {
        throw new IllegalStateException("Unexpected TypeProperty node encountered");
    }

    public T visitTypeReference(TypeReference typeReference) {
        throw new IllegalStateException("Unexpected TypeReference node encountered");
    }
}
