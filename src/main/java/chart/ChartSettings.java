package chart;

import java.io.Serializable;

public final class ChartSettings implements Serializable {

  /**
   * Both arrays hold one slot per chart line; currentMRR and revenueGrowth start at 0.
   */
  public String[] churnRates = new String[3];
  public int projectionTime;
  public double currentMRR;
  public double revenueGrowth;
  public boolean[] enabledFlags = new boolean[3];
}
