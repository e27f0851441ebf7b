/*
 * Handles a name binding. The binding takes on the type of its initializer expression, and when it
 * has sample scope it is also added to the compilation state with addName. Names added there are
 * what lookups such as TypeUtil.getTypeForName in other handlers run against the same state.
 */
package com.amazon.alexa.acdl.compiler.semantic;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

public class NameInitializationExprFunction
        implements
        BiFunction<NameInitializationExpr, CompilationState, List<CompilationError>> {

    @Override
    public List<CompilationError> apply(@NonNull final NameInitializationExpr nameInitializationExpr,
                                        @NonNull final CompilationState compilationState) {

        List<CompilationError> errors = new ArrayList<>();

        final TypeReference nameInitExpressionType = nameInitializationExpr.getExpression().getType();
        // The type is set once, and only from a typed initializer; if the initializer is untyped,
        // the binding stays untyped for now.
        if (nameInitializationExpr.getType() == null
            && nameInitExpressionType != null) {
            nameInitializationExpr.setType(nameInitExpressionType.copy());
        }

        // Registration runs on every visit, whether or not a type was set. A non-null result from
        // addName is returned as an error.
        if (nameInitializationExpr.hasSampleScope()) {
            final CompilationError error = compilationState.addName(nameInitializationExpr);
            if (error != null) {
                errors.add(error);
            }
        }

        return errors;
    }
}
