/*
 * Tests the ACOLADE-to-ASKIR transformer from end to end. A JSON document holding types, one API,
 * one user utterance group and a golden conversation is converted into ASKIR files. Those files
 * are then compiled with ASKIRArtifactCompiler, and the result is checked through its printed
 * ACDL. Other cases cover an unbound API call, a document with no ActionAndEntity section, and
 * empty input.
 */
package com.amazon.alexa.acdl.askir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.alexa.acdl.askir.acolade.models.ASKIRArtifacts;
import com.amazon.alexa.acdl.askir.acolade.models.AcoladeArtifacts;
import com.amazon.alexa.acdl.compiler.askir.ASKIRArtifactCompiler;
import com.amazon.alexa.acdl.compiler.io.CompilationResult;
import com.amazon.alexa.acdl.compiler.io.SkillArtifact;
import com.amazon.alexa.acdl.compiler.io.SkillArtifactType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ACOLADEToASKIRTransformerTest {

    /**
     * The golden conversation in its line format: a user turn, an API call bound to result, and an
     * nlg response that fills the weather_apla template. Each $city refers to the argument of the
     * same name.
     */
    private static final String GOLDEN = String.join("\n",
            "{dialogName: weather}",
            "{start}",
            "U: { userNlg: getWeatherEvent(city=$city) }",
            "A: { call: result = getWeather(city=$city) }",
            "A: { nlg: notifySuccess({api=getWeather, response=weather_apla(weatherResult=$result)}) }",
            "{end}");

    /**
     * A format template: %s receives the golden conversation already encoded as a JSON string.
     */
    private static final String ACOLADE = "{"
            + "\"ActionAndEntity\": {"
            + "  \"Types\": {"
            + "    \"CityName\": {\"extends\": \"AMAZON.Literal\"},"
            + "    \"WeatherResult\": {\"properties\": {\"city\": \"CityName\", \"highTemperature\": \"Number\"}}},"
            + "  \"APIs\": {\"getWeather\": {\"args\": {\"city\": {\"type\": \"CityName\"}}, \"returns\": \"WeatherResult\"}}},"
            + "\"UserUtteranceGroup\": {\"getWeatherEvent\": {\"args\": {\"city\": \"CityName\"},"
            + "  \"formatters\": [\"what is the weather in ${city}\"], \"dialogAct\": \"invoke\"}},"
            + "\"GoldenConversations\": %s}";

    /**
     * The template that the nlg line names as weather_apla.
     */
    private static final Map<String, String> TEMPLATES =
            Map.of("weather_apla", "{\"templates\": {\"prompt\": {\"name\": \"weather_apla\"}}}");

    @Test
    void convertsDocumentIntoModulesThatCompile() throws Exception {
        // writeValueAsString quotes GOLDEN and escapes its newlines, so it becomes a valid JSON
        // string value for GoldenConversations.
        String acolade = String.format(ACOLADE, new ObjectMapper().writeValueAsString(GOLDEN));
        List<ASKIRArtifacts> files = new ACOLADEToASKIRTransformer().convert(
                AcoladeArtifacts.builder().acolade(acolade).responseTemplates(TEMPLATES).build());

        // The exact order matters, because a later step reads the dialogs module by its index.
        assertEquals(List.of("utterances.json", "apis.json", "dialogs.json", "types.json"),
                files.stream().map(ASKIRArtifacts::getFileName).collect(Collectors.toList()));

        CompilationResult result = new ASKIRArtifactCompiler().compileASKIRArtifacts(files.stream()
                .map(f -> new SkillArtifact(f.getFileName(), f.getContent(), SkillArtifactType.ACIR))
                .collect(Collectors.toList()));
        assertTrue(result.getCompilationErrors().isEmpty());
        // Index 2 is taken to be the dialogs module, in the same order as the files passed in.
        assertEquals(4, result.getCompilationUnits().size());
        String dialog = result.getCompilationUnits().get(2).toACDL();
        // $city in the call has been rewritten to the city field of the request bound by the
        // getWeatherEvent turn.
        assertTrue(dialog.contains("result = getWeather(city = getWeatherEventRequest.city)"), dialog);
        assertTrue(dialog.contains("MultiModalResponse(apla = weather_apla)"), dialog);
    }

    @Test
    void convertsAnUnboundCallADocumentWithoutActionsAndADialogEndingOnAUserLine() throws Exception {
        // Drops the result binding and adds a date argument that the API does not declare.
        String unbound = String.format(ACOLADE, new ObjectMapper().writeValueAsString(
                GOLDEN.replace("result = getWeather(city=$city)", "getWeather(city = $city, date = $city)")));
        String dialog = new ACOLADEToASKIRTransformer().convert(
                AcoladeArtifacts.builder().acolade(unbound).responseTemplates(TEMPLATES).build()).get(2).getContent();
        // An unbound call is written as a Call with the API name qualified by apis.
        assertTrue(dialog.contains("{\"kind\":\"Call\",\"name\":\"apis.getWeather\""), dialog);
        // The undeclared date argument must not produce a name declaration.
        assertFalse(dialog.contains("{\"kind\":\"NameDeclaration\",\"name\":\"date\""), dialog);

        // The conversation ends on a user turn, with no agent line after it.
        String userLineLast = String.join("\n", "{dialogName: weather}", "{start}",
                "U: { userNlg: getWeatherEvent(city=$city) }", "{end}");
        // There is no ActionAndEntity section, so no APIs or types are given.
        String withoutActions = "{\"UserUtteranceGroup\": {\"getWeatherEvent\": {\"args\": {\"city\": \"CityName\"},"
                + " \"formatters\": [\"weather in ${city}\"], \"dialogAct\": \"invoke\"}},"
                + " \"GoldenConversations\": " + new ObjectMapper().writeValueAsString(userLineLast) + "}";
        List<ASKIRArtifacts> files = new ACOLADEToASKIRTransformer().convert(
                AcoladeArtifacts.builder().acolade(withoutActions).responseTemplates(TEMPLATES).build());
        // Only the first two files are checked, through limit(2).
        assertEquals(List.of("utterances.json", "dialogs.json"),
                files.stream().map(ASKIRArtifacts::getFileName).limit(2).collect(Collectors.toList()));
    }

    @Test
    void emptyContentFails() {
        // Empty input raises an Error, not an Exception, so the check asserts on Error.
        Error error = assertThrows(Error.class, () -> new ACOLADEToASKIRTransformer().convert(
                AcoladeArtifacts.builder().acolade("").responseTemplates(Map.of()).build()));
        assertEquals("Acolade content is empty", error.getMessage());
    }
}
