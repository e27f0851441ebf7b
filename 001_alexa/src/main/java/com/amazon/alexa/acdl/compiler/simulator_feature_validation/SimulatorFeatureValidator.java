package com.amazon.alexa.acdl.compiler.simulator_feature_validation;

import com.amazon.alexa.acdl.compiler.CompilationPass;
import com.amazon.alexa.acdl.compiler.SimpleCompilationPass;
import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.simulator_feature_validation.visitors.CompilationUnitVisitor;
import com.amazon.alexa.acdl.compiler.simulator_feature_validation.visitors.SimulatorFeatureValidatorInput;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.google.common.annotations.VisibleForTesting;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.NonNull;

/**
 * Simulator Feature Validator enables build time validations of the skill for the simulator.
 *
 * <p>Following are the features validated by SimulatorFeatureValidator: 1. Validates arguments of external action
 * invocation, i.e. they should be previously defined entities or results obtained from a previous external action
 * invocation. 2. Validates that the required prompts are declared. 3. Validates that the skill contains a deployable
 * dialog.
 */
public class SimulatorFeatureValidator extends SimpleCompilationPass {
    /**
     * Each constant is "prompts." followed by the prompt name, for example
     * "prompts.AlexaConversationsWelcome".
     */
    private static final String PROMPTS_ALEXA_CONVERSATIONS_WELCOME =
            String.format("%s.%s", "prompts", "AlexaConversationsWelcome");
    private static final String PROMPTS_ALEXA_CONVERSATIONS_OUT_OF_DOMAIN =
            String.format("%s.%s", "prompts", "AlexaConversationsOutOfDomain");
    private static final String PROMPTS_ALEXA_CONVERSATIONS_REQUEST_MORE =
            String.format("%s.%s", "prompts", "AlexaConversationsRequestMore");
    private static final String PROMPTS_ALEXA_CONVERSATIONS_BYE =
            String.format("%s.%s", "prompts", "AlexaConversationsBye");
    private static final String PROMPTS_ALEXA_CONVERSATIONS_PROVIDE_HELP =
            String.format("%s.%s", "prompts", "AlexaConversationsProvideHelp");
    /**
     * Every name listed here must resolve in the compilation state. Missing-prompt errors come out
     * in this list's order.
     */
    @VisibleForTesting
    static final List<String> REQUIRED_RESPONSES =
            Arrays.asList(
                    PROMPTS_ALEXA_CONVERSATIONS_WELCOME,
                    PROMPTS_ALEXA_CONVERSATIONS_OUT_OF_DOMAIN,
                    PROMPTS_ALEXA_CONVERSATIONS_REQUEST_MORE,
                    PROMPTS_ALEXA_CONVERSATIONS_BYE,
                    PROMPTS_ALEXA_CONVERSATIONS_PROVIDE_HELP);

    /**
     * Validates the skill for the simulator. It visits the deployable dialogs of the compilationUnits to validate the
     * invocations of actions and the responses, then checks the required prompts and the presence of a deployable
     * dialog.
     *
     * @param compilationUnits List of compilation units that need to be processed. Must not be null, else a
     *     NullPointerException is thrown.
     * @param compilationState A compile time registry which has visibility information of all types/enums/events/actions
     *     declared in the skill.
     * @return List of compilation errors encountered while compiling the list of compilationUnits. Empty list
     *     represents successful compilation of the list of compilationUnits.
     */
    @Override
    public List<CompilationError> process(
            @NonNull final List<CompilationUnit> compilationUnits, @NonNull final CompilationState compilationState) {
        // This single input instance is handed to every visitor created below. They read and
        // update its previous-expression and invocation state as they walk.
        SimulatorFeatureValidatorInput simulatorFeatureValidatorInput =
                SimulatorFeatureValidatorInput.builder().compilationState(compilationState).build();

        CompilationUnitVisitor compilationUnitVisitor = new CompilationUnitVisitor(simulatorFeatureValidatorInput);
        // Dialog errors come first, then missing prompts, then the deployable-dialog error. The
        // addAll calls below need this list to be modifiable.
        List<CompilationError> compilationErrors = CompilationPass.process(compilationUnits, compilationUnitVisitor);

        compilationErrors.addAll(validateRequiredResponses(compilationState));
        // map is used only for its side effect. At most one error is added, and none if any unit
        // has a deployable dialog.
        validateSkillContainsDeployableDialog(compilationUnits).map(compilationErrors::add);
        return compilationErrors;
    }

    /**
     * One error is produced per required prompt name missing from the state, with no source range.
     * When every prompt is declared, the list is empty.
     */
    private List<CompilationError> validateRequiredResponses(CompilationState compilationState) {
        return REQUIRED_RESPONSES
                .stream()
                .filter(response -> !compilationState.containsName(new Name(response)))
                .map(
                        response ->
                                ErrorUtil.createError(
                                        ErrorCode.MISSING_REQUIRED_PROMPTS,
                                        ErrorAttribute.PROMPT_NAME,
                                        response,
                                        null))
                .collect(Collectors.toList());
    }

    /**
     * The search spans all units together, so one deployable dialog anywhere is enough. An empty
     * unit list yields the error.
     */
    private Optional<CompilationError> validateSkillContainsDeployableDialog(
            final List<CompilationUnit> compilationUnits) {
        final Optional<DialogExpr> deployableDialogExpr =
                compilationUnits
                        .stream()
                        .flatMap(compilationUnit -> compilationUnit.getDialogExprs().stream())
                        .filter(DialogExpr::isDeployable)
                        .findFirst();

        if (!deployableDialogExpr.isPresent()) {
            return Optional.of(ErrorUtil.createError(ErrorCode.MISSING_DEPLOYABLE_DIALOG, null));
        }
        return Optional.empty();
    }
}
