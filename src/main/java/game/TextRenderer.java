package game;

/** The bitmap font (ab) under the name the hero, talk and dialog code use. */
public class TextRenderer extends ab {
}
