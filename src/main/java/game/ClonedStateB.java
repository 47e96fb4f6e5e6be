package game;

/** The bitmap font (ab) under the name the item panel and the class register use. */
public class ClonedStateB extends ab {
}
