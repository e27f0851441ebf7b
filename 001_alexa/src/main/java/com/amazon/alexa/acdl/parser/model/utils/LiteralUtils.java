package com.amazon.alexa.acdl.parser.model.utils;

import com.amazon.alexa.acdl.parser.model.ast.expr.literal.SimpleLiteral;

/**
 * Literals of the built-in values.
 */
public final class LiteralUtils {
    public static final String NOTHING = "nothing";

    private LiteralUtils() {}

    /**
     * A new node on each call, so that it can be placed in a tree.
     */
    public static SimpleLiteral getNothing() {
        return SimpleLiteral.builder().value(NOTHING).type(TypeUtils.getNothingTypeReference()).build();
    }
}
