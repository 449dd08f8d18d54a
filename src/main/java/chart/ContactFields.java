package chart;

public final class ContactFields {

  /**
   * Plain holder for contact details; every field starts null.
   */
  public String name;
  public String address;
  public String phone;
  public String email;
  public String notes;
}
