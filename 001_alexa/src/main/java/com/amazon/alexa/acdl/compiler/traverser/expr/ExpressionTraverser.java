/*
 * Routes any expression node to the traverser for its concrete kind by double dispatch. The node's
 * acceptVisitor calls the matching visit method of an anonymous BaseNodeVisitor, which fetches
 * that kind's traverser from the factory and returns its error list as is. Other traversers call
 * back here for nested expressions, such as a conditional's condition or a list's elements, so
 * deep expressions recurse through this class. Sixteen expression kinds are overridden; any other
 * kind gets BaseNodeVisitor's default result.
 */
package com.amazon.alexa.acdl.compiler.traverser.expr;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.NodeTraverser;
import com.amazon.alexa.acdl.compiler.traverser.TraverserFactory;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.EventExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.SimpleLiteral;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * NodeTraverser for Expression Node.
 */
public @AllArgsConstructor class ExpressionTraverser implements NodeTraverser<Expression> {

  @NonNull private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(Expression expression,
                                         CompilationState compilationState) {

    // A null expression returns an empty list before any visitor is built, so a null condition or
    // list element produces no errors instead of failing.
    if (expression == null)
      return new ArrayList<>();

    // The visitor is built per call so it can capture this call's compilationState. Each visit
    // method looks up its traverser in the factory at dispatch time.
    return expression.acceptVisitor(new BaseNodeVisitor<List<CompilationError>>() {

      @Override
      public List<CompilationError> visitNameInitializationExpr(NameInitializationExpr nameInitializationExpr) {
        return traverserFactory.getNameInitializationExprTraverser().traverse(nameInitializationExpr, compilationState);
      }

      @Override
      public List<CompilationError> visitBooleanExpr(BooleanExpr booleanExpr) {
        return traverserFactory.getBooleanExprTraverser().traverse(booleanExpr, compilationState);
      }

      @Override
      public List<CompilationError> visitNameExpr(NameExpr nameExpr) {
        // Name expressions reach NameExprTraverser here. The field-access and list-access
        // traversers call it directly for their inner expression instead of going through this
        // dispatcher.
        return traverserFactory.getNameExprTraverser().traverse(nameExpr, compilationState);
      }

      @Override
      public List<CompilationError> visitCallableExpr(CallableExpr callableExpr) {
        return traverserFactory.getCallableExprTraverser().traverse(callableExpr, compilationState);
      }

      @Override
      public List<CompilationError> visitEventExpr(EventExpr eventExpr) {
        // The event traverser, like the dialog invocation one, returns early when its name or
        // arguments fail, skipping its function and type steps.
        return traverserFactory.getEventExprTraverser().traverse(eventExpr, compilationState);
      }

      @Override
      public List<CompilationError> visitApiInvocationExpr(ApiInvocationExpr apiInvocationExpr) {
        return traverserFactory.getApiInvocationExprTraverser().traverse(apiInvocationExpr, compilationState);
      }

      @Override
      public List<CompilationError> visitAlexaResponseExpr(AlexaResponseExpr alexaResponseExpr) {
        return traverserFactory.getAlexaResponseExprTraverser().traverse(alexaResponseExpr, compilationState);
      }

      @Override
      public List<CompilationError> visitObjectLiteral(ObjectLiteral objectLiteral) {
        return traverserFactory.getObjectLiteralTraverser().traverse(objectLiteral, compilationState);
      }

      @Override
      public List<CompilationError> visitSimpleLiteral(SimpleLiteral simpleLiteral) {
        return traverserFactory.getSimpleLiteralTraverser().traverse(simpleLiteral, compilationState);
      }

      @Override
      public List<CompilationError> visitNamedArgumentExpr(NamedArgumentExpr namedArgumentExpr) {
        // The same named-argument traverser is also used directly by the event and dialog
        // invocation traversers for their arguments.
        return traverserFactory.getNamedArgumentExprTraverser().traverse(namedArgumentExpr, compilationState);
      }

      @Override
      public List<CompilationError> visitListExpr(ListExpr listExpr) {
        // A list traverser sends each element back through this dispatcher. For [[a], b], the
        // outer list, the inner list, a and b each pass through here.
        return traverserFactory.getListExprTraverser().traverse(listExpr, compilationState);
      }

      @Override
      public List<CompilationError> visitListAccessExpr(ListAccessExpr listAccessExpr) {
        return traverserFactory.getListAccessExprTraverser().traverse(listAccessExpr, compilationState);
      }

      @Override
      public List<CompilationError> visitConditionalExpr(ConditionalExpr conditionalExpr) {
        // A conditional sends its condition back through this dispatcher. Its else-if links are
        // walked by direct recursion inside ConditionalExprTraverser, not through here.
        return traverserFactory.getConditionalExprTraverser().traverse(conditionalExpr, compilationState);
      }

      @Override
      public List<CompilationError> visitBlockExpr(BlockExpr blockExpr) {
        // Blocks arrive here when used as plain expressions. A conditional's then and else blocks
        // go straight to BlockExprTraverser instead.
        return traverserFactory.getBlockExprTraverser().traverse(blockExpr, compilationState);
      }

      @Override
      public List<CompilationError> visitFieldAccessExpr(FieldAccessExpr fieldAccessExpr) {
        return traverserFactory.getFieldAccessExprTraverser().traverse(fieldAccessExpr, compilationState);
      }

      @Override
      public List<CompilationError> visitDialogInvocationExpr(DialogInvocationExpr dialogInvocationExpr) {
        return traverserFactory.getDialogInvocationExprTraverser().traverse(dialogInvocationExpr, compilationState);
      }

    });

  }

}
