/*
 * Response act tied to one action: it queues its response under that action's name and names its
 * template after the action.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.response.acts;

import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.postprocessing.response.AlexaResponseState;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

public class ConfirmActionAct extends ResponseAct {

    public ConfirmActionAct(
            @NonNull ObjectLiteral act, @NonNull AlexaResponseState alexaResponseState) {
        super(act, alexaResponseState);
    }

    @Override
    public void updateAlexaResponseState() {
        super.updateAlexaResponseState();

        // The base update runs first. The response is then appended to the action's list of
        // confirm responses, and computeIfAbsent creates that list on first use. The action is
        // also recorded as the one in the latest confirm-type response. getActionName() must be
        // present, or get() throws.
        AlexaResponseExpr responseExpr = getAlexaResponseExpr();
        getAlexaResponseState()
                .getConfirmResponsesToBeProcessed()
                .computeIfAbsent(getActionName().get(), k -> new ArrayList<>())
                .add(responseExpr);
        getAlexaResponseState().setActionNameInPreviousConfirmTypeResponse(getActionName().get());
    }

    @Override
    public String createResponseTemplateName() {
        // Gives "confirmAction_" followed by the action name as returned by
        // resolveDefaultQualifier.
        return String.join(
                "_",
                "confirmAction",
                ErrorUtil.resolveDefaultQualifier(getActionName().get())
        );
    }
}
