/*
 * Reads the example Weather.json ASKIR module, converts it to ACDL text, and checks that the text
 * declares WeatherDialog. It then checks that SyntacticAnalyzer parses the text into one
 * compilation unit with no errors.
 */
package com.amazon.alexa.acdl.askir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.alexa.acdl.askir.module.Module;
import com.amazon.alexa.acdl.compiler.io.CompilationResult;
import com.amazon.alexa.acdl.compiler.io.SkillArtifact;
import com.amazon.alexa.acdl.compiler.io.SkillArtifactType;
import com.amazon.alexa.acdl.compiler.syntactic.SyntacticAnalyzer;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class ASKIRTOACDLTransformerTest {

    @Test
    void exampleModuleBecomesAcdlThatParses() throws Exception {
        // Unknown properties are ignored, so fields in the file that Module does not map do not
        // fail the read.
        ObjectMapper mapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        Module module = mapper.readValue(
                Files.readString(Path.of("src/test/resources/weather/conversations/Weather.json")), Module.class);

        String acdl = new ASKIRTOACDLTransformer().convert(module);
        assertTrue(acdl.contains("dialog Nothing WeatherDialog"), acdl);

        CompilationResult parsed = new SyntacticAnalyzer().analyze(
                List.of(new SkillArtifact("Weather.acdl", acdl, SkillArtifactType.ACDL)));
        // The error list is passed as the failure message, so a failing parse shows what went
        // wrong.
        assertTrue(parsed.getCompilationErrors().isEmpty(), parsed.getCompilationErrors().toString());
        assertEquals(1, parsed.getCompilationUnits().size());
    }
}
