/*
 * Infers the type of a field-access expression such as a.b.c once its base expression has a type,
 * setting that type on the node and returning any errors. apply skips nodes that are already typed
 * or whose base is untyped; setType then takes one of two paths. For ordinary types it walks the
 * field chain through TypeUtil.getAttributeType. For action, argument and "$Arguments" types it
 * uses resolveArgumentType, which checks the fields against the named action's declared arguments
 * via resolveArgument. Every error is an undefined type attribute located at the whole
 * expression's range.
 */
package com.amazon.alexa.acdl.compiler.semantic;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.utils.TypeUtil;
import com.amazon.alexa.acdl.natives.AskConversationsCompilationUnitBuilder;
import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.commons.Range;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

import lombok.NonNull;

public class FieldAccessExprFunction implements BiFunction<FieldAccessExpr, CompilationState, List<CompilationError>> {

    @Override
    public List<CompilationError> apply(@NonNull final FieldAccessExpr fieldAccessExpr,
                                        @NonNull final CompilationState compilationState) {
        List<CompilationError> errors = new ArrayList<>();
        // Skipping typed nodes keeps a repeated visit from redoing the work, and skipping untyped
        // bases means setType never reads a null base type. In both cases the node's type is left
        // as it is.
        if (fieldAccessExpr.getType() == null &&
            fieldAccessExpr.getExpression().getType() != null) {
            errors.addAll(setType(fieldAccessExpr, compilationState));
        }
        return errors;
    }

    private List<CompilationError> setType(final FieldAccessExpr fieldAccessExpr,
                                           final CompilationState compilationState) {
        List<CompilationError> errors = new ArrayList<>();
        TypeReference expressionType = fieldAccessExpr.getExpression().getType();
        Iterator<Name> nameIterator = fieldAccessExpr.getFields().iterator();
        // Action and argument types are not resolved through attributes; their fields are checked
        // against action declarations instead.
        if (isActionOrArgument(expressionType)) {
            resolveArgumentType(fieldAccessExpr, compilationState)
                    .ifPresent(errors::add);
        } else {
            // Each step passes the previous attribute type to getAttributeType. For a.b.c with a
            // typed as T, it looks up b on T, then c on b's type. The loop stops as soon as the
            // lookup has appended an error to the list.
            while (nameIterator.hasNext() && errors.isEmpty()) {
                expressionType = TypeUtil.getAttributeType(
                        expressionType, nameIterator.next().getIdentifier(), compilationState, errors,
                        fieldAccessExpr.getRange());
            }
            // Only a chain that resolved without errors sets the type; on any error the node stays
            // untyped.
            if (errors.isEmpty() && expressionType != null) {
                fieldAccessExpr.setType(expressionType.copy());
            }
        }
        return errors;
    }

    /**
     * True for the ACTION and ARGUMENT type names, and for any type whose identifier ends in
     * "$Arguments", the suffix that resolveArgumentType strips to recover an action name.
     */
    private boolean isActionOrArgument(final TypeReference expressionType) {
        final String typeName = expressionType.getTypeName().toString();
        return AskConversationsCompilationUnitBuilder.ACTION.equals(typeName) ||
                AskConversationsCompilationUnitBuilder.ARGUMENT.equals(typeName) ||
                expressionType.getTypeName().getIdentifier().endsWith("$Arguments");
    }

    private Optional<CompilationError> resolveArgumentType(final FieldAccessExpr fieldAccessExpr,
                                                                  final CompilationState compilationState) {
        final TypeReference expressionType = fieldAccessExpr.getExpression().getType();
        final List<Name> fields = fieldAccessExpr.getFields();
        // On an action value the only accepted first field is "arguments". For myAction.arguments
        // the node gets the action's arguments type; for myAction.arguments.x the rest, [x], is
        // checked against the action's parameters.
        if (AskConversationsCompilationUnitBuilder.ACTION.equals(expressionType.getTypeName().toString())) {
            final Name actionName = fieldAccessExpr.getExpression().getName();

            if (!"arguments".equals(fields.get(0).toString())) {
                return Optional.of(createUndefinedTypeAttributeError(fields.get(0), fieldAccessExpr.getRange()));
            }
            if (fields.size() == 1) {
                fieldAccessExpr.setType(TypeReference
                        .builder()
                        .typeName(TypeUtil.createActionArgumentsTypeName(actionName))
                        .build());
                return Optional.empty();
            }
            return resolveArgument(fieldAccessExpr, actionName, fields.subList(1, fields.size()), compilationState);
        } else if (expressionType.getTypeName().getIdentifier().endsWith("$Arguments")) {
            final String typeName = expressionType.getTypeName().toString();
            final Name actionName = new Name(
                    typeName.substring(0, typeName.length() - "$Arguments".length()));
            return resolveArgument(fieldAccessExpr, actionName, fields, compilationState);
        }
        // Reached for a plain ARGUMENT base, whose fields are not resolved here, so its first
        // field is reported.
        return Optional.of(createUndefinedTypeAttributeError(fields.get(0), fieldAccessExpr.getRange()));
    }

    /**
     * fields are non-empty
     */
    private Optional<CompilationError> resolveArgument(final FieldAccessExpr fieldAccessExpr, final Name actionName,
                                                          final List<Name> fields, final CompilationState compilationState) {
        final ActionDecl actionDecl = compilationState
                .getAction(actionName)
                .get();
        // Matches the first field against parameter names; if two parameters share the name, the
        // first declared one is used.
        final Optional<Parameter> param = actionDecl.getActionArgs().stream()
                .filter(parameter -> parameter.getName().equals(fields.get(0)))
                .findFirst();
        // A single matching field types the expression as ARGUMENT. For args.x.y, x matches but y
        // is reported, because fields of an argument are not resolved. An unknown first field is
        // reported itself.
        if (param.isPresent() && fields.size() == 1) {
            fieldAccessExpr.setType(TypeReference
                    .builder()
                    .typeName(new Name(AskConversationsCompilationUnitBuilder.ARGUMENT))
                    .build());
            return Optional.empty();
        } else if (param.isPresent()) {
            return Optional.of(
                    createUndefinedTypeAttributeError(fields.get(1), fieldAccessExpr.getRange()));
        }
        return Optional.of(createUndefinedTypeAttributeError(fields.get(0), fieldAccessExpr.getRange()));
    }

    /**
     * The offending field goes in as the type-name attribute, and the error points at the range of
     * the whole expression rather than at the single field.
     */
    private CompilationError createUndefinedTypeAttributeError(final Name fieldName, final Range expressionRange) {
        return ErrorUtil.createError(ErrorCode.UNDEFINED_TYPE_ATTRIBUTE,
                                     ErrorAttribute.TYPE_NAME, fieldName,
                                     expressionRange);
    }

}
