/*
 * Models a dialog declaration: a name, a return type stored as the Expression type, parameters and
 * sample blocks. Parameters and samples live in NodeLists owned by this node, and the builder
 * fills both lists through the add methods. removeChildNode searches only the sample list. toACDL
 * writes the declaration back as ACDL source, and getFullyQualifiedDialogExprName fills in a
 * missing namespace from the enclosing compilation unit. isDeployable marks dialogs that take no
 * parameters and return the nothing type.
 */
package com.amazon.alexa.acdl.parser.model.ast.expr;

import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.NodeList;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;

@Getter
public final class DialogExpr extends Expression {

    @NonNull
    private Name name;

    @NonNull
    private final NodeList<Parameter> parameters;

    @NonNull
    private final NodeList<SampleExpr> sampleExprs;

    /**
     * The return type is required and stored as the Expression type; a null list leaves its
     * NodeList empty.
     */
    @Builder
    private DialogExpr(Range range,
                      @NonNull Name name,
                      List<Parameter> parameters,
                      List<SampleExpr> sampleExprs,
                      @NonNull TypeReference returnType) {
        super(range, returnType);
        this.name = (Name) name.setParentNode(this);
        this.parameters = new NodeList<>(this);
        if (parameters != null) {
            addParameter(parameters);
        }
        this.sampleExprs = new NodeList<>(this);
        if (sampleExprs != null) {
            addSampleExpr(sampleExprs);
        }
    }

    public DialogExpr addParameter(@NonNull Parameter parameter) {
        this.parameters.add((Parameter) parameter.setParentNode(this));
        return this;
    }

    /**
     * Adds the parameters in list order; each one goes through the single-parameter overload,
     * which sets its parent to this dialog.
     */
    public DialogExpr addParameter(@NonNull List<Parameter> parameters) {
        parameters.forEach(this::addParameter);
        return this;
    }

    public DialogExpr addSampleExpr(@NonNull SampleExpr sampleExpr) {
        this.sampleExprs.add(sampleExpr);
        return this;
    }

    public DialogExpr addSampleExpr(@NonNull List<SampleExpr> sampleExprs) {
        sampleExprs.forEach(this::addSampleExpr);
        return this;
    }

    /**
     * Empties only the sample list; the name and the parameters stay as they are.
     */
    public DialogExpr clearSampleExprs() {
        sampleExprs.clear();
        return this;
    }

    public List<Parameter> getParameters() {
        return parameters.getInnerList();
    }

    public List<SampleExpr> getSampleExprs() {
        return sampleExprs.getInnerList();
    }

    /**
     * Changes the stored name: when it has no namespace and a CompilationUnit is found above this
     * node, the unit's namespace becomes its qualifier, so later calls and renderings see the
     * qualified name; with no unit found, the name is returned unqualified.
     */
    public Name getFullyQualifiedDialogExprName() {
        if (!name.hasNamespace()) {
            CompilationUnit compilationUnit = findCompilationUnit().orElse(null);
            if (compilationUnit != null) {
                name.setQualifier(compilationUnit.getNamespace().getName().toString());
            }
        }
        return name;
    }

    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        return visitor.visitDialogExpr(this);
    }

    /**
     * Only the sample list is searched, whatever kind of node is passed.
     */
    @Override
    public void removeChildNode(@NonNull Node node) {
        sampleExprs.removeNode(node);
    }

    /**
     * Deployable means no parameters and a type equal to the nothing type reference from
     * TypeUtils; one parameter or any other return type makes it false.
     */
    public boolean isDeployable() {
        return getParameters().isEmpty() && TypeUtils.getNothingTypeReference().equals(getType());
    }

    /**
     * Writes "dialog <type> <name>(<params>) {", then one "sample {" block per sample with each
     * expression on its own line, then a closing brace and a newline; the parentheses are left out
     * when there are no parameters.
     */
    @Override
    public String toACDL(StringFormatOptions stringFormatOptions, String namespace, Set<String> importsSet) {
        StringBuilder sb = new StringBuilder();
        sb.append("dialog ");
        sb.append(this.getType().toACDL(stringFormatOptions, namespace, importsSet)).append(" ");
        sb.append(this.getName().toACDL(stringFormatOptions, namespace, importsSet));
        if (this.getParameters().size() > 0) {
            sb.append("(")
              .append(this.getParameters().stream()
              .map(parameter -> parameter.toACDL(stringFormatOptions, namespace, importsSet))
              .collect(Collectors.joining(", "))
              ).append(")");
        }
        sb.append(" {").append("\n");
        getSampleExprs().forEach(sampleExpr -> {
            sb.append("sample {\n");
            // Sample expressions render with StringFormatOptions.DEFAULT, while the type, name and
            // parameters use the caller's options.
            sampleExpr.getSampleExpressions().forEach(expression ->
                sb.append(expression.toACDL(StringFormatOptions.DEFAULT, namespace, importsSet))
                  .append("\n"));
            sb.append("}\n");
        });
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * Unlike toACDL, each sample renders through its own toString with a blank line between
     * samples, and %n gives platform line breaks.
     */
    @Override
    public String toString() {
        String nameStr = getName().toString();
        String parameterString = getParameters().isEmpty() ? "" :
                String.format("(%s)", getParameters().stream()
                        .map(Parameter::toString)
                        .collect(Collectors.joining(", ")));
        String sampleExprString = getSampleExprs().stream()
                .map(sampleExpr -> String.format("%s", sampleExpr.toString()))
                .collect(Collectors.joining("\n\n"));
        String typeStr = getType().toString();
        return String.format("dialog %s %s%s {%n%s%n}", typeStr, nameStr, parameterString, sampleExprString);
    }

    /**
     * Every part is copied and passed back through the builder, including the required return
     * type; only the range may be null.
     */
    @Override
    public DialogExpr copy() {
        return DialogExpr.builder()
                .name(this.getName().copy())
                .parameters(this.getParameters().stream().map(Parameter::copy).collect(Collectors.toList()))
                .sampleExprs(this.getSampleExprs().stream().map(SampleExpr::copy).collect(Collectors.toList()))
                .returnType(this.getType().copy())
                .range(getRange() != null ? getRange().copy(): null)
                .build();
    }

}
