package unnamed;

/**
 * STAND-IN for the custom-variable buffer of the outside page-view analytics SDK (see
 * AnalyticsTracker), which no registry serves: the variables of slots 1 to 5 of a visitor session.
 */
public final class CustomVariableBuffer {

    private final AnalyticsCustomVariable[] variables = new AnalyticsCustomVariable[5];

    /** Puts a variable in its slot, replacing the one there. */
    public void setCustomVariable(AnalyticsCustomVariable variable) {
        variables[variable.index - 1] = variable;
    }

    public boolean hasCustomVariables() {
        for (AnalyticsCustomVariable variable : variables) {
            if (variable != null) {
                return true;
            }
        }
        return false;
    }

    /** The five slots, empty ones null. */
    public AnalyticsCustomVariable[] getCustomVariables() {
        return variables.clone();
    }
}
