/*
 * Pairs each operator's printed ACDL symbol with the name of the built-in action it compiles to,
 * and maps an action name back to its operator. The exists action is folded into NOT_EQUAL.
 */
package com.amazon.alexa.acdl.parser.model.commons;

import com.amazon.alexa.acdl.natives.AskConversationsCompilationUnitBuilder;
import com.amazon.alexa.acdl.parser.model.ast.Name;

/**
 * Boolean operators, each written as its ACDL symbol and compiled to a call of its built-in
 * action.
 */
public enum BooleanOperator {
    AND("&&", AskConversationsCompilationUnitBuilder.AND),
    OR("||", AskConversationsCompilationUnitBuilder.OR),
    NOT("!", AskConversationsCompilationUnitBuilder.NOT),
    GT(">", AskConversationsCompilationUnitBuilder.GT),
    GE(">=", AskConversationsCompilationUnitBuilder.GE),
    LT("<", AskConversationsCompilationUnitBuilder.LT),
    LE("<=", AskConversationsCompilationUnitBuilder.LE),
    EQUAL("==", AskConversationsCompilationUnitBuilder.EQUAL),
    NOT_EQUAL("!=", AskConversationsCompilationUnitBuilder.NOT_EQUAL);

    private final String symbol;
    private final String actionName;

    BooleanOperator(String symbol, String actionName) {
        this.symbol = symbol;
        this.actionName = actionName;
    }

    /**
     * Builds a new Name on each call.
     */
    public Name getActionName() {
        return new Name(actionName);
    }

    /**
     * An exists call is the form that x != nothing takes. Null when the name is no operator's
     * action.
     */
    public static BooleanOperator getOperatorByName(Name name) {
        // Checked before the scan, so an exists call always comes back as NOT_EQUAL. The name must
        // not be null, since toString is called on it.
        if (AskConversationsCompilationUnitBuilder.EXISTS.equals(name.toString())) {
            return NOT_EQUAL;
        }
        // Scans all nine constants in declaration order and returns the first whose action name
        // matches the text of the name.
        for (BooleanOperator operator : values()) {
            if (operator.actionName.equals(name.toString())) {
                return operator;
            }
        }
        return null;
    }

    public boolean isEqualityOperator() {
        return this == EQUAL || this == NOT_EQUAL;
    }

    public boolean isRelationalOperator() {
        return this == GT || this == GE || this == LT || this == LE;
    }

    public boolean isLogicalOperator() {
        return this == AND || this == OR || this == NOT;
    }

    /**
     * Printing uses the symbol, so GE prints as ">=" and NOT_EQUAL as "!=".
     */
    @Override
    public String toString() {
        return symbol;
    }
}
