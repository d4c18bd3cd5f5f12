package com.talrovo.utils;

import java.util.Vector;

/**
 * Utilities class containing commonly used methods not found in JDK specs.
 *
 */
public class Utilities
{
  /**
   * Replace a string in a string.
   * @return the replaced string.
   */
  public static String replace(String original, String pattern, String replace)
  {
    StringBuffer result = new StringBuffer();
    int start = 0;
    int end = original.indexOf(pattern, start);
    while (end >= 0)
    {
      result.append(original.substring(start, end));
      result.append(replace);
      start = end + pattern.length();
      // A match at the very end leaves nothing to search, so the loop stops there.
      if (start >= original.length())
        break;
      end = original.indexOf(pattern, start);
    }
    // Appends the text after the last match, or the whole string when there was no match.
    if (start < original.length())
      result.append(original.substring(start));
    return result.toString();
  }

  /*
   * Replace pattern string in original string with each element of the string
   * array in order.
   */
  public static String replace(String original, String pattern, String[] replace)
  {
    StringBuffer result = new StringBuffer();
    int start = 0;
    int end = original.indexOf(pattern, start);
    int index = 0;
    // Matches beyond the array length are left unchanged: replace("a?b?c?", "?", {"1","2"}) gives
    // "a1b2c?".
    while (end >= 0 && index < replace.length)
    {
      result.append(original.substring(start, end));
      result.append(replace[index]);
      index++;
      start = end + pattern.length();
      end = original.indexOf(pattern, start);
    }
    if (start < original.length())
      result.append(original.substring(start));
    return result.toString();
  }

  /**
   * A null original gives null. A null separator gives the whole string as one element.
   */
  public static String[] split(String original, String separator)
  {
    Vector nodes;

    // Parse input
    if (original == null)
    {
      return null;
    }
    if (separator == null)
    {
      // Cannot split without delimiter, so assume the whole original string is
      // the response
      return new String[]
      { original };
    }
    nodes = new Vector();

    // Parse nodes into vector
    int nodeStart = 0;
    int index = original.indexOf(separator);
    int sepLength = separator.length();
    while (index != -1)
    {
      nodes.addElement(original.substring(nodeStart, index));
      nodeStart = index + sepLength;
      index = original.indexOf(separator, nodeStart);
    }
    // The last segment is always added, so empty segments survive: split("a||b|", "|") gives {"a",
    // "", "b", ""}, and "" gives {""}.
    nodes.addElement(original.substring(nodeStart, original.length()));

    // Parse vector into array for return
    String[] result = new String[nodes.size()];
    for (int i = 0; i < nodes.size(); i++)
    {
      result[i] = (String) nodes.elementAt(i);
    }

    return result;
  }

}
