package com.amazon.alexa.acdl.parser.model.commons;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A source comment attached to a node.
 */
@Getter
@AllArgsConstructor
public final class Comment {
    private final String text;
    private final Range range;
}
