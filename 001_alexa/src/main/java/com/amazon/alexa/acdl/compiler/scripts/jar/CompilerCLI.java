/*
 * Command-line tool that reads a skill-package directory, gathers its conversation, prompt,
 * display, skill.json and interaction-model files into request objects, runs ACDLCompiler, and
 * prints a pretty-printed JSON CLICompilationResult to standard output. picocli fills the
 * annotated fields and calls call(), which chooses the compile path or the reverse path (ACIR JSON
 * back to ACDL text). Both paths build their request through readResources, createSkillArtifact
 * and getArtifacts, then pass the outcome to a success or failure formatter. One
 * CLICompilationResult is threaded through these helpers: they append LogMessages to it and may
 * mark it FAILED, and runCompiler checks that status before compiling. The integer returned by
 * call() becomes the process exit code.
 */
package com.amazon.alexa.acdl.compiler.scripts.jar;

import com.amazon.alexa.acdl.askir.module.Module;
import com.amazon.alexa.acdl.compiler.ACDLCompiler;
import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.error.ErrorMessages;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.io.CompilationRequest;
import com.amazon.alexa.acdl.compiler.io.CompilationResult;
import com.amazon.alexa.acdl.compiler.io.DecompilationRequest;
import com.amazon.alexa.acdl.compiler.io.DecompilationResult;
import com.amazon.alexa.acdl.compiler.io.SkillArtifact;
import com.amazon.alexa.acdl.compiler.io.SkillArtifactType;
import com.amazon.alexa.acdl.compiler.metric.CompilationMetricsListener;
import com.amazon.alexa.acdl.compiler.scripts.jar.enums.CompilationStatus;
import com.amazon.alexa.acdl.compiler.scripts.jar.enums.MessageType;
import com.amazon.alexa.acdl.compiler.scripts.jar.models.CLICompilationResult;
import com.amazon.alexa.acdl.compiler.scripts.jar.models.CLIFile;
import com.amazon.alexa.acdl.compiler.scripts.jar.models.CLIMetric;
import com.amazon.alexa.acdl.compiler.scripts.jar.models.LogMessage;
import com.amazon.alexa.acdl.compiler.state.CompilationConfig;
import com.amazon.alexa.acdl.parser.model.commons.Position;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.common.base.Stopwatch;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.SneakyThrows;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.EnumUtils;

import picocli.CommandLine;

// Variable naming standard
// artifact -> file object in interface of Compiler, this has properties to indicate its artifact type
// content -> raw string content of a file

@CommandLine.Command(
        name="acdl-compiler",
        mixinStandardHelpOptions = true,
        version = "beta",
        description = "Compiles AC artifacts and outputs compilation error if there is any.")
