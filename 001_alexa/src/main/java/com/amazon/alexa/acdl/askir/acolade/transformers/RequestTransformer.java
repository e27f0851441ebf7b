/*
 * Turns a request line into one or more response expressions. generateASKIR walks the
 * template-name and argument pairs that ASKIRHelper returns for the line. The first pair becomes a
 * Response call wrapping a Request act, and every later pair becomes an Ensure call. Both shapes
 * get their typed argument list from createArgumentsSetExpression and attach the multimodal
 * response built from the matching template.
 */
package com.amazon.alexa.acdl.askir.acolade.transformers;

import com.amazon.alexa.acdl.askir.acolade.models.MultiModalResponse;
import com.amazon.alexa.acdl.askir.constants.Constants;
import com.amazon.alexa.acdl.askir.module.ArgumentsSet;
import com.amazon.alexa.acdl.askir.module.Call;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.amazon.alexa.acdl.askir.utils.ASKIRHelper;
import com.amazon.alexa.acdl.askir.utils.EnsureCallGenerator;
import com.amazon.alexa.acdl.askir.utils.ItemArgumentListGenerator;
import com.amazon.alexa.acdl.askir.utils.MultiModalArgumentSetGenerator;
import com.amazon.alexa.acdl.askir.utils.TypeReferenceGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RequestTransformer {

    private final ASKIRHelper askirHelper = new ASKIRHelper();
    private final TypeReferenceGenerator typeReferenceGenerator = new TypeReferenceGenerator();

    public List<Expression> generateASKIR(String requestLine, String apiName, Map<String, MultiModalResponse> responseTemplates) {
        ArrayList<Expression> responsesAskIr = new ArrayList<>();
        askirHelper.parseAlexaLineResponseArguments(requestLine).forEach((responseTemplateName, payloadArguments) -> {
            // The list's size serves as a first-entry flag, so which pair becomes the Response
            // depends on the iteration order of the map the helper returns; a line with no pairs
            // yields an empty list.
            if (responsesAskIr.size() == 0) {
                responsesAskIr.add(createResponseCallExpression(responseTemplateName.getName(), payloadArguments, apiName, responseTemplates));
            } else {
                responsesAskIr.add(createEnsureCallExpression(responseTemplateName.getName(), payloadArguments, apiName, responseTemplates));
            }
        });
        return responsesAskIr;
    }

    public Expression createEnsureCallExpression(String responseTemplateName, String arguments, String apiName, Map<String, MultiModalResponse> responseTemplates) {
        return new EnsureCallGenerator().generate(createEnsureArgumentSetExpression(responseTemplateName, arguments, apiName, responseTemplates));
    }

    public Expression createResponseCallExpression(String responseTemplateName, String arguments, String apiName, Map<String, MultiModalResponse> responseTemplates) {
        return Call.builder()
                .name(Constants.RESPONSE_SCHEMA_TEXT)
                .arguments(createResponseArgumentSetExpression(responseTemplateName, arguments, apiName, responseTemplates))
                .build();
    }

    /**
     * Unlike the Response form, the Ensure form puts "arguments" directly beside "response" in one
     * set instead of nesting them inside an act call.
     */
    public ArgumentsSet createEnsureArgumentSetExpression(String responseTemplateName, String arguments, String apiName, Map<String, MultiModalResponse> responseTemplates) {
        ArgumentsSet argumentsSet = createArgumentsSetExpression(arguments, apiName);
        argumentsSet.put("response", new MultiModalArgumentSetGenerator().generate(responseTemplateName, responseTemplates));
        return argumentsSet;
    }

    public ArgumentsSet createResponseArgumentSetExpression(String responseTemplateName, String arguments, String apiName, Map<String, MultiModalResponse> responseTemplates) {
        ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
        argumentsSet.put("response", new MultiModalArgumentSetGenerator().generate(responseTemplateName, responseTemplates));
        // The act wraps the same arguments set the Ensure form uses, so for an apiName of "null"
        // this becomes a Request call with no arguments.
        argumentsSet.put("act",
                Call.builder()
                        .name(Constants.REQUEST_SCHEMA_TEXT)
                        .arguments(createArgumentsSetExpression(arguments, apiName))
                        .build());
        return argumentsSet;
    }

    /**
     * Returns a fresh set on each call, so callers may add keys such as "response" without
     * affecting other expressions.
     */
    public ArgumentsSet createArgumentsSetExpression(String arguments, String apiName) {
        ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
        // An API name equal to the literal text "null" means there is nothing to expand, so the
        // set is returned with no entries.
        if (apiName.equals("null")) {
            return argumentsSet;
        }
        argumentsSet.put("arguments",
                Call.builder()
                        .name(Constants.LIST_SCHEMA_TEXT)
                        .genericArguments(Collections.singletonList(typeReferenceGenerator.generate("Argument")))
                        .arguments(new ItemArgumentListGenerator().generate(arguments, apiName))
                        .build());
        return argumentsSet;
    }
}
