/*
 * Types a name reference by looking its name up in the compilation state through
 * TypeUtil.getTypeForName and storing a copy of the type found. Errors appended by the lookup are
 * returned. An already-typed node is not looked up again.
 */
package com.amazon.alexa.acdl.compiler.semantic;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.utils.TypeUtil;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

public class NameExprFunction implements
                              BiFunction<NameExpr, CompilationState, List<CompilationError>> {

    @Override
    public List<CompilationError> apply(@NonNull final NameExpr nameExpr,
                                                @NonNull final CompilationState compilationState) {
        List<CompilationError> errors = new ArrayList<>();
        if (nameExpr.getType() == null) {
            final TypeReference typeReference = TypeUtil
                    .getTypeForName(nameExpr.getName(), compilationState, errors);
            // A null result leaves the node untyped; whatever the lookup appended to errors is
            // still returned.
            if (typeReference != null) {
                nameExpr.setType(typeReference.copy());
            }
        }
        return errors;
    }

}
