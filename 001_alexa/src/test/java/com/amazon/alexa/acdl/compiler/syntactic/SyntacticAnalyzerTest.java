/*
 * Runs the syntactic analyzer on ACDL source text and inspects the CompilationResult it returns.
 * The analyze helper wraps the text in one ACDL skill artifact named Shop.acdl. The first test
 * parses a source holding one declaration of each kind and follows the tree down to the
 * conditional inside a dialog sample. The other two tests feed malformed text and check the
 * reported error, its code, and either its position or its message.
 */
package com.amazon.alexa.acdl.compiler.syntactic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.io.CompilationResult;
import com.amazon.alexa.acdl.compiler.io.SkillArtifact;
import com.amazon.alexa.acdl.compiler.io.SkillArtifactType;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.commons.BooleanOperator;

import java.util.List;

import org.junit.jupiter.api.Test;

class SyntacticAnalyzerTest {

    private static final String SOURCE = String.join("\n",
            "namespace org.example.shop",
            "import com.amazon.alexa.ask.conversations.*",
            "type Order {",
            "  String item",
            "  optional Number count",
            "}",
            "action Order placeOrder(String item, Number count = nothing)",
            "orderEvent = utterances<Order>([\"order {item}\", \"buy {count} {item}\"])",
            "noOrders = emptyList<List<Order>>()",
            "dialog Nothing OrderDialog {",
            "  sample {",
            "    order = expect(Invoke, orderEvent)",
            "    items = [\"tea\", \"cake\"]",
            "    if order.count > 1 && !(order.item == \"tea\") {",
            "      placeOrder(order.item, order.count)",
            "    } else {",
            "      placeOrder(items[0])",
            "    }",
            "  }",
            "}");

    /**
     * A fresh analyzer gets a one-element artifact list per call, so units and errors come back
     * tagged with the path Shop.acdl and result lists hold at most what this one file yields.
     */
    private static CompilationResult analyze(String text) {
        return new SyntacticAnalyzer().analyze(List.of(new SkillArtifact("Shop.acdl", text, SkillArtifactType.ACDL)));
    }

    @Test
    void parsesEachKindOfDeclarationIntoTheCompilationUnit() {
        CompilationResult result = analyze(SOURCE);

        assertEquals(List.of(), result.getCompilationErrors());
        // There is only one artifact, so its unit is at index 0.
        CompilationUnit unit = result.getCompilationUnits().get(0);
        assertEquals("Shop.acdl", unit.getFilePath());
        assertEquals("org.example.shop", unit.getNamespace().getName().toString());
        assertEquals("com.amazon.alexa.ask.conversations.*", unit.getImports().get(0).toString());
        assertEquals("Order", unit.getTypes().get(0).getTypeName().getIdentifier());
        assertTrue(unit.getTypes().get(0).getProperties().get(1).isOptional());
        assertEquals(2, unit.getActions().get(0).getActionArgs().size());
        // In the names list, index 0 is orderEvent and index 1 is noOrders.
        assertEquals("orderEvent", unit.getNames().get(0).getName().toString());
        TypeReference typeArgument = ((CallableExpr) unit.getNames().get(1).getExpression()).getExpressionTypeArguments().get(0);
        assertEquals("Order", typeArgument.getTypeArguments().get(0).getTypeName().toString());
        assertEquals(9, typeArgument.getRange().getBegin().getLine());

        SampleExpr sample = unit.getDialogExprs().get(0).getSampleExprs().get(0);
        // Index 0 is the order binding, index 1 the items list with two strings, and index 2 the
        // if/else.
        assertEquals(3, sample.getSampleExpressions().size());
        NameInitializationExpr items = (NameInitializationExpr) sample.getSampleExpressions().get(1);
        assertEquals(2, ((ListExpr) items.getExpression()).getExpressions().size());
        ConditionalExpr conditional = (ConditionalExpr) sample.getSampleExpressions().get(2);
        // In order.count > 1 && !(order.item == "tea"), && sits at the root with the comparison on
        // its left and the negation on its right. So && binds more loosely than >, and ! covers
        // the parenthesised equality.
        BooleanExpr and = assertInstanceOf(BooleanExpr.class, conditional.getCondition());
        assertEquals(BooleanOperator.AND, and.getOperator());
        assertEquals(BooleanOperator.NOT, ((BooleanExpr) and.getRight()).getOperator());
        assertTrue(conditional.getElseExpr() != null);
    }

    @Test
    void reportsASyntaxErrorAtItsLineAndColumn() {
        CompilationResult result = analyze("namespace org.example.shop\ntype Order {\n  String\n}");

        // A syntax error leaves the unit list empty rather than returning a partial tree.
        assertEquals(List.of(), result.getCompilationUnits());
        CompilationError error = result.getCompilationErrors().get(0);
        assertEquals(ErrorCode.SYNTAX_ERROR, error.getErrorCode());
        assertEquals("Shop.acdl", error.getFilePath());
        assertEquals(4, error.getRange().getBegin().getLine());
        assertEquals(0, error.getRange().getBegin().getColumn());
    }

    @Test
    void reportsTheReservedWordDefault() {
        // Using default as a type name fails as a syntax error, and the explanation sits under the
        // MESSAGE attribute rather than in a distinct error code.
        CompilationError error = analyze("type default {\n}").getCompilationErrors().get(0);

        assertEquals(ErrorCode.SYNTAX_ERROR, error.getErrorCode());
        assertEquals("'default' is a reserved word and cannot be used", error.getAttributeMap().get(ErrorAttribute.MESSAGE));
    }
}
