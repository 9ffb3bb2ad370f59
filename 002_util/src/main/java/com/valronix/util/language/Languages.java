package com.valronix.util.language;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Container class that contains a list of {@link Language}, which is useful to look up a {@link
 * Language} via name or dbscheme.
 */
public class Languages {

  /**
   * Returns an unmodifiable list containing the known {@link Language}s
   *
   * @return a list of all supported languages
   */
  public static List<Language> getAllLanguages() {
    // A fresh list is built on every call and holds only the LegacyLanguage values, in declaration
    // order.
    List<Language> languages = new ArrayList<>();

    // Add legacy languages
    for (LegacyLanguage l : LegacyLanguage.values()) {
      languages.add(l);
    }

    return Collections.unmodifiableList(languages);
  }

  /**
   * Gets the {@link Language} that matches the given string.
   *
   * @param languageName the name of the language
   * @return the language that matches the name
   */
  public static Language fromStringOpt(String languageName) {
    for (Language l : getAllLanguages()) {
      // A language matches by id, by alias, or for a legacy language by its enum constant name.
      // The first match in list order wins.
      if (l.getId().equals(languageName)
          || l.getAliases().contains(languageName)
          || ((l instanceof LegacyLanguage) && (((LegacyLanguage)l).name().equals(languageName)))
          ) {
        return l;
      }
    }
    // An unknown name gives NONE, never null.
    return LegacyLanguage.NONE;
  }

  public static Language fromDbschemeOpt(File f) {
    if (f != null) {
      // Only the file name is compared, so the directory is ignored. A null file gives NONE.
      String name = f.getName();
      for (Language l : getAllLanguages()) {
        if (name.equals(l.dbschemeName())) {
          return l;
        }
      }
    }
    return LegacyLanguage.NONE;
  }
}
