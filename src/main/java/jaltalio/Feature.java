package jaltalio;

/**
 * Features of the Simulink desktop that change its window titles.
 */
public enum Feature {
  EDITOR_FUNCTION, BLOCK_EDITOR_FUNCTION, DOT_PATH
}
