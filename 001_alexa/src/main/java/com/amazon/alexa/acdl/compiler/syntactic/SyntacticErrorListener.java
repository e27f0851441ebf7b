/*
 * Turns ANTLR lexer and parser syntax errors into SYNTAX_ERROR compilation errors carrying the
 * offending token text and message at a zero-width range. Errors accumulate in the list until the
 * caller reads it, and the analyzer attaches a fresh instance per file.
 */
package com.amazon.alexa.acdl.compiler.syntactic;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.parser.model.commons.Position;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;

// ANTLR 4 Error listener to capture syntactic analysis errors
// and collect them as compilation errors.
public class SyntacticErrorListener extends BaseErrorListener {
    private static final Pattern OFFENDING_SYMBOL_PATTERN = Pattern.compile("^\\[@.*='(.*)'.*\\]$");
    private static final String ORIGINAL_ERROR_MESSAGE_FOR_DEFAULT = "mismatched input 'default'";
    private static final String CONVERTED_ERROR_MESSAGE_FOR_DEFAULT = "'default' is a reserved word and cannot be used";

    /**
     * Returned by reference from getSyntaxErrors, so callers see later additions and can alter the
     * stored errors.
     */
    private List<CompilationError> syntaxErrors = new ArrayList<>();

    public List<CompilationError> getSyntaxErrors() {
        return syntaxErrors;
    }

    @Override
    public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol,
                            int line, int charPositionInLine, String msg, RecognitionException e) {
        // Start and end use this same position, so the range marks a single point rather than the
        // token's span.
        final Position position = new Position(line, charPositionInLine);

        // Converting default mismatch error to a more detailed error message.
        if (msg.startsWith(ORIGINAL_ERROR_MESSAGE_FOR_DEFAULT)) {
            msg = CONVERTED_ERROR_MESSAGE_FOR_DEFAULT;
        }

        syntaxErrors.add(
                CompilationError
                        .builder()
                        .errorCode(ErrorCode.SYNTAX_ERROR)
                        .attributeMap(
                                ImmutableMap.of(
                                        ErrorAttribute.TOKEN,
                                        offendingSymbol == null ? "" : extractToken(offendingSymbol.toString()),
                                        ErrorAttribute.MESSAGE,
                                        msg))
                        .range(new Range(position, position))
                        .build());
    }

    /**
     * Falls back to the whole string when the symbol lacks the quoted token form.
     */
    private String extractToken(final String offendingSymbol) {
        Matcher matcher = OFFENDING_SYMBOL_PATTERN.matcher(offendingSymbol);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            return offendingSymbol;
        }
    }
}
