package com.amazon.alexa.acdl.parser.model.ast.format;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

/**
 * String format options used in the toACDL methods in case different formats are needed for the same string.
 *
 */
@Builder
@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public final class StringFormatOptions {
  
    /**
     * Shared instance with both flags false. The private constructor leaves the builder and this
     * constant as the only ways to get options.
     */
    public final static StringFormatOptions DEFAULT = StringFormatOptions.builder().isUtteranceSet(false).isEnsure(false).build();

    private final boolean isUtteranceSet;
    private final boolean isEnsure;
}
