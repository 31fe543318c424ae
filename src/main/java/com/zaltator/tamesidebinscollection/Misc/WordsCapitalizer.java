package com.zaltator.tamesidebinscollection.Misc;

public class WordsCapitalizer {

  /**
   * Upper-cases the first letter of every word, for example "street lighting" gives
   * "Street Lighting"; the other letters are left as they are.
   */
  public static String capitalizeEveryWord(String text) {
    StringBuilder result = new StringBuilder(text.length());
    boolean wordStart = true;
    for (char c : text.toCharArray()) {
      result.append(wordStart ? Character.toUpperCase(c) : c);
      wordStart = Character.isWhitespace(c);
    }
    return result.toString();
  }
}
