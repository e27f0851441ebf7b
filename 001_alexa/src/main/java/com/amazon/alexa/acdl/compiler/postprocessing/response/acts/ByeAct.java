/*
 * Response act whose template name is the fixed string "bye", whatever the act contains.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.response.acts;

import com.amazon.alexa.acdl.compiler.postprocessing.response.AlexaResponseState;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;

import lombok.NonNull;

public class ByeAct extends ResponseAct {

    public ByeAct(
            @NonNull ObjectLiteral act, @NonNull AlexaResponseState alexaResponseState) {
        super(act, alexaResponseState);
    }

    @Override
    public String createResponseTemplateName() {
        // A constant; no action or argument names are appended.
        return "bye";
    }
}