@AllArgsConstructor
@NoArgsConstructor
@Builder
public final class CompilerCLI implements Callable<Integer> {
    /**
     * Segments of the skill-package layout. For example, display documents are read from
     * <root>/response/display and the catalog from <root>/interactionModels/custom/en-US.json, so
     * only the en-US interaction model is ever read.
     */
    private static final String RESPONSE_PATH = "response";
    private static final String CONVERSATIONS = "conversations";
    private static final String APLA_PATH = "prompts";
    private static final String APL_PATH = "display";
    private static final String INTERACTION_MODEL = "interactionModels";
    private static final String CUSTOM = "custom";
    private static final String IM_LOCALE = "en-US.json";
    private static final String SKILL_JSON_PATH = "skill.json";
    /**
     * Templates for one error line, combined in compilationFailed into text such as "Error in file
     * a.acdl at line: 3, column: 7 : <message>".
     */
    private static final String FILE_PATH_ERROR = "Error in file %s ";
    private static final String LOCATION_ERROR = "at line: %d, column: %d ";
    /**
     * Captures the folder name between response/prompts/ and /document.json, and that name becomes
     * the artifact name. For ".../response/prompts/Welcome.v2/document.json", group 1 is
     * "Welcome.v2". Backslashes or slashes are accepted as separators, and find() lets the match
     * start anywhere in the full path. Files in that folder that are not named document.json don't
     * match and are dropped.
     */
    private static final Pattern PROMPT_PATH =
            Pattern.compile(String.format("%s[\\\\|/]+%s[\\\\|/]+([a-zA-Z_0-9.]+)[\\\\|/]+document.json",
                    RESPONSE_PATH, APLA_PATH));
    /**
     * Same shape as PROMPT_PATH, but for documents under response/display.
     */
    private static final Pattern DISPLAY_PATH =
            Pattern.compile(String.format("%s[\\\\|/]+%s[\\\\|/]+([a-zA-Z_0-9.]+)[\\\\|/]+document.json",
                    RESPONSE_PATH, APL_PATH));
    /**
     * One shared mapper reads the interaction model and serializes both the compiled modules and
     * the final result.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    /**
     * First positional argument; picocli converts the text to a CompilerAction constant, so only
     * the two constant names are accepted.
     */
    @CommandLine.Parameters(index = "0", description = "Action to take, compiler or decompile")
    @NonNull
    private CompilerAction compilerAction;
    /**
     * Root directory; every artifact location is resolved relative to it.
     */
    @CommandLine.Parameters(index = "1", description = "Path to a ACDL skill-package directory.")
    @NonNull
    private String skillPackageRoot;
    /**
     * Forwarded unchanged into CompilationConfig; the reverse path doesn't use it.
     */
    @CommandLine.Option(names = "--enable-reusable-dialogs", description = "Enable the use of reusable dialogs (currently experimental)")
    @Builder.Default
    private boolean enableReusableDialogs=false;
    /**
     * When set, a CLIMetricsListener records timings into the result's metrics list, so they
     * appear in the printed JSON.
     */
    @CommandLine.Option(names = {"--verbose", "-v"})
    @Builder.Default
    private boolean verboseOutputEnabled=false;
    /**
     * Only json is handled; call() rejects console before doing any work.
     */
    @CommandLine.Option(names = {"-o", "--output"}, description = "How output should be formatted")
    @Builder.Default
    private OutputStyle outputStyle=OutputStyle.json;

    public enum OutputStyle {
        json,
        console
    }

    public enum CompilerAction {
        compile,
        decompile
    }

    /**
     * Ends the JVM with whatever code execute returns.
     */
    public static void main(String[] args) {
        final int exitCode = CompilerCLI.execute(args);
        System.exit(exitCode);
    }

    /**
     * Kept apart from main so a caller can get the exit code without System.exit. picocli builds
     * the instance with the no-args constructor, injects fields from args, then invokes call().
     */
    public static int execute(String[] args) {
        return new CommandLine(new CompilerCLI()).execute(args);
    }

    /**
     * Exit codes: 3 for the console style or a serialization failure after a successful compile; 2
     * when no artifacts were read or reading marked the run FAILED; 1 for compile errors or any
     * failure on the reverse path; 0 on success.
     */
    @Override
    public Integer call() {

        // Checked before the action, so it applies to both paths.
        if(outputStyle == OutputStyle.console) {
            System.out.println("Console output style not yet supported, please specify '-o json' option for now");
            return 3;
        }
        if(compilerAction == CompilerAction.decompile) {
            return runDecompiler();
        }
        return runCompiler();
    }

    /**
     * Building the request first lets file-reading problems land in result before anything is
     * compiled. The empty check runs before the FAILED check, and the compiler is only invoked
     * after both pass. The elapsed time therefore covers reading files and compiling, but not
     * formatting the output.
     */
    private int runCompiler() {
        final Stopwatch stopwatch = Stopwatch.createStarted();
        final CLICompilationResult result = new CLICompilationResult();

        final CompilationRequest compilationRequest =
                createCompilationRequest(skillPackageRoot, result);

        // An empty list means no readable, non-empty artifact was found in any location, for
        // example when the root path is wrong.
        if(compilationRequest.getSkillArtifacts().isEmpty()) {
            result.getLogs().add(
                    new LogMessage("Please provide valid ACDL skill-package path", MessageType.ERROR));
            compilationOutput(result, CompilationStatus.FAILED);
            return 2;
        }

        // FAILED can be set here only by a helper: a missing skill.json, a non-json file where
        // json is required, a bad interaction model, or an unreadable file.
        if(result.getStatus() == CompilationStatus.FAILED) {
            compilationOutput(result, CompilationStatus.FAILED);
            return 2;
        }

        final ACDLCompiler acdlCompiler = new ACDLCompiler();
        final CompilationResult compilationResult =
                acdlCompiler.compile(compilationRequest);
        final List<CompilationError> compilationErrors =
                compilationResult.getCompilationErrors();
        final long timeElapsed = stopwatch.elapsed(TimeUnit.MILLISECONDS);

        // Success is decided only by an empty error list from the compiler.
        if(compilationErrors.isEmpty()) {
            return compilationSuccess(compilationResult.getAskirModules(), timeElapsed, result);
        }
        compilationFailed(compilationErrors, timeElapsed, result);
        return 1;
    }

