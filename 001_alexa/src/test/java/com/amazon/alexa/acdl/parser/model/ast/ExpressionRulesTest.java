/*
 * Builds syntax tree nodes by hand, without parsing, to check two model rules. The first is how a
 * BooleanExpr that compares a name with nothing is rewritten. The second is how a Name prints as
 * ACDL for a given namespace and set of imports. The compare helper builds name-operator-nothing,
 * so each case differs only in its operator.
 */
package com.amazon.alexa.acdl.parser.model.ast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.BooleanOperator;
import com.amazon.alexa.acdl.parser.model.utils.LiteralUtils;

import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Rules of the syntax tree that compiling and decompiling rest on.
 */
class ExpressionRulesTest {

    private static BooleanExpr compare(String name, BooleanOperator operator) {
        return BooleanExpr.booleanExprBuilder()
                .left(NameExpr.builder().name(new Name(name)).build())
                .operator(operator)
                .right(LiteralUtils.getNothing())
                .build();
    }

    @Test
    void comparisonsWithNothingBecomeExistsCalls() {
        // A != nothing comparison is named after the exists call but keeps NOT_EQUAL and still
        // prints as a comparison.
        BooleanExpr exists = compare("city", BooleanOperator.NOT_EQUAL);
        assertEquals("com.amazon.alexa.ask.conversations.exists", exists.getExpressionName().toString());
        assertEquals(BooleanOperator.NOT_EQUAL, exists.getOperator());
        assertEquals("(city != nothing)", exists.toString());

        // An == nothing comparison turns into a not call wrapped around the != form, and copy
        // keeps that rewritten form.
        BooleanExpr missing = compare("city", BooleanOperator.EQUAL);
        assertEquals("com.amazon.alexa.ask.conversations.not", missing.getExpressionName().toString());
        assertEquals("(!(city != nothing))", missing.toString());
        assertEquals("(!(city != nothing))", missing.copy().toString());

        // Only equality and inequality are rewritten; GT against nothing prints as a plain
        // comparison.
        BooleanExpr greater = compare("count", BooleanOperator.GT);
        assertEquals("(count > nothing)", greater.toString());
        // A boolean AND with a right operand but no left one is refused when it is built.
        assertThrows(IllegalArgumentException.class, () -> BooleanExpr.booleanExprBuilder()
                .operator(BooleanOperator.AND).right(LiteralUtils.getNothing()).build());
    }

    @Test
    void namesPrintShortWhereTheNamespaceOrAnImportCoversThem() {
        Set<String> imports = Set.of("com.amazon.alexa.schema.*", "slotTypes.CityName");
        StringFormatOptions options = StringFormatOptions.DEFAULT;

        // A wildcard import, an exact import or the namespace org.example each shorten a name to
        // its last segment. A leading default segment is dropped and the rest kept. A name with an
        // empty segment between dots is refused.
        assertEquals("String", new Name("com.amazon.alexa.schema.String").toACDL(options, "org.example", imports));
        assertEquals("CityName", new Name("slotTypes.CityName").toACDL(options, "org.example", imports));
        assertEquals("Weather", new Name("org.example.Weather").toACDL(options, "org.example", imports));
        assertEquals("other.Weather", new Name("default.other.Weather").toACDL(options, "org.example", imports));
        assertThrows(IllegalArgumentException.class, () -> new Name("org..example"));
    }
}
