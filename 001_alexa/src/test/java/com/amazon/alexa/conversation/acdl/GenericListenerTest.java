/*
 * Reads a weather sample from test resources by a path relative to the working directory. The file
 * is parsed with the generated ACDL lexer and parser, and GenericListener walks the tree.
 * ParseNode.find then locates nodes by the simple class name of their context and a zero-based
 * occurrence index.
 */
package com.amazon.alexa.conversation.acdl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.alexa.conversation.acdl.GenericListener.ParseNode;

import java.nio.file.Files;
import java.nio.file.Path;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.junit.jupiter.api.Test;

class GenericListenerTest {

    @Test
    void findsDialogAndSecondSampleByType() throws Exception {
        String text = Files.readString(Path.of("src/test/resources/weather/conversations/Weather.acdl"));
        ACDLParser parser = new ACDLParser(new CommonTokenStream(new ACDLLexer(CharStreams.fromString(text))));
        GenericListener listener = new GenericListener();
        ParseTreeWalker.DEFAULT.walk(listener, parser.compilationUnit());

        ParseNode root = listener.getRoot();
        // Index 0 picks the first dialog under the root, and below, index 1 picks the dialog's
        // second sample.
        ParseNode dialog = ParseNode.find(root, "DialogDeclarationContext", 0);
        assertTrue(dialog.getText().startsWith("dialog Nothing WeatherDialog {"));
        assertTrue(dialog.getContext() instanceof ACDLParser.DialogDeclarationContext);

        ParseNode second = ParseNode.find(dialog, "SampleDeclarationContext", 1);
        // The expected prefix holds a newline and indentation, so a node's text keeps the source
        // whitespace.
        assertTrue(second.getText().startsWith("sample {\n    cityRequest = expect(Invoke, getWeatherEvent)"), second.getText());
        // A clean walk leaves the listener's error list empty.
        assertTrue(listener.getErrors().isEmpty());
    }
}
