/*
 * Holds three lookup maps keyed by string: API names to strings, utterance-set names to Arg
 * values, and utterance variables to strings. The two LinkedHashMap fields keep insertion order
 * when iterated, while the HashMap gives no order guarantee. Instances are built through a
 * prefix-less builder that Jackson also uses to read JSON.
 */
package com.amazon.alexa.acdl.askir.acolade.models;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;

import lombok.Builder;

@Builder
@JsonDeserialize(builder = VariableNameReferences.VariableNameReferencesBuilder.class)
public class VariableNameReferences {

    /**
     * Package-private, so other classes in this package can read these maps directly as well as
     * through the getters.
     */
    final HashMap<String, String> apiNameReferences;

    final LinkedHashMap<String, Arg> utteranceSetNameReferences;

    final LinkedHashMap<String, String> utterancesVariable;

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class VariableNameReferencesBuilder {
    }

    VariableNameReferences(HashMap<String, String> apiNameReferences,
        LinkedHashMap<String, Arg> utteranceSetNameReferences, LinkedHashMap<String, String> utterancesVariable) {
        this.apiNameReferences = apiNameReferences;
        this.utteranceSetNameReferences = utteranceSetNameReferences;
        this.utterancesVariable = utterancesVariable;
    }

    public static VariableNameReferencesBuilder builder() {
        return new VariableNameReferencesBuilder();
    }

    /**
     * Each getter hands back the stored map itself, so changes made through it alter this object's
     * state even though the field is final.
     */
    public HashMap<String, String> getApiNameReferences() {
        return apiNameReferences;
    }

    public LinkedHashMap<String, Arg> getUtteranceSetNameReferences() {
        return utteranceSetNameReferences;
    }

    public LinkedHashMap<String, String> getUtterancesVariable() {
        return utterancesVariable;
    }
}
