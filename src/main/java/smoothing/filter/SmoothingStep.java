package smoothing.filter;

/** A step of the smoothing process; SavitzkyGolay only collects them. */
public interface SmoothingStep {
}
