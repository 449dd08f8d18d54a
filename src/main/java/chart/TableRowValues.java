package chart;

public final class TableRowValues {

  /**
   * One table row: the month label and its four MRR amounts; every field starts null.
   */
  public String name;
  public String startingMRR;
  public String newMRR;
  public String lostMRR;
  public String endingMRR;
}
