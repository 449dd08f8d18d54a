package chart;

import java.io.Serializable;

public final class ChartSettings implements Serializable {

  /**
   * Both arrays hold one slot per chart line; minValue and maxValue start null.
   */
  public String[] labelNames = new String[3];
  public int precision;
  public Double minValue;
  public Double maxValue;
  public boolean[] enabledFlags = new boolean[3];
}
