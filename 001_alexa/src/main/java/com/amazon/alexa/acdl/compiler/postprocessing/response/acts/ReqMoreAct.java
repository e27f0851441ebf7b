package com.amazon.alexa.acdl.compiler.postprocessing.response.acts;

import com.amazon.alexa.acdl.compiler.postprocessing.response.AlexaResponseState;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;

import lombok.NonNull;

/*
*  Response Dialog act indicates that the system is requests the user for additional input.
*    Example: Anything else?
*/
public class ReqMoreAct extends ResponseAct {

    public ReqMoreAct(@NonNull ObjectLiteral act, @NonNull AlexaResponseState alexaResponseState) {
        super(act, alexaResponseState);
    }

    @Override
    public String createResponseTemplateName() {
        // The name is constant; no action or argument names are added.
        return "reqmore";
    }
}
