/*
 * Drives RepositoryList with a mix of repository events and checks the CSV file it leaves in the
 * scratch folder. Only resolved events that carry both an artifact and a repository give a row,
 * and every field in a row is quoted. The listener is set up with init, fed events, then closed
 * before the file is read.
 */
package com.github;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.eclipse.aether.DefaultRepositorySystemSession;
import org.eclipse.aether.RepositoryEvent;
import org.eclipse.aether.RepositoryEvent.EventType;
import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.artifact.DefaultArtifact;
import org.eclipse.aether.repository.ArtifactRepository;
import org.eclipse.aether.repository.LocalRepository;
import org.eclipse.aether.repository.RemoteRepository;
import org.junit.jupiter.api.Test;

class RepositoryListTest {
  /**
   * The five-argument form takes group, artifact, classifier, extension and version, so the
   * classifier is tests and the extension is jar. A snapshot version without a timestamp has the
   * same version and base version, which is why 1.0-SNAPSHOT appears twice in the expected row.
   */
  private static final Artifact ARTIFACT = new DefaultArtifact("org.example", "lib", "tests", "jar", "1.0-SNAPSHOT");

  private static RepositoryEvent event(EventType type, Artifact artifact, ArtifactRepository repo) {
    return new RepositoryEvent.Builder(new DefaultRepositorySystemSession(), type)
        .setArtifact(artifact).setRepository(repo).build();
  }

  @Test
  void writesOneRowPerResolvedArtifact() throws Exception {
    // The test runner must set this variable; if it is unset, Paths.get fails on null before any
    // event is sent.
    Path scratch = Paths.get(System.getenv("CODEQL_EXTRACTOR_JAVA_SCRATCH_DIR"));
    Files.createDirectories(scratch);
    File localDir = new File("target/local-repo").getAbsoluteFile();
    // The quote in the id checks CSV escaping: the expected row doubles it to "cen""tral".
    RemoteRepository remote = new RemoteRepository.Builder("cen\"tral", "default", "https://repo.example/m2").build();

    RepositoryList spy = new RepositoryList();
    spy.init(null);
    spy.onEvent(event(EventType.ARTIFACT_RESOLVED, ARTIFACT, new LocalRepository(localDir)));
    spy.onEvent(event(EventType.ARTIFACT_RESOLVED, ARTIFACT, remote));
    // This event and the next three test the filters: a download event, a missing artifact, a
    // missing repository and an object that is not a repository event each add no row.
    spy.onEvent(event(EventType.ARTIFACT_DOWNLOADED, ARTIFACT, remote));
    spy.onEvent(event(EventType.ARTIFACT_RESOLVED, null, remote));
    spy.onEvent(event(EventType.ARTIFACT_RESOLVED, ARTIFACT, null));
    spy.onEvent("not a repository event");
    // Closing comes before the read so that all rows are in the file.
    spy.close();

    List<String> rows = Files.readAllLines(scratch.resolve("repositories.csv"), StandardCharsets.UTF_8);
    String coordinates = "\"org.example\",\"lib\",\"1.0-SNAPSHOT\",\"1.0-SNAPSHOT\",\"jar\",\"tests\",";
    // Field order is group, artifact, version, base version, extension, classifier, repository id,
    // then URL. A local repository appears with the id local and its folder's URI.
    assertEquals(Arrays.asList(
        coordinates + "\"local\",\"" + localDir.toURI() + "\"",
        coordinates + "\"cen\"\"tral\",\"https://repo.example/m2\""), rows);
  }
}
