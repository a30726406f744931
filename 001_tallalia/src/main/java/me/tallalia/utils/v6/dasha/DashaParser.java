package me.tallalia.utils.v6.dasha;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Usage: {@code new DashaParser(String)} or {@code new DashaParser(List<String>)}
 * * Input string shall be in format of {@code -f --file /dev/ex}
 * * To pass a dash to the parser,
 * use double backslash : {@code --some-param-with-a-value\\--data} and {@code --some-param-with-a-value\\-data} to get value like this: {@code --data} or {@code -data}
 */
public final class DashaParser {
  /**
   * Holds parameters in input order. A name given twice is kept twice.
   */
  private final List<DashaParameter> found = new ArrayList<>();

  /**
   * Parses the {@code input} to find parameters with values
   */
  public DashaParser(String input) {
    // Splits on single spaces only, so two spaces leave an empty word inside the value. Empty
    // input gives one empty word, which is ignored.
    this(Arrays.asList(input.split(" ")));
  }

  /**
   * Parses the {@code input} to find parameters with values
   */
  public DashaParser(List<String> input) {
    if (!input.isEmpty()) {
      boolean writing = false;
      String currentParameter = null;
      List<String> currentValue = new ArrayList<>();
      // Words before the first dash token are dropped. Any "--" token or a one-dash token of two
      // characters opens a parameter. A longer one-dash token such as "-abc" closes the open
      // parameter, and the words after it are dropped. An escaped "\\-x" does not start with a
      // dash, so it stays part of the value.
      for (final String part : input) {
        boolean singleDash = part.startsWith("-");
        boolean doubleDash = part.startsWith("--");

        if (singleDash || doubleDash) {
          // Closes the open parameter before the next one starts, joining its words with single
          // spaces.
          if (writing) {
            found.add(new DashaParameter(currentParameter, String.join(" ", currentValue)));
            currentValue.clear();
          }

          if (doubleDash) {
            writing = true;
            currentParameter = part.substring(2);
          } else if (part.length() == 2) {
            writing = true;
            currentParameter = part.substring(1);
          } else writing = false;
        } else if (writing) currentValue.add(part);
      }
      // The last parameter has no following dash token to close it.
      if (writing) found.add(new DashaParameter(currentParameter, String.join(" ", currentValue)));
    }
  }

  /**
   * @param parameter parameter to check for
   * @return {@code true},
   * if {@code parameter} does exist
   */
  public boolean contains(String parameter) {
    return found.stream().anyMatch(p -> p.getParameter().equals(parameter));
  }

  /**
   * Get parameter {@code parameter} value

   * @return the value, empty if the parameter is absent
   */
  public Optional<String> getValue(String parameter) {
    // Returns only the first occurrence; getValues returns every one.
    return found.stream().filter(p -> p.getParameter().equals(parameter)).findFirst().map(DashaParameter::getValue);
  }

  /**
   * Throws NullPointerException when the parameter is absent or its value is empty, so the
   * returned Optional is never empty.
   */
  public Optional<String> getNonEmptyValue(String parameter) {
    return Optional.of(getValue(parameter).filter(string -> !string.isEmpty()).orElseThrow(NullPointerException::new));
  }

  public <T extends Throwable> String getNonEmptyValue(String parameter, Supplier<T> throwable) throws T {
    return getValue(parameter).filter(string -> !string.isEmpty()).orElseThrow(throwable);
  }

  /**
   * An empty value still reaches the transformer here, unlike the getValue overload with a
   * transformer.
   */
  public <V> Optional<V> getNullableValue(String parameter, Function<String, V> transformer) {
    return getValue(parameter).map(transformer);
  }

  public <V> Optional<V> getValue(String parameter, Function<String, V> transformer) {
    return getNonEmptyValue(parameter).map(transformer);
  }

  /**
   * Any failure, whether a missing or empty value or a transformer exception, is replaced by the
   * given throwable. It is built from the raw value, or from null when the parameter is absent.
   */
  public <V, T extends Throwable> Optional<V> getValue(String parameter, Function<String, V> transformer, Function<String, T> throwable) throws T {
    try {
      return getValue(parameter, transformer);
    } catch (Throwable ignored) {
      throw throwable.apply(getValue(parameter).orElse(null));
    }
  }

  public List<String> getValues(String parameter) {
    return found.stream().filter(p -> p.getParameter().equals(parameter)).map(DashaParameter::getValue).collect(Collectors.toList());
  }
}
