// Stand-in for Cling's ActionInvocation: one call of an action with its input, output and failure.
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.Service;

import java.util.HashMap;
import java.util.Map;

public class ActionInvocation<S extends Service> {
    private final Action<S> action;
    private final Map<String, Object> input = new HashMap<>();
    private final Map<String, Object> output = new HashMap<>();
    private ActionException failure;

    public ActionInvocation(Action<S> action) {
        if (action == null) throw new IllegalArgumentException("Action can not be null");
        this.action = action;
    }

    public Action<S> getAction() {
        return action;
    }

    public void setInput(String name, Object value) {
        // Any name and value are stored as given, unlike Cling, which checks the name against the
        // action's input arguments and converts the value to the argument's datatype, throwing
        // when it cannot.
        input.put(name, value);
    }

    public ActionArgumentValue getInput(String name) {
        return input.containsKey(name) ? new ActionArgumentValue(input.get(name)) : null;
    }

    public void setOutput(String name, Object value) {
        output.put(name, value);
    }

    public ActionArgumentValue getOutput(String name) {
        return output.containsKey(name) ? new ActionArgumentValue(output.get(name)) : null;
    }

    public ActionException getFailure() {
        return failure;
    }

    public void setFailure(ActionException failure) {
        this.failure = failure;
    }
}
