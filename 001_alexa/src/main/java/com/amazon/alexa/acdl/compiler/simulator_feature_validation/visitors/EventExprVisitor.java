/*
 * Validates a single event expression in a sample and records it in the shared
 * `SimulatorFeatureValidatorInput`. The event's utterance samples are found through the
 * compilation state and checked: they must be non-empty, their types must resolve against the
 * event's type, and for inform events every sample must reference a type. The samples are then
 * attached to the event node. The event must come directly after an Alexa response. It then
 * becomes the previous core expression, which the next event or the sample-ending check reads.
 */
package com.amazon.alexa.acdl.compiler.simulator_feature_validation.visitors;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.utils.TypeReferenceUtil;
import com.amazon.alexa.acdl.compiler.utils.UtteranceSample;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.EventExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.SimpleLiteral;
import com.amazon.alexa.acdl.parser.model.commons.EventType;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * Visitor to validate/analyze {@link EventExpr} node.
 */
@AllArgsConstructor
public class EventExprVisitor extends BaseNodeVisitor<List<CompilationError>> {
    /**
     * Argument name looked up on the utterances callable to find its list of sample strings.
     */
    private static final String SAMPLES = "samples";

    @NonNull
    private final SimulatorFeatureValidatorInput simulatorFeatureValidatorInput;

    @Override
    public List<CompilationError> visitEventExpr(@NonNull EventExpr eventExpr) {
        // The samples are read and validated before the ordering check. The ordering check only
        // adds an error; it doesn't stop either step.
        List<CompilationError> errors = new ArrayList<>(addUserSamplesToEventExpr(eventExpr));
        validateEventExprFollowResponseAction(eventExpr).ifPresent(errors::add);

        if (eventExpr.getEventType() == EventType.INVOKE_EVENT) {
            simulatorFeatureValidatorInput.setLastInvokeEvent(eventExpr);
        }

        // This update must come after validateEventExprFollowResponseAction, which has to see the
        // expression before this event, not the event itself.
        simulatorFeatureValidatorInput.setPreviousCoreExpression(eventExpr);
        return errors;
    }

    private List<CompilationError> addUserSamplesToEventExpr(EventExpr eventExpr) {
        List<String> userSamples = getUserSamples(eventExpr, simulatorFeatureValidatorInput.getCompilationState());
        List<CompilationError> errors = validateUtteranceSamples(eventExpr, userSamples);
        // Samples are attached to the AST even when validation reported errors.
        eventExpr.addUserSamples(userSamples);
        return errors;
    }

    private Optional<CompilationError> validateEventExprFollowResponseAction(EventExpr eventExpr) {
        Expression previousExpr = simulatorFeatureValidatorInput.getPreviousCoreExpression();

        // If this is the first event in the sample expression then skip this
        if (previousExpr == null) {
            return Optional.empty();
        }

        // Any other preceding core expression fails, such as an API invocation or another event.
        // So two events in a row produce EVENT_NOT_FOLLOWING_ALEXA_RESPONSE on the second.
        if (!(previousExpr instanceof AlexaResponseExpr)) {
            return Optional.of(ErrorUtil.createError(
                    ErrorCode.EVENT_NOT_FOLLOWING_ALEXA_RESPONSE,
                    eventExpr.getRange()
            ));
        }

        return Optional.empty();
    }

    private List<String> getUserSamples(EventExpr eventExpr, CompilationState compilationState) {
        // Requires the second event argument (index 1) to be a NameExpr naming an initialization
        // known to the compilation state. Its initializer must be a callable with a `samples` list
        // of simple literals. The casts and Optional reads fail if any of these don't hold.
        Name eventName = ((NameExpr) eventExpr.getExpressionArgs()
                .get(1)
                .getExpression())
                .getName();
        NameInitializationExpr eventNameInit =
                compilationState.getNameInitializationExpr(eventName).get();
        CallableExpr utterancesExpr = (CallableExpr) eventNameInit.getExpression();
        Optional<Expression> samples = utterancesExpr.getExpressionByArgName(new Name(SAMPLES));
        return ((ListExpr) samples.get())
                .getExpressions()
                .stream()
                .map(SimpleLiteral.class::cast)
                .map(SimpleLiteral::toString)
                .collect(Collectors.toList());
    }

    private List<CompilationError> validateUtteranceSamples(EventExpr eventExpr, List<String> userSamples) {
        // With no samples, this single error is returned and type resolution is skipped.
        if (userSamples.isEmpty()) {
            NameExpr eventValue = (NameExpr) eventExpr.getExpressionArgs()
                    .get(1)
                    .getExpression();
            return Collections.singletonList(
                ErrorUtil.createError(
                        ErrorCode.EMPTY_UTTERANCE_SAMPLES,
                        ErrorAttribute.NAME,
                        eventValue.getName(),
                        eventValue.getRange()
                )
            );
        }

        List<CompilationError> errors = new ArrayList<>();
        TypeDecl eventTypeDecl = TypeReferenceUtil.getTypeDeclFromTypeReference(
                eventExpr.getType(),
                simulatorFeatureValidatorInput.getCompilationState(),
                errors
        );

        // Type resolution reports its problems into `errors`. Without a resolved type, the
        // per-sample checks can't run.
        if (!errors.isEmpty()) {
            // we cannot move forward if we have critical errors
            return errors;
        }

        boolean doesEachSampleContainEntity = true;
        for (String sample : userSamples) {
            UtteranceSample utteranceSample = new UtteranceSample(sample, eventExpr.getRange());
            errors.addAll(utteranceSample.validateTypes(eventTypeDecl));
            // `&=` keeps the flag false once any sample has no types. For samples where the second
            // yields no types, the flag ends false.
            doesEachSampleContainEntity &= !utteranceSample.getUserSampleTypes().isEmpty();
        }

        // Only inform events need every sample to carry a type. The error lists all samples, not
        // just the offending ones.
        if (eventExpr.getEventType() == EventType.INFORM_EVENT && !doesEachSampleContainEntity) {
            errors.add(ErrorUtil.createError(
                    ErrorCode.INFORM_UTTERANCE_SAMPLES_MISSING_TYPES,
                    ErrorAttribute.LIST,
                    userSamples.toString(),
                    eventExpr.getRange()
            ));
        }

        return errors;
    }
}
