package com.valronix.util.trap;

import com.valronix.util.extraction.PopulationSpecFile;

/**
 * Trap files written for each subproject of a layout.
 */
public class SubprojectTrapWriterFactory implements ITrapWriterFactory {
  private final PopulationSpecFile layout;

  /**
   * Keeps the layout as given.
   */
  public SubprojectTrapWriterFactory(PopulationSpecFile layout) {
    this.layout = layout;
  }
}
