// Stand-in for the host framework's CommandArtifact: the undoable outcome of a command
package javax.baja.ui;

public interface CommandArtifact
{
  default void undo() throws Exception {}
}
