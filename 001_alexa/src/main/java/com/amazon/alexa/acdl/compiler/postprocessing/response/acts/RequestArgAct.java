package com.amazon.alexa.acdl.compiler.postprocessing.response.acts;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.postprocessing.response.AlexaResponseState;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.NonNull;

/*
* Response Dialog act indicates that the system is requests one or more arguments for a pending action.
*   Example: The arugment for the pizza topping action is missing!
*     `request(action:session.orderSmallPizza, arguments=[argument:session.orderSmallPizza.topping])`
*   Example: Please provide the quantity and toppings for the pizza order action!
*     `request(action:session.orderSmallPizza, arguments=[argument:session.orderSmallPizza.qty, argument:session.orderSmallPizza.topping])`
* */
public class RequestArgAct extends ResponseAct {

    public RequestArgAct(@NonNull ObjectLiteral act, @NonNull AlexaResponseState alexaResponseState) {
        super(act, alexaResponseState);
    }


    @Override
    public void updateAlexaResponseState() {
        // The base state update runs before the arguments are recorded.
        super.updateAlexaResponseState();
        List<FieldAccessExpr> arguments = getActionArguments();
        // Exactly one argument goes to requestedActionArguments. Two or more go to
        // actionArgumentsNeedRequestResponse, and an empty list adds nothing to either.
        if (arguments.size() == 1)
            getAlexaResponseState().getRequestedActionArguments().addAll(arguments);
        else
            getAlexaResponseState().getActionArgumentsNeedRequestResponse().addAll(arguments);
    }


    @Override
    public List<CompilationError> validateAct() {
        // This yields at most one error, from the argument check on this act.
        return validateArgumentsInResponseAct(getAct()).map(Collections::singletonList).orElse(new ArrayList<>());
    }


    @Override
    public String createResponseTemplateName() {
        String actionName = ErrorUtil.resolveDefaultQualifier(getActionName().get());
        // There is no empty-part filter here, so an act with no arguments gives "request_" plus
        // the action name plus a trailing "_".
        return String.join("_", "request", actionName, String.join("_", getActionArgumentNames()));

    }


}
