package com.amazon.alexa.acdl.parser.model.commons;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * A point in a source file: line from 1, column from 0, as ANTLR counts them.
 */
@Getter
@EqualsAndHashCode
public final class Position {
    private final int line;
    private final int column;

    public Position(int line, int column) {
        this.line = line;
        this.column = column;
    }

    @Override
    public String toString() {
        return String.format("%d:%d", line, column);
    }
}
