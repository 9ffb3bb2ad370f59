package com.valronix.util.language;

import java.util.List;

/**
 * The path of an extractor option: the names of the options leading to it, outermost first.
 */
public class ExtractorOptionPath {
  private final List<String> names;

  /**
   * The list is kept as given, not copied, so changes to it show here.
   */
  public ExtractorOptionPath(List<String> names) {
    this.names = names;
  }

  public List<String> getNames() {
    return names;
  }

  /**
   * The path of an option within a named extractor.
   */
  public static class QualifiedPath {
    private final String extractorName;
    private final ExtractorOptionPath internalPath;

    /**
     * The extractor name is not part of the internal path.
     */
    public QualifiedPath(String extractorName, ExtractorOptionPath internalPath) {
      this.extractorName = extractorName;
      this.internalPath = internalPath;
    }

    public String getExtractorName() {
      return extractorName;
    }

    public ExtractorOptionPath getExtractorInternalPath() {
      return internalPath;
    }
  }
}
