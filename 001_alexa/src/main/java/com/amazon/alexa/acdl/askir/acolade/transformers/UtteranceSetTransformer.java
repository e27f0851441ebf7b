/*
 * Turns an utterance set into a qualified utterances declaration holding an UtteranceSamples call
 * over its sample strings. When the set has arguments, it records a request type for them in the
 * caller's typesDeclaration map and passes that type as the call's generic argument. The map is
 * therefore changed as a side effect of building the expression.
 */
package com.amazon.alexa.acdl.askir.acolade.transformers;

import com.amazon.alexa.acdl.askir.acolade.models.Type;
import com.amazon.alexa.acdl.askir.acolade.models.UtteranceSet;
import com.amazon.alexa.acdl.askir.constants.Constants;
import com.amazon.alexa.acdl.askir.module.ArgumentsList;
import com.amazon.alexa.acdl.askir.module.ArgumentsSet;
import com.amazon.alexa.acdl.askir.module.ArgumentsString;
import com.amazon.alexa.acdl.askir.module.Call;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.amazon.alexa.acdl.askir.module.QualifiedNameDeclaration;
import com.amazon.alexa.acdl.askir.module.TypeReference;
import com.amazon.alexa.acdl.askir.utils.TypeReferenceGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class UtteranceSetTransformer {
    private final TypeReferenceGenerator typeReferenceGenerator = new TypeReferenceGenerator();

    public Expression generateASKIR(String utteranceSetName, UtteranceSet utteranceSet, Map<String, Type> typesDeclaration) {
        List<TypeReference> genericArguments = new ArrayList<>();
        // A null or empty argument map adds no type and leaves the generic argument list empty.
        // For the set Greet the type is GreetRequestType, which replaces any earlier entry of that
        // name.
        if (Optional.ofNullable(utteranceSet.getArgs()).isPresent() && utteranceSet.getArgs().size() > 0) {
            //Add new type to Types Declaration
            typesDeclaration.put(utteranceSetName + "RequestType", Type.builder().properties(utteranceSet.getArgs()).build());
            genericArguments.add(typeReferenceGenerator.generate(utteranceSetName + "RequestType"));
        }

        //Generate samples argument for UtteranceSamples call
        ArgumentsList listOfArguments = parseFormatters(utteranceSet.getFormatters());

        ArgumentsSet argumentSet = ArgumentsSet.builder().build();
        argumentSet.put("samples", Call.builder().name(Constants.LIST_SCHEMA_TEXT)
                .genericArguments(Collections.singletonList(typeReferenceGenerator.generate("String"))).arguments(listOfArguments).build());

        // The declaration is named with the utterances prefix, the same form UserLineTransformer
        // uses for its event reference.
        return QualifiedNameDeclaration.builder().name("utterances." + utteranceSetName)
                .expression(Call.builder().name(Constants.UTTERANCES_SAMPLES_SCHEMA_TEXT).arguments(argumentSet).genericArguments(genericArguments).build())
                .build();
    }

    /**
     * Each sample becomes a String call in the given order, with "${" rewritten to "{", so "hi
     * ${name}" becomes "hi {name}"; null formatters give an empty list.
     */
    private ArgumentsList parseFormatters(List<String> formatters) {
        ArgumentsList listOfArguments = ArgumentsList.builder().build();
        Optional.ofNullable(formatters)
                .ifPresent(samples -> samples.forEach(sample -> listOfArguments.add(Call.builder().name(Constants.STRING_SCHEMA_TEXT)
                        .arguments(ArgumentsString.builder().value(sample.replace("${", "{")).build())
                        .build()))
                );
        return listOfArguments;
    }

}