    /**
     * Reads the JSON files under conversations plus the same supporting artifacts, asks the
     * compiler for ACDL text, and prints those texts as files. Any exception from the compiler
     * call or from formatting is reported as one generic error with exit code 1.
     */
    private int runDecompiler() {
        final Stopwatch stopwatch = Stopwatch.createStarted();
        final CLICompilationResult result = new CLICompilationResult();

        final DecompilationRequest decompilationRequest =
                createDecompilationRequest(skillPackageRoot, result);

        if(decompilationRequest.getSkillArtifacts().isEmpty()) {
            result.getLogs().add(
                    new LogMessage("Please provide valid skill-package path", MessageType.ERROR));
            compilationOutput(result, CompilationStatus.FAILED);
            return 1;
        }

        final ACDLCompiler acdlCompiler = new ACDLCompiler();
        try {
            final DecompilationResult decompilationResult =
                    acdlCompiler.decompile(decompilationRequest);

            final long timeElapsed = stopwatch.elapsed(TimeUnit.MILLISECONDS);
            final Map<String, String> acdlFileNameToContent =
                    decompilationResult.getAcdlFilePathToContentMap();
            stopwatch.stop();
            decompilationSuccess(acdlFileNameToContent, timeElapsed, result);
            return 0;
        } catch (Exception e) {
            result.getLogs().add(
                    new LogMessage("Internal error occurred while parsing the decompiler artifacts.", MessageType.ERROR));
            compilationOutput(result, CompilationStatus.FAILED);
            return 1;
        }
    }

    /**
     * String.replace changes every ".json" occurrence, not only the suffix: "Main.json" becomes
     * "Main.acdl", and "a.json.json" becomes "a.acdl.acdl".
     */
    static public String getAcdlFileName(String acirFileName) {
        return acirFileName.replace(".json", ".acdl");
    }

    @SneakyThrows
    private void compilationOutput(CLICompilationResult result, CompilationStatus status) {
        result.setStatus(status);
        System.out.print(
                OBJECT_MAPPER
                        .writerWithDefaultPrettyPrinter()
                        .writeValueAsString(result));
    }

    /**
     * Adds one summary log, then one log per error in the order the compiler returned them. Each
     * error's template is looked up by its ErrorCode in a map that is rebuilt by reflection on
     * every call.
     */
    private void compilationFailed(
            List<CompilationError> compilationErrors,
            long timeConsumed,
            CLICompilationResult result) {

        Map<ErrorCode, String> errorCodeMessageMap = buildErrorCodeMessageTemplateMap(result);
        int errorsSize = compilationErrors.size();
        // The singular is used only for exactly one error ("Failed with 1 compilation error");
        // zero or several errors use "errors".
        String errorString = errorsSize == 1 ? "error" : "errors";
        result.getLogs().add(
                new LogMessage(
                        "Failed with " + errorsSize + " compilation " + errorString + " - time elapsed " + timeConsumed + "ms",
                        MessageType.ERROR)
        );
        for (CompilationError compilationError: compilationErrors) {
            StringBuilder message = new StringBuilder();
            String errorCodeMessage = errorCodeMessageMap.get(compilationError.getErrorCode());
            message.append(String.format(FILE_PATH_ERROR, compilationError.getFilePath()));
            // Errors without a range leave out the location, giving "Error in file x.acdl : ...".
            if (compilationError.getRange() != null) {
                Position start = compilationError.getRange().getBegin();
                message.append(
                        String.format(
                                LOCATION_ERROR,
                                start.getLine(),
                                start.getColumn()));
            }
            message.append(": ");
            message.append(
                    buildErrorMessage(
                            errorCodeMessage,
                            compilationError.getErrorCode(),
                            compilationError.getAttributeMap()));
            result.getLogs().add(
                    new LogMessage(message.toString(), MessageType.ERROR)
            );
        }

        compilationOutput(result, CompilationStatus.FAILED);
    }

