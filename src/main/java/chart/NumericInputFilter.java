/*
 * Rejects any edit that would leave a field not matching at most three integer digits plus an
 * optional point and one decimal.
 */
package chart;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Defines the input mask for the fields. */
public final class NumericInputFilter implements InputFilter {

  private static final int NUMBER_PRECISION = 3;
  private static final int NUMBER_SCALE = 1;

  public final Pattern numberPattern;

  public NumericInputFilter() {
    int totalDigits = NUMBER_PRECISION + NUMBER_SCALE;
    // Three digits, possessive: "1234" fails.
    String integerPart = "[0-9]{0," + (totalDigits - NUMBER_SCALE) + "}+";
    String fractionPart = "((\\.[0-9]{0," + NUMBER_SCALE + "})?)";
    // Accepts "123.4", "12.", ".5" and "". Any longer fraction fails, so "1.23" is rejected.
    numberPattern = Pattern.compile(integerPart + fractionPart + "||(\\.)?");
  }

  @Override
  public CharSequence filter(
      CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    // The mask applies to the text as it would read after the edit.
    String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
        + dest.subSequence(dend, dest.length());
    Matcher numberMatcher = numberPattern.matcher(result);
    if (!numberMatcher.matches()) {
      // Returning "" drops the typed text: adding "4" to "12.3" is refused.
      return "";
    }
    // null keeps the edit as typed.
    return null;
  }
}
