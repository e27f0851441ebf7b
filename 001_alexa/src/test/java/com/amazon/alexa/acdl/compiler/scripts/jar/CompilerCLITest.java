package com.amazon.alexa.acdl.compiler.scripts.jar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.alexa.acdl.compiler.ACDLCompiler;
import com.amazon.alexa.acdl.compiler.askir.ASKIRArtifactCompiler;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.io.CompilationRequest;
import com.amazon.alexa.acdl.compiler.io.CompilationResult;
import com.amazon.alexa.acdl.compiler.io.SkillArtifact;
import com.amazon.alexa.acdl.compiler.io.SkillArtifactType;
import com.amazon.alexa.acdl.compiler.syntactic.SyntacticAnalyzer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the command-line program on copies of the example skill package.
 */
class CompilerCLITest {
    static final Path EXAMPLE = Paths.get("src/test/resources/weather");
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @TempDir
    Path root;

    private int exitCode;

    /** Runs the program and returns the JSON it printed; the exit code is kept in exitCode. */
    private JsonNode run(Callable<Integer> program) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            exitCode = program.call();
        } finally {
            System.setOut(out);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        return text.startsWith("{") ? MAPPER.readTree(text) : MAPPER.getNodeFactory().textNode(text);
    }

    private JsonNode cli(String... args) throws Exception {
        return run(() -> CompilerCLI.execute(args));
    }

    private Path copyExample() throws IOException {
        return copyExample(root);
    }

    private static Path copyExample(Path packageRoot) throws IOException {
        try (Stream<Path> paths = Files.walk(EXAMPLE)) {
            for (Path path : paths.collect(Collectors.toList())) {
                Path target = packageRoot.resolve(EXAMPLE.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
        return packageRoot;
    }

    private static Path source(Path packageRoot) {
        return packageRoot.resolve("conversations/Weather.acdl");
    }

    private static void replaceInSource(Path packageRoot, String from, String to) throws IOException {
        Files.writeString(source(packageRoot), Files.readString(source(packageRoot)).replace(from, to));
    }

    private static List<String> messages(JsonNode result) {
        List<String> messages = new ArrayList<>();
        result.get("logs").forEach(log -> messages.add(log.get("message").asText()));
        return messages;
    }

    private static List<String> metricNames(JsonNode result) {
        List<String> names = new ArrayList<>();
        result.get("metrics").forEach(metric -> names.add(metric.get("name").asText()));
        return names;
    }

    /** Asserts that the run passed with one file, Weather, and returns that file's content. */
    private String passedWithTheWeatherFile(JsonNode result) {
        assertEquals(0, exitCode);
        assertEquals("PASSED", result.get("status").asText());
        assertEquals(1, result.get("files").size());
        assertEquals("Weather", result.get("files").get(0).get("name").asText());
        return result.get("files").get(0).get("content").asText();
    }

    @Test
    void compilesTheExampleIntoOneModulePerSource() throws Exception {
        JsonNode result = cli("compile", EXAMPLE.toString());

        String module = passedWithTheWeatherFile(result);
        List<String> declared = new ArrayList<>();
        MAPPER.readTree(module).get("expressions")
                .forEach(expression -> declared.add(expression.get("name").asText()));
        assertTrue(declared.containsAll(List.of("org.example.weather.WeatherDialog", "org.example.weather.CityRequest",
                "org.example.weather.getWeather", "org.example.weather.getWeatherEvent")), declared.toString());
        assertEquals(List.of(), metricNames(result));
    }

    @Test
    void resolvesReusableDialogsOnlyWhenEnabled() throws Exception {
        Path packageRoot = copyExample();
        Files.writeString(packageRoot.resolve("conversations/Reusable.acdl"), String.join("\n",
                "namespace org.example.weather",
                "import com.amazon.alexa.ask.conversations.*",
                "import com.amazon.alexa.schema.*",
                "import slotTypes.CityName",
                "import prompts.weather_apla",
                "import prompts.request_city_apla",
                "dialog WeatherResult FetchWeather(CityName city) {",
                "  sample {",
                "    fetched = getWeather(city)",
                "    fetched",
                "  }",
                "}",
                "dialog Nothing ReusableWeatherDialog {",
                "  sample {",
                "    request = expect(Invoke, getWeatherEvent)",
                "    ensure(RequestArguments {arguments = [getWeather.arguments.city], response = request_city_apla})",
                "    result = FetchWeather(request.city)",
                "    response(weather_apla, Notify {actionName = getWeather, success = true}, "
                        + "payload = ResponsePayload {weatherResult = result})",
                "  }",
                "}"));

        JsonNode enabled = cli("compile", packageRoot.toString(), "--enable-reusable-dialogs", "--verbose");
        assertEquals(0, exitCode);
        assertEquals(2, enabled.get("files").size());
        assertTrue(metricNames(enabled).containsAll(List.of("ReusableDialogResolverTimeMs",
                "ReusableDialogExpanderTimeMs", "DownSamplerTimeMs")));

        JsonNode disabled = cli("compile", packageRoot.toString());
        assertEquals(1, exitCode);
        assertTrue(messages(disabled).get(messages(disabled).size() - 1).endsWith(": Action \"FetchWeather\" is undefined."));
    }

    @Test
    void reportsOneTimeMetricPerPassWhenVerbose() throws Exception {
        JsonNode result = cli("compile", EXAMPLE.toString(), "--verbose");

        assertEquals(0, exitCode);
        List<String> expected = List.of("SyntacticAnalyzer", "ASKIRArtifactCompiler", "NativeCompilationUnitPopulator",
                "JsonArtifactCompiler", "CompilationStatePopulator", "NameQualifier", "TypeResolver", "SemanticAnalyzer",
                "ExpressionValidator", "ASTToASKIRConverter", "NameEliminator", "ConditionalProcessor",
                "ResponseProcessor", "CarryoverArgumentProcessor", "ConditionalExprExpander",
                "SimulatorFeatureValidator", "CompilerExecution").stream()
                .map(pass -> pass + "TimeMs").collect(Collectors.toList());
        assertEquals(expected, metricNames(result));
    }

    @Test
    void reportsEachFaultAtItsPlaceWithItsFilledMessage() throws Exception {
        Path packageRoot = copyExample();
        String call = "result = getWeather(request.city)";
        String[][] faults = {
            {"result = getWeather(request.city", "at line: 34, column: 4 : Unexpected token \"response\": missing ')' at 'response'"},
            {"result = getWeather(town)", "at line: 33, column: 24 : Name \"town\" is not defined nor imported."},
            {"result = getWeather(42)", "at line: 33, column: 24 : Type \"com.amazon.alexa.schema.Number\" is "
                    + "incompatible with expected type \"slotTypes.CityName\"."},
            {"result = utterances(samples = [\"a\"], samples = [\"b\"])", "at line: 33, column: 13 : The number of "
                    + "arguments is more than the number of parameters for action \"com.amazon.alexa.ask.conversations.utterances\"."},
        };
        for (String[] fault : faults) {
            replaceInSource(packageRoot, call, fault[0]);
            JsonNode result = cli("compile", packageRoot.toString());

            assertEquals(1, exitCode, fault[0]);
            assertEquals("FAILED", result.get("status").asText());
            List<String> messages = messages(result);
            assertTrue(messages.contains("Error in file " + source(packageRoot) + " " + fault[1]), messages.toString());
            assertTrue(messages.stream().anyMatch(message -> message.startsWith("Failed with 1 compilation error - ")));
            call = fault[0];
        }
    }

    @Test
    void rejectsDialogsThatBreakTheSimulatorRules() throws Exception {
        String[][] cases = {
            {"String date = nothing", "String date = \"today\"", "Argument \"date\" default value can only be nothing."},
            {"payload = ResponsePayload {weatherResult = result}", "payload = WeatherResult {city = result.city, "
                    + "highTemperature = result.highTemperature}", "The value \"result\" assigned to payload can only be "
                    + "a name directly referring to an api result or a type used in an event"},
            {"    ensure(", "    //ensure(", "The Sample is missing a Request prompt for the required argument city "
                    + "in API invocation org.example.weather.getWeather"},
            {"type CityRequest {", "type CityRequest {\n  String date", "in {city}\"\n", "in {city} {date}\"\n",
                "Catalog for type \"date\" is missing."},
            {"", "", "The mandatory response \"prompts.AlexaConversationsBye\" is missing in the skill."},
        };
        // Each case lists pairs of text to replace in the example's source, then the message it gives.
        for (String[] rule : cases) {
            String expected = rule[rule.length - 1];
            Path packageRoot = copyExample(root.resolve("case" + expected.hashCode()));
            if (rule[0].isEmpty()) {
                Path bye = packageRoot.resolve("response/prompts/AlexaConversationsBye");
                Files.delete(bye.resolve("document.json"));
                Files.delete(bye);
            }
            for (int pair = 0; pair + 1 < rule.length; pair += 2) {
                replaceInSource(packageRoot, rule[pair].isEmpty() ? "\u0000" : rule[pair], rule[pair + 1]);
            }
            List<String> messages = messages(cli("compile", packageRoot.toString()));

            assertEquals(1, exitCode, expected);
            assertTrue(messages.stream().anyMatch(message -> message.endsWith(": " + expected)), messages.toString());
        }
    }

    @Test
    void failsOnUnusableInputBeforeCompiling() throws Exception {
        Path packageRoot = copyExample();
        Files.writeString(packageRoot.resolve("response/prompts/weather_apla/document.json"), "");
        Files.delete(packageRoot.resolve("skill.json"));
        JsonNode result = cli("compile", packageRoot.toString());
        assertEquals(2, exitCode);
        List<String> messages = messages(result);
        assertTrue(messages.contains(packageRoot.resolve("response/prompts/weather_apla/document.json")
                + " file is empty - will be ignored"), messages.toString());
        assertTrue(messages.contains(packageRoot.resolve("skill.json") + " - file doesn't exist"), messages.toString());

        Files.createDirectories(packageRoot.resolve("skill.json"));
        Files.writeString(packageRoot.resolve("skill.json/manifest.txt"), "manifest");
        assertTrue(messages(cli("compile", packageRoot.toString())).contains(
                packageRoot.resolve("skill.json/manifest.txt") + " - Unsupported file type provided. Expected format .json"));
        assertEquals(2, exitCode);

        Path model = packageRoot.resolve("interactionModels/custom/en-US.json");
        Files.writeString(model, "{\"languageModel\": {}}");
        Files.delete(packageRoot.resolve("skill.json/manifest.txt"));
        Files.delete(packageRoot.resolve("skill.json"));
        Files.copy(EXAMPLE.resolve("skill.json"), packageRoot.resolve("skill.json"));
        assertEquals(List.of("Invalid interaction model, missing key \"interactionModel\""),
                messages(cli("compile", packageRoot.toString())).stream()
                        .filter(message -> message.startsWith("Invalid")).collect(Collectors.toList()));
        assertEquals(2, exitCode);

        Path empty = Files.createDirectories(root.resolve("empty"));
        assertTrue(messages(cli("compile", empty.toString())).contains("Please provide valid ACDL skill-package path"));
        assertEquals(2, exitCode);

        JsonNode console = cli("compile", EXAMPLE.toString(), "-o", "console");
        assertEquals(3, exitCode);
        assertEquals("Console output style not yet supported, please specify '-o json' option for now",
                console.asText().trim());
    }

    @Test
    void compilesARequestBuiltFromSerializedJsonLikeTheCli() throws Exception {
        ObjectNode request = MAPPER.createObjectNode();
        request.putObject("ACDL").put("Weather.acdl", Files.readString(source(EXAMPLE)));
        try (Stream<Path> prompts = Files.list(EXAMPLE.resolve("response/prompts"))) {
            ObjectNode apla = request.putObject("APLA");
            for (Path prompt : prompts.collect(Collectors.toList())) {
                apla.put(prompt.getFileName().toString(), Files.readString(prompt.resolve("document.json")));
            }
        }
        JsonNode model = MAPPER.readTree(EXAMPLE.resolve("interactionModels/custom/en-US.json").toFile());
        model.at("/interactionModel/languageModel/types").forEach(type ->
                request.with("Catalog").set(type.get("name").asText(), type.get("values")));
        request.putObject("skill.json").put("skill.json", Files.readString(EXAMPLE.resolve("skill.json")));

        CompilationResult result = new ACDLCompiler().compile(new CompilationRequest(MAPPER.writeValueAsString(request)));

        assertEquals(List.of(), result.getCompilationErrors());
        JsonNode fromCli = cli("compile", EXAMPLE.toString()).get("files").get(0).get("content");
        assertEquals(MAPPER.readTree(fromCli.asText()), MAPPER.valueToTree(result.getAskirModules().get("Weather.acdl")));
    }

    @Test
    void decompilesTheExampleModuleIntoSourceThatCompilesAgain() throws Exception {
        String text = passedWithTheWeatherFile(cli("decompile", EXAMPLE.toString()));
        assertEquals(List.of(), new SyntacticAnalyzer().analyze(
                List.of(new SkillArtifact("Weather.acdl", text, SkillArtifactType.ACDL))).getCompilationErrors());

        Path packageRoot = copyExample();
        Files.delete(packageRoot.resolve("conversations/Weather.json"));
        Files.writeString(source(packageRoot), text);
        assertEquals("PASSED", cli("compile", packageRoot.toString()).get("status").asText());
        assertEquals(0, exitCode);
    }

    @Test
    void failsOnAnInvalidModuleAndOnAPackageWithoutModules() throws Exception {
        String invalid = "{\"expressions\": \"none\"}";
        CompilationResult library = new ASKIRArtifactCompiler().compileASKIRArtifacts(
                List.of(new SkillArtifact("Weather.json", invalid, SkillArtifactType.ACIR)));
        assertEquals(ErrorCode.INVALID_ASKIR_ARTIFACT, library.getCompilationErrors().get(0).getErrorCode());

        Path packageRoot = copyExample();
        Files.writeString(packageRoot.resolve("conversations/Weather.json"), invalid);
        assertTrue(messages(cli("decompile", packageRoot.toString()))
                .contains("Error occurred while parsing the decompiled content"));

        Path empty = Files.createDirectories(root.resolve("empty"));
        assertEquals(List.of("Please provide valid skill-package path"), messages(cli("decompile", empty.toString()))
                .stream().filter(message -> message.startsWith("Please")).collect(Collectors.toList()));
        assertEquals(1, exitCode);
    }

    @Test
    void legacyCommandCompilesByDefaultAndDecompilesOnRequest() throws Exception {
        JsonNode compiled = run(() -> LegacyCompilerCLI.execute(new String[] {EXAMPLE.toString()}));
        assertEquals("PASSED", compiled.get("status").asText());
        assertTrue(compiled.get("files").get(0).get("content").asText().contains("\"kind\" : \"DialogDeclaration\""));

        JsonNode decompiled = run(() -> LegacyCompilerCLI.execute(new String[] {EXAMPLE.toString(), "decompile"}));
        assertEquals("PASSED", decompiled.get("status").asText());
        assertTrue(decompiled.get("files").get(0).get("content").asText().startsWith("namespace org.example.weather"));

        Path packageRoot = copyExample();
        replaceInSource(packageRoot, "getWeather(request.city)", "getWeather(town)");
        assertEquals("FAILED", run(() -> LegacyCompilerCLI.execute(new String[] {packageRoot.toString()})).get("status").asText());
        assertEquals(1, exitCode);
    }
}