    /**
     * Serializes each compiled Module to pretty JSON and stores it under a short name: the file
     * name up to its first dot. So "conversations/Main.acdl" gives "Main" and "a.b.acdl" gives
     * "a". Any exception switches to a FAILED result with code 3, and files already added stay in
     * result.
     */
    @SuppressFBWarnings
    private int compilationSuccess(
            Map<String, Module> acirFiles,
            long timeConsumed,
            CLICompilationResult result) {

        try {
            for (Map.Entry<String, Module> acirFile : acirFiles.entrySet()) {
                String filePath = acirFile.getKey();
                Module content = acirFile.getValue();
                OBJECT_MAPPER.createObjectNode();
                final Path fileName = Paths.get(filePath);
                result
                        .getFiles()
                        .add(new CLIFile(
                                fileName.getFileName().toString().split("\\.")[0],
                                OBJECT_MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(content)
                        ));
            }
            result.getLogs().add(
                new LogMessage(
                        "Compiled Skill Artifacts successfully in " + timeConsumed + "ms",
                        MessageType.SUCCESS));

            compilationOutput(result, CompilationStatus.PASSED);
            return 0;
        } catch (Exception e) {
            result.getLogs().add(
                new LogMessage(
                        "Error occurred while parsing the compiled content",
                        MessageType.ERROR
                )
            );
            compilationOutput(result, CompilationStatus.FAILED);
            return 3;
        }
    }

    /**
     * Uses the same naming rule as compilationSuccess, but the content is already text, so it is
     * stored unchanged. A RuntimeException while adding files produces a FAILED result instead.
     */
    private void decompilationSuccess(
            Map<String, String> acdlFiles,
            long timeConsumed,
            CLICompilationResult result) {

        try {
            acdlFiles.forEach((filePath, content) -> {
                OBJECT_MAPPER.createObjectNode();
                final Path fileName = Paths.get(filePath);
                result
                        .getFiles()
                        .add(new CLIFile(
                                fileName.getFileName().toString().split("\\.")[0],
                                content
                        ));
            });
            result.getLogs().add(
                new LogMessage(
                        "Decompiled Skill Artifacts successfully in " + timeConsumed + "ms",
                        MessageType.SUCCESS));

            compilationOutput(result, CompilationStatus.PASSED);
        } catch (RuntimeException e) {
            result.getLogs().add(
                new LogMessage(
                        "Error occurred while parsing the decompiled content",
                        MessageType.ERROR
                )
            );
            compilationOutput(result, CompilationStatus.FAILED);
        }
    }

    /**
     * Reads five artifact groups in a fixed order (conversations, prompts, display, skill.json,
     * interaction model) and passes each list to the request builder. Each getArtifacts call reads
     * files immediately, and as a side effect may log warnings or set FAILED on result, which
     * runCompiler inspects afterwards.
     */
    private CompilationRequest createCompilationRequest(
            String root,
            CLICompilationResult result) {

        CompilationMetricsListener metricsListener = CompilationMetricsListener.doNothingListener;
        // Without -v the no-op listener is used, so result.getMetrics() stays empty.
        if(verboseOutputEnabled) {
           metricsListener = new CLIMetricsListener(result.getMetrics());
        }

        final CompilationConfig config = CompilationConfig
                .builder()
                .enableReusableDialog(enableReusableDialogs)
                .metricsListener(metricsListener)
                .build();

        return CompilationRequest.builder()
                .skillArtifacts(
                        getArtifacts(SkillArtifactType.ACDL,
                                Paths.get(root, CONVERSATIONS), result))
                .skillArtifacts(
                        getArtifacts(SkillArtifactType.PROMPT,
                                Paths.get(root, RESPONSE_PATH, APLA_PATH), result))
                .skillArtifacts(
                        getArtifacts(SkillArtifactType.DISPLAY,
                                Paths.get(root, RESPONSE_PATH, APL_PATH), result))
                .skillArtifacts(
                        getArtifacts(
                                SkillArtifactType.SKILL_JSON,
                                Paths.get(root, SKILL_JSON_PATH), result))
                .skillArtifacts(
                        getArtifacts(SkillArtifactType.CATALOG,
                                Paths.get(root, INTERACTION_MODEL, CUSTOM, IM_LOCALE), result))
                .compilationConfig(config)
                .build();
    }

