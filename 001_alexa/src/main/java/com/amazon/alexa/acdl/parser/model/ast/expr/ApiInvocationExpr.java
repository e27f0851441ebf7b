/*
 * Represents an API call in the syntax tree. The API name, type arguments, named arguments, result
 * type and range go to CallableExpr. The node's only extra state is a mutable condition, which the
 * builder cannot set. copy rebuilds the node through the builder from copies of its parts, then
 * attaches a copy of the condition.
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

@Getter
@Setter
public final class ApiInvocationExpr extends CallableExpr {

    private Expression condition;

    @Builder(builderMethodName = "apiInvocationExprBuilder")
    private ApiInvocationExpr(Range range, Name apiName, List<TypeReference> typeArguments, List<NamedArgumentExpr> apiArgs, TypeReference type) {
        super(range, apiName, typeArguments, apiArgs, type);
    }

    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        return visitor.visitApiInvocationExpr(this);
    }

    @Override
    public ApiInvocationExpr copy() {
        ApiInvocationExpr apiInvocationExpr = ApiInvocationExpr.apiInvocationExprBuilder()
                .apiName(getExpressionName().copy())
                .typeArguments(getExpressionTypeArguments().stream().map(TypeReference::copy).collect(Collectors.toList()))
                .apiArgs(getExpressionArgs().stream().map(NamedArgumentExpr::copy).collect(Collectors.toList()))
                .type(getType() != null ? getType().copy() : null)
                .range(getRange() != null ? getRange().copy() : null)
                .build();
        // Set after build() because the builder only takes constructor parameters. A null
        // condition stays null instead of failing on copy().
        apiInvocationExpr.setCondition(getCondition() != null ? getCondition().copy() : null);
        return apiInvocationExpr;
    }
}
