package com.ensoftcorp.product.simmerge;

public class ThreadUtils {

  /**
   * Sleeps without a checked exception; an interrupt ends the sleep and restores the flag.
   */
  public static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
