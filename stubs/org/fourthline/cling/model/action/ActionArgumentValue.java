// Stand-in for Cling's ActionArgumentValue: the value of an action argument.
package org.fourthline.cling.model.action;

public class ActionArgumentValue {
    private final Object value;

    public ActionArgumentValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override public String toString() {
        return String.valueOf(value);
    }
}
