/*
 * Builds response Calls for a confirm-API line. The API name is parsed from the call text. Each
 * response parsed from that text becomes one RESPONSE call whose argument set holds the multimodal
 * response template, a CONFIRM_API act naming the API, and, when the response has one, a payload.
 * The list follows the iteration order of the map returned by parseAlexaLineResponseArguments.
 */
package com.amazon.alexa.acdl.askir.acolade.transformers;

import com.amazon.alexa.acdl.askir.acolade.models.MultiModalResponse;
import com.amazon.alexa.acdl.askir.acolade.models.Response;
import com.amazon.alexa.acdl.askir.acolade.models.Type;
import com.amazon.alexa.acdl.askir.acolade.models.VariableNameReferences;
import com.amazon.alexa.acdl.askir.constants.Constants;
import com.amazon.alexa.acdl.askir.module.Arguments;
import com.amazon.alexa.acdl.askir.module.ArgumentsSet;
import com.amazon.alexa.acdl.askir.module.Call;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.amazon.alexa.acdl.askir.module.NameReference;
import com.amazon.alexa.acdl.askir.utils.ASKIRHelper;
import com.amazon.alexa.acdl.askir.utils.MultiModalArgumentSetGenerator;
import com.amazon.alexa.acdl.askir.utils.PayloadGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ConfirmAPITransformer {

    /**
     * One helper per instance, used for both name and response parsing.
     */
    private final ASKIRHelper askirHelper = new ASKIRHelper();

    public List<Expression> generateASKIR(
            String requestLine,
            VariableNameReferences variableNameReferences,
            Map<String, MultiModalResponse> responseTemplates,
            Map<String, Type> typesDeclaration) {
        ArrayList<Expression> responsesAskIr = new ArrayList<>();

        String apiName = askirHelper.parseAPIName(requestLine);

        // Only the response keys are used; the per-response arguments are ignored here. Each
        // response adds one expression.
        askirHelper.parseAlexaLineResponseArguments(requestLine).forEach(
                (response, arguments) ->
                        responsesAskIr.add(
                                this.createConfirmAPICallExpression(
                                        response,
                                        apiName,
                                        variableNameReferences,
                                        responseTemplates,
                                        typesDeclaration)
                        )
        );

        return responsesAskIr;
    }

    public Expression createConfirmAPICallExpression(
            Response response,
            String apiName,
            VariableNameReferences variableNameReferences,
            Map<String, MultiModalResponse> responseTemplates,
            Map<String, Type> typesDeclaration) {
        return Call.builder()
                .name(Constants.RESPONSE_SCHEMA_TEXT)
                .arguments(
                        this.createResponseArgumentSetExpression(
                                response,
                                apiName,
                                variableNameReferences,
                                responseTemplates,
                                typesDeclaration
                        )
                )
                .build();
    }

    public ArgumentsSet createResponseArgumentSetExpression(Response response,
                                                            String apiName,
                                                            VariableNameReferences variableNameReferences,
                                                            Map<String, MultiModalResponse> responseTemplates,
                                                            Map<String, Type> typesDeclaration) {
        ArgumentsSet argumentsSet = ArgumentsSet.builder().build();

        // The template is looked up by the response's name in responseTemplates.
        argumentsSet.put(
                "response",
                new MultiModalArgumentSetGenerator().generate(response.getName(), responseTemplates)
        );

        argumentsSet.put(
                "act",
                Call.builder()
                        .name(Constants.CONFIRM_API_SCHEMA_TEXT)
                        .arguments(
                                generateActionNameArgumentSetExpression(apiName)
                        )
                        .build()
        );

        // The "payload" key is added only when the response has a non-null, non-empty payload;
        // otherwise it is absent.
        if (Optional.ofNullable(response.getPayload()).isPresent() && response.getPayload().size() > 0) {
            argumentsSet.put("payload", new PayloadGenerator().generate(response.getPayload(), variableNameReferences, typesDeclaration));
        }

        return argumentsSet;
    }

    /**
     * The literal string "null" maps to the Nothing reference, and any other name becomes
     * "apis.<name>", e.g. "getWeather" gives "apis.getWeather". An actual null apiName throws
     * NullPointerException at equals.
     */
    public Arguments generateActionNameArgumentSetExpression(String apiName) {
        ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
        argumentsSet.put(
                "actionName",
                apiName.equals("null") ?
                        NameReference.builder().name(Constants.NOTHING_SCHEMA_TEXT).build() :
                        NameReference.builder().name("apis." + apiName).build());
        return argumentsSet;
    }

}
