/*
 * Processes a declared parameter. When its direct parent is a dialog, the parameter is added to
 * the compilation state as a name bound to its declared type, with the nothing literal as its
 * expression, so that name lookups against the state can find it. Every parameter, whatever its
 * parent, also gets its varargs flag set from its type name.
 */
package com.amazon.alexa.acdl.compiler.semantic;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.utils.LiteralUtils;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

public class ParameterFunction implements BiFunction<Parameter, CompilationState, List<CompilationError>> {

    @Override
    public List<CompilationError> apply(@NonNull final Parameter parameter, @NonNull final CompilationState compilationState) {
        final List<CompilationError> errors = new ArrayList<>();
        // Only a direct DialogExpr parent counts; parameters with other parents, such as those in
        // an action's argument list, are not added here.
        if (parameter.getParentNode().isPresent() && parameter.getParentNode().get() instanceof DialogExpr) {
            final NameInitializationExpr paramInitialization = NameInitializationExpr.builder()
                    .name(parameter.getName())
                    .type(parameter.getType())
                    .range(parameter.getRange())
                    .expression(LiteralUtils.getNothing())
                    .build();

            // A non-null result from addName is returned as an error; the parameter is still
            // processed further.
            final CompilationError error = compilationState.addName(paramInitialization);
            if (error != null) {
                errors.add(error);
            }
        }
        // Compares the full type name string with TypeUtils.ARGS: a match sets varargs, and any
        // other type clears the flag.
        parameter.setVarArgs(parameter.getType().getTypeName().toString().equals(TypeUtils.ARGS));
        return errors;
    }
}
