/*
 * Converts an ANTLR parse-rule context into a Range. The range starts at the first character of
 * the context's start token and ends just past the last character of its stop token. Lines are
 * taken as ANTLR reports them, and columns are zero-based offsets within a line.
 */
package com.amazon.alexa.acdl.compiler.syntactic.utils;

import com.amazon.alexa.acdl.parser.model.commons.Position;
import com.amazon.alexa.acdl.parser.model.commons.Range;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;

public final class RangeUtils {

    private RangeUtils() {
    }

    public static Range getRange(ParserRuleContext ctx) {
        Position start = new Position(ctx.getStart().getLine(), ctx.getStart().getCharPositionInLine());
        String stopTokenText = ctx.getStop().getText();
        String[] stopTokenLines = stopTokenText.split("\\n");
        // EOF's text is not real source. A token made only of newlines splits to
        // nothing. In both cases the stop token's own start position is used.
        if (stopTokenLines.length == 0 || ctx.getStop().getType() == Token.EOF) {
            Position stop = new Position(ctx.getStop().getLine(), ctx.getStop().getCharPositionInLine());
            return new Range(start, stop);
        }

        int lastLineLength = stopTokenLines[stopTokenLines.length - 1].length();
        int tokenEnd;
        if (stopTokenLines.length == 1) {
            tokenEnd = ctx.getStop().getCharPositionInLine() + stopTokenText.length();
        } else {
            tokenEnd = lastLineLength;
        }
        Position stop = new Position(ctx.getStop().getLine() + stopTokenLines.length - 1, tokenEnd);

        return new Range(start, stop);
    }
}
