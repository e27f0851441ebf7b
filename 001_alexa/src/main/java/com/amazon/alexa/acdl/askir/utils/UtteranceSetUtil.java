/*
 * Reads a Module, either from JSON through Jackson or directly. It returns a map from each
 * top-level named declaration whose value is a Call to the sample strings inside that call.
 * getNamedCalls selects the declarations. getSamples walks from the utterance-samples call to its
 * "samples" argument, then to the list call, then to the string-valued calls, and yields an empty
 * list when any step does not match.
 */
package com.amazon.alexa.acdl.askir.utils;

import com.amazon.alexa.acdl.askir.constants.Constants;
import com.amazon.alexa.acdl.askir.module.ArgumentsList;
import com.amazon.alexa.acdl.askir.module.ArgumentsSet;
import com.amazon.alexa.acdl.askir.module.ArgumentsString;
import com.amazon.alexa.acdl.askir.module.Call;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.amazon.alexa.acdl.askir.module.Module;
import com.amazon.alexa.acdl.askir.module.QualifiedNameDeclaration;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class UtteranceSetUtil {
    /**
     * One mapper is shared by all instances; Jackson's ObjectMapper can be shared for reads once
     * configured.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    public Map<String, List<String>> extractAllUtteranceSets(String serializedModule) throws JsonMappingException, JsonProcessingException {
        // Malformed JSON, or JSON that does not map to Module, surfaces as the declared Jackson
        // exceptions.
        Module module = OBJECT_MAPPER.readValue(serializedModule, Module.class);
        return extractAllUtteranceSets(module);
    }

    public Map<String, List<String>> extractAllUtteranceSets(Module module) {
        Map<String, List<String>> utteranceSets = new HashMap<>();

        // A null module or a null expression list yields an empty map rather than an exception.
        Optional<List<Expression>> namedCallExpressions = getNamedCalls(Optional.ofNullable(module).map(Module::getExpressions));
        // Collectors.toMap throws IllegalStateException if two declarations share a name.
        Map<String, Expression> namedCalls = namedCallExpressions.orElse(Collections.emptyList()).stream()
                .map(QualifiedNameDeclaration.class::cast)
                .collect(Collectors.toMap(e -> e.getName(), e -> e.getExpression()));

        namedCalls.entrySet().forEach(e -> {
            String declaredName = e.getKey();
            Call declaredExpression = (Call) e.getValue();
            // Declarations whose call is not an utterance-samples call still get an entry, holding
            // an empty list.
            List<String> samples = getSamples(declaredExpression);
            utteranceSets.put(declaredName, samples);
        });

        return utteranceSets;
    }

    private Optional<List<Expression>> getNamedCalls(Optional<List<Expression>> expressions) {
        // Always wraps a list, possibly empty, so the returned Optional is never empty.
        return Optional.of(expressions.orElse(Collections.emptyList()).stream()
                .filter(e -> e instanceof QualifiedNameDeclaration)
                .map(QualifiedNameDeclaration.class::cast)
                .filter(e -> e.getExpression() instanceof Call)
                .collect(Collectors.toList()));
    }

    private List<String> getSamples(Call callExpr) {
        Optional<ArgumentsSet> uttCallArgs = Optional.ofNullable(callExpr)
                .filter(uc -> Constants.UTTERANCES_SAMPLES_SCHEMA_TEXT.equals(uc.getName()))
                .map(uc -> uc.getArguments())
                .map(ArgumentsSet.class::cast);

        Optional<Call> samplesExpr = uttCallArgs.map(us -> us.get("samples"))
                .filter(us -> us instanceof Call)
                .map(Call.class::cast);

        // The fallback ArgumentsList lets the stream below run whether or not the chain above
        // matched.
        ArgumentsList items = samplesExpr
                .filter(sc -> Constants.LIST_SCHEMA_TEXT.equals(sc.getName()))
                .map(sc -> sc.getArguments())
                .map(ArgumentsList.class::cast)
                .orElse(ArgumentsList.builder().build());

        // Only items that are Calls carrying ArgumentsString survive, in list order; other items
        // are dropped without an error.
        return items.stream()
                .filter(a -> a instanceof Call)
                .map(Call.class::cast)
                .map(Call::getArguments)
                .filter(arguments -> (arguments instanceof ArgumentsString))
                .map(item -> ((ArgumentsString) item).getValue())
                .collect(Collectors.toList());
    }
}
