package com.github;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.aether.DefaultRepositorySystemSession;
import org.eclipse.aether.RepositorySystemSession;
import org.eclipse.aether.artifact.DefaultArtifact;
import org.eclipse.aether.impl.ArtifactResolver;
import org.eclipse.aether.repository.RemoteRepository;
import org.eclipse.aether.resolution.ArtifactRequest;
import org.eclipse.aether.resolution.ArtifactResolutionException;
import org.eclipse.aether.resolution.ArtifactResult;
import org.eclipse.aether.transfer.ArtifactNotFoundException;
import org.eclipse.aether.transfer.ArtifactTransferException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TolerantArtifactResolverTest {
  private static final String MASK = "com.github.codeql.maven.mask-artifact-transfer-exceptions";
  private static final DefaultArtifact ARTIFACT = new DefaultArtifact("org.example:lib:1.0");
  private static final RemoteRepository REPO =
      new RemoteRepository.Builder("closed", "default", "http://127.0.0.1:9/").build();

  private final Path flag = Paths.get(System.getenv("CODEQL_EXTRACTOR_JAVA_SCRATCH_DIR"))
      .resolve("maven-transfer-exception-observed.flag");

  /** The resolver behind the tolerant one: returns its result, or throws its failure. */
  private static class NextResolver implements ArtifactResolver {
    ArtifactResolutionException failure;
    final ArtifactResult result = new ArtifactResult(new ArtifactRequest(ARTIFACT, null, null));

    @Override
    public ArtifactResult resolveArtifact(RepositorySystemSession session, ArtifactRequest request)
        throws ArtifactResolutionException {
      if (failure != null) {
        throw failure;
      }
      return result;
    }

    @Override
    public List<ArtifactResult> resolveArtifacts(
        RepositorySystemSession session, Collection<? extends ArtifactRequest> requests)
        throws ArtifactResolutionException {
      return Collections.singletonList(resolveArtifact(session, null));
    }
  }

  private final NextResolver next = new NextResolver();
  private TolerantArtifactResolver tolerant;

  @BeforeEach
  void setUp() throws Exception {
    Files.createDirectories(flag.getParent());
    Files.deleteIfExists(flag);
    List<ArtifactResolver> resolvers = new ArrayList<>();
    tolerant = new TolerantArtifactResolver(resolvers);
    resolvers.add(tolerant);
    resolvers.add(next);
  }

  private ArtifactResolutionException fail(ArtifactTransferException cause, DefaultRepositorySystemSession session) {
    next.failure = new ArtifactResolutionException(Collections.emptyList(), "Could not resolve", cause);
    return assertThrows(ArtifactResolutionException.class,
        () -> tolerant.resolveArtifacts(session, Collections.singletonList(new ArtifactRequest())));
  }

  @Test
  void delegatesToTheOtherResolver() throws Exception {
    DefaultRepositorySystemSession session = new DefaultRepositorySystemSession();
    assertSame(next.result, tolerant.resolveArtifact(session, new ArtifactRequest()));
    assertSame(next.result, tolerant.resolveArtifacts(session, Collections.emptyList()).get(0));
  }

  @Test
  void transferFailureLeavesFlagAndPassesUnchanged() {
    ArtifactResolutionException e = fail(new ArtifactTransferException(ARTIFACT, REPO, "Connection refused"),
        new DefaultRepositorySystemSession());
    assertSame(next.failure, e);
    assertTrue(Files.exists(flag));
  }

  @Test
  void propertyMasksTransferFailureAsNotFound() {
    DefaultRepositorySystemSession bySystem = new DefaultRepositorySystemSession();
    bySystem.setSystemProperty(MASK, "");
    DefaultRepositorySystemSession byUser = new DefaultRepositorySystemSession();
    byUser.setUserProperty(MASK, "true");
    for (DefaultRepositorySystemSession session : Arrays.asList(bySystem, byUser)) {
      ArtifactResolutionException e = fail(new ArtifactTransferException(ARTIFACT, REPO, "Connection refused"), session);
      assertTrue(e.getMessage().startsWith("[Masked ArtifactTransferException: Connection refused] Could not resolve"));
      assertTrue(e.getCause() instanceof ArtifactNotFoundException);
      assertSame(REPO, ((ArtifactNotFoundException) e.getCause()).getRepository());
    }
    assertFalse(Files.exists(flag));
  }

  @Test
  void notFoundPassesUntouched() {
    DefaultRepositorySystemSession session = new DefaultRepositorySystemSession();
    session.setUserProperty(MASK, "");
    ArtifactResolutionException e = fail(new ArtifactNotFoundException(ARTIFACT, REPO), session);
    assertSame(next.failure, e);
    assertFalse(Files.exists(flag));
  }
}
