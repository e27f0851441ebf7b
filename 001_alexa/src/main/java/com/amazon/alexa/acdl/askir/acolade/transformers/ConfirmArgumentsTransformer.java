package com.amazon.alexa.acdl.askir.acolade.transformers;

import com.amazon.alexa.acdl.askir.acolade.models.APIs;
import com.amazon.alexa.acdl.askir.acolade.models.Arg;
import com.amazon.alexa.acdl.askir.acolade.models.MultiModalResponse;
import com.amazon.alexa.acdl.askir.acolade.models.Response;
import com.amazon.alexa.acdl.askir.acolade.models.Type;
import com.amazon.alexa.acdl.askir.acolade.models.VariableNameReferences;
import com.amazon.alexa.acdl.askir.constants.Constants;
import com.amazon.alexa.acdl.askir.module.ArgumentsList;
import com.amazon.alexa.acdl.askir.module.ArgumentsSet;
import com.amazon.alexa.acdl.askir.module.Call;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.amazon.alexa.acdl.askir.utils.ASKIRHelper;
import com.amazon.alexa.acdl.askir.utils.ItemArgumentListGenerator;
import com.amazon.alexa.acdl.askir.utils.MultiModalArgumentSetGenerator;
import com.amazon.alexa.acdl.askir.utils.PayloadGenerator;
import com.amazon.alexa.acdl.askir.utils.TypeReferenceGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * ConfirmArgumentsTransformer class.
 */
public class ConfirmArgumentsTransformer {

    private final ASKIRHelper askirHelper;

    public ConfirmArgumentsTransformer() {
        this.askirHelper = new ASKIRHelper();
    }

    /**
     * This method generates the expressions or statements for the user-alex lines.
     *
     * @param confirmArgumentString The whole confirmArguments action call with parameters as string.
     * @param apiName               API name (eg. OnOffControl)
     * @param variableNameReferences          Object to keep track of the variable names
     * @param responseTemplates     Object to keep track of the responseTemplates
     * @param typesDeclaration     Object to keep track of the type declarations
     * @return List of expressions / statements for the confirmArguments line
     */
    public List<Expression> generateASKIR(String confirmArgumentString, String apiName, VariableNameReferences variableNameReferences,
            Map<String, MultiModalResponse> responseTemplates, Map<String,Type> typesDeclaration, Map<String, APIs> apisDeclarations) {
        List<Expression> responsesAskIr = new ArrayList<>();
        askirHelper.parseAlexaLineResponseArguments(confirmArgumentString)
                .forEach((response, arguments) -> {
                    // Only the first entry returned by parseAlexaLineResponseArguments becomes a
                    // Response call carrying response, act and an optional payload. Every later
                    // entry becomes a confirmArgs call with no payload. Which entry counts as
                    // first depends on that map's iteration order. An empty map yields an empty
                    // list.
                    if (responsesAskIr.size() == 0) {
                        responsesAskIr.add(Call.builder().name(Constants.RESPONSE_SCHEMA_TEXT).arguments(
                            this.createResponseArgumentSetExpression(response, arguments, apiName, variableNameReferences, responseTemplates, typesDeclaration, apisDeclarations)).build()
                        );
                    } else {
                        responsesAskIr.add(createConfirmArgsCallExpression(response, arguments, apiName, responseTemplates, apisDeclarations));
                    }
                });
        return responsesAskIr;
    }

    /**
     * This method creates the confirm args call expression with the provided responses
     *
     * @param response          Object to keep track of the responses
     * @param arguments         Confirm args statement arguments string
     * @param apiName           Name of the API which the confirm argument belongs to
     * @param responseTemplates Object to keep track of the responseTemplates
     * @return confirm args call expression
     */
    public Expression createConfirmArgsCallExpression(Response response, String arguments, String apiName, Map<String, MultiModalResponse> responseTemplates,
            Map<String, APIs> apisDeclarations) {
        // Builds confirmArgs as a List<ConfirmArgument> call holding exactly one ConfirmArgument,
        // so a single confirmation still produces list-typed output.
        ArgumentsList argumentsList = ArgumentsList.builder().build();
        argumentsList.add(Call.builder().name(Constants.CONFIRM_ARGUMENT_SCHEMA_TEXT).arguments(this.createConfirmArgumentSetExpression(response, arguments, apiName, responseTemplates, apisDeclarations)).build());
        ArgumentsSet confirmArgs = ArgumentsSet.builder().build();
        confirmArgs.put("confirmArgs",
            Call.builder().name(Constants.LIST_SCHEMA_TEXT).arguments(argumentsList).genericArguments(
                            Collections.singletonList(new TypeReferenceGenerator().generate(Constants.CONFIRM_ARGUMENT_SCHEMA_TEXT))
                    ).build()
            );
        return Call.builder().name(Constants.CONFIRM_ARG_SMALL_SCHEMA_TEXT).arguments(confirmArgs).build();
    }

