/*
 * Handles a plain response expression in two stages. First it processes the response, fills in a
 * payload when one is missing, and checks the payload type. Only when that check passes does it
 * set the template name and apply the act and the optional nextAct to the shared
 * AlexaResponseState. It finishes by returning the inherited response-action validation.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.response;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.postprocessing.response.acts.ResponseAct;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;

import java.util.List;
import java.util.Optional;

import lombok.NonNull;

public class ResponseActionVisitor extends AlexaResponseVisitor {

    public ResponseActionVisitor(@NonNull AlexaResponseState alexaResponseState) {
        super(alexaResponseState);
    }

    @Override
    public List<CompilationError> visitAlexaResponseExpr(@NonNull AlexaResponseExpr alexaResponseExpr) {
        List<CompilationError> compilationErrors = preprocessAlexaResponseExpr(alexaResponseExpr);

        // On payload errors the method returns at once, so the template name and the shared state
        // are left untouched for this expression.
        if (!compilationErrors.isEmpty()) {
            return compilationErrors;
        }

        setResponseTemplateName(alexaResponseExpr);
        // Update AlexaResponseState with information from act and nextAct
        Optional<Expression> act = alexaResponseExpr.getExpressionByArgName(new Name("act"));
        // The act argument must be present and must be an object literal, or get() or the cast
        // throws. The factory picks the act handler from that literal.
        ResponseAct responseAct = getResponseActFactory().getAct((ObjectLiteral) act.get(), getAlexaResponseState());
        responseAct.updateAlexaResponseState();

        Optional<Expression> nextAct = alexaResponseExpr.getExpressionByArgName(new Name("nextAct"));
        // nextAct is optional, and it changes state only when it is an object literal; any other
        // expression form is ignored here.
        if (nextAct.isPresent() && nextAct.get() instanceof ObjectLiteral) {
            ResponseAct nextResponseAct = getResponseActFactory().getAct((ObjectLiteral) nextAct.get(),
                    getAlexaResponseState());
            nextResponseAct.updateAlexaResponseState();
        }

        return validateResponseAction(alexaResponseExpr);
    }

    private List<CompilationError> preprocessAlexaResponseExpr(AlexaResponseExpr alexaResponseExpr) {
        processResponse(alexaResponseExpr.getExpressionByArgName(new Name("response")).get());
        // The expression must belong to a compilation unit, or get() throws; the payload is filled
        // in only if it is absent.
        setPayloadIfAbsent(alexaResponseExpr, alexaResponseExpr.findCompilationUnit().get());

        // The payload is read after setPayloadIfAbsent, so by this point a payload argument is
        // expected to exist.
        Expression payloadExpr = alexaResponseExpr.getExpressionByArgName(new Name("payload")).get();

        return validatePayloadType(payloadExpr);
    }
}
