package settings;

/**
 * Feature flags of the watch, one flag per index (2 time system, 3 units, 4 temperature unit).
 */
public class FeatureSet {
    private final java.util.BitSet flags = new java.util.BitSet();

    public void setFlag(int index, boolean enabled) {
        flags.set(index, enabled);
    }

    public boolean isEnabled(int index) {
        return flags.get(index);
    }
}
