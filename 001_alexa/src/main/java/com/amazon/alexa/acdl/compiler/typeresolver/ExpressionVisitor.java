/*
 * Infers the types of expression nodes and stores them on the nodes, returning errors instead of
 * throwing. A name takes its type from TypeUtil, or else from the initializer of its first lookup
 * result, which is visited on demand. A call visits its arguments, finds its action by name, binds
 * the argument names and then sets the return type through CallableExprResolver. Named arguments
 * and name initializations take a copy of their inner expression's type. Lists take a list of
 * their first element's type, and any other expression is left untouched. Types are copied, so
 * nodes never share a TypeReference.
 */
package com.amazon.alexa.acdl.compiler.typeresolver;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.state.LookupResult;
import com.amazon.alexa.acdl.compiler.utils.TypeUtil;
import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ExpressionVisitor extends BaseNodeVisitor<List<CompilationError>> {

    private final CompilationState compilationState;

    @Override
    public List<CompilationError> visitNameInitializationExpr(@NonNull NameInitializationExpr nameInitializationExpr) {
        // When the inner expression reports errors, the initialization is left without a type.
        List<CompilationError> errors = nameInitializationExpr.getExpression().acceptVisitor(this);
        if (!errors.isEmpty()) {
            return errors;
        }
        TypeReference nameInitExpressionType = nameInitializationExpr.getExpression().getType();
        // The inner expression can end up untyped without any error, and the initialization then
        // stays untyped too.
        if (nameInitExpressionType != null) {
            nameInitializationExpr.setType(nameInitExpressionType.copy());
        }
        return errors;
    }

    @Override
    public List<CompilationError> visitNameExpr(@NonNull NameExpr nameExpr) {
        List<CompilationError> errors = new ArrayList<>();
        // A name that already has a type is skipped, which also avoids repeating work when the
        // same name is reached again.
        if (nameExpr.getType() != null) {
            return errors;
        }
        Name name = nameExpr.getName();
        TypeReference typeReference = TypeUtil.getTypeForName(name, compilationState, errors);
        if (!errors.isEmpty()) {
            return errors;
        }
        // A null type with no error falls back to the name's definition.
        if (typeReference == null) {
            List<LookupResult> results = compilationState.lookupName(name, errors);
            if (!errors.isEmpty()) {
                return errors;
            }
            // Only the first lookup result is used, which relies on lookupName returning at least
            // one result whenever it adds no error.
            Node node = results.get(0).getLookupResultNode().getNode();
            // Definitions other than name initializations leave the name untyped and add no error.
            if (node instanceof NameInitializationExpr) {
                Expression expression = ((NameInitializationExpr) node).getExpression();
                // The initializer is visited here, so the name gets a type even if its own
                // initialization has not been visited yet; any errors from it are reported at this
                // use.
                errors.addAll(expression.acceptVisitor(this));
                if (expression.getType() != null) {
                    nameExpr.setType(expression.getType().copy());
                }
            }
        } else {
            nameExpr.setType(typeReference.copy());
        }
        return errors;
    }

    @Override
    public List<CompilationError> visitCallableExpr(@NonNull CallableExpr callableExpr) {
        List<CompilationError> errors = new ArrayList<>();
        // Arguments are visited first because setArgumentNames reads their types when it builds
        // the list for a variable length parameter.
        callableExpr.getExpressionArgs().forEach(namedArgumentExpr -> {
            errors.addAll(namedArgumentExpr.acceptVisitor(this));
        });

        Name name = callableExpr.getExpressionName();
        Optional<ActionDecl> actionDeclOptional = compilationState.getAction(name);

        if (!actionDeclOptional.isPresent()) {
            // The missing-name error is returned along with errors already collected from the
            // arguments.
            errors.addAll(ErrorUtil.createMissingNameDefinitionError(name));
            return errors;
        }

        ActionDecl actionDecl = actionDeclOptional.get();
        // Parameters are matched to arguments in their declared order.
        Iterator<Parameter> parameterIterator = actionDecl.getActionArgs().iterator();

        // Names are bound before the return type is resolved, so the type parameters are resolved
        // against the final argument list, including any folded list argument.
        CallableExprResolver.setArgumentNames(parameterIterator, callableExpr);
        errors.addAll(CallableExprResolver.setReturnTypeForCallableExpr(callableExpr, actionDecl));
        return errors;
    }

    @Override
    public List<CompilationError> visitNamedArgumentExpr(@NonNull NamedArgumentExpr namedArgumentExpr) {
        List<CompilationError> errors = namedArgumentExpr.getExpression().acceptVisitor(this);
        if (namedArgumentExpr.getExpression().getType() != null) {
            namedArgumentExpr.setType(namedArgumentExpr.getExpression().getType().copy());
        }
        return errors;
    }

    @Override
    public List<CompilationError> visitListExpr(@NonNull ListExpr listExpr) {
        // The elements are visited first, and the element type comes from the first element. An
        // empty list becomes a list of Thing.
        List<CompilationError> errors = new ArrayList<>();
        // An already typed list is skipped along with its elements, as happens with the list
        // argument that setArgumentNames builds with its type set.
        if (listExpr.getType() == null) {
            listExpr.getExpressions().forEach(expression -> errors.addAll(expression.acceptVisitor(this)));
            if (listExpr.getExpressions().isEmpty()) {
                listExpr.setType(TypeUtils.getListTypeReference(TypeUtils.getThingTypeReference()));
            } else {
                // Only the first element is consulted; if it is untyped, the list stays untyped,
                // and the types of the other elements are never compared.
                if (listExpr.getExpressions().get(0).getType() != null) {
                    listExpr.setType(TypeUtils.getListTypeReference(listExpr.getExpressions().get(0).getType().copy()));
                }
            }
        }
        return errors;
    }

    @Override
    public List<CompilationError> visitExpression(@NonNull Expression expression) {
        // Fallback for every other expression kind: no type is set and no errors are reported.
        return new ArrayList<>();
    }
}