    /**
     * Collects the bare file names, without directories, of every .json file anywhere under
     * conversations. These match the names that createSkillArtifact gives ACIR artifacts. No
     * CompilationConfig is set on this request.
     */
    @SneakyThrows
    private DecompilationRequest createDecompilationRequest(
            String root,
            CLICompilationResult result) {

        List<String> filesToBeDecompiled= Collections.emptyList();

        if(Files.exists(Paths.get(root, CONVERSATIONS))) {
            filesToBeDecompiled = Files.walk(Paths.get(root, CONVERSATIONS))
                    .filter(Files::isRegularFile)
                    .filter(path -> FilenameUtils.getExtension(path.toString()).equals("json"))
                    .map(path -> path.getFileName().toString())
                    .collect(Collectors.toList());
        }

        return DecompilationRequest.builder()
                .fileNamesToBeDecompiled(filesToBeDecompiled)
                .skillArtifacts(
                        getArtifacts(SkillArtifactType.ACIR,
                                Paths.get(root, CONVERSATIONS), result))
                .skillArtifacts(
                        getArtifacts(SkillArtifactType.PROMPT,
                                Paths.get(root, RESPONSE_PATH, APLA_PATH), result))
                .skillArtifacts(
                        getArtifacts(SkillArtifactType.DISPLAY,
                                Paths.get(root, RESPONSE_PATH, APL_PATH), result))
                .skillArtifacts(
                        getArtifacts(
                                SkillArtifactType.SKILL_JSON,
                                Paths.get(root, SKILL_JSON_PATH), result))
                .skillArtifacts(
                        getArtifacts(SkillArtifactType.CATALOG,
                                Paths.get(root, INTERACTION_MODEL, CUSTOM, IM_LOCALE), result))
                .build();
    }

    /**
     * Reads every file under resourceRoot and maps each one to zero or more artifacts.
     * createSkillArtifact returns null to drop a file, and Stream.flatMap treats null as an empty
     * stream. A single catalog file can expand into many artifacts.
     */
    private List<SkillArtifact> getArtifacts(SkillArtifactType artifactType, Path resourceRoot, CLICompilationResult result) {
        return readResources(resourceRoot, artifactType, result).entrySet().stream()
                .flatMap(skillArtifact -> createSkillArtifact(skillArtifact.getKey(), skillArtifact.getValue(), artifactType, result))
                .collect(Collectors.toList());
    }

    private Stream<SkillArtifact> createSkillArtifact(
            String filePath,
            String content,
            SkillArtifactType artifactType,
            CLICompilationResult result) {

        // Empty files of any type are skipped with a warning before any type-specific handling.
        if(content.length() == 0) {
            result.getLogs().add(
                new LogMessage(
                        filePath + " file is empty - will be ignored",
                        MessageType.WARN));
            return null;
        }

        // ACIR artifacts are named by bare file name, so ".../conversations/sub/Main.json" becomes
        // "Main.json". The Optional covers a path with no file-name element by dropping it.
        if(artifactType == SkillArtifactType.ACIR) {
            return Optional
                    .ofNullable(Paths.get(filePath).getFileName())
                    .map(fileName -> Stream.of(
                            new SkillArtifact(fileName.toString(), content, artifactType)))
                    .orElse(null);
        }

        // A catalog file expands into one artifact per slot type; see parseInteractionModel.
        if(artifactType == SkillArtifactType.CATALOG) {
            return parseInteractionModel(content, result);
        }
        if(artifactType == SkillArtifactType.PROMPT) {
            Matcher matcher = PROMPT_PATH.matcher(filePath);

            if (matcher.find()) {
                return Stream.of(
                        new SkillArtifact(matcher.group(1), content, artifactType));
            }
            return null;
        }
        if(artifactType == SkillArtifactType.DISPLAY) {
            Matcher matcher = DISPLAY_PATH.matcher(filePath);

            if (matcher.find()) {
                return Stream.of(
                        new SkillArtifact(matcher.group(1), content, artifactType));
            }
            return null;
        }
        // ACDL artifacts keep their full path as their name. Each non-.acdl file logs the same
        // warning, once per file, and is dropped without failing the run.
        if(artifactType == SkillArtifactType.ACDL) {
            String ext = FilenameUtils.getExtension(filePath);
            if(!"acdl".equals(ext)) {
                result.getLogs().add(
                    new LogMessage("conversations folder can only contain .acdl files. All other files " +
                            "would be ignored and will not be saved on the server", MessageType.WARN));
                return null;
            }
            return Stream.of(new SkillArtifact(filePath, content, artifactType));
        }
        // Reached for SKILL_JSON and any type not handled above. Here a wrong extension is an
        // error that marks the whole run FAILED, not just a warning.
        String ext = FilenameUtils.getExtension(filePath);
        if(!"json".equals(ext)) {
            result.getLogs().add(
                new LogMessage(filePath + " - Unsupported file type provided. Expected format .json",
                    MessageType.ERROR));
            result.setStatus(CompilationStatus.FAILED);
            return null;
        }

        return Stream.of(
                new SkillArtifact(filePath, content, artifactType));
    }
    
