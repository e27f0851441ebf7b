/*
 * Rewrites a confirm-action Alexa response into a regular response whose act is a confirm action
 * act carrying the action name, reusing the original response and payload arguments. It first
 * resolves the response argument, fills payload defaults and checks the payload type. Only if that
 * yields no errors is the new expression built, given a template name, swapped into the tree in
 * place of the original, and used to update the shared AlexaResponseState before its action is
 * validated. Helpers and state come from the AlexaResponseVisitor base class.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.response;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.postprocessing.response.acts.ResponseAct;
import com.amazon.alexa.acdl.parser.model.ast.MemberValuePair;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import lombok.NonNull;

/**
 * Visitor that converts confirm action Alexa responses into regular Alexa responses.
 */
public class ConfirmActionVisitor extends AlexaResponseVisitor
{
    /**
     * Used both to read the action name argument from the confirm response and as the key of the
     * single member in the generated act.
     */
    private static final String ARG_ACTION_NAME = "actionName";

    public ConfirmActionVisitor(@NonNull final AlexaResponseState alexaResponseState)
    {
        super(alexaResponseState);
    }

    @Override
    public List<CompilationError> visitAlexaResponseExpr(@NonNull final AlexaResponseExpr alexaResponseExpr)
    {
        List<CompilationError> compilationErrors = preprocessAlexaResponseExpr(alexaResponseExpr);
        // Any preprocessing error returns early, leaving the original node in the tree
        // unconverted.
        if (!compilationErrors.isEmpty()) {
            return compilationErrors;
        }

        AlexaResponseExpr convertedAlexaResponseExpr = convertToRegularAlexaResponseExpr(alexaResponseExpr);
        setResponseTemplateName(convertedAlexaResponseExpr);
        // The tree holds the converted form from here on.
        alexaResponseExpr.replaceNode(convertedAlexaResponseExpr);

        Optional<Expression> act = convertedAlexaResponseExpr.getExpressionByArgName(new Name("act"));
        // The act read here is the confirm action act built during conversion.
        ResponseAct responseAct = getResponseActFactory().getAct((ObjectLiteral) act.get(), getAlexaResponseState());
        responseAct.updateAlexaResponseState();

        return validateResponseAction(convertedAlexaResponseExpr);
    }

    private List<CompilationError> preprocessAlexaResponseExpr(AlexaResponseExpr confirmActionAlexaResponse)
    {
        //Update response for symbol resolution
        processResponse(confirmActionAlexaResponse.getExpressionByArgName(new Name("response")).get());

        //Add defaults for missing fields in payload
        setPayloadIfAbsent(confirmActionAlexaResponse, confirmActionAlexaResponse.findCompilationUnit().get());

        //Validate the payload's type
        Expression payloadExpr = confirmActionAlexaResponse.getExpressionByArgName(new Name("payload")).get();
        // The payload is read only after setPayloadIfAbsent, so this get() relies on that call
        // having supplied one.
        return validatePayloadType(payloadExpr);
    }

    private AlexaResponseExpr convertToRegularAlexaResponseExpr(AlexaResponseExpr alexaResponseExpr)
    {
        // actionName must be a NameExpr; its node is placed into the new act as is.
        NameExpr actionName = (NameExpr) alexaResponseExpr.getExpressionByArgName(new Name(ARG_ACTION_NAME)).get();
        Expression response = alexaResponseExpr.getExpressionByArgName(new Name("response")).get();
        ObjectLiteral payload = (ObjectLiteral) alexaResponseExpr.getExpressionByArgName(new Name("payload")).get();
        ObjectLiteral act = ObjectLiteral.builder()
                .type(ResponseUtil.getConfirmActionActTypeReference())
                .values(Collections.singletonList(
                        MemberValuePair.builder()
                                .key(new Name(ARG_ACTION_NAME))
                                .value(actionName)
                                .build()))
                .build();
        AlexaResponseExpr convertedAlexaResponseExpr = generateAlexaResponseExpr(response, act, payload);
        // The original range is kept so errors raised on the converted response point at the
        // source location.
        convertedAlexaResponseExpr.setRange(alexaResponseExpr.getRange());
        return convertedAlexaResponseExpr;
    }

}
