package com.amazon.alexa.acdl.parser.model.commons;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;

/**
 * The span of a node in its source file, from its first to its last position.
 */
@Getter
@EqualsAndHashCode
public final class Range {
    @NonNull private final Position begin;
    @NonNull private final Position end;

    public Range(@NonNull Position begin, @NonNull Position end) {
        this.begin = begin;
        this.end = end;
    }

    /**
     * Positions are immutable, so the copy shares them.
     */
    public Range copy() {
        return new Range(begin, end);
    }

    @Override
    public String toString() {
        return String.format("%s-%s", begin, end);
    }
}