    /**
     * Expects {"interactionModel":{"languageModel":{"types":[...]}}} and emits one CATALOG
     * artifact per type entry that has both name and values. The artifact is named after the type,
     * with the values array re-serialized as compact JSON: {"name":"City","values":[...]} gives
     * artifact "City" with content "[...]". Entries lacking either key are skipped silently.
     */
    public Stream<SkillArtifact> parseInteractionModel(String content, CLICompilationResult result) {
        Stream.Builder<SkillArtifact> catalogStreamBuilder = Stream.builder();
        try {
            JsonNode jsonNode = OBJECT_MAPPER.readTree(content);
            // A missing top-level or languageModel key, or invalid JSON, logs an error, marks
            // FAILED and contributes no artifacts.
            if(!jsonNode.has("interactionModel")) {
                result.getLogs().add(
                    new LogMessage(
                        "Invalid interaction model, missing key \"interactionModel\"",
                        MessageType.ERROR
                    )
                );
                result.setStatus(CompilationStatus.FAILED);
                return null;
            }
            JsonNode im = jsonNode.get("interactionModel");
            
            if(!im.has("languageModel")) {
                result.getLogs().add(
                    new LogMessage(
                        "Invalid interaction model, missing key \"interactionModel/languageModel\"",
                        MessageType.ERROR
                    )
                );
                result.setStatus(CompilationStatus.FAILED);
                return null;
            }
            JsonNode lm = im.get("languageModel");
            
            // types is optional: without it the model yields no catalog artifacts and no error.
            if(!lm.has("types")) {
                return null;
            }
            
            ArrayNode typesNode = (ArrayNode) lm.get("types");
            typesNode.elements().forEachRemaining(element -> {
                if(element.has("name") && element.has("values")) {
                    catalogStreamBuilder.add(
                            new SkillArtifact(
                                    element.get("name").asText(),
                                    element.get("values").toString(),
                                    SkillArtifactType.CATALOG
                            )
                    );
                }
            });
            
        } catch(JsonProcessingException exception) {
            result.getLogs().add(
                    new LogMessage(
                            "while parsing interaction model - invalid JSON syntax",
                            MessageType.ERROR
                    )
            );
            result.setStatus(CompilationStatus.FAILED);
            return null;
        }
        
        return catalogStreamBuilder.build();
    }

