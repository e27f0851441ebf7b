/*
 * Turns each dialog parameter into a name binding so it shares duplicate-name checking with local
 * names.
 */
package com.amazon.alexa.acdl.compiler.validation;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.utils.LiteralUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

/**
 * Registers the parameters of a dialog as names in the compilation state, reporting a name that
 * is already defined.
 */
public class ParameterFunction implements BiFunction<Parameter, CompilationState, List<CompilationError>> {
    @Override
    public List<CompilationError> apply(@NonNull Parameter parameter, @NonNull CompilationState compilationState) {
        List<CompilationError> errors = new ArrayList<>();
        // Parameters whose parent is not a dialog, or that have no parent, are ignored and produce
        // no errors.
        if (parameter.getParentNode().isPresent() && parameter.getParentNode().get() instanceof DialogExpr) {
            // A parameter has no initializer, so a Nothing literal fills the expression. The name,
            // type and range are copied so that a duplicate-name error points at the parameter
            // itself.
            NameInitializationExpr paramInitialization = NameInitializationExpr.builder()
                    .name(parameter.getName())
                    .type(parameter.getType())
                    .range(parameter.getRange())
                    .expression(LiteralUtils.getNothing())
                    .build();
            // A null result means the name was registered; any other result is the error for that
            // parameter.
            CompilationError error = compilationState.addName(paramInitialization);
            if (error != null) {
                errors.add(error);
            }
        }
        return errors;
    }
}
