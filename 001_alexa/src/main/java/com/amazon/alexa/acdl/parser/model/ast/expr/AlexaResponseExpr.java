/*
 * Represents a response call in the syntax tree. The name, type arguments, named arguments, result
 * type and source range are passed to CallableExpr. The node adds three mutable fields that the
 * builder cannot set: a user-defined flag, a template name and an optional condition. Visitors
 * reach the node through acceptVisitor. copy rebuilds the node through the builder from copies of
 * its parts, then sets the three extra fields on the new instance.
 */
package com.amazon.alexa.acdl.parser.model.ast.expr;

import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
public final class AlexaResponseExpr extends CallableExpr {

    /**
     * Starts true for every new node, including builder-made ones, because the builder never
     * touches this field; only the setter changes it.
     */
    @Setter
    @Accessors(chain = false, fluent = false)
    private boolean isUserDefined = true;
    @Setter
    @Accessors(chain = false, fluent = false)
    private String responseTemplateName;
    /**
     * Optional guard expression; null means there is none, and copy keeps it null.
     */
    @Setter
    @Accessors(chain = false, fluent = false)
    private Expression condition;

    @Builder(builderClassName = "AlexaResponseExprBuilder", builderMethodName = "alexaResponseBuilder")
    private AlexaResponseExpr(Range range, Name actionName, List<TypeReference> typeArguments, List<NamedArgumentExpr> actionArgs, TypeReference type) {
        super(range, actionName, typeArguments, actionArgs, type);
    }

    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        return visitor.visitAlexaResponseExpr(this);
    }

    @Override
    public AlexaResponseExpr copy() {
        // Each list is mapped element by element into new lists of copies, so adding to or
        // removing from the copy's lists leaves this node's lists unchanged.
        AlexaResponseExpr alexaResponseExpr = AlexaResponseExpr.alexaResponseBuilder()
                .actionName(getExpressionName().copy())
                .typeArguments(getExpressionTypeArguments().stream().map(TypeReference::copy).collect(Collectors.toList()))
                .actionArgs(getExpressionArgs().stream().map(NamedArgumentExpr::copy).collect(Collectors.toList()))
                .type(getType() != null ? getType().copy() : null)
                .range(getRange() != null ? getRange().copy() : null)
                .build();
        // These must be set after build() because the builder only accepts the constructor's
        // parameters. The template name is passed on as is, since Strings are immutable, while the
        // condition is copied.
        alexaResponseExpr.setUserDefined(isUserDefined);
        alexaResponseExpr.setResponseTemplateName(responseTemplateName);
        alexaResponseExpr.setCondition(getCondition() != null ? getCondition().copy() : null);
        return alexaResponseExpr;
    }
}
