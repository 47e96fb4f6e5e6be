/*
 * An empty final class with no members or behaviour.
 */
package game;

public final class Placeholder {
}
