/*
 * Turns an ensure response into a list of ordinary response expressions, one for each object
 * literal in its first argument, and validates them. It follows the same steps as the confirm-args
 * conversion: build the list, put it in the tree in place of the original expression, then return
 * the inherited validation errors. Each entry's "arguments" and "response" members produce a
 * response expression typed with the request-arg act.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.response;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;

import java.util.List;

import lombok.NonNull;

public class EnsureActionVisitor extends AlexaResponseVisitor {

    public EnsureActionVisitor(@NonNull AlexaResponseState alexaResponseState) {
        super(alexaResponseState);
    }

    @Override
    public List<CompilationError> visitAlexaResponseExpr(@NonNull AlexaResponseExpr alexaResponseExpr) {
        ListExpr convertedAlexaResponseExprs = convertToRegularAlexaResponseExprs(alexaResponseExpr);
        alexaResponseExpr.replaceNode(convertedAlexaResponseExprs);

        return validateAlexaResponseExprs(convertedAlexaResponseExprs);
    }

    private ListExpr convertToRegularAlexaResponseExprs(AlexaResponseExpr ensureAlexaResponse) {
        // The list is typed as a list of Nothing and covers the range of the original expression.
        ListExpr convertedAlexaResponseExprs = ListExpr.builder()
                .type(TypeUtils.getListTypeReference("com.amazon.alexa.schema.Nothing"))
                .range(ensureAlexaResponse.getRange()).build();

        // The arguments are read by position, not by name, so the first argument must be the list
        // of entries. An expression with no arguments throws IndexOutOfBoundsException, and a
        // non-list first argument fails the cast.
        ListExpr requestArgs = (ListExpr) ensureAlexaResponse.getExpressionArgs().get(0)
                .getExpression();

        requestArgs.getExpressions().stream().map(ObjectLiteral.class::cast).forEach(objectLiteral -> {
            Expression arguments = objectLiteral.getExpressionByName(new Name("arguments")).get();
            processResponse(objectLiteral.getExpressionByName(new Name("response")).get());
            // The response is read again after processResponse, so the generated expression uses
            // whatever node now sits under "response".
            Expression response = objectLiteral.getExpressionByName(new Name("response")).get();
            AlexaResponseExpr convertedExpression = generateAlexaResponseExprFromResponseAct(arguments, response,
                    ResponseUtil.getRequestArgActTypeReference());
            setResponseTemplateName(convertedExpression);
            // The range of each entry is copied onto its converted expression so diagnostics point
            // at that entry.
            convertedExpression.setRange(objectLiteral.getRange());
            convertedAlexaResponseExprs.addExpression(convertedExpression);
        });

        return convertedAlexaResponseExprs;
    }
}
