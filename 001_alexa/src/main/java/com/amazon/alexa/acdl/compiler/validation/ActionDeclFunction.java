/*
 * Validates an action declaration's parameter list and returns every problem it finds as a list of
 * compilation errors, which is empty when the declaration passes. Parameters are scanned once in
 * declaration order. Each one is checked for a boolean type, then for its default, varargs and
 * ordering rules, and a flag carried across the loop records whether any earlier parameter had a
 * default.
 */
package com.amazon.alexa.acdl.compiler.validation;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.utils.LiteralUtils;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

public class ActionDeclFunction implements BiFunction<ActionDecl, CompilationState, List<CompilationError>> {
    @Override
    public List<CompilationError> apply(ActionDecl actionDecl, CompilationState compilationState) {
        List<CompilationError> errors = new ArrayList<>();
        List<Parameter> actionArgs = actionDecl.getActionArgs();
        // Once set this stays true, so every later parameter without a default is judged against
        // it; for example, in (a, b = nothing, c) the parameter c is reported as following a
        // defaulted parameter.
        boolean hasDefaultArg = false;
        for (Parameter parameter : actionArgs) {
            // A boolean-typed parameter is reported independently of the branches below, so a
            // single parameter can produce two errors.
            if (parameter.getType().equals(TypeUtils.getBooleanTypeReference())) {
                errors.add(
                        CompilationError.builder()
                                .errorCode(ErrorCode.INVALID_ARGUMENT_TYPE)
                                .attributeMap(ImmutableMap.of(
                                        ErrorAttribute.ARGUMENT_NAME, parameter.getName().toString(),
                                        ErrorAttribute.TYPE_NAME, parameter.getType().getTypeName().toString()
                                ))
                                .range(parameter.getRange())
                                .build()
                );
            }
            if (parameter.getDefaultExpression().isPresent()) {
                hasDefaultArg = true;
                // The flag above is already set at this point, so a default that is not the
                // nothing literal is reported here and still counts for the ordering check.
                if (!parameter.getDefaultExpression().get().equals(LiteralUtils.getNothing())) {
                    errors.add(CompilationError.builder()
                            .errorCode(ErrorCode.INVALID_DEFAULT_ARGUMENT)
                            .attributeMap(ImmutableMap.of(ErrorAttribute.ARGUMENT_NAME, parameter.getName().toString()))
                            .range(parameter.getRange())
                            .build());
                }
            } else if (parameter.isVarArgs()) {
                // Reached only for a varargs parameter that has no default; this error points at
                // the whole declaration's range, not at the parameter's.
                errors.add(CompilationError.builder()
                        .errorCode(ErrorCode.INVALID_ARGUMENT_WITH_VAR_ARGS)
                        .attributeMap(ImmutableMap.of(ErrorAttribute.ARGUMENT_NAME, parameter.getName().toString()))
                        .range(actionDecl.getRange())
                        .build());
            } else if (hasDefaultArg) {
                errors.add(CompilationError.builder()
                        .errorCode(ErrorCode.DEFAULT_ARGUMENT_BEFORE_REQUIRED_ARGUMENT)
                        .attributeMap(ImmutableMap.of(ErrorAttribute.ARGUMENT_NAME, parameter.getName().toString()))
                        .range(parameter.getRange())
                        .build());
            }
        }
        return errors;
    }
}
