package me.tallalia.utils.v6.dasha;

/**
 * This class stores a parameter from input string
 */
public final class DashaParameter {
  public final String parameter;
  public final String value;

  public DashaParameter(String parameter, String value) {
    this.parameter = parameter;
    // A literal two-backslash-and-dash sequence becomes a plain dash, so "\\-data" is stored as
    // "-data". A null value throws here.
    this.value = value.replace("\\\\-", "-").replace("\\\\--", "--");
  }

  /**
   * Returns the parameter

   * @return Returns the parameter
   */
  public String getParameter() {
    return parameter;
  }

  /**
   * Returns the parameter value

   * @return Returns the parameter value
   */
  public String getValue() {
    return value;
  }
}
