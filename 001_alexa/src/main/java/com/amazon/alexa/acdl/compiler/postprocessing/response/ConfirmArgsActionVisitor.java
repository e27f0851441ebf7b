/*
 * Turns a confirm-args response into a list of ordinary response expressions, one for each entry
 * of its confirmArgs argument, and validates them. visitAlexaResponseExpr builds that list, puts
 * it in the tree where the original expression stood, and returns the errors from the inherited
 * validation of the list. Each entry is an object literal whose "arguments" and "response" members
 * are passed to the inherited response generation, using the confirm-args act type.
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

public class ConfirmArgsActionVisitor extends AlexaResponseVisitor {
    private static final String ARG_CONFIRM_ARGS = "confirmArgs";

    public ConfirmArgsActionVisitor(@NonNull AlexaResponseState alexaResponseState) {
        super(alexaResponseState);
    }

    @Override
    public List<CompilationError> visitAlexaResponseExpr(@NonNull AlexaResponseExpr alexaResponseExpr) {
        ListExpr convertedAlexaResponseExprs = convertToRegularAlexaResponseExprs(alexaResponseExpr);
        alexaResponseExpr.replaceNode(convertedAlexaResponseExprs);

        // Validation runs on the converted list after it has been placed in the tree, not on the
        // original expression.
        return validateAlexaResponseExprs(convertedAlexaResponseExprs);
    }

    private ListExpr convertToRegularAlexaResponseExprs(AlexaResponseExpr confirmArgsResponse) {
        // The result list is typed as a list of Nothing and spans the whole original expression;
        // entries are appended in the order of confirmArgs.
        ListExpr convertedAlexaResponseExprs = ListExpr.builder()
                .type(TypeUtils.getListTypeReference("com.amazon.alexa.schema.Nothing"))
                .range(confirmArgsResponse.getRange()).build();

        // The confirmArgs argument must be present and must be a list expression; otherwise get()
        // or the cast throws.
        ListExpr confirmArgs = (ListExpr) confirmArgsResponse.getExpressionByArgName(new Name(ARG_CONFIRM_ARGS)).get();

        // Each list element is cast to ObjectLiteral, so any other element type throws
        // ClassCastException.
        confirmArgs.getExpressions().stream().map(ObjectLiteral.class::cast).forEach(objectLiteral -> {
            Expression arguments = objectLiteral.getExpressionByName(new Name("arguments")).get();
            processResponse(objectLiteral.getExpressionByName(new Name("response")).get());
            // The response member is read again after processResponse, so generation uses whatever
            // node is stored under "response" at that point.
            Expression response = objectLiteral.getExpressionByName(new Name("response")).get();

            AlexaResponseExpr convertedExpression = generateAlexaResponseExprFromResponseAct(arguments, response,
                    ResponseUtil.getConfirmArgsActTypeReference());
            setResponseTemplateName(convertedExpression);
            // Each converted expression takes the range of its own entry, so errors point at that
            // entry rather than at the whole expression.
            convertedExpression.setRange(objectLiteral.getRange());
            convertedAlexaResponseExprs.addExpression(convertedExpression);
        });

        return convertedAlexaResponseExprs;
    }
}
