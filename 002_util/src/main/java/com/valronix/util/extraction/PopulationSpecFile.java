package com.valronix.util.extraction;

import com.valronix.util.exception.ResourceError;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * A subproject layout file. A line {@code # name} starts a subproject; each following path line
 * includes that path and everything under it in the subproject, and a line {@code -path} excludes
 * it. Relative paths are read from the layout file's folder. Blank lines are skipped.
 */
public class PopulationSpecFile {
  private final List<Path> paths = new ArrayList<>();
  /** The subproject that each path line includes, or null for an exclusion. */
  private final List<String> subprojects = new ArrayList<>();

  public PopulationSpecFile(File layoutFile) {
    // Made absolute first so that a bare name like layout still has a parent folder.
    Path folder = layoutFile.getAbsoluteFile().toPath().getParent();
    List<String> lines;
    try {
      lines = Files.readAllLines(layoutFile.toPath(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new ResourceError("Cannot read the subproject layout file " + layoutFile, e);
    }
    String subproject = null;
    for (String line : lines) {
      line = line.trim();
      // A heading starts a new subproject; path lines before any heading get null, the same as an
      // exclusion.
      if (line.startsWith("#")) {
        subproject = line.substring(1).trim();
      } else if (line.startsWith("-")) {
        add(folder, line.substring(1).trim(), null);
      } else if (!line.isEmpty()) {
        add(folder, line, subproject);
      }
    }
  }

  private void add(Path folder, String path, String subproject) {
    // Normalized so that paths with . or .. segments compare equal to the files they name.
    paths.add(folder.resolve(path).normalize());
    subprojects.add(subproject);
  }

  /**
   * The subproject that the last line matching the file includes, or null when that line
   * excludes it or no line matches.
   */
  public String getEntryFor(File file) {
    Path path = file.getAbsoluteFile().toPath().normalize();
    String entry = null;
    // Every line is checked and the last match wins, so app followed by -app/generated excludes
    // only generated. Path.startsWith matches whole segments, so app does not match app2.
    for (int i = 0; i < paths.size(); i++) {
      if (path.startsWith(paths.get(i))) {
        entry = subprojects.get(i);
      }
    }
    return entry;
  }
}
