/*
 * Helpers that test whether expressions in a list are of a given class. A NameInitializationExpr
 * counts as a match when either it or the expression it wraps is of that class.
 */
package com.amazon.alexa.acdl.compiler.validation;

import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;

import java.util.List;

public final class ValidationUtils {

    private ValidationUtils() {

    }

    /**
     * Stops at the first match, and an empty list gives false. Example: [NameInitializationExpr
     * wrapping a ConditionalExpr] with ConditionalExpr.class gives true.
     */
    public static <T> boolean hasExpressionOfExpressionTypeTInList(final List<Expression> expressionList,
            final Class<T> expressionType) {

        return expressionList
                       .stream()
                       .filter(expression -> (isExpressionofTypeT(expression, expressionType)))
                       .findAny()
                       .isPresent();
    }

    /**
     * Only one level of wrapping is looked through. A null expression gives false, since
     * isInstance(null) is false and null is not an instance of NameInitializationExpr.
     */
    public static <T> boolean isExpressionofTypeT(Expression expression, Class<T> expressionType) {
        return ((expressionType.isInstance(expression)) || (expression instanceof NameInitializationExpr && expressionType
                                                                                                                   .isInstance(((NameInitializationExpr) expression)
                                                                                                                                       .getExpression())));
    }

}
