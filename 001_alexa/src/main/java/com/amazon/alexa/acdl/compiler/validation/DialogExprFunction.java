/*
 * Checks a dialog declaration in two passes and returns all findings together, sample type errors
 * first and then a circularity error. The type pass compares each sample expression's type with
 * the dialog's declared type. The circularity pass walks the child-dialog graph held in the
 * compilation state depth-first from this dialog. The walk keeps one mutable set holding the
 * current path: a name is added on the way down and removed on the way back.
 */
package com.amazon.alexa.acdl.compiler.validation;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import lombok.NonNull;

public class DialogExprFunction implements BiFunction<DialogExpr, CompilationState, List<CompilationError>> {
    @Override
    public List<CompilationError> apply(@NonNull DialogExpr dialogExpr, @NonNull CompilationState compilationState) {
        // verifySampleReturnTypes always returns a new ArrayList, so the circularity errors can be
        // appended to it directly.
        List<CompilationError> errors = verifySampleReturnTypes(dialogExpr);
        errors.addAll(verifyNoCircularDependencies(dialogExpr, compilationState));
        return errors;
    }

    private List<CompilationError> verifyNoCircularDependencies(
            DialogExpr dialogExpr, CompilationState compilationState) {
        ArrayList<CompilationError> errors = new ArrayList<>();
        Name dialogExprName = dialogExpr.getName();
        // A fresh empty set starts each walk, so no path state is left over from one dialog to the
        // next.
        if (hasCircularDependency(dialogExprName, new HashSet<>(), compilationState)) {
            errors.add(ErrorUtil.createError(ErrorCode.DIALOG_CIRCULAR_DEPENDENCY, ErrorAttribute.DIALOG_NAME,
                    dialogExpr.getName().toString(), dialogExprName.getRange()));
        }
        return errors;
    }

    private boolean hasCircularDependency(
            @NonNull Name currentName, @NonNull Set<Name> visitedPath, @NonNull CompilationState compilationState) {
        // Meeting a name already on the current path means the walk has come back to it. A cycle
        // anywhere below this dialog counts, not only one through it: for A→B→C→B the path is
        // {A,B,C} when B comes up again, so A is reported.
        if (visitedPath.contains(currentName)) {
            return true;
        }
        Set<Name> children = compilationState.getChildDialogs(currentName);
        // A leaf returns before it is added to the path, because no walk can come back through it.
        if (children.isEmpty()) {
            return false;
        }
        visitedPath.add(currentName);
        // reduce over the stream visits every child rather than stopping at the first true, so the
        // path must stay consistent through all of them.
        boolean hasCircular = children.stream()
                .map(childName -> hasCircularDependency(childName, visitedPath, compilationState))
                .reduce(Boolean::logicalOr)
                .orElse(false);
        // Removing the name on the way back keeps shared descendants from being mistaken for
        // cycles. In A→B→D plus A→C→D, D is reached twice but is never on the path twice.
        visitedPath.remove(currentName);
        return hasCircular;
    }

    private List<CompilationError> verifySampleReturnTypes(DialogExpr dialogExpr) {
        List<CompilationError> errors = new ArrayList<>();
        TypeReference dialogExprType = dialogExpr.getType();
        if (dialogExpr.getSampleExprs().isEmpty()) {
            // A dialog with no samples is accepted only when it is declared to return Nothing; any
            // other type gets a missing-sample error at its type reference.
            if (TypeUtils.getNothingTypeReference().equals(dialogExprType)) {
                return errors;
            }
            Map<ErrorAttribute, String> errorAttributes = ImmutableMap.of(
                    ErrorAttribute.DIALOG_NAME, dialogExpr.getName().toString(),
                    ErrorAttribute.DIALOG_TYPE, dialogExprType.getTypeName().toString());
            errors.add(CompilationError.builder()
                               .errorCode(ErrorCode.MISSING_SAMPLE_EXPRESSION)
                               .attributeMap(errorAttributes)
                               .range(dialogExprType.getRange())
                               .build());
        }
        for (SampleExpr sampleExpr : dialogExpr.getSampleExprs()) {
            TypeReference sampleReturnType = sampleExpr.getType();
            // The check is strict equality, not compatibility, and every mismatching sample gets
            // its own error at that sample's type range.
            if (!dialogExprType.equals(sampleReturnType)) {
                Map<ErrorAttribute, String> errorAttributes = ImmutableMap.of(
                    ErrorAttribute.DIALOG_NAME, dialogExpr.getName().toString(),
                    ErrorAttribute.DIALOG_TYPE, dialogExprType.getTypeName().toString(),
                    ErrorAttribute.TYPE_NAME, sampleReturnType.getTypeName().toString());
                errors.add(
                        CompilationError.builder()
                                .errorCode(ErrorCode.MISMATCHED_SAMPLE_EXPRESSION_TYPES)
                                .attributeMap(errorAttributes)
                                .range(sampleReturnType.getRange())
                                .build());
            }
        }
        return errors;
    }
}
