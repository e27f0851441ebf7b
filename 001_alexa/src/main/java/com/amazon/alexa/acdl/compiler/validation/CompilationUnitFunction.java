/*
 * Reports an empty source unit. A compilation unit that is not the core library and declares no
 * dialog expressions, actions, names, types or callable expressions gets a single
 * EMPTY_COMPILATION_UNIT error spanning the whole unit; the compilation state is not consulted.
 */
package com.amazon.alexa.acdl.compiler.validation;

import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.utils.CompilationUtil;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

public class CompilationUnitFunction implements BiFunction<CompilationUnit, CompilationState, List<CompilationError>> {

    @Override
    public List<CompilationError> apply(@NonNull CompilationUnit compilationUnit, @NonNull CompilationState compilationState) {
        return validateEmptyCompilationUnit(compilationUnit);
    }

    private List<CompilationError> validateEmptyCompilationUnit(CompilationUnit compilationUnit) {
        // All six conditions must hold; one non-empty collection, or the core library itself,
        // yields an empty mutable list.
        if (CompilationUtil.isNotCoreLibrary(compilationUnit)
                && compilationUnit.getDialogExprs().isEmpty()
                && compilationUnit.getActions().isEmpty()
                && compilationUnit.getNames().isEmpty()
                && compilationUnit.getTypes().isEmpty()
                && compilationUnit.getCallableExprs().isEmpty()) {

            // The error carries no attributes, and its location is the unit's own range.
            return Lists.newArrayList(CompilationError.builder()
                            .errorCode(ErrorCode.EMPTY_COMPILATION_UNIT)
                            .attributeMap(new HashMap<>())
                            .range(compilationUnit.getRange())
                    .build());
        }
        return new ArrayList<>();
    }
}
