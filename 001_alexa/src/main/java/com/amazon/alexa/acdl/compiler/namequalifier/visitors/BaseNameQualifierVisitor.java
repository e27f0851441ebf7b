/*
 * Holds the name-qualification rules shared by the pass's visitors. It resolves unqualified names
 * in name expressions, type references and field accesses against the compilation state, and
 * collects errors instead of throwing them. A dotted name expression can be rewritten into a field
 * access once a prefix of it resolves.
 */
package com.amazon.alexa.acdl.compiler.namequalifier.visitors;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class BaseNameQualifierVisitor extends BaseNodeVisitor<List<CompilationError>> {
    protected final CompilationState compilationState;

    public BaseNameQualifierVisitor(CompilationState compilationState) {
        this.compilationState = compilationState;
    }

    @Override
    public List<CompilationError> visitNameExpr(NameExpr nameExpr) {
        // Tries prefixes from shortest to longest. For a.b.c it tries identifier a, then b
        // qualified by a, then c qualified by a.b, and stops at the first attempt with no errors.
        // If all attempts fail, only the last attempt's errors are returned and the node is left
        // untouched.
        String[] names = nameExpr.getName().toString().split("\\.");
        String qualifier = null;
        int index = 0;
        Name expressionName;
        List<CompilationError> compilationErrors;
        do {
            if (index > 0) {
                qualifier = Stream.of(names).limit(index).collect(Collectors.joining("."));
            }
            expressionName = Name.builder().qualifier(qualifier).identifier(names[index++]).range(nameExpr.getRange()).build();
            compilationErrors = compilationState.qualifyNameExpr(expressionName);
        } while ((index < names.length) && !compilationErrors.isEmpty());
        if (compilationErrors.isEmpty()) {
            // A prefix resolved before the last segment, so the remaining segments are fields. If
            // a resolves in a.b.c, the node is replaced by a field access on a with fields b and
            // c, and it keeps the original range.
            if (index < names.length) {
                List<Name> fields = new ArrayList<>();
                for (int i = index; i < names.length; i++) {
                    fields.add(Name.builder().identifier(names[i]).build());
                }
                FieldAccessExpr fieldAccessExpr = FieldAccessExpr.builder()
                        .expression(NameExpr.builder().name(expressionName).range(expressionName.getRange()).build())
                        .fields(fields)
                        .range(nameExpr.getRange())
                        .build();
                nameExpr.replaceNode(fieldAccessExpr);
            } else if (expressionName.getQualifier().isPresent()) {
                nameExpr.getName().setQualifier(expressionName.getQualifier().get());
            }

        }
        return compilationErrors;
    }

    @Override
    public List<CompilationError> visitTypeReference(TypeReference typeReference) {
        // A type parameter returns no errors, and its type arguments are not visited. Any other
        // name is qualified only when it has no namespace yet, and its type arguments are visited
        // recursively.
        Name typeName = typeReference.getTypeName();
        if (typeReference.isTypeParameter()) {
            return new ArrayList<>();
        }
        List<CompilationError> errors = new ArrayList<>();
        if (!typeName.hasNamespace()) {
            errors.addAll(compilationState.qualifyTypeReference(typeName));
        }
        errors.addAll(
                typeReference.getTypeArguments()
                        .stream()
                        .map(this::visitTypeReference)
                        .flatMap(Collection::stream)
                        .collect(Collectors.toList()));
        return errors;
    }

    @Override
    public List<CompilationError> visitFieldAccessExpr(FieldAccessExpr fieldAccessExpr) {
        // Only the base expression's name is qualified; the accessed field names are not looked up
        // here.
        Name name = fieldAccessExpr.getExpression().getName();
        List<CompilationError> errors = new ArrayList<>();
        if (!name.hasNamespace()) {
            errors.addAll(compilationState.qualifyNameExpr(name));
        }
        return errors;
    }

}
