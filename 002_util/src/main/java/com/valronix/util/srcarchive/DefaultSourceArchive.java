package com.valronix.util.srcarchive;

import com.valronix.util.language.Language;

/**
 * The source archive of one language.
 */
public class DefaultSourceArchive implements ISourceArchive {
  private final Language language;

  /**
   * Keeps the language as given.
   */
  public DefaultSourceArchive(Language language) {
    this.language = language;
  }
}
