/*
 * Qualifies the type references used in declarations: every property type of a type declaration,
 * and the return type plus each argument type of an action declaration. All resulting errors are
 * collected and returned.
 */
package com.amazon.alexa.acdl.compiler.namequalifier.visitors;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class TypeActionDeclVisitor extends BaseNameQualifierVisitor {


    public TypeActionDeclVisitor(CompilationState compilationState) {
        super(compilationState);
    }

    @Override
    public List<CompilationError> visitTypeDecl(TypeDecl typeDecl) {
        return typeDecl.getProperties()
                .stream()
                .map(typeProperty -> typeProperty.getPropertyType().acceptVisitor(this))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    @Override
    public List<CompilationError> visitActionDecl(ActionDecl actionDecl) {
        // The return type's errors come first, followed by the errors of the argument types in
        // declaration order, all appended to the list returned for the return type.
        List<CompilationError> errors = actionDecl.getReturnType().acceptVisitor(this);
        errors.addAll(
                actionDecl.getActionArgs()
                        .stream()
                        .map(parameter -> parameter.getType().acceptVisitor(this))
                        .flatMap(Collection::stream)
                        .collect(Collectors.toList()));
        return errors;
    }
}
