package com.github;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.inject.Named;

import org.apache.maven.eventspy.AbstractEventSpy;
import org.apache.maven.eventspy.EventSpy;
import org.eclipse.aether.RepositoryEvent;
import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.repository.ArtifactRepository;
import org.eclipse.aether.repository.LocalRepository;
import org.eclipse.aether.repository.RemoteRepository;

@Named
public class RepositoryList extends AbstractEventSpy {
    /**
     * Opened by init and shared by every writeRow call; close closes it only if init got far
     * enough to create it.
     */
    private Writer writer;

    @Override
    public void init(EventSpy.Context context) throws IOException {
        // Initialise an output stream to write to repositories.csv in the extractor's scratch directory.
        String scratch = System.getenv("CODEQL_EXTRACTOR_JAVA_SCRATCH_DIR");
        // FileOutputStream without append mode creates the file or truncates an existing one, so
        // each build starts with an empty list.
        writer = new OutputStreamWriter(new FileOutputStream(new File(scratch, "repositories.csv")), StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws Exception {
        // Close the output stream, if any.
        if (writer != null) {
            writer.close();
        }
    }

    @Override
    public void onEvent(Object event) throws IOException {
        if (event instanceof RepositoryEvent)  {
            RepositoryEvent rEvent = (RepositoryEvent) event;
            if (rEvent.getType() == RepositoryEvent.EventType.ARTIFACT_RESOLVED) {

                Artifact artifact = rEvent.getArtifact();
                ArtifactRepository repo = rEvent.getRepository();
                // A row needs both the artifact's coordinates and the repository id, so events
                // lacking either are skipped.
                if (artifact == null || repo == null) return;

                String uri = null;
                // A local repository is identified by its base directory as a file URI, and a
                // remote one by its URL; any other repository type leaves uri null and the event
                // is dropped.
                if (repo instanceof LocalRepository) {
                    File baseDir = ((LocalRepository)repo).getBasedir();
                    if (baseDir != null) uri = baseDir.toURI().toString();
                } else if (repo instanceof RemoteRepository) {
                    uri = ((RemoteRepository)repo).getUrl();
                }
                if (uri == null) return;

                writeRow(artifact, repo, uri);
            }
        }
    }

    /**
     * Synchronized so rows from concurrent resolution threads cannot interleave. For group org.ex,
     * artifact lib, versions 1.0 and 1.0, extension jar, classifier tests, repository id central
     * and location file:/r/, the row is
     * "org.ex","lib","1.0","1.0","jar","tests","central","file:/r/" followed by a newline.
     */
    private synchronized void writeRow(Artifact artifact, ArtifactRepository repo, String uri) throws IOException {
        writer.append('"');
        writer.append(escape(artifact.getGroupId()));
        writer.append("\",\"");
        writer.append(escape(artifact.getArtifactId()));
        writer.append("\",\"");
        writer.append(escape(artifact.getBaseVersion()));
        writer.append("\",\"");
        writer.append(escape(artifact.getVersion()));
        writer.append("\",\"");
        writer.append(escape(artifact.getExtension()));
        writer.append("\",\"");
        writer.append(escape(artifact.getClassifier()));
        writer.append("\",\"");
        writer.append(escape(repo.getId()));
        writer.append("\",\"");
        writer.append(escape(uri));
        writer.append('"');
        writer.append("\n");
    }

    /**
     * CSV quoting doubles each double quote inside a field, so a"b becomes a""b.
     */
    private static CharSequence escape(String text) {
        return text.replace("\"", "\"\"");
    }
}
