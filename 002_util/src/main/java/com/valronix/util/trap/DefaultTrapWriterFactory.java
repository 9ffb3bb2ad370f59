package com.valronix.util.trap;

/**
 * Trap files written under one trap folder.
 */
public class DefaultTrapWriterFactory implements ITrapWriterFactory {
  private final String trapFolder;

  /**
   * Keeps the folder name as given.
   */
  public DefaultTrapWriterFactory(String trapFolder) {
    this.trapFolder = trapFolder;
  }
}
