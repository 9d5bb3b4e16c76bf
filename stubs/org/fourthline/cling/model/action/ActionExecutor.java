// Stand-in for Cling's ActionExecutor: carries out an action invocation, filling its output or failure.
package org.fourthline.cling.model.action;

public interface ActionExecutor {
    void execute(ActionInvocation<?> actionInvocation);
}