    /**
     * Returns a map from path string to UTF-8 file content. dir may be a directory, which is
     * walked recursively, or a single file such as skill.json, which Files.walk yields on its own.
     * A HashMap keeps no order, so artifacts within a group come out in no set order.
     */
    @SneakyThrows
    private Map<String, String> readResources(Path dir, SkillArtifactType artifactType, CLICompilationResult result) {
        final Map<String, String> pathAndContent = new HashMap<>();

        // File must exist
        if(artifactType == SkillArtifactType.SKILL_JSON) {
            // skill.json is the only location checked as required. When it is missing, this adds
            // an error and FAILED, and the general check below also adds a warning.
            if(!Files.exists(dir)) {
                result.getLogs().add(
                        new LogMessage(
                                dir + " - file doesn't exist",
                                MessageType.ERROR
                ));
                result.setStatus(CompilationStatus.FAILED);
            }
        }

        // Any other missing location only warns and contributes nothing.
        if(!Files.exists(dir)) {
            result.getLogs().add(
                    new LogMessage(
                            "No " + artifactType + " file(s) exist under dir: " + dir,
                            MessageType.WARN
                    ));
            return pathAndContent;
        }

        // try-with-resources closes the walk stream. A read failure on one file is logged and
        // marks FAILED, and the walk continues with the remaining files.
        try(Stream<Path> paths = Files.walk(dir)) {
            paths
                    .filter(Files::isRegularFile)
                    .forEach(path -> {
                        try {
                            if(SkillArtifactType.ACIR.equals(artifactType) &&
                                    FilenameUtils.getExtension(path.toString()).equals("acdl")) {
                                // ACDL sources sit next to ACIR files and are skipped when reading ACIR artifacts
                                return;
                            }
                            pathAndContent.put(
                                    path.toString(),
                                    new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
                        } catch (IOException ioe) {
                            result.getLogs().add(
                                new LogMessage("Failed to load file" + path.toString(), MessageType.ERROR));
                            result.setStatus(CompilationStatus.FAILED);
                        }});
         }

        return pathAndContent;
    }
    
    /**
     * Maps each ErrorCode to the String constant in ErrorMessages whose field name equals the enum
     * constant's name. String fields with no matching code are ignored, and codes with no matching
     * field get no entry, so looking them up yields null. Field names within one class are
     * distinct, so toMap never sees a duplicate key.
     */
    private Map<ErrorCode, String> buildErrorCodeMessageTemplateMap(CLICompilationResult result) {
        List<Field> messageTemplates =
                Arrays.stream(ErrorMessages.class.getDeclaredFields())
                        .filter(field -> field.getType().equals(String.class))
                        .collect(Collectors.toList());

        return messageTemplates
                .stream()
                .filter(field -> EnumUtils.isValidEnum(ErrorCode.class, field.getName()))
                .collect(Collectors.toMap(
                        field -> ErrorCode.valueOf(field.getName()),
                        field -> extractFieldValue(field, result))
                );
    }

    /**
     * Passing null as the receiver reads the field as a static. An access failure is logged as
     * "FATAL!" and marks the run FAILED.
     */
    private String extractFieldValue(Field field, CLICompilationResult result) {
        try {
            return (String)field.get(null);
        } catch (IllegalAccessException e) {
            result.getLogs().add(
                new LogMessage("FATAL!", MessageType.ERROR));
            result.setStatus(CompilationStatus.FAILED);
            return null;
        }
    }

    /**
     * Fills the template's format specifiers with attribute values in the order given by
     * errorCode.getAttributes(). For example, attributes [NAME, TYPE] with map {NAME=x, TYPE=y}
     * give String.format(message, "x", "y"). Only the counts are compared, not the keys
     * themselves.
     */
    public String buildErrorMessage(
            String message,
            ErrorCode errorCode,
            Map<ErrorAttribute, String> attributeMap) {

        final List<ErrorAttribute> expectedAttributesForErrorType = errorCode.getAttributes();
        if(expectedAttributesForErrorType.size() != attributeMap.keySet().size()) {
            // Attribute count doesn't match the template, so return it unformatted
            return message;
        }
        return String.format(
                message,
                expectedAttributesForErrorType
                        .stream()
                        .map(errorAttribute -> attributeMap.get(errorAttribute))
                        .toArray()
        );
    }

    // Private class so that we have access to the metrics list that was passed in as-mutable
    @AllArgsConstructor
    private static class CLIMetricsListener implements CompilationMetricsListener {
        /**
         * This is the same list object as result.getMetrics(), so entries recorded during
         * compilation are serialized with the result.
         */
        private final List<CLIMetric> metrics;

        /**
         * NANOSECONDS.toMillis truncates, so 1,999,999 ns is recorded as 1 ms.
         */
        @Override
        public void compilationCompleted(long executionTimeNs) {
            metrics.add(new CLIMetric("CompilerExecutionTimeMs",TimeUnit.NANOSECONDS.toMillis(executionTimeNs)));
        }

        /**
         * Adds one metric per pass, named by appending "TimeMs"; for example, pass "Parse" gives
         * "ParseTimeMs".
         */
        @Override
        public void compilationPassCompleted(
                String compilationPassName,
                long executionTimeNs
        ) {
            metrics.add(
                    new CLIMetric(
                        compilationPassName + "TimeMs", TimeUnit.NANOSECONDS.toMillis(executionTimeNs)
                    )
            );
        }
    }
}
