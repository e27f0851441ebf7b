/*
 * Turns an offer line into a Response call expression whose act is an Offer call. generateASKIR
 * uses ASKIRHelper to get four values from the offer: the API name, the response, the
 * requested-argument text and a carry-over map. createResponseArgumentSet then assembles the
 * response, act and optional payload entries. The act comes from createActArgumentSet and holds an
 * action name reference, a typed list of requested arguments and, when any exist, a typed list of
 * carry-over items. Each create method returns a fresh expression, and no state is kept between
 * calls.
 */
package com.amazon.alexa.acdl.askir.acolade.transformers;

import com.amazon.alexa.acdl.askir.acolade.models.MultiModalResponse;
import com.amazon.alexa.acdl.askir.acolade.models.Response;
import com.amazon.alexa.acdl.askir.acolade.models.Type;
import com.amazon.alexa.acdl.askir.acolade.models.VariableNameReferences;
import com.amazon.alexa.acdl.askir.constants.Constants;
import com.amazon.alexa.acdl.askir.module.Arguments;
import com.amazon.alexa.acdl.askir.module.ArgumentsList;
import com.amazon.alexa.acdl.askir.module.ArgumentsSet;
import com.amazon.alexa.acdl.askir.module.Call;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.amazon.alexa.acdl.askir.module.NameReference;
import com.amazon.alexa.acdl.askir.utils.ASKIRHelper;
import com.amazon.alexa.acdl.askir.utils.ItemArgumentListGenerator;
import com.amazon.alexa.acdl.askir.utils.MultiModalArgumentSetGenerator;
import com.amazon.alexa.acdl.askir.utils.PayloadGenerator;
import com.amazon.alexa.acdl.askir.utils.TypeReferenceGenerator;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;

public class OfferTransformer {

    private final ASKIRHelper askirHelper = new ASKIRHelper();

    public Expression generateASKIR(String offer, VariableNameReferences variableNameReferences,
                                    Map<String, MultiModalResponse> responseTemplates, Map<String, Type> typesDeclaration) {
        // The carry-over parse takes the API name and the response produced just above as inputs,
        // so these steps must stay in this order.
        String apiName = askirHelper.parseAPIName(offer);
        Response response = askirHelper.parseResponse(offer);
        String requestedArgs = askirHelper.parseRequestedArgs(offer);
        Map<Expression, Expression> carryOverArguments = askirHelper.parseCarryOverArguments(offer, apiName, variableNameReferences, response);
        return Call.builder()
                .arguments(createResponseArgumentSet(response, requestedArgs, apiName, carryOverArguments, variableNameReferences, responseTemplates, typesDeclaration))
                .name(Constants.RESPONSE_SCHEMA_TEXT)
                .build();
    }

    public ArgumentsSet createResponseArgumentSet(Response response, String requestedArgs, String apiName, Map<Expression, Expression> carryOverArguments, VariableNameReferences variableNameReferences,
                                                  Map<String, MultiModalResponse> responseTemplates, Map<String, Type> typesDeclaration) {
        ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
        // Every response gets "response" and "act" entries. "payload" is added below only when the
        // response has at least one payload entry, so a null or empty payload leaves the key out
        // instead of writing an empty value.
        argumentsSet.put("response", new MultiModalArgumentSetGenerator().generate(response.getName(), responseTemplates));
        argumentsSet.put("act", createActArgumentSet(apiName, requestedArgs, carryOverArguments));
        if (Optional.ofNullable(response.getPayload()).isPresent() && response.getPayload().size() > 0) {
            argumentsSet.put("payload", new PayloadGenerator().generate(response.getPayload(), variableNameReferences, typesDeclaration));
        }
        return argumentsSet;
    }

    public Expression createActArgumentSet(String apiName, String requestedArgs, Map<Expression, Expression> carryOverArguments) {
        ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
        // The action is referenced under the apis namespace, so an API name BookFlight becomes the
        // reference apis.BookFlight.
        argumentsSet.put("actionName", NameReference.builder().name("apis." + apiName).build());
        argumentsSet.put("arguments", createRequestArgsCallExpression(apiName, requestedArgs));
        // An empty carry-over map leaves the key out entirely instead of emitting an empty list.
        if (!carryOverArguments.isEmpty()) {
            argumentsSet.put("carryOverArguments", createCarryOverArgumentsExpression(carryOverArguments));
        }
        return Call.builder().name(Constants.OFFER_SCHEMA_TEXT).arguments(argumentsSet).build();
    }

    public Expression createRequestArgsCallExpression(String apiName, String requestedArgs) {
        // Wraps the requested arguments in a List call typed with Argument; the items come from
        // ItemArgumentListGenerator, given the raw requested-argument text and the API name.
        return Call.builder().name(Constants.LIST_SCHEMA_TEXT)
                .genericArguments(Collections.singletonList(new TypeReferenceGenerator().generate("Argument")))
                .arguments(new ItemArgumentListGenerator().generate(requestedArgs, apiName))
                .build();
    }

    public Expression createCarryOverArgumentsExpression(Map<Expression, Expression> carryOverArguments) {
        return Call.builder().name(Constants.LIST_SCHEMA_TEXT)
                .genericArguments(Collections.singletonList(new TypeReferenceGenerator().generate("CarryOverArgument")))
                .arguments(createCarryOverItemsExpression(carryOverArguments))
                .build();
    }

    /**
     * Each map entry becomes one CarryOverArgument call, with its key under "argument" and its
     * value under "source", added in the map's iteration order; an empty map yields an empty list.
     */
    public Arguments createCarryOverItemsExpression(Map<Expression, Expression> carryOverArguments) {
        ArgumentsList argumentsList = ArgumentsList.builder().build();
        carryOverArguments.forEach((argument, source) -> {
            ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
            argumentsSet.put("argument", argument);
            argumentsSet.put("source", source);
            argumentsList.add(Call.builder().name(Constants.CARRY_OVER_ARGUMENT_SCHEMA_TEXT).arguments(argumentsSet).build());
        });
        return argumentsList;
    }
}
