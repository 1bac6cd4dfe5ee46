package jaltalio;

/**
 * The kinds of Simulink desktop windows.
 */
public enum WindowKind {
  SIMULINK_WINDOW, PORTS_AND_DATA, MODEL_EXPLORER
}
