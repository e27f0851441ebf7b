/*
 * AST node for an action declaration, holding a name, a return type, ordered parameters and type
 * parameters, plus a mutable action type. The constructor re-parents every child node to this
 * declaration, which lets getFullyQualifiedActionName walk up to the enclosing compilation unit
 * and qualify the name with that unit's namespace. isRequiredArg reports whether a named parameter
 * lacks a default, and toACDL prints the declaration back as source text; visitors dispatch
 * through acceptVisitor.
 */
package com.amazon.alexa.acdl.parser.model.ast;

import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.ActionType;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

public final class ActionDecl extends Node {

    @Getter @NonNull private final Name actionName;
    @NonNull @Getter private final TypeReference returnType;
    /**
     * Parameters live in a NodeList owned by this node, and getActionArgs exposes that list's
     * inner list.
     */
    @NonNull private final NodeList<Parameter> actionArgs;
    /**
     * The action type is the only field that is not final, so it can be set after construction.
     */
    @Getter @Setter private ActionType actionType;
    @NonNull private final NodeList<TypeParameter> typeParameters;

    @Builder
    private ActionDecl(
            Range range,
            @NonNull Name actionName,
            @NonNull TypeReference returnType,
            List<Parameter> actionArgs,
            List<TypeParameter> typeParameters,
            ActionType actionType) {
        super(range);
        // setParentNode returns a Node, so the cast restores the concrete type. The parent link it
        // sets is what findCompilationUnit later follows upward.
        this.actionName = (Name) actionName.setParentNode(this);
        this.returnType = (TypeReference) returnType.setParentNode(this);
        // Both lists are created even when the builder passed null, so the getters never return
        // null and a null input simply leaves the list empty.
        this.actionArgs = new NodeList<>(this);
        if (actionArgs != null) {
            addActionArgs(actionArgs);
        }
        this.typeParameters = new NodeList<>(this);
        if (typeParameters != null) {
            addTypeParameters(typeParameters);
        }
        this.actionType = actionType;
    }

    public ActionDecl addActionArg(@NonNull Parameter actionArg) {
        actionArgs.add(actionArg);
        return this;
    }

    public ActionDecl addActionArgs(@NonNull List<Parameter> actionArgs) {
        actionArgs.forEach(this::addActionArg);
        return this;
    }

    public ActionDecl addTypeParameter(@NonNull TypeParameter typeParameter) {
        typeParameters.add(typeParameter);
        return this;
    }

    public ActionDecl addTypeParameters(@NonNull List<TypeParameter> typeParameters) {
        typeParameters.forEach(this::addTypeParameter);
        return this;
    }

    public List<TypeParameter> getTypeParameters() {
        return typeParameters.getInnerList();
    }

    public List<Parameter> getActionArgs() {
        return actionArgs.getInnerList();
    }

    /**
     * Qualifies the name lazily and in place. For an unqualified name inside a unit with namespace
     * "a.b", the qualifier becomes "a.b" and later calls see the already-qualified name. With no
     * enclosing unit, the bare name is returned unchanged.
     */
    public Name getFullyQualifiedActionName() {
        if (!actionName.hasNamespace()) {
            CompilationUnit compilationUnit = findCompilationUnit().orElse(null);
            if (compilationUnit != null) {
                actionName.setQualifier(compilationUnit.getNamespace().getName().toString());
            }
        }
        return actionName;
    }

    public boolean isRequiredArg(@NonNull Name name) {
        Optional<Parameter> param =
                getActionArgs().stream()
                        .filter(parameter -> parameter.getName().equals(name))
                        .findFirst();
        // An argument counts as required only if a parameter with that name exists and has no
        // default. An unknown name gives false, and with duplicate names only the first match is
        // checked.
        return param.isPresent() && !param.get().getDefaultExpression().isPresent();
    }

    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        return visitor.visitActionDecl(this);
    }

    @Override
    public String toACDL(StringFormatOptions stringFormatOptions, String namespace, Set<String> importsSet) {
        StringBuilder sb = new StringBuilder();
        sb.append("action ");
        // Only the return type uses the caller's format options; the name, type parameters and
        // arguments are printed with DEFAULT.
        sb.append(getReturnType().toACDL(stringFormatOptions, namespace, importsSet)).append(" ");
        sb.append(getActionName().toACDL(StringFormatOptions.DEFAULT, namespace, importsSet));
        // Angle brackets are emitted only when there is at least one type parameter. The
        // parentheses are always written, even for an action with no arguments, followed by a
        // newline.
        if (getTypeParameters().size() > 0) {
            sb.append("<");
            sb.append(
                    getTypeParameters().stream()
                            .map(typeParameter -> typeParameter.toACDL(StringFormatOptions.DEFAULT, namespace, importsSet))
                            .collect(Collectors.joining(", ")));
            sb.append(">");
        }
        sb.append("(");
        sb.append(
                getActionArgs().stream()
                        .map(parameter -> parameter.toACDL(StringFormatOptions.DEFAULT, namespace, importsSet))
                        .collect(Collectors.joining(", ")));
        sb.append(")\n");
        return sb.toString();
    }
}
