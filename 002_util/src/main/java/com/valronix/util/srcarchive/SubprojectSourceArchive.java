package com.valronix.util.srcarchive;

import com.valronix.util.extraction.PopulationSpecFile;

/**
 * A source archive for each subproject of a layout.
 */
public class SubprojectSourceArchive implements ISourceArchive {
  private final PopulationSpecFile layout;

  /**
   * Keeps the layout as given.
   */
  public SubprojectSourceArchive(PopulationSpecFile layout) {
    this.layout = layout;
  }
}
