/*
 * Runs reusable-dialog expansion over every compilation unit that is not part of the core library.
 * Each unit goes to a CompilationUnitVisitor, which inlines the reusable dialogs found in its
 * deployable dialogs.
 */
package com.amazon.alexa.acdl.compiler.expansion.reusable;

import com.amazon.alexa.acdl.compiler.SimpleCompilationPass;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.expansion.reusable.visitors.CompilationUnitVisitor;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.utils.CompilationUtil;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import lombok.NonNull;

public class ReusableDialogExpander extends SimpleCompilationPass {


    @Override
    public List<CompilationError> process(@NonNull final List<CompilationUnit> compilationUnits,
                                          @NonNull final CompilationState compilationState) {
        // One visitor is shared by all units, and the per-unit error lists are flattened into one
        // list in unit order.
        final CompilationUnitVisitor compilationUnitVisitor = new CompilationUnitVisitor();
        return compilationUnits.stream()
                .filter(CompilationUtil::isNotCoreLibrary)
                .map(compilationUnit -> compilationUnit.acceptVisitor(compilationUnitVisitor))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }


}
