package quasalor.ldu2.gui.event;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The package's script parameters were validated; on success they carry the values to use.
 */
@Getter
@AllArgsConstructor
public class ScriptParamsValidationStateChangedEvent {

    public enum ValidationState {
        SUCCESS,
        FAILED
    }

    private final ValidationState validationState;
    private final Map<String, String> scriptParams;
}
