package smoothing.filter;

/**
 *
 * One stage or segment in the smoothing procedure.
 *
 */
public class SmoothingStage implements SmoothingStep {
}
