package unnamed;

/**
 * The value range of one map level.
 */
public class IntensityRange {
    public double min;
    public double max;

    public IntensityRange(double min, double max) {
        this.min = min;
        this.max = max;
    }
}
