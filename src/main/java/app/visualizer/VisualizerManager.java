/*
 * One shared slot holding the VisualizerView that spectrum bars are drawn on.
 */
package app.visualizer;

/**
 * Holds the visualizer view that the recorder's FFT bars go to.
 */
public enum VisualizerManager {
    INSTANCE;

    public VisualizerView view;
}