    /**
     * This method creates the ConfirmArgument argument set expression. This argument set expression encapsulates
     * the response expression and the act expression as confirmArgument
     *
     * @param response 				Object to keep track of the responses
     * @param arguments             Confirm args statement arguments string
     * @param apiName 				Name of the API which the confirm argument belongs to
     * @param responseTemplates 	Object to keep track of the responseTemplates
     * @return ArgumentSet
     */
    public ArgumentsSet createConfirmArgumentSetExpression(Response response, String arguments, String apiName, Map<String, MultiModalResponse> responseTemplates,
            Map<String, APIs> apisDeclarations) {
        // The set starts with the "arguments" entry from generateConfirmArgArgumentSetExpression,
        // and "response" is added beside it. Both entries sit at the same level of the
        // ConfirmArgument call.
        ArgumentsSet argumentsSet = this.generateConfirmArgArgumentSetExpression(apiName, arguments, apisDeclarations);
        argumentsSet.put("response", new MultiModalArgumentSetGenerator().generate(response.getName(), responseTemplates));
        return argumentsSet;
    }

    /**
     * This method creates the response argument set expression
     *
     * @param response          Object to keep track of the responses
     * @param arguments         Confirm args statement arguments string
     * @param apiName           Name of the API which the confirm argument belongs to
     * @param variableNameReferences      Object to keep track of the variable in current context and utterance sets
     * @param responseTemplates Object to keep track of the responseTemplates
     * @param typesDeclaration     Object to keep track of the type declarations
     * @return Response expression
     */
    public ArgumentsSet createResponseArgumentSetExpression(Response response, String arguments, String apiName, VariableNameReferences variableNameReferences,
            Map<String, MultiModalResponse> responseTemplates, Map<String, Type> typesDeclaration, Map<String, APIs> apisDeclarations) {
        ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
        // Set response property
        argumentsSet.put("response", new MultiModalArgumentSetGenerator().generate(response.getName(), responseTemplates));
        // Set act property
        argumentsSet.put("act", Call.builder().name(Constants.CONFIRM_ARG_SCHEMA_TEXT).arguments(this.generateConfirmArgArgumentSetExpression(apiName, arguments, apisDeclarations)).build());
        // The null check runs first so that size() is never called on a null payload. A payload
        // that is null or empty leaves out the "payload" key.
        if (Optional.ofNullable(response.getPayload()).isPresent() &&  response.getPayload().size() > 0) {
            // Set payload property
            argumentsSet.put("payload", new PayloadGenerator().generate(response.getPayload(), variableNameReferences, typesDeclaration));
        }
        return argumentsSet;
    }

    /**
     * Produces {"arguments": List<Argument>(...)}. An empty apiName makes apiNameCandidate infer
     * the API from the argument names; any other value is used as given.
     */
    public ArgumentsSet generateConfirmArgArgumentSetExpression(String apiName, String arguments, Map<String, APIs> apisDeclarations) {
        ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
        try {
            argumentsSet.put("arguments", Call.builder().name(Constants.LIST_SCHEMA_TEXT).genericArguments(
                    Collections.singletonList(
                            new TypeReferenceGenerator().generate("Argument")
                    )).arguments(
                            new ItemArgumentListGenerator().generate(arguments,
                                    apiName.equals("") ? apiNameCandidate(apisDeclarations, arguments) : apiName)
                    ).build()
            );
        } catch (Exception e) {
            // Any exception, including runtime ones from the generator, is rethrown as an Error.
            // Callers that catch only Exception will not intercept it.
            throw new Error("Error occurred while generating items arguments list for the confirm arguments: ", e);
        }
        return argumentsSet;
    }

    /**
     * Returns the first API in apisDeclarations iteration order whose declared args contain every
     * parsed argument name. It returns "" when no API qualifies or when there are no arguments.
     * Example: for args [a, b], API X with {a} is rejected and API Y with {a, b, c} is returned.
     */
    private String apiNameCandidate(Map<String, APIs> apisDeclarations, String arguments) {
        StringBuilder apiName = new StringBuilder();
        List<String> argsList = new ASKIRHelper().createArgumentsList(arguments);
        if (!argsList.isEmpty()) {
            argsList.forEach(arg -> apisDeclarations.forEach((name, apiArgs) -> {
                // The empty-builder check keeps the first match. Without it, every later
                // qualifying API name would be appended onto the same string.
                if (apiArgs.getArgs().containsKey(arg) && this.checkIfCorrectCandidate(argsList, apiArgs.getArgs()) && apiName.toString().equals("")){
                    apiName.append(name);
                }
            }));
        }
        return apiName.toString();
    }

    /**
     * True only when every name in args is a key of apiArgs. An empty args list gives true.
     */
    private boolean checkIfCorrectCandidate (List<String> args, Map<String, Arg> apiArgs) {
        for (String arg: args) {
            if (!apiArgs.containsKey(arg)) {
                return false;
            }
        }
        return true;
    }
}
