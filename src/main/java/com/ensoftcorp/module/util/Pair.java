package com.ensoftcorp.module.util;

/**
 * Two values held together, such as a file name and its bytes or an x and y offset.
 */
public final class Pair<F, S> {
  public final F first;
  public final S second;

  private Pair(F first, S second) {
    this.first = first;
    this.second = second;
  }

  public static <F, S> Pair<F, S> of(F first, S second) {
    return new Pair<>(first, second);
  }
}
