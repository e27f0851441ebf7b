/*
 * Declares one visit method per AST node kind, each returning a caller-chosen result type T, so
 * one visitor type can compute values, rewrite nodes or collect data over the tree. Besides the
 * concrete kinds, it declares visitCallableExpr and visitExpression for the abstract supertypes,
 * which BaseNodeVisitor uses as shared fallbacks that the concrete expression visits delegate to.
 * An implementation must supply every method; BaseNodeVisitor does so with delegating or throwing
 * defaults.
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
 * Visitor interface for an AST node graph
 */
public interface INodeVisitor<T> {

    /**
     * T is unconstrained; a visitor with nothing to return can use Void and return null.
     */
    T visitActionDecl(ActionDecl actionDecl);

    T visitAlexaResponseExpr(AlexaResponseExpr alexaResponseExpr);

    T visitApiInvocationExpr(ApiInvocationExpr apiInvocationExpr);
    T visitBooleanExpr(BooleanExpr booleanExpr);

    /**
     * Declared apart from the concrete callable visits so an implementation can treat all callable
     * expressions alike; BaseNodeVisitor routes the AlexaResponse, ApiInvocation, Event,
     * DialogInvocation and Boolean visits here.
     */
    T visitCallableExpr(CallableExpr callableExpr);

    /**
     * BaseNodeVisitor throws for compilation units, so a visitor started from the root node must
     * implement this itself.
     */
    T visitCompilationUnit(CompilationUnit compilationUnit);

    T visitDialogExpr(DialogExpr dialog);

    T visitDialogInvocationExpr(DialogInvocationExpr dialogInvocationExpr);

    T visitEventExpr(EventExpr eventExpr);

    T visitConditionalExpr(ConditionalExpr conditionalExpr);

    T visitImportDecl(ImportDecl importDecl);

    T visitListExpr(ListExpr listExpr);

    T visitMemberValuePair(MemberValuePair memberValuePair);

    T visitName(Name name);

    T visitNamedArgumentExpr(NamedArgumentExpr namedArgumentExpr);

    T visitNameExpr(NameExpr nameExpr);

    T visitListAccessExpr(ListAccessExpr listAccessExpr);

    T visitNameInitializationExpr(NameInitializationExpr nameInitializationExpr);

    T visitNamespaceDecl(NamespaceDecl namespaceDecl);

    T visitArrayLiteral(ArrayLiteral arrayLiteral);

    T visitObjectLiteral(ObjectLiteral objectLiteral);

    T visitParameter(Parameter parameter);

    /**
     * BaseNodeVisitor does not send this to visitExpression, so a visitor relying on an expression
     * catch-all still needs its own handling here.
     */
    T visitSampleExpr(SampleExpr sampleExpr);

    T visitSimpleLiteral(SimpleLiteral simpleLiteral);

    T visitTypeDecl(TypeDecl typeDecl);

    T visitTypeParameter(TypeParameter typeParameter);

    T visitTypeProperty(TypeProperty typeProperty);

    T visitTypeReference(TypeReference typeReference);

    T visitBlockExpr(BlockExpr blockExpr);

    T visitFieldAccessExpr(FieldAccessExpr fieldAccessExpr);

    /**
     * Widest expression visit: in BaseNodeVisitor every expression visit except visitSampleExpr
     * ends here, and its default throws.
     */
    T visitExpression(Expression expression);
}
