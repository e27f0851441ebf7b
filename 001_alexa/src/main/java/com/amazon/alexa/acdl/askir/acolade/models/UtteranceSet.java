/*
 * Groups an Arg of arguments, a list of formatter strings, a dialogAct string and an api string,
 * built through a prefix-less builder that Jackson uses to read the matching JSON keys.
 */
package com.amazon.alexa.acdl.askir.acolade.models;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

import lombok.Builder;

@Builder
@JsonDeserialize(builder = UtteranceSet.UtteranceSetBuilder.class)
public class UtteranceSet {

    private final Arg args;

    private final List<String> formatters;

    private final String dialogAct;

    private final String api;

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class UtteranceSetBuilder {
    }

    /**
     * All four values are stored as passed with no checks; the formatter list is not copied, so
     * getFormatters returns the caller's own list, or null if it was never set.
     */
    UtteranceSet(Arg args, List<String> formatters, String dialogAct, String api) {
        this.args = args;
        this.formatters = formatters;
        this.dialogAct = dialogAct;
        this.api = api;
    }

    public static UtteranceSetBuilder builder() {
        return new UtteranceSetBuilder();
    }

    public Arg getArgs() {
        return args;
    }

    public List<String> getFormatters() {
        return formatters;
    }

    public String getDialogAct() {
        return dialogAct;
    }

    public String getApi() {
        return api;
    }
}
